package fr.ralrevex.android.fwk.listeners;

import android.content.Context;

import fr.ralrevex.android.fwk.clientdataset.Row;

/**
 * Traitements propres à un champ d'un ClientDataSet (voir FieldDef). Chaque méthode a un
 * comportement par défaut neutre, une sous-classe ne surcharge que ce dont elle a besoin.
 */
public class OnFieldListener
{
	/**
	 * Texte affiché pour le champ (Field.asString), après le format de son type.
	 * @param pValue Texte formaté de la valeur ("" si la valeur est nulle)
	 * @param pRow Row du champ (null pour le champ vide rendu par un ClientDataSet sans ligne courante)
	 * @return Le texte à afficher, par défaut pValue
	 */
	public String onGetText(String pValue, Row pRow)
	{
		// Keeping pValue unchanged keeps the type's formatting. pRow can be null when there is no
		// current row, so an override must check it before reading the row.
		return pValue;
	}

	/**
	 * Valeur à stocker lors d'un Field.set_StringValue.
	 * @param pValue Valeur saisie
	 * @return La valeur à stocker, par défaut pValue
	 */
	public String onSetText(String pValue)
	{
		// The returned text is what gets stored, so an override can normalise input here, for
		// example by trimming it.
		return pValue;
	}

	/**
	 * Appelé avant un changement de valeur du champ.
	 * @return false pour refuser le changement, par défaut true
	 */
	public boolean onBeforeValueChanged(Context pContext, String pNewValue)
	{
		// Runs before the value is stored. Returning false leaves the old value in place.
		return true;
	}

	/**
	 * Appelé une fois la nouvelle valeur stockée, avant la notification des adapters.
	 */
	public void onAfterValueChanged(Context pContext)
	{
		// Aucun traitement par défaut.
	}
}
