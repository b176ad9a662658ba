/*
 * Base launcher activity that drops duplicate launcher starts and installs a process-wide crash
 * handler on each creation. On an uncaught exception the handler prints and logs the stack trace,
 * appends it as a timestamped row to a CSV error log, and releases DataBaseHelper. It then either
 * starts the subclass's crash activity and ends the process, or passes the exception on to the
 * handler saved before the first install. getApplicationErrorLogFile makes sure the export folder
 * and the CSV with its header row exist before addToApplicationErrorLogFile appends to it.
 */
package fr.ralrevex.android.fwk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.DataBaseHelper;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class Act_Start_FWK extends FragmentActivity {
	/**
	 * Static so it outlives instances; used only when onGetCrashActivity returns null.
	 */
	protected static Thread.UncaughtExceptionHandler _myDefaultUEH;
	/** The handler the last created instance installed */
	private static Thread.UncaughtExceptionHandler _myUEH;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!isTaskRoot()) {
			// Android launched another instance of the root activity into an
			// existing task so just quietly finish and go away, dropping the
			// user back into the activity at the top of the stack (ie: the last
			// state of this task)
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			// Only a launcher MAIN intent is dropped; other intents reaching a non-root instance
			// still go on to install the handler.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {

				finish();
				return;
			}
		}
		// Installed process-wide and replaced on every onCreate; the default found before the first
		// one is kept (not an older instance's handler) so crashes can still reach it when no crash
		// activity is given.
		if (Thread.getDefaultUncaughtExceptionHandler() != _myUEH) _myDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// The handler captures this instance and uses it as the Context for logging, the log file
		// and the crash intent.
		Thread.setDefaultUncaughtExceptionHandler(_myUEH = new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread pThread, Throwable pException) {
				pException.printStackTrace();
				String lStacktrace = Utils.getStackTrace(pException);
				LogLGI.InsertLog(Act_Start_FWK.this, "ERROR", "ERROR", lStacktrace, "Application_LGI_USER");
				addToApplicationErrorLogFile(lStacktrace);
				DataBaseHelper.release();
				// A null class means no crash screen, so the exception goes to the earlier default
				// handler instead.
				Class<? extends Activity> lClass = onGetCrashActivity();
				if (lClass != null) {
					Intent lIntent = new Intent(Act_Start_FWK.this, lClass);
					startActivity(lIntent);
					// The process is ended right after the crash activity is requested; the
					// earlier default handler is not called on this path.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(10);
				} else {
					// With no earlier default handler, the exception is only logged and nothing
					// else handles it.
					if (_myDefaultUEH != null) {
						_myDefaultUEH.uncaughtException(pThread, pException);
					}
				}
			}
		});
	}

	/**
	 * Return the activity to show after a crash, or null to fall back to the earlier default
	 * handler.
	 */
	protected abstract Class<? extends Activity> onGetCrashActivity();
	
	public void addToApplicationErrorLogFile(final String pError) {
		StringBuilder lContentFile = new StringBuilder();
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Calendar lCalendar = Calendar.getInstance();
		String lDate = lSimpleDateFormat.format(lCalendar.getTime());
		lContentFile.append(lDate).append("; ").append(pError);
		// Same charset and \r\n ending as the header row, so every row in the file is encoded
		// alike.
		Charset lCharset = Charset.forName("windows-1252");
		try {
			// Opened in append mode; the getter has already written the header if the file was
			// new.
			BufferedWriter lBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					getApplicationErrorLogFile(), true), lCharset));
			lBufferedWriter.write(lContentFile + "\r\n");
			lBufferedWriter.flush();
			lBufferedWriter.close();
		} catch (IOException pE) {
			// A write failure is only printed; the error is still passed to Utils.printError
			// below.
			Utils.printStackTrace(pE);
		}
		Utils.printError(pError);
	}

	public File getApplicationErrorLogFile() {
		String lExportPath = ContextLGI.getInstance().getLocalPath_Export(this);
		String lErrorLogFileName = getString(R.string.LogsErrorLogFileName);
		StringBuilder lContentFile = new StringBuilder();

		File lMakeFile = new File(lExportPath);
		if (!lMakeFile.exists()) {
			lMakeFile.mkdirs();
		}
		File lFileExport = new File(lExportPath, lErrorLogFileName + ".csv");
		// The header is written only for a new file, so existing rows are never overwritten; the
		// file then starts with "DATE; ERROR\r\n".
		if (!lFileExport.exists()) {
			try {
				lContentFile.append("DATE; ERROR");
				Charset lCharset = Charset.forName("windows-1252");
				BufferedWriter lBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
						lExportPath + "/" + lErrorLogFileName + ".csv", false), lCharset));
				lBufferedWriter.write(lContentFile + "\r\n");
				lBufferedWriter.flush();
				lBufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return lFileExport;
	}
}
