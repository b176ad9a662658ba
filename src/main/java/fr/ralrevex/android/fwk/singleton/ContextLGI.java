package fr.ralrevex.android.fwk.singleton;

import android.content.Context;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.util.Locale;

/**
 * This singleton stores Application "global" values
 *
 *  <ul>
 * 		<li>{@link #myLocalPath_Export} : Local export path (String)</li>
 * 		<li>{@link #myCachePath_Export} : Cache path (String)</li>
 * 		<li>{@link #myAppTheme} : Theme</li>
 * 		<li>{@link #myDisplayFormatDateForSQLite} : Date format used in Sqlite</li>
 * 		<li>{@link #myDisplayFormatDateForJava} : Date format used in Java</li>
 * 		<li>{@link #myDisplayFormatDateTimeForSQLite} : DateTime format used in SQLite</li>
 * 		<li>{@link #myDisplayFormatDateTimeForJava} : DateTime format used in Java</li>
 * 		<li>{@link #myIsDemoModeEnabled} : true/false : is Application in demo mode</li>
 * 		<li>{@link #myManageFlagFile} : true/false : boolean used for the management of Flag file after Import or Export</li>
 * 		<li>{@link #myCurrencySymbol} : Symbol currency used in the Application</li>
 * 		<li>{@link #myCurrencyCode} : Code currency used in the Application</li>
 * 	</ul>
 */
public class ContextLGI
{
	/**
	 * Lazily created by getInstance. Subclasses can replace it because the field and constructor
	 * are protected.
	 */
	protected static ContextLGI INSTANCE = null; //Instance du Singleton

	/** Local export path (String) */
	public static String myLocalPath_Export = null;
	
	/** Cache path (String) */
	public static String myCachePath_Export = null;
	
	/** Theme */
	public int myAppTheme = R.style.AppThemeDefault;
	
	/** Date format used in Sqlite */
	public String myDisplayFormatDateForSQLite, myDisplayFormatDateForJava;
	
	/** DateTime format used in SQLite */
	public String myDisplayFormatDateTimeForSQLite, myDisplayFormatDateTimeForJava;	

	/** true/false : is Application in demo mode */
	public boolean myIsDemoModeEnabled;
	
	/** true/false : boolean used for the management of Flag file after Import or Export */
	public boolean myManageFlagFile;
	
	/** Symbol currency used in the Application */
	public String myCurrencySymbol;

	/** Code currency used in the Application */
	public String myCurrencyCode;

	/**
	 * Date formats are fixed once, from the default locale at construction time. A later locale
	 * change only takes effect after release() and getInstance().
	 */
	protected ContextLGI()
	{
		String lLocalLang = Locale.getDefault().getLanguage();
		
		// Only English gets month-first dates. Every other language, including an empty language
		// code, gets day-first.
		if (lLocalLang.equals(Locale.ENGLISH.getLanguage()))
		{
			myDisplayFormatDateForSQLite = "%m/%d/%Y";
			myDisplayFormatDateForJava = "MM/dd/yyyy";
			myDisplayFormatDateTimeForSQLite = myDisplayFormatDateForSQLite + " %H:%M:%S";
			myDisplayFormatDateTimeForJava = myDisplayFormatDateForJava + " HH:mm:ss";
		}
		else
		{
			myDisplayFormatDateForSQLite = "%d/%m/%Y";
			myDisplayFormatDateForJava = "dd/MM/yyyy";
			myDisplayFormatDateTimeForSQLite = myDisplayFormatDateForSQLite + " %H:%M:%S";
			myDisplayFormatDateTimeForJava = myDisplayFormatDateForJava + " HH:mm:ss";			
		}
	}

	/**
	 * Local export path (String)
	 * @param pContext
	 * @return local export path
	 */
	public String getLocalPath_Export(Context pContext)
	{
		// The path is cached in a static field, so it survives release(). When external media is
		// unavailable, the method returns null and the next call retries.
		if (myLocalPath_Export == null)
		{
			if (Utils.checkExternalMedia())
			{
				File lFile = pContext.getExternalFilesDir(pContext.getString(R.string.DIRECTORY_EXPORT));

				// If getExternalFilesDir returns null, the path becomes "/" rather than null, and
				// that value stays cached.
				myLocalPath_Export = (lFile != null ? lFile.getAbsolutePath() : "") + "/";
			}
		}
		return myLocalPath_Export;
	}

	/**
	 * Path of Cache directory
	 * @param pContext
	 * @return cache path
	 */
	public String getCachePath_Export(Context pContext)
	{
		if (myCachePath_Export == null)
		{
			if (Utils.checkExternalMedia())
			{
				// mkdir's result is ignored, so an existing or uncreatable directory is not
				// distinguished. A null external cache dir makes File resolve the name as a
				// relative path.
				File lFile = new File(pContext.getExternalCacheDir(), pContext.getString(R.string.DIRECTORY_EXPORT));
				lFile.mkdir();
				myCachePath_Export = lFile.getAbsolutePath() + "/";
			}
		}
		return myCachePath_Export;
	}

	/**
	 * Accessor to getInstance of the current Context
	 * @return ContextLGI
	 */
	public static ContextLGI getInstance()
	{
		// Not synchronized, so concurrent first calls may each build an instance.
		if (INSTANCE == null)
		{
			INSTANCE = new ContextLGI();
		}
		return INSTANCE;
	}
	
	/**
	 * Raz of INSTANCE
	 */
	public static void release()
	{
		// Only the instance is cleared; the static path fields keep their cached values.
		INSTANCE = null;
	}
}
