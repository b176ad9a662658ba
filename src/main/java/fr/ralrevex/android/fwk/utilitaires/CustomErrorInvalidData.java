package fr.ralrevex.android.fwk.utilitaires;

/**
 * Donnée invalide (valeur hors du type d'un champ, champ absent du curseur...) : le
 * ClientDataSet qui l'intercepte interrompt l'opération en cours et affiche le message sous le
 * titre R.string.Title_CustomErrorInvalidData.
 * Sans lien d'héritage avec CustomError, qui est interceptée avant elle.
 */
public class CustomErrorInvalidData extends RuntimeException
{
	private static final long serialVersionUID = -5204727146913680450L;

	/**
	 * Making this a subclass of CustomError would let the CustomError handler, which runs first,
	 * catch it under the wrong title.
	 */
	public CustomErrorInvalidData(String pMessage)
	{
		super(pMessage);
	}
}
