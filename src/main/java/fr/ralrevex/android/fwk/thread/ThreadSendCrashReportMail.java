/*
 * Emails a crash report to the support address from resources, attaching the logs zip from the
 * export cache directory, but only when Utils reports a usable mail connection. The HTML body is
 * built from the app version and its date, the FTP login and tablet id from default shared
 * preferences, the Android release and the device name. Progress steps go from 0 to 3, in line
 * with getNbreOperations. The method returns an empty string on success, or an error text
 * otherwise.
 */
package fr.ralrevex.android.fwk.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.EmailSender;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Envoi erreurs
 */
public class ThreadSendCrashReportMail extends ThreadExec
{

	public ThreadSendCrashReportMail(Context pContext)
	{
		super(pContext);
	}

	@Override
	public int getNbreOperations()
	{
		// Matches the operation counter, which starts at 0 and is incremented three times on the
		// success path.
		return 3;
	}

	@Override
	protected String onExecute(Object... params)
	{
		String lResult = "";
		int lCurrentOperation = 0;
		try
		{
			// When the connection check fails, Utils.my_IsNetworkError decides which of the two
			// messages is thrown.
			if (Utils.isMailConnexionOK(_myContext))
			{
				final SimpleDateFormat lDateFormatShowMessage = new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava + " HH:mm:ss");
				Calendar lCalendarBeginUpdate = Calendar.getInstance();
				String lDateBeginUpdate = lDateFormatShowMessage.format(lCalendarBeginUpdate.getTime());
				publishProgress(_myContext.getString(R.string.CrashReport_SendMail_Begin) + ' ' + lDateBeginUpdate, Integer.toString(lCurrentOperation));

				final SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(_myContext);
				final String lFTPLogin = lPrefs.getString(_myContext.getString(R.string.pref_FTP_Login_Key), _myContext.getString(R.string.pref_FTP_Login_DefaultValue));
				final String lIdTab = lPrefs.getString(_myContext.getString(R.string.pref_Tablet_Key), _myContext.getString(R.string.pref_Tablet_DefaultValue));

				final String lSupportMail = _myContext.getString(R.string.CrashReport_SupportMail);
				// The mail goes to one recipient only, the support address.
				final String lTabDes[] = new String[] { lSupportMail };
				final String lObject = "Erreur application " + _myContext.getString(R.string.app_name);
				final String lMessage = "<html><body>Une erreur bloquante est survenue.<br><br><b>Version du programme :</b> " + Utils.getVersionName(_myContext) + " " + _myContext.getString(R.string.DateVersion) + "<br><b>Compte FTP :</b> " + lFTPLogin + "<br><b>Identifiant de la tablette :</b> " + lIdTab + "<br><b>Version d'android :</b> " + Build.VERSION.RELEASE + " <br><b>Modèle de tablette:</b> " + Utils.getDeviceName() + " </body></html>";

				final String lExportPath = ContextLGI.getInstance().getCachePath_Export(_myContext);
				final String lZipFileName = _myContext.getString(R.string.Export_LogsFileName) + ".zip";

				// Envoi du mail
				publishProgress(_myContext.getString(R.string.CrashReport_SendMail_Sending) + ' ' + lSupportMail, Integer.toString(++lCurrentOperation));
				// The attachment is Export_LogsFileName.zip in the cache export path, the name and
				// place ThreadExportLogs writes its zip; its existence is not checked here.
				final EmailSender lEmailSender = new EmailSender(_myContext, lTabDes, lObject, lMessage, new File(lExportPath, lZipFileName));
				// An empty return means the mail was sent; anything else is the error text. The
				// zip is deleted before this is checked, so it is removed even when sending fails.
				final String lSendMail = lEmailSender.sendEmail();

				// Suppression du fichier zip créé
				Utils.deleteFileFromSdCard(_myContext, lExportPath, lZipFileName);

				// cas d'erreur sur envoi du mail
				if (!lSendMail.isEmpty()) { throw new Exception(lSendMail); }

				Calendar lCalendarEndUpdate = Calendar.getInstance();
				String lDateEndExport = lDateFormatShowMessage.format(lCalendarEndUpdate.getTime());
				publishProgress(_myContext.getString(R.string.CrashReport_SendMail_Ok), Integer.toString(++lCurrentOperation));
				publishProgress(_myContext.getString(R.string.CrashReport_SendMail_End) + ' ' + lDateEndExport, Integer.toString(++lCurrentOperation));
			}
			else
			{
				// Reads a static flag on Utils to tell a network connection error apart from mail
				// sending being unavailable.
				if (Utils.my_IsNetworkError)
				{
					throw new Exception(_myContext.getString(R.string.msg_Title_Error_NetworkConnexion) + " : " + _myContext.getString(R.string.msg_Error_NetworkConnexion));
				}
				else
				{
					throw new Exception(_myContext.getString(R.string.msg_error_network_title) + " : " + _myContext.getString(R.string.pref_NetWork_SendMail_False));
				}
			}
		}
		catch (Exception pException)
		{
			// Unlike the export thread, the error is not written to the log table; it is only
			// returned, followed by a fixed crash-report error message.
			lResult = _myContext.getString(R.string.Synchronize_Error) + ' ' + pException.getMessage() + ".\n" + _myContext.getString(R.string.CrashReport_SendMail_Error);
		}
		return lResult;
	}
}
