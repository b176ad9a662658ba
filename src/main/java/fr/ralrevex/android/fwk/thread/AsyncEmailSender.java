/*
 * Sends one email off the UI thread and reports the outcome in a dialog. A constructor stores the
 * recipients, subject, body and optional attachments, and onPreExecute shows a progress dialog.
 * doInBackground builds a ClientMail, adds each non-null attachment and sends, turning each
 * failure type into a message string. onPostExecute closes the progress dialog and, when display
 * was requested, shows either success or that string. Success is signalled only by testSend being
 * true together with an empty result.
 */
package fr.ralrevex.android.fwk.thread;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Attachment;
import fr.ralrevex.android.fwk.utilitaires.ClientMail;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

/**
 * Email sender class.
 *
 */
public class AsyncEmailSender extends AsyncTask<String, String, String>
{
	private boolean _myIsDisplayDialog;
	private ProgressDialog _myDialog;
	private Context _myContext;
	private String _myUser;
	private String _myObjet;
	private String _myMessage;
	private String[] _myDestAdd;
	/**
	 * Set only from the return value of ClientMail.send. It stays false whenever send throws, and
	 * onPostExecute reads it on the UI thread after doInBackground has finished.
	 */
	private boolean testSend = false;
	private Resources _myRes;
	private String _mySourceAdd;
	private Attachment[] _myAttachments;
	
	/**
	 * Constructor :
	 * @param pContext
	 * @param pEmailDialog Dialog email
	 * @param pDestAdd destination addresses
	 * @param pObject
	 * @param pMessage
	 */
	public AsyncEmailSender(Context pContext, String pUser, Dialog pEmailDialog, String[] pDestAdd, String pObject, String pMessage, boolean pIsDisplayDialog)
	{
		_myContext = pContext;
		_myUser = pUser;
		_myDestAdd = pDestAdd;
		_myObjet = pObject;
		_myMessage = pMessage;

		_myRes = _myContext.getResources();
        _myIsDisplayDialog = pIsDisplayDialog;

	}

	public AsyncEmailSender(Context pContext, String pUser, Dialog pEmailDialog, String[] pDestAdd, String pObject, String pMessage, File pAttachedFile, boolean pIsDisplayDialog)
	{
		// Wraps the single file and delegates to the Attachment varargs constructor, so
		// _myAttachments becomes a one-element array.
		this(pContext, pUser, pEmailDialog, pDestAdd, pObject, pMessage, pIsDisplayDialog, Attachment.build(pAttachedFile));
	}
	
    public AsyncEmailSender(Context pContext, String pUser, Dialog pEmailDialog, String[] pDestAdd, String pObject, String pMessage, boolean pIsDisplayDialog, File... pAttachedFile)
    {
        this(pContext, pUser, pEmailDialog, pDestAdd, pObject, pMessage, pIsDisplayDialog);
        // The array keeps the input length. A file that does not exist leaves a null slot, which
        // doInBackground skips.
        _myAttachments = new Attachment[pAttachedFile.length];

        for (int i = 0 ; i < pAttachedFile.length ; i++)
        {
            if (pAttachedFile[i].exists())
            {
                _myAttachments[i] = Attachment.build(pAttachedFile[i]);
            }
        }
    }

    public AsyncEmailSender(Context pContext, String pUser, Dialog pEmailDialog, String[] pDestAdd, String pObject, String pMessage, boolean pIsDisplayDialog, Attachment... pAttachedFile)
	{
	    this(pContext, pUser, pEmailDialog, pDestAdd, pObject, pMessage, pIsDisplayDialog);
	    _myAttachments = pAttachedFile;
	}
    
	public boolean isTestSend()
	{
		return testSend;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Boite de progression
		_myDialog = new ProgressDialog(_myContext);
		_myDialog.setTitle(R.string.EmailSendTitle);
		_myDialog.setMessage(_myRes.getString(R.string.EmailSendRunning));
		_myDialog.show();
		_myDialog.setCancelable(false);
	}

