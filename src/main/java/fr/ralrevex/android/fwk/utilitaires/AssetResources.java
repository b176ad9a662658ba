package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images lues dans les assets de l'application (icônes des boutons du GridPad).
 */
public class AssetResources
{
	/**
	 * Répertoire des assets qui contient les icônes.
	 */
	private static final String ICONS_FOLDER = "icons";
	private static final String DEFAULT_EXTENSION = ".png";

	/**
	 * Charge l'icône assets/icons/pIconName (ou pIconName.png si le nom n'a pas d'extension)
	 * à la taille pWidth x pHeight. Ne rend jamais null : sans icône lisible (nom vide, fichier
	 * absent ou illisible), c'est un rectangle transparent de la même taille, pour que le
	 * libellé garde sa place.
	 *
	 * @param pContext  contexte courant
	 * @param pIconName nom du fichier de l'icône dans assets/icons
	 * @param pWidth    largeur voulue en pixels
	 * @param pHeight   hauteur voulue en pixels
	 * @return l'icône, ou un rectangle transparent
	 */
	public static Drawable getDrawable(Context pContext, String pIconName, int pWidth, int pHeight)
	{
		Bitmap lBitmap = null;
		if (pIconName != null && !pIconName.trim().isEmpty() && pWidth > 0 && pHeight > 0)
		{
			String lName = pIconName.trim();
			// Only a name with no dot at all gets ".png"; "logo.v2" counts as having an extension
			// and is opened as is.
			if (lName.indexOf('.') < 0)
			{
				lName = lName + DEFAULT_EXTENSION;
			}
			InputStream lInput = null;
			try
			{
				lInput = pContext.getAssets().open(ICONS_FOLDER + "/" + lName);
				// decodeStream gives null for data it cannot decode, which leads to the
				// transparent rectangle, like a missing file.
				lBitmap = BitmapFactory.decodeStream(lInput);
			}
			catch (IOException pException)
			{
				Utils.Loge("AssetResources", "Icône introuvable : " + lName);
			}
			finally
			{
				if (lInput != null)
				{
					try
					{
						lInput.close();
					}
					catch (IOException pException)
					{
						Utils.printStackTrace(pException);
					}
				}
			}
		}

		if (lBitmap != null)
		{
			// A non-positive size never reaches this call, because the bitmap is only loaded when
			// both sides are above 0.
			Bitmap lScaled = Bitmap.createScaledBitmap(lBitmap, pWidth, pHeight, true);
			// createScaledBitmap can return the source itself when the size already matches;
			// recycling it then would hand a recycled bitmap to the drawable.
			if (lScaled != lBitmap)
			{
				lBitmap.recycle();
			}
			// Taille intrinsèque = taille demandée, quelle que soit la densité de l'écran
			lScaled.setDensity(pContext.getResources().getDisplayMetrics().densityDpi);
			BitmapDrawable lDrawable = new BitmapDrawable(pContext.getResources(), lScaled);
			lDrawable.setBounds(0, 0, pWidth, pHeight);
			return lDrawable;
		}

		ShapeDrawable lEmpty = new ShapeDrawable(new RectShape());
		lEmpty.getPaint().setColor(Color.TRANSPARENT);
		// The clamp to 0 keeps a negative requested size out of the intrinsic size and the bounds.
		lEmpty.setIntrinsicWidth(Math.max(pWidth, 0));
		lEmpty.setIntrinsicHeight(Math.max(pHeight, 0));
		lEmpty.setBounds(0, 0, Math.max(pWidth, 0), Math.max(pHeight, 0));
		return lEmpty;
	}
}
