package fr.ralrevex.android.fwk.listeners;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;

/**
 * Informe un adapter des changements de son ClientDataSet (voir
 * ClientDataSet.putOnClientDataSetAdapterListener). Les sous-classes surchargent les méthodes
 * utiles et appellent super.
 */
public class OnClientDataSetAdapterListener
{
	/**
	 * Changement de ligne courante, ou de nombre de lignes (insertion, suppression, vidage).
	 */
	public void onRowCDSChange(ClientDataSet pClientDataSet)
	{
		// Aucun traitement par défaut.
	}

	/**
	 * Changement de valeur d'un champ de la ligne courante.
	 * @param pValue Nouvelle valeur stockée
	 * @param pFieldName Nom du champ modifié
	 */
	public void onValueCDSChanged(ClientDataSet pClientDataSet, String pValue, String pFieldName)
	{
		// Aucun traitement par défaut.
	}

	/**
	 * Fin d'un chargement (Fill, lazyFill).
	 */
	public void onCDSLoaded(ClientDataSet pClientDataSet)
	{
		// Aucun traitement par défaut.
	}
}
