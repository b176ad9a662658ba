package fr.ralrevex.android.fwk.utilitaires.colorpicker;

/**
 * Conversion des couleurs enregistrées dans les préférences.
 */
public class ColorPickerPreference
{
	/**
	 * @param pColor couleur ARGB
	 * @return la couleur au format "#AARRGGBB", lisible par Color.parseColor
	 */
	public static String convertToARGB(int pColor)
	{
		// %08X pads to eight digits and prints a negative int as its 32-bit pattern, so 0xFF00FF00
		// gives "#FF00FF00".
		return String.format("#%08X", pColor);
	}
}
