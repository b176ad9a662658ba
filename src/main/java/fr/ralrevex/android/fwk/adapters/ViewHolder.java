package fr.ralrevex.android.fwk.adapters;

import android.view.View;

import java.util.HashMap;

/**
 * Cache des widgets d'une ligne (ou d'une mise en page), par nom de champ : les widgets sont
 * cherchés une fois (findViewWithTag) à la création de la ligne, puis relus ici à chaque
 * affichage.
 */
public class ViewHolder
{
	/**
	 * Clé du tag de la ligne qui porte le cache ; comme dans les adapters, une valeur fixe tient
	 * lieu d'identifiant de ressource.
	 */
	private static final int HOLDER_TAG = 33554434;

	/**
	 * @param pRow Ligne (vue racine) dont on lit le cache
	 * @param pFieldName Nom du champ (tag du widget)
	 * @return Le widget mis en cache pour ce nom, null si aucun
	 */
	public static View get(View pRow, String pFieldName)
	{
		HashMap<String, View> lHolder = getHolder(pRow);
		// A row that never had a widget cached has no holder and gives null.
		return lHolder == null ? null : lHolder.get(pFieldName);
	}

	/**
	 * Met en cache le widget d'un champ dans sa ligne.
	 * @param pRow Ligne (vue racine) qui garde le cache
	 * @param pWidget Widget trouvé par findViewWithTag(pFieldName)
	 * @param pFieldName Nom du champ
	 */
	public static void setViewInHolder(View pRow, View pWidget, String pFieldName)
	{
		HashMap<String, View> lHolder = getHolder(pRow);
		if (lHolder == null)
		{
			lHolder = new HashMap<>();
			// The map is created on the row's first cached widget and stored under a keyed tag, so
			// the plain tag (setTag(Object)) stays free.
			pRow.setTag(HOLDER_TAG, lHolder);
		}
		// Caching a second widget under the same name replaces the first.
		lHolder.put(pFieldName, pWidget);
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, View> getHolder(View pRow)
	{
		return (HashMap<String, View>) pRow.getTag(HOLDER_TAG);
	}
}
