/*
 * Exports the LOG database table to a timestamped CSV in the export cache directory, zips it with
 * extra files from the local export directory, and sends the zip over FTP, publishing progress at
 * fixed percentages from 0 to 100. The constructors fill the table map and the list of added file
 * names, and onExecute reads both. Any failing step throws, which ends the sequence; the message
 * is logged and returned, while an empty return means success. The FTP flag file is created in the
 * finally block, and only when the whole sequence has completed.
 */
package fr.ralrevex.android.fwk.thread;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.DataBaseHelper;
import fr.ralrevex.android.fwk.utilitaires.FTPConnect;
import fr.ralrevex.android.fwk.utilitaires.FtpParamConnection;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;
import fr.ralrevex.android.fwk.utilitaires.ManageZipFile;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         Export des log : via FTP
 */
public class ThreadExportLogs extends ThreadExec
{
	/**
	 * Maps a table name to the ORDER BY clause used to read it; each entry produces one CSV file
	 * named after the table plus the current ddMMyyyy_HHmmss timestamp.
	 */
	protected  HashMap<String, String> myMapOfTableToExport = new HashMap<String, String>();
	private final boolean _myClearAfterExport;
	private String _myExportFileNameInProgress;
	private FtpParamConnection _myFtpParamConnextion;
	/**
	 * Names here are resolved against the local export path, not the cache path, when the zip list
	 * is built.
	 */
	private List<String> _myListOfAddedFilesNames;

	public ThreadExportLogs(Context pContext, FtpParamConnection pFtpParamConnextion, boolean pClearAfterExport)
	{
		// Uses a resource string as the in-progress file name and adds no extra files beyond the
		// two default CSVs.
		this(pContext, pFtpParamConnextion, pContext.getString(R.string.File_InProgress_Export), null, pClearAfterExport);
	}

	public ThreadExportLogs(Context pContext, FtpParamConnection pFtpParamConnextion, String pExportFileNameInProgress, List<String> pListOfAddedFilesNames, boolean pClearAfterExport)
	{
		super(pContext);
		myMapOfTableToExport.put("LOG", "LOGNOLOG DESC");
		_myFtpParamConnextion = pFtpParamConnextion;
		// Sets the retry count on the caller's own FtpParamConnection object, so the caller sees
		// the change too.
		_myFtpParamConnextion.setRetryCount(3);
		_myExportFileNameInProgress = pExportFileNameInProgress;
		// The logs database CSV and the error log CSV are always listed first; caller names are
		// appended after them without removing duplicates.
		_myListOfAddedFilesNames = new ArrayList<String>(Arrays.asList(
				pContext.getString(R.string.LogsDb_FileName) + ".csv",
				pContext.getString(R.string.LogsErrorLogFileName) + ".csv"));
		if (pListOfAddedFilesNames != null && !pListOfAddedFilesNames.isEmpty())
		{
			_myListOfAddedFilesNames.addAll(pListOfAddedFilesNames);
		}
		_myClearAfterExport = pClearAfterExport;
	}

	@Override
	public int getNbreOperations()
	{
		// Returns 0, while onExecute reports its progress as percentages from 0 to 100.
		return 0;
	}

