package fr.ralrevex.android.fwk.utilitaires;

/**
 * Abandon silencieux d'une validation (ClientDataSet.Post) : l'opération est interrompue et
 * seulement tracée, sans message à l'utilisateur.
 * Sans lien d'héritage avec CustomError et CustomErrorInvalidData.
 */
public class CustomErrorForAbort extends RuntimeException
{
	/**
	 * There is no message constructor, since nothing is shown to the user on an abort.
	 */
	private static final long serialVersionUID = 7465021392281176045L;
}
