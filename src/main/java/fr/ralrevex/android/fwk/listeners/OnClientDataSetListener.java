package fr.ralrevex.android.fwk.listeners;

import fr.ralrevex.android.fwk.clientdataset.Row;

/**
 * Événements du cycle de vie d'un ClientDataSet (déplacement, insertion, édition, validation,
 * annulation, suppression) et calcul des champs calculés.
 * Une CustomError ou une CustomErrorInvalidData levée dans un "onBefore..." interrompt l'opération
 * en cours ; le ClientDataSet affiche alors le message.
 */
public interface OnClientDataSetListener
{
	void onBeforeScroll();

	void onAfterScroll();

	void onBeforeInsert();

	void onAfterInsert();

	void onBeforeEdit();

	void onAfterEdit();

	/**
	 * Throwing CustomError or CustomErrorInvalidData here stops the post, so field values can be
	 * rejected before the row is stored.
	 */
	void onBeforePost();

	void onAfterPost();

	void onBeforeCancel();

	void onAfterCancel();

	/**
	 * Throwing here stops the deletion, and the ClientDataSet shows the message.
	 */
	void onBeforeDelete();

	void onAfterDelete();

	/**
	 * Remplit les champs calculés (FieldDef.TypeField.ftCalculated) de la ligne.
	 * @param pRow Ligne dont les champs sont à calculer
	 */
	void onCalcFields(Row pRow);
}
