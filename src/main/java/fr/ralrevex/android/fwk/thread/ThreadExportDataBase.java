/*
 * Exports the app's SQLite database by zipping its file into the cache export directory, uploading
 * the zip over FTP, deleting the local zip and then writing an FTP flag file. Step progress is
 * published as a message and a step index, and upload progress as a percentage in the fourth array
 * element. A failure at any step becomes a single error string returned to ThreadExec, and an
 * empty string means success.
 */
package fr.ralrevex.android.fwk.thread;

import android.content.Context;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.FTPConnect;
import fr.ralrevex.android.fwk.utilitaires.FtpParamConnection;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;
import fr.ralrevex.android.fwk.utilitaires.ManageZipFile;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class ThreadExportDataBase extends ThreadExec
{
	private FtpParamConnection _myFtpParamConnextion;
	protected String _myUser;
	protected String _myExportFileNameInProgress;

	public ThreadExportDataBase(Context pContext, FtpParamConnection pFtpParamConnextion, String pUser, String pExportFileNameInProgress)
	{
		super(pContext);
		_myUser = pUser;
		_myFtpParamConnextion = pFtpParamConnextion;
		// Changes the caller's FtpParamConnection object, so the retry count of 3 also applies to
		// any later use of that object.
		_myFtpParamConnextion.setRetryCount(3);
		_myExportFileNameInProgress = pExportFileNameInProgress;
	}

	@Override
	protected String onExecute(Object... Params)
	{
		final ContextLGI lContextLGI = ContextLGI.getInstance();
		LogLGI.InsertLog(_myContext, "ThreadExportDataBase", "", "Début d'export de la base de données", _myUser);
		boolean lTestExportDB = false;
		String lResult = "";
		try
		{
			int lOperation = 0;
			// The pattern matches ContextLGI's Java date-time format, for example "dd/MM/yyyy
			// HH:mm:ss" outside English locales.
			SimpleDateFormat lDateFormatShowMessage = new SimpleDateFormat(lContextLGI.myDisplayFormatDateForJava + " HH:mm:ss");
			String lDateBeginUpdate = lDateFormatShowMessage.format(Calendar.getInstance().getTime());
			publishProgress(new String[]{_myContext.getString(R.string.Synchronize_BeginExport) + " "+ lDateBeginUpdate, Integer.toString(lOperation)});

			File lDataBasePath = _myContext.getDatabasePath("SqliteDataBase");
			String lExportPath = lContextLGI.getCachePath_Export(_myContext);
			publishProgress(new String[]{_myContext.getString(R.string.Synchronize_BeginZip), Integer.toString(++lOperation)});
			String lZipFileName = "SqliteDataBase.zip";
			File lZipFile = new File(lExportPath + lZipFileName);
			// A zip left over from an earlier export is removed before a new one is created.
			if(lZipFile.exists())
				lZipFile.delete();
			if (!ManageZipFile.zip(lZipFileName, lExportPath, new String[]{lDataBasePath.getAbsolutePath()}, null))
			{
				throw new Exception(_myContext.getString(R.string.Synchronize_ErrorZip));
			}
			publishProgress(new String[]{_myContext.getString(R.string.Synchronize_EndZip), Integer.toString(++lOperation)});

			publishProgress(new String[]{_myContext.getString(R.string.Synchronize_BeginSend), Integer.toString(++lOperation)});
			boolean lSent;
			try
			{
				lSent = Utils.sendFilesThroughFTP(_myContext, Arrays.asList(lExportPath), Arrays.asList(lZipFileName), _myExportFileNameInProgress, Arrays.asList(""), _myFtpParamConnextion, new FTPConnect.OnProgressChangeListener() {
					@Override
					public void onProgressChange(int transfered, float size, float percent) {
						// Upload updates use a different shape from step updates: the message and
						// index are empty and the percentage is at index 3. The progress display
						// must tell these apart from the two-element step updates.
						publishProgress("", "", "",  String.valueOf(percent));
					}
				});
			}
			catch(Exception e)
			{
				// An exception from the FTP helper is rewrapped so the outer catch reports it
				// behind the localized send-error text. A false return gets the same text without
				// detail.
				throw new Exception(_myContext.getString(R.string.Synchronize_ErrorSendFileThroughFtp) + " : " + Utils.getExceptionMessage(e));
			}
			if (!lSent)
			{
				throw new Exception(_myContext.getString(R.string.Synchronize_ErrorSendFileThroughFtp));
			}
			publishProgress(new String[]{_myContext.getString(R.string.Synchronize_EndSend), Integer.toString(++lOperation)});

			// Set right after a successful upload, so the finally block writes the flag file even
			// if deleting the local zip or the last progress update throws.
			lTestExportDB = true;//Permet de moduler le flag file quel que soit le retour de l'exception

			// Effacer le fichier temporaire sur le téléphone dans le dossier export
			Utils.deleteFileFromSdCard(_myContext, lExportPath, lZipFileName);

			String lDateEndExport = lDateFormatShowMessage.format(Calendar.getInstance().getTime());
			// The step indexes published run 0, 1, 2, 3, 4, and this last one is 5, which matches
			// getNbreOperations.
			publishProgress(new String[]{_myContext.getString(R.string.Synchronize_EndExport) + " "+ lDateEndExport, Integer.toString(lOperation + 1)});
		}
		catch(Exception pException)
		{
			// The result is the localized error prefix followed by the exception message, such as
			// the zip or FTP error texts thrown above. It is also logged under the user.
			lResult = _myContext.getString(R.string.Synchronize_Error) + " " + pException.getMessage();
			LogLGI.InsertLog(_myContext, "ThreadExportDataBase", "ERROR", lResult, _myUser);
		}
		finally
		{
			if(lTestExportDB)
			{
				try
				{
					Utils.createFTPFlagFile(_myContext, _myFtpParamConnextion);
				}
				catch (Exception e)
				{
					// A failure to write the flag file is only printed and does not change the
					// returned result.
					Utils.printStackTrace(e);
				}
			}
		}
		return lResult;
	}

	@Override
	public int getNbreOperations()
	{
		return 5;
	}
}
