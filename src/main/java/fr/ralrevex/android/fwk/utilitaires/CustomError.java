package fr.ralrevex.android.fwk.utilitaires;

/**
 * Erreur fonctionnelle : le ClientDataSet qui l'intercepte interrompt l'opération en cours et
 * affiche le message sous le titre R.string.Title_CustomError.
 * Sans lien d'héritage avec CustomErrorInvalidData et CustomErrorForAbort, qui sont interceptées
 * séparément.
 */
public class CustomError extends RuntimeException
{
	private static final long serialVersionUID = 2630171845016728193L;

	/**
	 * Being unchecked, it passes through listener methods that declare no exception. pMessage is
	 * the text shown to the user.
	 */
	public CustomError(String pMessage)
	{
		super(pMessage);
	}
}
