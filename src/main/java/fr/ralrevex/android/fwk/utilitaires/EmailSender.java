package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;

import fr.ralrevex.android.fwk.R;

import java.io.File;

/**
 * Envoi synchrone d'un mail HTML avec une pièce jointe, pour les threads qui tournent déjà en
 * arrière-plan. Le serveur SMTP, l'expéditeur et l'authentification viennent des préférences,
 * par ClientMail qui fait tout l'envoi.
 */
public class EmailSender
{
	private final Context _myContext;
	private final String[] _myTo;
	private final String _mySubject;
	private final String _myHtmlBody;
	private final File _myAttachment;

	public EmailSender(Context pContext, String[] pTo, String pSubject, String pHtmlBody, File pAttachment)
	{
		_myContext = pContext;
		_myTo = pTo;
		_mySubject = pSubject;
		_myHtmlBody = pHtmlBody;
		_myAttachment = pAttachment;
	}

	/**
	 * Envoie le mail. Une pièce jointe absente du disque n'empêche pas l'envoi : le mail part sans
	 * elle.
	 *
	 * @return "" si le mail est parti, sinon le texte de l'erreur
	 */
	public String sendEmail()
	{
		try
		{
			// L'adresse source est relue dans les préférences par ClientMail
			ClientMail lClient = new ClientMail(_myContext, null, _mySubject, _myHtmlBody);
			lClient.setDesAddressTab(_myTo);
			// The file is checked here rather than left to ClientMail, so a missing file only
			// drops the attachment.
			if (_myAttachment != null && _myAttachment.exists())
			{
				lClient.addAttachment(Attachment.build(_myAttachment));
			}
			if (!lClient.send())
			{
				// send() ne rend false que si les paramètres ou les destinataires manquent
				return _myContext.getString(R.string.EmailError);
			}
			// Success is "", never null. Callers must test for an empty string.
			return "";
		}
		catch (Exception pException)
		{
			Utils.printStackTrace(pException);
			// Exceptions become the returned text, so a failed send never reaches the caller as an
			// exception.
			return Utils.getExceptionMessage(pException);
		}
	}
}
