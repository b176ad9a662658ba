package fr.ralrevex.android.fwk.graphique;

import android.graphics.Color;

/**
 * Utilitaires pour les couleurs
 *
 */
public final class ColorUtils
{
	/**
	 * Eclaircit une couleur
	 * 
	 * @param pColor	Couleur à éclaircir
	 * @param pFactor	Facteur d'éclaircissement (> 1)
	 */
	public static int illuminate(int pColor, float pFactor)
	{
		float[] hsl = colorToHsl(pColor);
		// Lightness is capped at 1 (white), so the RGB channels never exceed 255. A factor below 1
		// darkens the color.
		hsl[2] = Math.min(hsl[2] * pFactor, 1.0f);
		return hslToColor(hsl);
	}

	/** Convertit une couleur en composantes HSL et alpha, chacune entre 0 et 1 */
	public static float[] colorToHsl(int pColor)
	{
		float r = Color.red(pColor) / 255f;
		float g = Color.green(pColor) / 255f;
		float b = Color.blue(pColor) / 255f;
		// Ties fall through to the later channel; this decides which hue formula runs when two
		// channels share the maximum.
		float max = r > g && r > b ? r : g > b ? g : b;
		float min = r < g && r < b ? r : g < b ? g : b;
		float h, s, l = (max + min) / 2.0f;

		if (max == min)
		{
			h = s = 0.0f;
		}
		else
		{
			float d = max - min;
			s = l > 0.5f ? d / (2.0f - max - min) : d / (max + min);
			if (r > g && r > b)
				h = (g - b) / d + (g < b ? 6.0f : 0.0f);
			else if (g > b)
				h = (b - r) / d + 2.0f;
			else
				h = (r - g) / d + 4.0f;
			h /= 6.0f;
		}

		return new float[] {
				h, s, l, Color.alpha(pColor) / 255f
		};
	}

	/** Convertit des composantes HSL et alpha en couleur */
	public static int hslToColor(float[] pHsl)
	{
		float r, g, b;

		if (pHsl[1] == 0.0f)
		{
			r = g = b = pHsl[2];
		}
		else
		{
			float q = pHsl[2] < 0.5f ? pHsl[2] * (1.0f + pHsl[1]) : pHsl[2] + pHsl[1] - pHsl[2] * pHsl[1];
			float p = 2.0f * pHsl[2] - q;
			// The offsets of plus and minus one third shift the hue to the red and blue sectors;
			// HueToRgb wraps them back into the range 0 to 1.
			r = HueToRgb(p, q, pHsl[0] + 0.33333334f);
			g = HueToRgb(p, q, pHsl[0]);
			b = HueToRgb(p, q, pHsl[0] - 0.33333334f);
		}

		// Components are truncated rather than rounded, so a round trip through these methods can
		// lose 1 on a channel.
		return Color.argb((int) (pHsl[3] * 255.0f), (int) (r * 255.0f), (int) (g * 255.0f), (int) (b * 255.0f));
	}

	private static float HueToRgb(float p, float q, float t)
	{
		if (t < 0.0f)
			t += 1.0f;
		if (t > 1.0f)
			t -= 1.0f;
		if (t < 0.1666667f)
			return p + (q - p) * 6.0f * t;
		if (t < 0.5f)
			return q;
		if (t < 0.6666667f)
			return p + (q - p) * (0.6666667f - t) * 6.0f;
		return p;
	}
}