	@Override
	protected String doInBackground(String... aurl)
	{
		Writer lresult = new StringWriter();
		PrintWriter lprintWriter = new PrintWriter(lresult);
		ClientMail lClient = new ClientMail(_myContext, _mySourceAdd, _myObjet, _myMessage);

		lClient.setDesAddressTab(_myDestAdd);

		if (_myAttachments != null)
        {
            for(Attachment lAttachment : _myAttachments)
            {
                if (lAttachment != null)
                {
                    // An attachment that cannot be added is only printed, and the message is still
                    // sent without it.
                    try
                    {
                        lClient.addAttachment(lAttachment);
                    }
                    catch (MessagingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

		try
		{
			// AuthenticationFailedException and SendFailedException are subclasses of
			// MessagingException. They are caught before it so that each gets its own message.
			testSend = lClient.send();
		}
		catch (AuthenticationFailedException e)//cas erreur mot de passe
		{
			LogLGI.InsertLog(_myContext, "ERROR", "ThreadEmailSender", Utils.getStackTrace(e), _myUser);
			return _myRes.getString(R.string.EmailErrorAuth);
		}
		catch (SendFailedException e1)//cas destinataire inconnu ou smpt pas déclaré
		{
			// With a null message nothing is logged and nothing is returned here. The method then
			// falls through to return an empty string while testSend stays false, so onPostExecute
			// shows the error dialog with empty text.
			if (e1.getMessage() != null)
			{
				LogLGI.InsertLog(_myContext, "ERROR", "ThreadEmailSender", Utils.getStackTrace(e1), _myUser);
				// A failure whose message mentions "Authentication Required" gets a localized
				// text. Any other failure gets the exception message behind a "SendFailedException
				// : " prefix.
				if(e1.getMessage().contains("Authentication Required"))
					return _myRes.getString(R.string.EmailAuthenRequired);
				return "SendFailedException : " + Utils.getExceptionMessage(e1);
			}
		}
		catch (MessagingException e2)
		{
			// As above, a null message skips logging and falls through to the empty-string return.
			if (e2.getMessage() != null)
			{
				Utils.Loge("ErrorMail", Utils.getStackTrace(e2));
				LogLGI.InsertLog(_myContext, "ERROR", "ThreadEmailSender", Utils.getStackTrace(e2), _myUser);
				// host inconnu ou pas de connexion reseau
				if(e2.getMessage().contains("Could not connect to SMTP host"))
					return _myRes.getString(R.string.EmailCouldNotConnectSMTPHost);
				return "MessagingException : " + Utils.getExceptionMessage(e2);
			}
		}
		catch (Exception e3)
		{
			// Any other exception, for example a runtime exception from ClientMail, becomes a
			// returned string instead of ending the background thread, and it is not logged.
			return "Exception : " + e3.getMessage();
		}
		finally
		{
			lprintWriter.close();
		}
		return "";//Pas de message d'erreur = OK
	}

	@Override
	protected void onProgressUpdate(String... progress)
	{
		_myDialog.setProgress(Integer.parseInt(progress[0]));
	}

	@Override
	protected void onPostExecute(String result)
	{
		// The progress dialog is closed in every case, before any result dialog is shown.
		if (_myDialog.isShowing())
		{
			_myDialog.dismiss();
		}
		if (_myIsDisplayDialog)
		{
			// Both checks are needed. An empty result also comes back after a failure with no
			// message, and send can return false without throwing.
			if (testSend && result.equals(""))
			{
				Utils.showDialog(_myContext, R.string.EmailSendTitle, R.string.EmailSendSuccess);
			}
			else
			{
				// Une erreur a été détectée, on l'affiche à l'uilisateur
				Utils.showDialog(_myContext, _myRes.getString(R.string.diag_msg_error_Mail), result);
			}
		}
	}
}