	@Override
	protected String onExecute(Object... Params)
	{
		String lExportCachePath = ContextLGI.getInstance().getCachePath_Export(_myContext);
		String lExportPath = ContextLGI.getInstance().getLocalPath_Export(_myContext);
		String lResult = "";
		boolean lTestExportLog = false;
		try
		{
			SimpleDateFormat lDateFormatShowMessage = new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava + " HH:mm:ss");
			String lDateBeginUpdate = lDateFormatShowMessage.format(Calendar.getInstance().getTime());// recup date avec heure

			publishProgress(_myContext.getString(R.string.Synchronize_BeginExport) + " " + lDateBeginUpdate, "0");
			SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
			SQLiteDatabase lDB = DataBaseHelper.getDatabase(_myContext);
			ArrayList<String> lListFileFullName = new ArrayList<String>();
			// export database
			for (Map.Entry<String, String> lTableToExport : myMapOfTableToExport.entrySet())
			{
				// The timestamp is taken per table, so two tables exported in different seconds
				// get different suffixes.
				String lCurentDateAndTime = lSimpleDateFormat.format(new Date());
				String lFileNameToExport = lTableToExport.getKey() + "_" + lCurentDateAndTime;
				String lFileName = lFileNameToExport + ".csv";
				lListFileFullName.add(lExportCachePath + lFileName);
				// Passing null columns and null selection reads every column of every row, sorted
				// by the map value.
				Cursor lCursorTableToExport = lDB.query(lTableToExport.getKey(), null, null, null, null, null, lTableToExport.getValue(), null);
				boolean lTestExport = false;
				try
				{
					publishProgress(_myContext.getString(R.string.Synchronize_BeginExportInFile), "1");
					lTestExport = Utils.ExportCursorInFile(lCursorTableToExport, lFileName, false, lExportCachePath, true, true);
					lCursorTableToExport.close();
				}
				catch (Exception pException)
				{
					// The cursor is closed before rethrowing so it is not left open, and the
					// cause's message is appended to the export error text.
					lCursorTableToExport.close();
					throw new Exception(_myContext.getString(R.string.Synchronize_ErrorExportInFile) + " : " + Utils.getExceptionMessage(pException));
				}
				// A false return from the export is a failure as well, with the same message but
				// no cause.
				if (!lTestExport)
				{
					throw new Exception(_myContext.getString(R.string.Synchronize_ErrorExportInFile));
				}
				else
				{
					publishProgress(_myContext.getString(R.string.Synchronize_EndExportInFile), "30");
				}
			}
			// ZIP export file
			String lZipFileName = _myContext.getString(R.string.Export_LogsFileName) + ".zip";
			publishProgress(_myContext.getString(R.string.Synchronize_BeginZip), "32");

			if (_myListOfAddedFilesNames != null && !_myListOfAddedFilesNames.isEmpty())
			{
				for (String lAddedFileName : _myListOfAddedFilesNames)
				{
					// Existence of these files is not checked here; ManageZipFile.zip gets the
					// full paths as they are.
					lListFileFullName.add(lExportPath + lAddedFileName);
				}
			}
			String[] lListFilesToZip = new String[lListFileFullName.size()];
			for (int i = 0; i < lListFileFullName.size(); i++)
			{
				lListFilesToZip[i] = lListFileFullName.get(i);
			}
			// suppression du zip existant

			final File lZipFile = new File(lExportCachePath + lZipFileName);
			// Any zip left over from an earlier run is removed before the new one is built under
			// the same name.
			if (lZipFile.exists())
			{
				lZipFile.delete();
			}

			if (!ManageZipFile.zip(lZipFileName, lExportCachePath, lListFilesToZip, null))
			{
				throw new Exception(_myContext.getString(R.string.Synchronize_ErrorZip));
			}
			else
			{
				publishProgress(_myContext.getString(R.string.Synchronize_EndZip), "40");
			}
			// envoi FTP
			publishProgress(_myContext.getString(R.string.Synchronize_BeginSend), "60");
			boolean lSendFilesThroughFTP;
			try
			{
				// One directory and one file are sent, with _myExportFileNameInProgress handed
				// over as the in-progress name.
				lSendFilesThroughFTP = Utils.sendFilesThroughFTP(_myContext, Arrays.asList(lExportCachePath), Arrays.asList(lZipFileName), _myExportFileNameInProgress, Arrays.asList(""), _myFtpParamConnextion, new FTPConnect.OnProgressChangeListener()
				{
					@Override
					public void onProgressChange(int pTransferred, float pSize, float pPercent)
					{
						// Only the fourth progress slot is filled, with the percentage sent, so the
						// message and step stay unchanged during transfer.
						publishProgress("", "", "", String.valueOf(pPercent));
					}
				});
			}
			catch (Exception e)
			{
				throw new Exception(_myContext.getString(R.string.Synchronize_ErrorSendFileThroughFtp) + " : " + Utils.getExceptionMessage(e));
			}
			if (!lSendFilesThroughFTP)
			{
				throw new Exception(_myContext.getString(R.string.Synchronize_ErrorSendFileThroughFtp));
			}
			// Reached only after a successful send; each entry of the zip list, the CSVs and the
			// added files alike, is passed for deletion with the cache path.
			for (String lFileName : lListFileFullName)
			{
				Utils.deleteFileFromSdCard(_myContext, lExportCachePath, lFileName);
			}
			// When this flag is false, the zip stays under the cache export path with the
			// Export_LogsFileName name, which is the file ThreadSendCrashReportMail attaches.
			if (_myClearAfterExport)
			{
				Utils.deleteFileFromSdCard(_myContext, lExportCachePath, lZipFileName);
			}

			publishProgress(_myContext.getString(R.string.Synchronize_EndSend), "80");
			// Set only once every step has succeeded; the finally block relies on it.
			lTestExportLog = true;

			String lDateEndExport = lDateFormatShowMessage.format(Calendar.getInstance().getTime());// recup date avec heure
			publishProgress(_myContext.getString(R.string.Synchronize_log_ExportOK), "90");
			publishProgress(_myContext.getString(R.string.Synchronize_EndExport) + " " + lDateEndExport, "100");

		}
		catch (Exception pException)
		{
			// A non-empty result is how failure reaches the caller.
			lResult = _myContext.getString(R.string.Synchronize_Error) + " " + pException.getMessage();
			LogLGI.InsertLog(_myContext, "ThreadExportLogs", "ERROR", lResult, "");
			Utils.printStackTrace(pException);
		}
		finally
		{
			if (lTestExportLog)
			{
				try
				{
					// creation fichier flag
					Utils.createFTPFlagFile(_myContext, _myFtpParamConnextion);
				}
				catch (Exception e)
				{
					// A failure to create the flag file is only printed and leaves the returned
					// result unchanged.
					Utils.printStackTrace(e);
				}
			}
		}
		return lResult;
	}
}
