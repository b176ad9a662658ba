package fr.ralrevex.android.fwk.utilitaires;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Type d'appareil et orientation de l'écran.
 */
public class Device
{
	/**
	 * Une tablette est un appareil dont l'écran est classé large ou xlarge par le système.
	 *
	 * @param pActivity activité courante
	 * @return true pour une tablette
	 */
	public static boolean isTablet(Activity pActivity)
	{
		// The mask keeps only the size bits of screenLayout. The size constants rise from small to
		// xlarge, so this test also counts xlarge.
		int lScreenSize = pActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return lScreenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Bloque l'activité en paysage.
	 */
	public static void setOrientationHorizontal(Activity pActivity)
	{
		// If the requested orientation differs from the current one, the activity can be
		// recreated, with the usual loss of unsaved state.
		pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Bloque l'activité en portrait.
	 */
	public static void setOrientationVertical(Activity pActivity)
	{
		pActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
