package fr.ralrevex.android.fwk.utilitaires.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Choix d'une couleur en teinte / saturation / luminosité (trois SeekBar dont le fond montre le
 * dégradé parcouru), avec l'ancienne et la nouvelle couleur côte à côte. La transparence de la
 * couleur de départ est gardée. Le bouton OK rend la couleur au listener et ferme la boîte.
 * Les vues sont construites dans le code.
 */
public class ColorPickerDialog extends Dialog
{
	private static final int HUE_MAX = 360;
	private static final int PERCENT_MAX = 100;

	private final int _myInitialColor;
	private final int _myAlpha;
	/**
	 * Teinte (0-360), saturation et luminosité (0-1) de la couleur en cours.
	 */
	private final float[] _myHsv = new float[3];
	private OnColorChangedListener _myListener;

	private View _myNewColorView;
	private SeekBar _mySaturationBar;
	private SeekBar _myValueBar;

	public ColorPickerDialog(Context pContext, int pInitialColor)
	{
		super(pContext);
		_myInitialColor = pInitialColor;
		// The alpha is kept on its own because colorToHSV drops it. getColor puts it back.
		_myAlpha = Color.alpha(pInitialColor);
		Color.colorToHSV(pInitialColor, _myHsv);
	}

	public void setOnColorChangedListener(OnColorChangedListener pListener)
	{
		_myListener = pListener;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		// This must come before setContentView; requesting a window feature after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Context lContext = getContext();
		int lPadding = dpToPx(16);

		LinearLayout lRoot = new LinearLayout(lContext);
		lRoot.setOrientation(LinearLayout.VERTICAL);
		lRoot.setPadding(lPadding, lPadding, lPadding, lPadding);

		// Ancienne couleur à gauche, nouvelle à droite
		LinearLayout lPreview = new LinearLayout(lContext);
		lPreview.setOrientation(LinearLayout.HORIZONTAL);
		View lOldColorView = new View(lContext);
		lOldColorView.setBackgroundColor(_myInitialColor);
		lPreview.addView(lOldColorView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		_myNewColorView = new View(lContext);
		lPreview.addView(_myNewColorView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		lRoot.addView(lPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(48)));

		// Hue progress is in degrees from 0 to 360. Saturation and value are scaled to percent, so
		// 0.5 gives progress 50.
		SeekBar lHueBar = addBar(lRoot, HUE_MAX, Math.round(_myHsv[0]));
		_mySaturationBar = addBar(lRoot, PERCENT_MAX, Math.round(_myHsv[1] * PERCENT_MAX));
		_myValueBar = addBar(lRoot, PERCENT_MAX, Math.round(_myHsv[2] * PERCENT_MAX));

		// Seven stops from 0 to 360 degrees, 60 apart. 0 and 360 are both red, so the bar starts
		// and ends on red.
		int[] lHueColors = new int[7];
		for (int i = 0; i < lHueColors.length; i++)
		{
			lHueColors[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		lHueBar.setProgressDrawable(newGradient(lHueColors));

		// Listeners are attached only after every setProgress, so no listener runs while
		// _mySaturationBar or _myValueBar is still null.
		lHueBar.setOnSeekBarChangeListener(new BarListener(0, 1f));
		_mySaturationBar.setOnSeekBarChangeListener(new BarListener(1, PERCENT_MAX));
		_myValueBar.setOnSeekBarChangeListener(new BarListener(2, PERCENT_MAX));

		Button lBtnOk = new Button(lContext);
		lBtnOk.setText(android.R.string.ok);
		lBtnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View pView)
			{
				if (_myListener != null)
				{
					// The view passed to the listener is the OK button, not a color view.
					_myListener.onColorChanged(pView, getColor());
				}
				dismiss();
			}
		});
		LinearLayout.LayoutParams lBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lBtnParams.topMargin = lPadding;
		lRoot.addView(lBtnOk, lBtnParams);

		setContentView(lRoot);
		// This comes last because it needs the preview view and both bars.
		updateColor();
	}

	private SeekBar addBar(LinearLayout pRoot, int pMax, int pProgress)
	{
		SeekBar lBar = new SeekBar(getContext());
		lBar.setMax(pMax);
		lBar.setProgress(pProgress);
		// Le fond dégradé est montré sans la teinte du thème
		lBar.setProgressTintList(null);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.topMargin = dpToPx(12);
		pRoot.addView(lBar, lParams);
		return lBar;
	}

	private GradientDrawable newGradient(int[] pColors)
	{
		GradientDrawable lGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, pColors);
		lGradient.setCornerRadius(dpToPx(4));
		// Only the height is fixed. The width of 0 lets the SeekBar stretch the gradient to its
		// own bounds.
		lGradient.setSize(0, dpToPx(12));
		return lGradient;
	}

	/**
	 * Met à jour l'aperçu et les dégradés de saturation et de luminosité, qui dépendent des deux
	 * autres composantes.
	 */
	private void updateColor()
	{
		_myNewColorView.setBackgroundColor(getColor());
		// Goes from grey (saturation 0) to the fully saturated color at the current hue and
		// brightness.
		_mySaturationBar.setProgressDrawable(newGradient(new int[] { Color.HSVToColor(new float[] { _myHsv[0], 0f, _myHsv[2] }), Color.HSVToColor(new float[] { _myHsv[0], 1f, _myHsv[2] }) }));
		// Brightness 0 is black at any hue, so that end of the gradient is fixed.
		_myValueBar.setProgressDrawable(newGradient(new int[] { Color.BLACK, Color.HSVToColor(new float[] { _myHsv[0], _myHsv[1], 1f }) }));
	}

	private int getColor()
	{
		// The starting alpha is put back, so a start of 0x80FF0000 keeps alpha 0x80 whatever the
		// bars give.
		return Color.HSVToColor(_myAlpha, _myHsv);
	}

	private int dpToPx(int pDp)
	{
		// For example, 16 dp at density 2.0 gives 32 px.
		return Math.round(pDp * getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Reporte une SeekBar sur une composante HSV (valeur = progression / diviseur).
	 */
	private class BarListener implements SeekBar.OnSeekBarChangeListener
	{
		private final int _myComponent;
		private final float _myDivider;

		BarListener(int pComponent, float pDivider)
		{
			_myComponent = pComponent;
			_myDivider = pDivider;
		}

		@Override
		public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser)
		{
			// Float division: progress 50 with a divider of 100 gives 0.5, and a hue of 200 with a
			// divider of 1 stays 200.
			_myHsv[_myComponent] = pProgress / _myDivider;
			updateColor();
		}

		@Override
		public void onStartTrackingTouch(SeekBar pSeekBar)
		{
			// rien : la couleur suit déjà chaque changement de progression
		}

		@Override
		public void onStopTrackingTouch(SeekBar pSeekBar)
		{
			// rien : la couleur suit déjà chaque changement de progression
		}
	}

	public interface OnColorChangedListener
	{
		void onColorChanged(View pView, int pColor);
	}
}
