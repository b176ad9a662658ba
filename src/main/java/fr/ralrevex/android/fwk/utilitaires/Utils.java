/*
 * Gathers static helpers for an Android app: splitting and quoting delimited text, rounding and
 * formatting floats, converting between the display date formats held by the ContextLGI singleton
 * and SQLite's internal text form, handling files, images and their thumbnails on storage,
 * checking network state and preferences, and moving files over FTP. A thumbnail is a sibling file
 * whose name is the image name with a prefix taken from resources, and the rename, delete and
 * lookup helpers keep the two paired. The FTP helpers drive an FTPConnect with an
 * FtpParamConnection (IsConnexionInfoValid builds one from preferences) and share one pattern:
 * connect, act, disconnect, and on failure drop the connection without a QUIT command and rethrow.
 * The static flag my_IsNetworkError is shared state written by the connexion checks.
 */
package fr.ralrevex.android.fwk.utilitaires;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NavUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Field;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.colorpicker.ColorPickerPreference;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class Utils
{
	/**
	 * Written by each of the four is...ConnexionOK checks: true when that check found no active
	 * network, false when it found one. Other methods leave it unchanged, so it reflects only the
	 * latest of those calls.
	 */
	public static boolean my_IsNetworkError = false;
	
	/**
	 * Preference key under which getDevPassword reads the developer password from the default
	 * preferences file.
	 */
	public static final String PREF_DEV_PASSWORD_KEY = "pref_DevPassword_Key";
	/**
	 * Lowest date values in SQLite's internal text form. The date-time constant is the date
	 * constant followed by a midnight time, in the same T layout as
	 * FORMAT_DATETIME_INTERNE_SQLITE.
	 */
	public static final String DATE_MIN_SQLITE = "1899-12-30";
	public static final String DATETIME_MIN_SQLITE = "1899-12-30T00:00:00";
	/**
	 * SimpleDateFormat patterns for day-first and month-first dates, with and without a 24-hour
	 * time part.
	 */
	public static final String FORMAT_DATE_FR_FOR_JAVA = "dd/MM/yyyy";
	public static final String FORMAT_DATETIME_FR_FOR_JAVA = "dd/MM/yyyy HH:mm:ss";
	public static final String FORMAT_DATE_EN_FOR_JAVA = "MM/dd/yyyy";
	public static final String FORMAT_DATETIME_EN_FOR_JAVA = "MM/dd/yyyy HH:mm:ss";
	/**
	 * The same layouts written with SQLite strftime placeholders. TransDateToSQliteFormat compares
	 * ContextLGI.myDisplayFormatDateTimeForSQLite with the two month-first ones to decide the
	 * order of the parts it splits.
	 */
	public static final String FORMAT_DATE_FR_FOR_SQLITE = "%d/%m/%Y";
	public static final String FORMAT_DATETIME_FR_FOR_SQLITE = "%d/%m/%Y %H:%M:%S";
	public static final String FORMAT_DATE_EN_FOR_SQLITE = "%m/%d/%Y";
	public static final String FORMAT_DATETIME_EN_FOR_SQLITE = "%m/%d/%Y %H:%M:%S";
	/**
	 * Internal SQLite layouts: year first, then a literal T before the time.
	 * getDateFromSqliteDateFormat and isCorrectSQLiteDateTimeFormat look for that T to tell a
	 * date-time from a plain date.
	 */
	public static final String FORMAT_DATETIME_INTERNE_SQLITE = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String FORMAT_DATE_INTERNE_SQLITE = "yyyy-MM-dd";
	

	/**
	 * Doubles every single quote in place so each entry can sit inside a single-quoted SQL
	 * literal: it's becomes it''s. A null array is ignored; a null entry throws
	 * NullPointerException.
	 */
	public static void ReplaceQuoted(String[] pStrings)
	{
		if (pStrings != null)
			for (int i = 0; i < pStrings.length; i++)
			{
				pStrings[i] = pStrings[i].replace("'", "''");
			}
	}

	/**
	 * Divides by the screen's measured horizontal dpi over 160, not by the logical density that
	 * getPxFromDp uses. For 320 px on a screen with xdpi 320 the divisor is 2 and the result is
	 * 160, so the two helpers are not exact inverses.
	 */
	public static int getDpFromPixel(Context pContext, int pPixel)
	{
		int lDps = 0;
		DisplayMetrics displayMetrics = pContext.getResources().getDisplayMetrics();
		lDps = Math.round(pPixel / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return lDps;
	}

	/**
	 * The argument order here is title, message, context, unlike showDialog, which takes the
	 * context first. Both show the same dialog with only an OK button.
	 */
	public static void ShowMessage(String pTitle, String pMessage, Context pContext)
	{
		showDialog(pContext, pTitle, pMessage);
	}

	public static void ShowMessage(Context pContext, int pTitleRes, int pMessageRes)
	{
		ShowMessage(pContext.getString(pTitleRes), pContext.getString(pMessageRes), pContext);
	}

	public static void ReplaceQuoted(ContentValues pValues)
	{
		// Only String values get their quotes doubled; numbers, booleans, byte arrays and nulls
		// stay as they are. Each replacement is written back under a key that already exists.
		for (Map.Entry<String, Object> lEntry : pValues.valueSet())
		{
			String lKey = lEntry.getKey();

			Object lValue = lEntry.getValue();
			if (lValue instanceof String)
			{
				pValues.put(lKey, pValues.getAsString(lKey).replace("'", "''"));
			}
		}

	}

	// Splits a delimited line; quoted fields may contain the separator and doubled quotes
	public static ArrayList<String> Decompose(String pLigne, String pSeparator)
	{
		// Consumes a StringBuilder from the front; each pass removes one field and the separator
		// that ends it. Only the first character of pSeparator is compared directly, though
		// indexOf searches for the whole string. Trace of "a""b",c with a comma: the quoted branch
		// collects the chunks a and b and joins them with one quote to give a"b, the comma is
		// dropped, then the plain branch takes c. An empty line yields an empty list, and a
		// trailing separator adds no empty last field.
		StringBuilder lSbLigne = new StringBuilder(pLigne);
		ArrayList<String> lListChaine = new ArrayList<String>();
		ArrayList<String> lListResultat = new ArrayList<String>();
		char lCharGuillemet = '"';
		String lStrGuillemet = String.valueOf(lCharGuillemet);
		char lCharSeparator = pSeparator.charAt(0);

		// Plain field: a separator at the head means an empty field; otherwise the field is the
		// text up to the next separator, or the rest of the line when no separator is left.
		while (lSbLigne.length() != 0)
			if (lSbLigne.charAt(0) != lCharGuillemet)
			{
				if (lSbLigne.charAt(0) == lCharSeparator)
				{
					lListResultat.add("");
					lSbLigne.deleteCharAt(0);

				} else if (lSbLigne.indexOf(pSeparator) == -1)
				{
					lListResultat.add(lSbLigne.toString());
					lSbLigne.setLength(0);

				} else
				{
					lListResultat.add(lSbLigne.substring(0, lSbLigne.indexOf(pSeparator)));
					lSbLigne.delete(0, lSbLigne.indexOf(pSeparator) + 1);
				}
			} else
			{
				// Quoted field: the opening quote and each pair of quotes split the text into
				// chunks kept in lListChaine. Joining the chunks later with a single quote turns
				// each doubled quote back into one.
				do
				{
					// Stops at the end of the line, or when a separator is reached right after a
					// closing quote.
					if (lSbLigne.length() == 0 || lSbLigne.charAt(0) == lCharSeparator)
						break;
					// Two quotes in a row at the head, as in an empty quoted value "", give an
					// empty chunk and are consumed together.
					if (lSbLigne.length() > 1 && lSbLigne.charAt(1) == lCharGuillemet)
					{
						lListChaine.add("");
						lSbLigne.delete(0, 2);

					} else
					{
						// Drops the quote at the head, keeps the text up to the next quote as a
						// chunk and consumes that quote too. Without a closing quote, the rest of
						// the line becomes the chunk.
						lSbLigne.deleteCharAt(0);
						if (lSbLigne.indexOf(lStrGuillemet) == -1)
						{
							lListChaine.add(lSbLigne.toString());
							lSbLigne.setLength(0);
						} else
						{
							lListChaine.add(lSbLigne.substring(0, lSbLigne.indexOf(lStrGuillemet)));
							lSbLigne.delete(0, lSbLigne.indexOf(lStrGuillemet) + 1);
						}
					}
				} while (true);
				// Rebuilds the field value: chunk 0 as it is, and every later chunk preceded by
				// one quote.
				StringBuilder lChamp = new StringBuilder();

				int lSize = lListChaine.size();
				for (int i = 0; i < lSize; i++)
				{
					if (i > 0)
					{
						lChamp.append(lCharGuillemet);
						lChamp.append(lListChaine.get(i));
					} else
					{
						lChamp.append(lListChaine.get(i));
					}
				}

				lListResultat.add(lChamp.toString());
				lListChaine.clear();
				// Drops the separator that ended the quoted field, so the next pass starts on the
				// next field.
				if (lSbLigne.length() != 0)
					lSbLigne.deleteCharAt(0);
			}

		return lListResultat;
	}

	public static String getImageSize(long pLength)
	{
		String lRetour;
		if (pLength > Math.pow(2, 20))
		{
			int lMo = (int) (pLength / (Math.pow(2, 20)));
			lRetour = lMo + "MO";
		} else if (pLength > Math.pow(2, 10))
		{
			int lKo = (int) (pLength / (Math.pow(2, 10)));
			lRetour = lKo + "KO";
		} else
		{
			lRetour = pLength + "O";
		}
		return lRetour;
	}

	public static Float convertToDegree(String stringDMS)
	{
		Float result = null;
		String[] DMS = stringDMS.split(",", 3);
		String[] stringD = DMS[0].split("/", 2);
		Double D0 = new Double(stringD[0]);
		Double D1 = new Double(stringD[1]);
		Double FloatD = D0 / D1;
		String[] stringM = DMS[1].split("/", 2);
		Double M0 = new Double(stringM[0]);
		Double M1 = new Double(stringM[1]);
		Double FloatM = M0 / M1;
		String[] stringS = DMS[2].split("/", 2);
		Double S0 = new Double(stringS[0]);
		Double S1 = new Double(stringS[1]);
		Double FloatS = S0 / S1;
		result = new Float(FloatD + (FloatM / 60) + (FloatS / 3600));
		return result;
	}

	/**
	 * Gives the same result shape as Decompose but walks a char array by index instead of deleting
	 * from a builder. Each branch leaves i on the separator that ends its field, and the shared
	 * i++ at the bottom steps past it, so the separator branch fires only for an empty field.
	 * Trace of a,,b: a is read up to index 1, i++ reaches the second comma, which adds "", then b
	 * is read. A leading separator adds an empty first field; a trailing one adds no empty last
	 * field.
	 */
	public static List<String> fastDecompose(String pLigne, char pSeparator)
	{
		int i;
		char[] lCharLigne = pLigne.toCharArray();
		int lLength = lCharLigne.length;
		char lGuillemet = '"';
		int lDeb, lFin, lNbGuillemet;
		List<String> lListResultat = new ArrayList<String>();

		i = 0;
		while (i < lLength)
		{
			if (lCharLigne[i] == pSeparator)
			{
				lListResultat.add("");

			} else if (lCharLigne[i] == lGuillemet)
			{
				// Quoted field: runs until a separator that follows an even number of quotes
				i++;
				// lDeb is the first character after the opening quote. lNbGuillemet starts at 1
				// for that quote and counts each quote found, so an even count means the quotes
				// are balanced.
				lDeb = i;
				lNbGuillemet = 1;
				do
				{
					// Each pass scans from i to the next quote. lFin ends on that quote (or at the
					// end of the line), so the value cut at lFin excludes the closing quote.
					lFin = i;
					while (lFin < lLength && lCharLigne[lFin] != lGuillemet)
						lFin++;
					if (lFin < lLength && lCharLigne[lFin] == lGuillemet)
						lNbGuillemet++;
					i = lFin + 1;
				} while (i < lLength && (!(lCharLigne[i] == pSeparator) || lNbGuillemet % 2 != 0));
				// More than two quotes means doubled quotes inside the value. Trace of "a""b",c:
				// quotes are found at 2, 3 and 5, the count reaches 4, and the loop stops on the
				// comma at 6. The text from index 1 up to 5 is a""b, which becomes a"b.
				if (lNbGuillemet > 2)
				{
					lListResultat.add((new String(lCharLigne, lDeb, lFin - lDeb).replace("\"\"", "\"")));
				} else
				{

					// With exactly two quotes, the text between them is taken as it is.
					lListResultat.add((new String(lCharLigne, lDeb, lFin - lDeb)));
				}

			} else
			{
				// Unquoted field: runs to the next separator or the end of the line, and leaves i
				// on that separator for the shared increment.
				lDeb = i;
				lFin = i;
				while (lFin < lLength && lCharLigne[lFin] != pSeparator)
					lFin++;
				lListResultat.add(new String(lCharLigne, lDeb, lFin - lDeb));
				i = lFin;
			}
			i++;
		}
		return lListResultat;
	}

	public static void clearView(Cursor pData, View pViewContent, Boolean pCloserCursor)
	{
		// Matches widgets to columns by view tag. Each column name is looked up with
		// findViewWithTag, and any TextView found (EditText included) is emptied; other view types
		// and names with no tagged view are skipped. Only the column names are used, not the rows.
		// A null pCloserCursor throws when it is unboxed.
		String[] lColumnsNames = pData.getColumnNames();
		for (String lColumnName : lColumnsNames)
		{
			View lWidget = pViewContent.findViewWithTag(lColumnName);
			if (lWidget instanceof TextView)
			{
				((TextView) lWidget).setText("");
			}
		}
		if (pCloserCursor)
			pData.close();
	}

	public static boolean isStringValid(String pNameToCheck)
	{
		// Accepts a name made only of characters other than / . \ : * ? " < > |, so a dot is
		// rejected too: photo.jpg fails while photo_1 passes. The blank test runs on the trimmed
		// text, but the pattern runs on the original, so leading and trailing spaces are allowed.
		// A null name throws NullPointerException.
		boolean lIsValid = false;

		if (pNameToCheck.trim().length() != 0)
		{
			Pattern pattern;
			Matcher matcher;
			String FILE_NAME_PATTERN = "[^/./\\\\:*?\"<>|]+";

			pattern = Pattern.compile(FILE_NAME_PATTERN);
			matcher = pattern.matcher(pNameToCheck);
			lIsValid = matcher.matches();
		}

		return lIsValid;
	}

	public static boolean isNumValid(String pStr)
	{
		// Requires at least one ASCII digit and nothing else: no sign, point or space. The empty
		// string is rejected.
		return Pattern.matches("[0-9]+", pStr);
	}

	public static float roundFloat(float pValue, int pDecimals)
	{
		// Rounds half away from zero to pDecimals places. The magnitude is first fixed to 5
		// decimals with BigDecimal, so a float held just under a half, such as 2.345f stored as
		// 2.34499..., comes back to 2.34500. Then ×100 gives 234.5, floor(234.5 + 0.5) = 235, and
		// /100 gives 2.35. Digits beyond the fifth decimal are lost before rounding.
		double lTmpValueScale = new BigDecimal(Math.abs(pValue)).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
		float lPow = (float) Math.pow(10, pDecimals);
		float lCurrencyValue;

		lCurrencyValue = (float) ((lPow) * lTmpValueScale);
		lCurrencyValue = (float) ((Math.floor(0.5f + lCurrencyValue)) / lPow);
		// Rounding the absolute value and then restoring the sign keeps negatives symmetric:
		// -2.345 gives -2.35. Applying floor(0.5 + x) to -234.5 directly would give -234, that is
		// -2.34.
		if (pValue < 0)
		{
			lCurrencyValue = -lCurrencyValue;
		}
		return lCurrencyValue;


	}

	public static String formatFloat(float pNumberToFormat, DecimalFormat pDecimalFormat, int pNbrDecimal)
	{
		// Rounds before formatting, so the DecimalFormat's own rounding mode only ever sees an
		// already rounded value.
		return pDecimalFormat.format(roundFloat(pNumberToFormat, pNbrDecimal));
	}

	public static String formatFloat(float lQteUnit, int lNbDecimal)
	{
		// Locale.US fixes the decimal separator to a point whatever the device language. The value
		// is rounded by roundFloat before %.nf formats it: (2.345f, 2) gives "2.35".
		return String.format(Locale.US, "%." + lNbDecimal + "f", roundFloat(lQteUnit, lNbDecimal));

	}

	
	public static String floatToStrF(float pLimit,int pPecision,int pDigits) 
	{
	    // For finite values String.valueOf(float) contains a point (for example "1.5" or
	    // "1.0E10"), so lPos is found. The loop counts the characters between the point and the
	    // last character and appends zeros while that count is under pDigits: "1.5" with pDigits 1
	    // gets one zero and returns "1.50".
	    String lvalue = String.valueOf(Utils.roundFloat(pLimit, pPecision));
	    int lPos = lvalue.indexOf(".");
	    while (lvalue.substring(lPos + 1, lvalue.length() - 1).length() < pDigits)
	    {
	        lvalue = lvalue + "0";
	    }
	    return lvalue;
	}

	public static float rndFloatWithFive(String pLimStr,int pPlace)
	{   
	    String lAux;
	    String lResult;
	    // Drops the last 5 + pPlace characters of pLimStr, so the text must be longer than that.
	    // The second-to-last character of what remains is parsed as an integer and picks the
	    // branch: rounding through floatToStrF, or replacing the last two characters with a single
	    // 5.
	    String lTemp = pLimStr.substring(0, pLimStr.length() - 5 - pPlace);
	    lAux= lTemp.substring(lTemp.length() - 2, lTemp.length()-1);

	    if (Integer.valueOf(lAux) < 25 || Integer.valueOf(lAux) > 74)
	    {
	        lResult = floatToStrF(Float.valueOf(lTemp), 15 , 1 - pPlace);
	    }
	    else
	    {
	        lResult = lTemp.substring(0,lTemp.length() - 2)+"5";
	    }

	    return Float.valueOf(lResult);
	}   

	
	
	
	
	
	
	public static float RndFloat(String pStr,int pPlace)
	{
		 String lPart1;
		 String lPart2;


		 // Removes the last 8 characters of pStr, so for text ending in a point and seven decimals
		 // lTemp is the integer part. That integer is then rounded half up at pPlace digits by
		 // string work. With lTemp 12345 and pPlace 2, the tens digit 4 is under 5, so 123 plus
		 // two zeros gives 12300; with 12355 the digit 5 makes 124, giving 12400.
		 String lTemp = pStr.substring(0, pStr.length() - 8);

		 // The deciding digit is the pPlace-th from the right. When the integer part is shorter
		 // than pPlace it counts as 0, so 123 with pPlace 4 gives "" plus four zeros, that is 0.
		 if (lTemp.length() >= pPlace)
		 {
			 lPart2 = lTemp.substring(lTemp.length() - pPlace, lTemp.length() - pPlace + 1);
		 }
		 else
		 {
			 lPart2 = "0";
		 }

		if (Integer.valueOf(lPart2) < 5 )
		{
   		    lPart1 = lTemp.substring(0, Math.max(0, lTemp.length() - pPlace));
		}
		else 
		{
		    // Long arithmetic carries through nines: 995 with pPlace 1 gives 99 + 1 = 100, then
		    // 1000. With no digits in front, as for 55 with pPlace 2, the count starts from "1",
		    // giving 100.
		    if (lTemp.length() - pPlace > 0)
		    {
		        lPart1 = String.valueOf(Long.valueOf(lTemp.substring(0, lTemp.length() - pPlace)) + 1);
		    }
		    else
		    {
		    	lPart1 = "1";
		    }
		}

		for (int i = 1;i <= pPlace;i++)
		{
			lPart1 = lPart1 + "0"; 
		}

		return Float.valueOf(lPart1);
	}

	
	public static float RoundndDown(float pValue,int pRang)
	{
		// Truncates rather than rounds: the value is printed with six decimals in Locale.US, and
		// the text is kept up to pRang digits after the point. 2.3789f prints as "2.378900" and is
		// kept as "2.37". pRang 0 keeps "2.", which Float.valueOf reads as 2.0. The six-decimal
		// print itself rounds, so 2.9999999 becomes "3.000000" first. Negatives are cut toward
		// zero, and pRang above 6 throws StringIndexOutOfBoundsException.
		String lstr = String.format(Locale.US, "%.6f",pValue);
		int lPoint = lstr.indexOf(".") + 1;
		return Float.valueOf(lstr.substring(0, lPoint + pRang));
		
	}

	public static boolean checkExternalMedia()
	{
		// Returns true only for storage mounted read-write. A read-only mount is readable but
		// still returns false, as does any other state, such as removed or unmounted.
		boolean lIsExternalStorageWriteable = false;
		boolean lIsExternalStorageReadable = false;
		String lState = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(lState))
		{
			lIsExternalStorageWriteable = true;
			lIsExternalStorageReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(lState))
		{
			lIsExternalStorageReadable = true;
		} else
		{
			Logi("Media State", lState + " Pas bon");
		}
		Logi("", "Readable = " + lIsExternalStorageReadable + " Writeable = " + lIsExternalStorageWriteable + " State "
				+ lState);
		return (lIsExternalStorageReadable & lIsExternalStorageWriteable);
	}

	public static boolean copyFile(File pSrc, File pDst)
	{
		// Copies in 1 KB blocks. FileOutputStream truncates an existing pDst, so a shorter source
		// leaves no old tail. Returns false on any IOException, including a missing source.
		boolean lResult = false;
		try
		{
			pDst.createNewFile();
			InputStream lIn = new FileInputStream(pSrc);
			OutputStream lOut = new FileOutputStream(pDst);

			byte[] buf = new byte[1024];
			int len;
			while ((len = lIn.read(buf)) != -1)
			{
				lOut.write(buf, 0, len);
			}
			lIn.close();
			lOut.close();
			lResult = true;
		} catch (IOException e)
		{
			printStackTrace(e);
		}
		return lResult;
	}

	public static String TransDateToSQliteFormat(String pDateStr)
	{
		// Converts a display date, with or without a time after one space, into
		// yyyy-MM-ddTHH:mm:ss; a missing time becomes 00:00:00. The date is split on '/', and
		// ContextLGI.myDisplayFormatDateTimeForSQLite gives the part order: month first for the
		// two EN SQLite formats, day first otherwise. Any count other than three parts returns "".
		// The time is copied without checks, and StringUtils.split drops empty tokens, so 1//2
		// counts as two parts.
		String lResult = "";
		String lDisplayFormat = ContextLGI.getInstance().myDisplayFormatDateTimeForSQLite;
		String[] lDateTime = pDateStr.split(" ");
		String lDate,lTime;
		if (lDateTime.length == 2)
		{
			lDate= lDateTime[0];
			lTime= lDateTime[1];
		}
		else
		{
			lDate = pDateStr;
			lTime= "00:00:00";
		}

		String[] lDecomposeDate= org.apache.commons.lang3.StringUtils.split(lDate, '/');
		if (lDecomposeDate.length == 3)
		{
			if ((lDisplayFormat.equals(Utils.FORMAT_DATETIME_EN_FOR_SQLITE))|| (lDisplayFormat.equals(Utils.FORMAT_DATE_EN_FOR_SQLITE)))
			{
				lResult = lDecomposeDate[2] + "-"+lDecomposeDate[0]+"-"+lDecomposeDate[1]+"T"+lTime;
			}
			else
			{
				lResult = lDecomposeDate[2] + "-"+lDecomposeDate[1]+"-"+lDecomposeDate[0]+"T"+lTime;	
			}
		}
		return lResult;
	}

	public static String getDateCDSFromCalendar(ContextLGI pContextLGI,Calendar pCalendar)
	{
		String lResult;
		// Formats only the date with myDisplayFormatDateForJava, then converts it, so the result
		// always ends in T00:00:00. The conversion takes the part order from
		// myDisplayFormatDateTimeForSQLite, so the two ContextLGI formats must agree on day/month
		// order or day and month end up swapped.
		lResult = new SimpleDateFormat(pContextLGI.myDisplayFormatDateForJava).format(pCalendar.getTime());
		lResult = TransDateToSQliteFormat(lResult);
		return lResult;
	}	
	
	public static String getFormat(float pNumber)
	{
		// Pads to two decimals: roundFloat(3f, 2) prints as "3.0" and gains a 0 to give "3.00",
		// while "3.25" is kept. Float.toString decides the text, so very large or very small
		// values keep their exponent form unchanged.
		String lResult = Float.toString(roundFloat(pNumber, 2));
		int lPosVirgule = lResult.indexOf('.');
		if (lPosVirgule == -1)
		{
			lResult = lResult + ".00";
		} else
		{
			if (lResult.substring(lPosVirgule).length() == 2)
				lResult = lResult + "0";
		}
		return lResult;
	}

	public static boolean isCorrectSQLiteDateTimeFormat(String pDateTime)
	{
		boolean lResult = false;
		
		// Checks the shape only: a 4-2-2 date and a 2-2-2 time around a T, 19 characters in all.
		// Digits and ranges are not checked, so a month of 13 or letters in place of digits pass.
		// A 10-character date containing '-' is given a midnight time before the test. An empty
		// string skips every check and returns true; null throws.
		if (!pDateTime.isEmpty())
		{
			if  ((pDateTime.length() == 10) && (pDateTime.contains("-")))
			{
			    pDateTime = pDateTime + "T00:00:00";
			}
			if ((pDateTime.length() != 19) || (pDateTime.contains("T") == false))
			{
				return lResult;
			}
			else
			{
				String[] lDateTime = pDateTime.split("T");
				String lDate = lDateTime[0];
				String lTime = lDateTime[1];
	
				String[] lDecomposeDate = org.apache.commons.lang3.StringUtils.split(lDate, '-');
				String[] lDecomposeTime = org.apache.commons.lang3.StringUtils.split(lTime, ':');
	
				if ((lDecomposeDate.length != 3) || (lDecomposeTime.length != 3))
				{
					return lResult;
				}
				else
				{
					if ((lDecomposeDate[0].length() != 4) || (lDecomposeDate[1].length() != 2)
							|| (lDecomposeDate[2].length() != 2))
					{
						return lResult;
					} else
					{
						if ((lDecomposeTime[0].length() != 2) || (lDecomposeTime[1].length() != 2)
								|| (lDecomposeTime[2].length() != 2))
						{
							return lResult;
						}
					}
				}
			}
		}
		return true;
	}

	public static int getPxFromDp(Context pContext, float pDpValue)
	{
		// Multiplies by the logical density and adds 0.5 before truncating, which rounds positive
		// input to the nearest pixel: 7 dp at density 1.5 gives 10.5 + 0.5, so 11.
		final float lscale = pContext.getResources().getDisplayMetrics().density;
		return (int) (pDpValue * lscale + 0.5f);
	}

	public static void renameFileInSdCard(Context pContext, String pPath, String pOldFileName, String pNewFileName)
	{
		// The image is resolved with File(pPath, name), but the thumbnail path joins pPath and the
		// prefixed name directly, so pPath must end with a separator for the thumbnail to be
		// found. The thumbnail is renamed before the image, and the result of each renameTo is
		// ignored.
		File lFrom = new File(pPath, pOldFileName);
		File lTo = new File(pPath, pNewFileName);
		if (lFrom.exists())
		{
			String lPrefix=pContext.getResources().getString(R.string.Thumbnail_Prefix);
			String lThumbFileName =  lPrefix+ pOldFileName;
			File lThumbFileToRename = new File(pPath+lThumbFileName);
			if (lThumbFileToRename.exists()&& (lThumbFileToRename.isFile()))
			{
				File lTumbTo = new File(pPath, lPrefix + pNewFileName);
				lThumbFileToRename.renameTo(lTumbTo);
			}
			lFrom.renameTo(lTo);
		} else
		{
			Logi("renameFileInSdCard", "File does not exist");
		}
	}

	
	public static void storeBitmapInSdCard(Bitmap pBitmap, String pPath, String pFileName, boolean pWithoutExtension)
	{
	    // Delegates with a compression quality of 97.
	    storeBitmapInSdCard(pBitmap, pPath,pFileName,pWithoutExtension,97);
	}
	
	public static void storeBitmapInSdCard(Bitmap pBitmap, String pPath, String pFileName, boolean pWithoutExtension,int pQuality)
	{
		// Proceeds when a name is given, or when pWithoutExtension is false, in which case the
		// name is used as it is, even when empty. With pWithoutExtension true the name gets
		// ".jpg", so a name that already carries an extension ends up with two.
		if (((pFileName != null) && (pFileName.length() > 0)) || !pWithoutExtension)
		{
			if (pWithoutExtension == true)
			{
				pFileName = pFileName + ".jpg";
			}

			// createLocalFile creates missing directories and truncates the target before it is
			// written.
			if (pFileName.isEmpty())
			{
				createLocalFile(pPath);
			}
			else
			{
				createLocalFile(pPath, pFileName);
			}

			try
			{
				// pPath and pFileName are concatenated, so pPath needs its trailing separator. The
				// format is PNG when ".PNG" appears anywhere in the upper-cased path, and JPEG
				// otherwise. PNG is lossless, so pQuality only affects JPEG.
				FileOutputStream lFileOutputStream = new FileOutputStream(pPath + pFileName);
				if ((pPath + pFileName).toUpperCase().contains(".PNG"))
				{
					pBitmap.compress(Bitmap.CompressFormat.PNG, pQuality, lFileOutputStream);
				} else
				{
					pBitmap.compress(Bitmap.CompressFormat.JPEG, pQuality, lFileOutputStream);
				}
			} catch (FileNotFoundException e)
			{
				printStackTrace(e);
			}
		}
	}

	public static void deleteFileFromSdCard(Context pContext, String pPath, String pFileName)
	{
		// pPath must be an existing directory ending with a separator, since the file and
		// thumbnail paths are built by concatenation. The thumbnail is removed first, then the
		// image. Nothing happens when the image is missing, and any exception is caught.
		if ((pPath != null) && (pPath.length() > 0))
		{
			try
			{
				File lDirectory = new File(pPath);
				if (lDirectory.isDirectory())
				{
					File lFileToDelete = new File(pPath + pFileName);
					if (lFileToDelete.exists() && lFileToDelete.isFile())
					{
						String lThumbFileName = pContext.getString(R.string.Thumbnail_Prefix) + pFileName;
						File lThumbFileToDelete = new File(pPath + lThumbFileName);
						if (lThumbFileToDelete.exists() && lThumbFileToDelete.isFile())
						{
							lThumbFileToDelete.delete();
						}

						lFileToDelete.delete();
					}
				}

			} catch (Exception e)
			{
				printStackTrace(e);
			}
		}
	}

	public static void deleteFileFromSdCard(Context pContext, String pCompletePath)
	{
		if ((pCompletePath != null) && (pCompletePath.length() > 0))
		{
			try
			{
				// Same deletion from a full path: the thumbnail is looked up in the image's parent
				// directory, under the prefix plus the image's own name.
				File lFileToDelete = new File(pCompletePath);
				if (lFileToDelete.isFile() && lFileToDelete.exists())
				{
					String lThumbFileName = pContext.getString(R.string.Thumbnail_Prefix) + lFileToDelete.getName();
					File lThumbFileToDelete = new File(lFileToDelete.getParent() + "/" + lThumbFileName);
					if (lThumbFileToDelete.exists() && lThumbFileToDelete.isFile())
					{
						lThumbFileToDelete.delete();
					}

					lFileToDelete.delete();
				}

			} catch (Exception e)
			{
				printStackTrace(e);
			}
		}
	}

	public static Drawable getImageThumb(Context pContext, String pPath, String pFileName)
	{
		Drawable lDrawable = null;
		if (pPath != null)
		{
			// Backslashes are turned into slashes, so paths written either way resolve. The
			// thumbnail is preferred and the full image is the fallback; pPath must end with a
			// separator. Returns null when pPath is null or missing, or when the file cannot be
			// decoded.
			pPath = pPath.replace('\\', '/');

			File makeFile = new File(pPath);
			if (makeFile.exists())
			{
				try
				{
					String lThumbFileName = pContext.getString(R.string.Thumbnail_Prefix) + pFileName;

					String lImagePath = pPath + lThumbFileName;
					File lFile = new File(lImagePath);
					if (!lFile.exists())
					{
						lImagePath = pPath + pFileName;
					}
					Bitmap lBitmap = BitmapFactory.decodeFile(lImagePath);
					if (lBitmap != null)
					{
						lDrawable = new BitmapDrawable(pContext.getResources(), lBitmap);
					}
				} catch (IllegalArgumentException e)
				{
					Loge("IllegalArgumentException ", "" + e);
				}
			}
		}
		return lDrawable;
	}

	public static Drawable getDrawableFromSdCard(Context pContext, String pPath)
	{
		Drawable lDrawable = null;
		if (pPath != null)
		{
			// Returns null for a null or missing path and for content that BitmapFactory cannot
			// decode.
			pPath = pPath.replace('\\', '/');

			File makeFile = new File(pPath);
			if (makeFile.exists())
			{
				try
				{
					Bitmap lBitmap = BitmapFactory.decodeFile(pPath);
					if (lBitmap != null)
					{
						lDrawable = new BitmapDrawable(pContext.getResources(), lBitmap);
					}
				} catch (IllegalArgumentException e)
				{
					Loge("IllegalArgumentException ", "" + e);
				}
			}
		}
		return lDrawable;
	}

	public static boolean ExportTableInFile(Context pContext, String pPath, String pTableName, String pFileName)
	{
		String lSql;
		// Exports every row of the table through ExportCursorInFile, replacing any existing file
		// and ending with an extra CRLF. The table name is concatenated into the SQL text.
		SQLiteDatabase lDB = DataBaseHelper.getDatabase(pContext);
		lSql = "SELECT * FROM " + pTableName;
		Cursor lCursor = lDB.rawQuery(lSql, null);
		return ExportCursorInFile(lCursor, pFileName, false, pPath, true, true);
	}

	public static Drawable getResizedBitmapByHeight(Context pContext, Drawable pOrginalPic, int pNewHeight)
	{
		return resizedBitmap(pContext, pOrginalPic, pNewHeight, 0);
	}

	public static Drawable getResizedBitmapByWidth(Context pContext, Drawable pOrginalPic, int pNewWidht)
	{
		return resizedBitmap(pContext, pOrginalPic, 0, pNewWidht);
	}

	private static Drawable resizedBitmap(Context pContext, Drawable pOrginalPic, int pNewHeight, int pNewWidht)
	{
		Drawable lResult = null;
		// Keeps the aspect ratio: the given side sets the other through lRatio = height / width. A
		// 400x200 bitmap asked for height 100 has ratio 0.5 and gets width 200, so both scale
		// factors are 0.5. When both targets are non-zero, the width block runs last and wins.
		// pOrginalPic must be a BitmapDrawable or the cast throws.
		if (pOrginalPic != null)
		{
			Bitmap lBitmap = ((BitmapDrawable) pOrginalPic).getBitmap();
			int lWidth = lBitmap.getWidth();
			int lHeight = lBitmap.getHeight();
			float lRatio = (float) lHeight / (float) lWidth;
			float lScaleHeight = 0;
			float lScaleWidth = 0;

			if (pNewHeight != 0)
			{
				lScaleHeight = pNewHeight;
				lScaleWidth = lScaleHeight / lRatio;
			}
			if (pNewWidht != 0)
			{
				lScaleWidth = pNewWidht;
				lScaleHeight = lScaleWidth * lRatio;
			}

			Matrix lMatrix = new Matrix();
			lMatrix.postScale(lScaleWidth / lWidth, lScaleHeight / lHeight);
			Bitmap lResizedBitmap = Bitmap.createBitmap(lBitmap, 0, 0, lWidth, lHeight, lMatrix, true);
			lResult = new BitmapDrawable(pContext.getResources(), lResizedBitmap);
		}
		return lResult;
	}

	public static int getPrefColor(Context pContext, int pKey, int pIdDefaultColor)
	{
		final SharedPreferences lSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
		// A stored 0 means no colour was chosen and falls back to the resource colour, so a saved
		// fully transparent black cannot be told apart from an unset value. Other values go
		// through ColorPickerPreference.convertToARGB and Color.parseColor. pKey is the string
		// resource holding the preference key.
		final int lPrefColor = lSharedPreferences.getInt(pContext.getResources().getString(pKey), 0);

		int color;
		if (lPrefColor == 0)
		{
			color = pContext.getResources().getColor(pIdDefaultColor);
		} else
		{
			String lHexColor = ColorPickerPreference.convertToARGB(Integer.valueOf(String.valueOf(lPrefColor)));
			color = Color.parseColor(lHexColor);
		}
		return color;
	}

	public static int getAttrForTheme(Context pContext, int pTheme, int pAttribut)
	{

		// Reads one attribute from the style pTheme and expects it to reference a colour resource.
		// When the attribute is absent, the id is 0 and getColor throws
		// Resources.NotFoundException.
		TypedArray lArray = pContext.getTheme().obtainStyledAttributes(pTheme, new int[] { pAttribut });
		int attributeResourceId = lArray.getResourceId(0, 0);
		return pContext.getResources().getColor(attributeResourceId);
	}

	public static int getDrawableForTheme(Context pContext, int pTheme, int pAttribut)
	{
		// Returns the referenced resource id itself, or 0 when the style does not set the
		// attribute.
		TypedArray lArray = pContext.getTheme().obtainStyledAttributes(pTheme, new int[] { pAttribut });
		int attributeResourceId = lArray.getResourceId(0, 0);
		return attributeResourceId;
	}

	public static boolean isConnectedToNetwortk(Context pContext)
	{
		// True only for an active network that is both available and connected. It says nothing
		// about whether a given server can be reached.
		boolean lResult = false;
		ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo lNetworkInfo = lConnectivityManager.getActiveNetworkInfo();

		if (lNetworkInfo != null && lNetworkInfo.isAvailable() && lNetworkInfo.isConnected())
		{
			lResult = true;
		}
		return lResult;
	}

	public static boolean isFTPConnexionOK(Context pContext)
	{
		boolean lResult = false;
		// Combines the network test with a user switch. With a network, the result is the FTP
		// access preference, which is true when never set; without one, it is false.
		// my_IsNetworkError records which of the two caused a false.
		if (isConnectedToNetwortk(pContext))
		{
			Utils.my_IsNetworkError = false;
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
			lResult = lPrefs.getBoolean(pContext.getString(R.string.pref_NetWork_FTPAcces_Key),true);
		}
		else
		{
			Utils.my_IsNetworkError  = true;
		}
		return lResult;
	}

	public static boolean isXOLConnexionOK(Context pContext)
	{
		boolean lResult = false;
		// Same pattern as isFTPConnexionOK, with the XOL access preference.
		if (isConnectedToNetwortk(pContext))
		{
			Utils.my_IsNetworkError = false;
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
			lResult = lPrefs.getBoolean(pContext.getResources().getString(R.string.pref_NetWork_XOLAcces_Key),true);
		}
		else
		{
			Utils.my_IsNetworkError = true;
		}
		return lResult;
	}

	public static boolean isMailConnexionOK(Context pContext)
	{
		boolean lResult = false;
		// Same pattern as isFTPConnexionOK, with the mail sending preference.
		if (isConnectedToNetwortk(pContext))
		{
			Utils.my_IsNetworkError = false;
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
			lResult = lPrefs.getBoolean(pContext.getResources().getString(R.string.pref_NetWork_MailSendAcces_Key), true);
		}
		else
		{
			Utils.my_IsNetworkError = true;
		}
		return lResult;
	}

	public static boolean isInternetConnexionOK(Context pContext)
	{
		boolean lResult = false;
		// Same pattern as isFTPConnexionOK, with the internet access preference.
		if (isConnectedToNetwortk(pContext))
		{
			Utils.my_IsNetworkError = false;
			SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
			lResult = lPrefs.getBoolean(pContext.getResources().getString(R.string.pref_NetWork_InternetAcces_Key), true);
		}
		else
		{
			Utils.my_IsNetworkError = true;
		}
		return lResult;
	}


	// Internet is considered reachable if the test request ends before the configured timeout; a failed request keeps its thread past it
	@SuppressWarnings("all")
	public static boolean isConnectedToInternet(Context pContext)
	{
		// Blocks the caller for up to lTimeOut milliseconds. The request runs on its own thread,
		// since Android refuses network calls on the main thread. Success means that thread ended
		// within the wait, which follows an HTTP 200. Any other code, or an IOException, makes the
		// thread sleep lTimeOut + 500 ms, so it cannot end in time. Returns false at once when
		// there is no active network.
		boolean lResult = false;
		if (isConnectedToNetwortk(pContext))
		{
			SharedPreferences lSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
			// The timeout preference is stored as text and parsed as milliseconds; a non-numeric
			// value throws NumberFormatException.
			final int lTimeOut = Integer.parseInt(lSharedPreferences.getString(pContext.getResources().getString(R.string.pref_TimeOut_TestInternet),
							pContext.getResources().getString(R.string.pref_TimeOut_TestInternet_DefaultValue)));
			Thread lThread = new Thread()
			{
				public void run()
				{
					try
					{
						HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
						urlc.setRequestProperty("User-Agent", "Test");
						urlc.setRequestProperty("Connection", "close");
						// Only the connect step is limited to 500 ms. Reading the response code
						// has no read timeout, so a slow answer counts as a failure once lTimeOut
						// runs out.
						urlc.setConnectTimeout(500);
						urlc.connect();
						if (!(urlc.getResponseCode() == HttpURLConnection.HTTP_OK))
						{
							Thread.sleep(lTimeOut + 500);
						}						
						urlc.disconnect();
					} catch (IOException e)
					{
						printStackTrace(e);
						try
						{
							Thread.sleep(lTimeOut + 500);
						} catch (InterruptedException e1)
						{
							printStackTrace(e1);
						}
					} catch (InterruptedException e)
					{
						printStackTrace(e);
					}
				}
			};

			lThread.start();
			long lStartMillisecond = SystemClock.elapsedRealtime();
			// Polls the thread state without sleeping until the thread ends or lTimeOut elapses.
			// elapsedRealtime keeps counting steadily even if the wall clock is changed.
			while (!(lThread.getState() == Thread.State.TERMINATED) && (SystemClock.elapsedRealtime() - lStartMillisecond < lTimeOut))
			{
			}
			// The state is checked again after the loop, because the loop also ends on timeout.
			if (lThread.getState() == Thread.State.TERMINATED)
			{
				lResult = true;
			}
		}
		return lResult;
	}

	public static boolean isGPSActivated(Context pContext)
	{
		LocationManager lLocationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
		// Reports the location setting for the GPS provider, not whether the hardware exists;
		// isGPSSensorFound covers that.
		return lLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isBlueToothActivated(Context pContext)
	{

		// getDefaultAdapter returns null on devices without Bluetooth, which is reported as not
		// activated.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
		{
			return false;
		}
		return true;

	}

	public static boolean isGPSSensorFound(Context pContext)
	{
		return (pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS));
	}

	/**
	 * Formats the file's last-modified time, as java.io.File exposes no creation time, using the
	 * display date layout plus HH:mm:ss. A missing file yields 0, that is, the start of the epoch.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getFileCreationDate(String pCompleteFilePath)
	{
		SimpleDateFormat lDateFormat = new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava + " HH:mm:ss");
		File file = new File(pCompleteFilePath);
		Date lLastModDate = new Date(file.lastModified());
		return lDateFormat.format(lLastModDate);
	}

	public static boolean isValidEmailAddress(String pAddress)
	{
		// Null gives false; otherwise the platform email pattern must match the whole string.
		return (pAddress == null) ? false : Patterns.EMAIL_ADDRESS.matcher(pAddress).matches();
	}
	
	public static boolean isValidIPAddress(Context pContext,String pIPAddress)
	{
	    // Same approach as isValidEmailAddress, with the platform IP address pattern; the context
	    // is not used.
	    return (pIPAddress == null) ? false : Patterns.IP_ADDRESS.matcher(pIPAddress).matches();
	}
	public static boolean doesFileExist(String pFilePath)
	{
		File lFile = new File(pFilePath);
		return lFile.exists();
	}

	public static String getFileNameWithoutExtension(String pCompleteFilePath)
	{
		// Works only on an existing regular file and returns the name before its last dot, so
		// photo.v2.jpg gives photo.v2. It returns "" for a missing file, a directory, a name
		// without a dot, or a name whose only dot comes first (.profile).
		String lFileNameWithoutExtension = "";
		if (pCompleteFilePath != null && !pCompleteFilePath.equals(""))
		{
			File lFile = new File(pCompleteFilePath);
			if(lFile.isFile())
			{
				String lFileName = lFile.getName();
				int lIndex = lFileName.lastIndexOf(".");
				if(lIndex > 0)
				{
					lFileNameWithoutExtension = lFileName.substring(0,lIndex);
				}
				
			}
		}
		return lFileNameWithoutExtension;
	}
	
	public static String getFileExtension(String pCompleteFilePath)
	{
		// The extension keeps its dot, so photo.jpg gives ".jpg". It returns "" in the same cases
		// as getFileNameWithoutExtension.
		String lExtension = "";
		if (pCompleteFilePath != null && !pCompleteFilePath.equals(""))
		{
			File lFile = new File(pCompleteFilePath);
			if(lFile.isFile())
			{
				String lFileName = lFile.getName();
				int lIndex = lFileName.lastIndexOf(".");
				if(lIndex > 0)
				{
					lExtension = lFileName.substring(lIndex);
				}
				
			}
		}
		return lExtension;
	}
	
	public static List<String> getTableColumns(SQLiteDatabase pDB, String pTableName)
	{
		String lSQL = "pragma table_info('" + pTableName  + "');";
		Cursor lCursorColumns = pDB.rawQuery(lSQL, null);
		String lColumnName;
		String[] lListOfColumns = new String[lCursorColumns.getCount()];
		int i = 0;
		while (lCursorColumns.moveToNext())
		{
			lColumnName = lCursorColumns.getString(lCursorColumns.getColumnIndex("name"));
			lListOfColumns[i++] = lColumnName;
		}
		lCursorColumns.close();
		return Arrays.asList(lListOfColumns);
	}

	
	
public static String readFileContent(String pPath, String pFileName)
{
		// Reads the file as windows-1252 and joins its lines with nothing in between, so line
		// breaks are lost. A missing or unreadable file gives "" or whatever was read before the
		// error.
		String lFileName = pPath + "/" + pFileName;
		File lFile = new File(lFileName);
		StringBuilder lContent = new StringBuilder();
		try
		{
			FileInputStream lFileInputStream = new FileInputStream(lFile);
			Charset lCharset = Charset.forName("windows-1252");
			InputStreamReader streamReader = new InputStreamReader(lFileInputStream, lCharset);
			BufferedReader buffer = new BufferedReader(streamReader);
			String line;
			while ((line = buffer.readLine()) != null)
				lContent.append(line);
		} catch (FileNotFoundException e)
		{
			printStackTrace(e);
		} catch (IOException e)
		{
			printStackTrace(e);
		}
		return lContent.toString();
	}

	public static float getServerVersion(String pPath, String pFileName)
	{
		// Only the first line is read and parsed as a float. When the file cannot be read, the
		// text stays empty and parseFloat throws NumberFormatException.
		String lFileName = pPath + "/" + pFileName;
		File lFile = new File(lFileName);
		StringBuilder lContent = new StringBuilder();
		try
		{
			FileInputStream lFileInputStream = new FileInputStream(lFile);
			Charset lCharset = Charset.forName("windows-1252");
			InputStreamReader streamReader = new InputStreamReader(lFileInputStream, lCharset);
			BufferedReader buffer = new BufferedReader(streamReader);
			String line = buffer.readLine();
			if (line != null)
				lContent.append(line);
			buffer.close();
		} catch (IOException e)
		{
			printStackTrace(e);
		}
		return Float.parseFloat(lContent.toString());
	}

	public static String getServerExportedDataDate(String pPath, String pFileName)
	{
		String lFileName = pPath + "/" + pFileName;
		File lFile = new File(lFileName);
		StringBuilder lContent = new StringBuilder();
		try
		{
			FileInputStream lFileInputStream = new FileInputStream(lFile);
			Charset lCharset = Charset.forName("windows-1252");
			InputStreamReader streamReader = new InputStreamReader(lFileInputStream, lCharset);
			BufferedReader buffer = new BufferedReader(streamReader);
			int i = 0;
			String line;
			// Keeps only the second line (index 1); a file with fewer lines gives "".
			while ((line = buffer.readLine()) != null)
			{
				if (i == 1)
					lContent.append(line);
				i++;
			}

			buffer.close();
		} catch (IOException e)
		{
			printStackTrace(e);
		}
		return lContent.toString();
	}

	public static String getServerExportedDataFileNameInterfaceND2(String pPath, String pFileName)
	{
		String lFileName = pPath + "/" + pFileName;
		File lFile = new File(lFileName);
		StringBuilder lContent = new StringBuilder();
		try
		{
			FileInputStream lFileInputStream = new FileInputStream(lFile);
			Charset lCharset = Charset.forName("windows-1252");
			InputStreamReader streamReader = new InputStreamReader(lFileInputStream, lCharset);
			BufferedReader buffer = new BufferedReader(streamReader);
			int i = 0;
			String line;
			// Keeps only the third line (index 2); a file with fewer lines gives "".
			while ((line = buffer.readLine()) != null)
			{
				if (i == 2)
					lContent.append(line);
				i++;
			}

			buffer.close();
		} catch (IOException e)
		{
			printStackTrace(e);
		}
		return lContent.toString();
	}

	public static String getExceptionMessage(Throwable e)
	{
		// Falls back to toString, which at least names the exception class, when there is no
		// message.
		return (e.getMessage() != null) ? e.getMessage() : e.toString();
	}

	public static Drawable getDrwableFromURL(Context pContext, String pURL)
	{
		Bitmap bitmap = null;
		try
		{
			// Opens the URL and decodes on the calling thread, so it cannot run on the main
			// thread. On an IOException or undecodable data the bitmap stays null, and the method
			// returns a BitmapDrawable around null rather than null.
			InputStream in = new URL(pURL).openStream();
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e)
		{
			printStackTrace(e);
		}
		Drawable lDrawable = new BitmapDrawable(pContext.getResources(), bitmap);
		return lDrawable;
	}

	public static void emptyTables(SQLiteDatabase pDataBase, String[] pListOfTablesToEmpty)
	{

		// Deletes all rows of each listed table inside one transaction. If any delete throws,
		// endTransaction runs without setTransactionSuccessful and rolls back, so either every
		// listed table is emptied or none is.
		pDataBase.beginTransaction();
		try
		{
			for (String lTable : pListOfTablesToEmpty)
			{
				pDataBase.delete(lTable, null, null);
			}
			pDataBase.setTransactionSuccessful();
		} finally
		{
			pDataBase.endTransaction();
		}

	}

	public static void createLocalFile(String pPath, String pFileName)
	{
		// Creates the directory chain if needed; then opening a FileWriter with append false
		// creates the file or truncates it to zero length. An IOException is caught and passed
		// only to printStackTrace.
		File makeFile = new File(pPath);
		if (!makeFile.exists())
		{
			makeFile.mkdirs();
		}
		try
		{
			new FileWriter(new File(pPath, pFileName), false);
		} catch (IOException e)
		{
			printStackTrace(e);
		}
	}

	public static void createLocalFile(String pFullPath)
	{
		// Applies mkdirs to pFullPath itself when it does not exist, then opens that same path for
		// writing with truncation. An IOException is caught.
		File makeFile = new File(pFullPath);
		if (!makeFile.exists())
		{
			makeFile.mkdirs();
		}
		try
		{
			new FileWriter(new File(pFullPath), false);
		} catch (IOException e)
		{
			printStackTrace(e);
		}
	}

	public static FtpParamConnection IsConnexionInfoValid(Context pContext, boolean pThrowEception) throws Exception
	{
		FtpParamConnection lResult = null;

		// Reads the tablet id, the FTP server settings and the proxy settings from the default
		// preferences, each with a default from resources. Returns null when the id, or any of
		// server, login, password and port, is empty, after throwing or showing a dialog as
		// pThrowEception selects. The dialog path needs a context that can host an AlertDialog.
		SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);

		String lIdTab = lPrefs.getString(pContext.getString(R.string.pref_Tablet_Key),pContext.getString(R.string.pref_Tablet_DefaultValue));
		String lFTPServer = lPrefs.getString(pContext.getString(R.string.pref_FTP_Server_Key),pContext.getString(R.string.pref_FTP_Server_DefaultValue));
		String lFTPLogin = lPrefs.getString(pContext.getString(R.string.pref_FTP_Login_Key),pContext.getString(R.string.pref_FTP_Login_DefaultValue));
		String lFTPPwd = lPrefs.getString(pContext.getString(R.string.pref_FTP_Pwd_Key),pContext.getString(R.string.pref_FTP_Pwd_DefaultValue));
		String lFTPPort = lPrefs.getString(pContext.getString(R.string.pref_FTP_Port_Key),pContext.getString(R.string.pref_FTP_Port_DefaultValue));

		String lFTPServerProxy = lPrefs.getString(pContext.getString(R.string.pref_FTP_ProxyServer_Key),pContext.getString(R.string.pref_FTP_Proxy_Server_DefaultValue));
		String lFTPLoginProxy = lPrefs.getString(pContext.getString(R.string.pref_FTP_ProxyLogin_Key),pContext.getString(R.string.pref_FTP_Proxy_Login_DefaultValue));
		String lFTPPwdProxy = lPrefs.getString(pContext.getString(R.string.pref_FTP_ProxyPwd_Key),pContext.getString(R.string.pref_FTP_Proxy_Pwd_DefaultValue));
		String lFTPPortProxy = lPrefs.getString(pContext.getString(R.string.pref_FTP_ProxyPort_Key),pContext.getString(R.string.pref_FTP_Proxy_Port_DefaultValue));
		boolean lUseProxy = lPrefs.getBoolean(pContext.getString(R.string.pref_FTP_Proxy_Key),false);
		boolean lUseProxyAuto = lPrefs.getBoolean(pContext.getString(R.string.pref_FTP_ProxyAuto_Key),false);
		String lConnectorProxy = lPrefs.getString(pContext.getString(R.string.pref_FTP_TypeConnectorProxy_Key),pContext.getString(R.string.connectorHTTP_value));



		// The tablet id is checked before the FTP fields, so each call reports only one error.
		if (lIdTab.equals("")){
			if (pThrowEception){
				throw new Exception(pContext.getString(R.string.msg_error_IdTab));
			}else{
				showDialog(pContext,R.string.msg_error_param_title,R.string.msg_error_IdTab);
			}
		}else{
			if (lFTPServer.equals("") || lFTPLogin.equals("") || lFTPPwd.equals("") || lFTPPort.equals("")){
				if (pThrowEception){
					throw new Exception(pContext.getString(R.string.msg_error_param_FTP));
				}else{
					showDialog(pContext,R.string.msg_error_param_title,R.string.msg_error_param_FTP);
				}
			}else{

					// Proxy values are passed on unchecked, even when lUseProxy is false.
					lResult = new FtpParamConnection(lIdTab, lFTPServer, lFTPLogin, lFTPPwd, lFTPPort, 
					                                 lUseProxy, lUseProxyAuto, lFTPServerProxy, lFTPLoginProxy, 
					                                 lFTPPwdProxy, lFTPPortProxy, lConnectorProxy);

			}
		}
		return lResult;
	}

	public static boolean ExportCursorInFile(Cursor pCursor, String pFileName, boolean pOnlyCurrentPosOfCursor, String pExportPath, boolean pEraseFileIfExist,
			boolean pRetourLigne)
	{
		// Builds the whole file in memory, then writes it in windows-1252. The header lists the
		// column names, each followed by ';', so the line ends in ';' before its CRLF; the rows
		// come from exportRowCursorInFile. The append flag is !pEraseFileIfExist, so appending
		// writes another header before the new rows. pRetourLigne adds one more CRLF at the end.
		// Returns false on IOException.
		boolean lResult;
		StringBuilder lContentFile = new StringBuilder();
		File makeFile = new File(pExportPath);
		if (!makeFile.exists())
		{
			makeFile.mkdirs();
		}
		File lFileExport = new File(pExportPath, pFileName);

		String[] lColumnsNames = pCursor.getColumnNames();
		BufferedWriter lBufferedWriter;
		try
		{
			for (String lCurrentFieldName : lColumnsNames)
			{
				lContentFile.append(lCurrentFieldName).append(';');
			}
			lContentFile.append("\r\n");
			// With pOnlyCurrentPosOfCursor, the cursor must already sit on a row. Otherwise it is
			// rewound to before the first row and left after the last.
			if (pOnlyCurrentPosOfCursor == true)
			{
				exportRowCursorInFile(pCursor, lContentFile);
			} else
			{
				pCursor.moveToPosition(-1);
				while (pCursor.moveToNext())
				{
					exportRowCursorInFile(pCursor, lContentFile);
				}
			}
			Charset lCharset = Charset.forName("windows-1252");
			lBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lFileExport, !pEraseFileIfExist), lCharset));
			if (pRetourLigne)
			{
				lBufferedWriter.write(lContentFile + "\r\n");
			} else
			{
				lBufferedWriter.write(lContentFile.toString());
			}
			lBufferedWriter.flush();
			lBufferedWriter.close();
			lResult = true;
		} catch (IOException e)
		{
			Loge("ExportCursorInFile", Utils.getExceptionMessage(e));
			lResult = false;
		}
		return lResult;
	}

	private static void exportRowCursorInFile(Cursor pCursor, StringBuilder pContentFile)
	{
		// Writes each value in quotes followed by ';' and doubles inner quotes, the quoting that
		// Decompose and fastDecompose undo: He said "hi" becomes "He said ""hi""";. NULL becomes
		// an empty quoted value. Line breaks in text (CRLF, LF or CR) are replaced by ||, so each
		// row stays on one line.
		String lCharDoubleGuillemet = "\"\"";
		String lValue;
		char lCharGuillemet = '"';
		int lColumnCount = pCursor.getColumnCount();
		for (int lColumnIndex = 0; lColumnIndex < lColumnCount; lColumnIndex++)
		{
			int lType = pCursor.getType(lColumnIndex);
			switch (lType)
			{
			// INTEGER is read with getInt and FLOAT with getFloat, so values are printed at int
			// and float precision.
			case Cursor.FIELD_TYPE_INTEGER:
				lValue = String.valueOf(pCursor.getInt(lColumnIndex));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				lValue = String.valueOf(pCursor.getFloat(lColumnIndex));
				break;
			case Cursor.FIELD_TYPE_NULL:
				lValue = "";
				break;
			default:
				lValue = pCursor.getString(lColumnIndex).replace("\r\n", "||").replace("\n", "||").replace("\r", "||");
				break;
			}

			if (lValue == null)
				lValue = "";
			lValue = lValue.replace(String.valueOf(lCharGuillemet), lCharDoubleGuillemet);
			pContentFile.append(lCharGuillemet).append(lValue).append(lCharGuillemet).append(";");
		}
		pContentFile.append("\r\n");
	}

	public static boolean ExportCDSInFile(ClientDataSet pCdsToExport, String pFileName, boolean pOnlyCurrentPosOfCursor, String pExportPath, boolean pEraseFileIfExist,
			boolean pRetourLigne)
	{
		boolean lResult;
		// Uses the same file layout as ExportCursorInFile, but writes only the fields whose
		// FieldDef is flagged as exported, in field definition order, with rows taken from the
		// ClientDataSet. Exporting every row moves the dataset to first() and leaves it after the
		// last row.
		StringBuilder lContentFile = new StringBuilder();
		File makeFile = new File(pExportPath);
		if (!makeFile.exists())
		{
			makeFile.mkdirs();
		}
		File lFileExport = new File(pExportPath, pFileName);

		ArrayList<FieldDef> lListFieldDef = pCdsToExport.myFieldsDef;
		String lCurrentFieldName;
		ArrayList<String> lFieldsToExport = new ArrayList<String>();

		for (FieldDef lCurrentFieldDef : lListFieldDef)
		{
			if (lCurrentFieldDef.getIsFieldExported())
			{
				lFieldsToExport.add(lCurrentFieldDef.myFieldName);
			}
		}

		BufferedWriter lBufferedWriter;
		try
		{
			for (String lField : lFieldsToExport)
			{
				lCurrentFieldName = lField;
				lContentFile.append(lCurrentFieldName).append(';');
			}
			lContentFile.append("\r\n");
			if (pOnlyCurrentPosOfCursor == true)
			{
				addLineCDSInBuilder(pCdsToExport, lFieldsToExport, lContentFile);
			} else
			{
				pCdsToExport.first();
				while (!pCdsToExport.isAfterLast)
				{
					addLineCDSInBuilder(pCdsToExport, lFieldsToExport, lContentFile);
					pCdsToExport.nextRow();
				}
			}

			Charset lCharset = Charset.forName("windows-1252");
			lBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lFileExport, !pEraseFileIfExist), lCharset));
			if (pRetourLigne)
			{
				lBufferedWriter.write(lContentFile.append("\r\n").toString());
			} else
			{
				lBufferedWriter.write(lContentFile.toString());
			}
			lBufferedWriter.flush();
			lBufferedWriter.close();
			lResult = true;
		} catch (IOException e)
		{
			Loge("ExportCursorInFile", Utils.getExceptionMessage(e));
			lResult = false;
		}
		return lResult;
	}

	private static void addLineCDSInBuilder(ClientDataSet pCdsToExport, ArrayList<String> pFieldsToExport, StringBuilder pContentFile)
	{
		// Applies the same quoting and line-break handling as exportRowCursorInFile. Integer and
		// float fields are printed through asInteger and asFloat, and every other type through
		// asString.
		char lCharGuillemet = '"';
		String lCharDoubleGuillemet = "\"\"";
		for (String lCurrentFieldName : pFieldsToExport)
		{
			String lValue;
			Field lField = pCdsToExport.fieldByName(lCurrentFieldName);

			FieldDef.DataTypeField lDataTypeField = lField.getFieldDef().myDataTypeField;
			switch (lDataTypeField)
			{
			case dtfInteger:
				lValue = String.valueOf(lField.asInteger());
				break;
			case dtfFloat:
				lValue = String.valueOf(lField.asFloat());
				break;
			default:
				lValue = lField.asString().replace("\r\n", "||").replace("\n", "||").replace("\r", "||");
				break;
			}

			if (lValue == null)
				lValue = "";
			lValue = lValue.replace(String.valueOf(lCharGuillemet), lCharDoubleGuillemet);
			pContentFile.append(lCharGuillemet).append(lValue).append(lCharGuillemet).append(";");
		}
		pContentFile.append("\r\n");
	}

	public static void deleteDirectoryFiles(File pFileDirectory)
	{
		// Deletes the contents of a directory recursively, keeping any file or folder whose name
		// contains _localuse_; the directory itself stays. Subfolders are emptied before their own
		// delete, because File.delete fails on a non-empty folder, so a folder holding a kept
		// entry also stays. pFileDirectory must be a directory, since listFiles returns null for a
		// plain file.
		if (pFileDirectory.exists())
		{
			for (File file : pFileDirectory.listFiles())
			{
				if (file.isDirectory())
				{
					deleteDirectoryFiles(file);
				}
				if (!file.getName().contains("_localuse_"))
				{
					file.delete();
				}
			}
		}
	}

	public static String[] concat(String[] pArrayA, String[] pArrayB)
	{
		// Returns a new array holding A's elements followed by B's; a null array throws.
		int lengthA = pArrayA.length;
		int lengthB = pArrayB.length;

		String[] result = new String[lengthA + lengthB];
		System.arraycopy(pArrayA, 0, result, 0, lengthA);
		System.arraycopy(pArrayB, 0, result, lengthA, lengthB);
		return result;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate()
	{
		// Uses the display date format from ContextLGI with the default locale and time zone.
		Calendar lCalendar = Calendar.getInstance();
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava);
		return lSimpleDateFormat.format(lCalendar.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDateTime()
	{
		Calendar lCalendar = Calendar.getInstance();
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateTimeForJava);
		return lSimpleDateFormat.format(lCalendar.getTime());
	}

	public static String getCurrentDateTimeSqliteFormat()
	{
		// Uses the internal SQLite layout in the device's local time, with no zone suffix.
		Calendar lCalendar = Calendar.getInstance();
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat(FORMAT_DATETIME_INTERNE_SQLITE);
		return lSimpleDateFormat.format(lCalendar.getTime());
	}

	public static void DeactivateAllChilds(ViewGroup pParentView)
	{
		int i;
		// Disables every leaf view under pParentView by walking nested ViewGroups; the ViewGroups
		// themselves stay enabled. A Spinner is a ViewGroup whose children are its item views, so
		// it is disabled as a whole instead of being walked.
		if (pParentView != null)
		{
			for (i = 0; i < pParentView.getChildCount(); i++)
				if (pParentView.getChildAt(i) instanceof ViewGroup)
				{
					if (pParentView.getChildAt(i) instanceof Spinner)
					{
						((Spinner) pParentView.getChildAt(i)).setEnabled(false);
					} else
					{
						DeactivateAllChilds((ViewGroup) pParentView.getChildAt(i));
					}
				} else
				{
					pParentView.getChildAt(i).setEnabled(false);
				}
		}

	}

	// A blocking file on the FTP server locks the tablet and wipes the local database once
	public static boolean checkforBlockingTablet(Context pContext, String pRepFTP)
	{
		// Gets the FTP settings with dialogs rather than exceptions, so a missing setting shows a
		// dialog and returns false without connecting. The block file is looked for in pRepFTP
		// followed by the tablet id. Every exception is caught: connection or lookup errors return
		// false after dropping the connection. The result is set before disconnecting, so a tablet
		// found blocked is reported as blocked even when the disconnect fails.
		boolean lIsTabletBlocked = false;
		FTPConnect lFTPConnect = new FTPConnect();
		try
		{
		    Resources lRes = pContext.getResources();
		    
			FtpParamConnection lFtpParamConnection = IsConnexionInfoValid(pContext, false);

			if (lFtpParamConnection != null)
			{
				try
				{
					lFTPConnect.ftpConnect(lFtpParamConnection, pContext);
				} catch (Exception e)
				{
					throw new Exception(lRes.getString(R.string.msg_ErrorFTPConnect)+ " : " + getExceptionMessage(e));
				}

				String lFileBlockTablet = lRes.getString(R.string.synchronize_block_tablet);

				boolean ftpIsExistFile;
				try
				{
					ftpIsExistFile = lFTPConnect.ftpIsExistFile(lFileBlockTablet, pRepFTP + lFtpParamConnection.getIdTab());
				} catch (Exception e)
				{
					throw new Exception(lRes.getString(R.string.exception_synchronize_block_tablet) + " : " + getExceptionMessage(e));
				}
				if (ftpIsExistFile == true)
				{
					lIsTabletBlocked = true;
					SharedPreferences lSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
					// pref_Tablet_Was_Blocked limits the local database deletion to the first
					// detection. Later checks still return true but do not delete the database
					// again.
					boolean lIsAlreadyBlocked = lSharedPreferences.getBoolean(lRes.getString(R.string.pref_Tablet_Was_Blocked),false);
					if (lIsAlreadyBlocked == false)
					{
						SharedPreferences.Editor lEditor = lSharedPreferences.edit();
						lEditor.putBoolean(lRes.getString(R.string.pref_Tablet_Was_Blocked), true);
						lEditor.apply();

						DataBaseHelper.deleteDatabase(pContext);
					}
				}

				try
				{
					lFTPConnect.ftpDisconnect();
				} catch (Exception e)
				{
					throw new Exception(lRes.getString(R.string.msg_ErrorDisconnect)+" : "+ getExceptionMessage(e));
				}
			}

		} catch (Exception e)
		{
			if (lFTPConnect.isConnect())
				try
				{
					lFTPConnect.ftpDisconnectWithoutQuitCmd();
				} catch (Exception e1)
				{
					e1.printStackTrace();
				}
		}
		return lIsTabletBlocked;

	}

	public static void openCam(Activity pActivity, int pResultRequestCam)
	{
		// Starts the camera only when external storage is mounted read-write, and shows a message
		// otherwise. No EXTRA_OUTPUT is set, so the camera app returns only a small bitmap in the
		// result extras, delivered to onActivityResult with pResultRequestCam.
		if (Utils.checkExternalMedia())
		{
			Intent lIntentForCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			pActivity.startActivityForResult(lIntentForCamera, pResultRequestCam);
		} else
		{
			ShowMessage(pActivity.getString(R.string.Access_SdCard_Denied_Title), pActivity.getString(R.string.Access_SdCard_Denied_Msg), pActivity);
		}
	}

	public static void clearFocus(ViewGroup pParentView)
	{
		// Letting the parent take focus before its descendants, then requesting it, moves focus
		// off the focused child without handing it to another field.
		pParentView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		pParentView.setFocusableInTouchMode(true);
		pParentView.requestFocus();
	}

	public static void hideKeyBoard(Context pContext, View pView)
	{
		InputMethodManager lInputManager = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window, since its window token identifies the window
		// whose keyboard is hidden.
		lInputManager.hideSoftInputFromWindow(pView.getWindowToken(), 0);
	}

	public static void showKeyBoard(Context pContext, View pView)
	{
		InputMethodManager lInputManager;
		lInputManager = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		lInputManager.showSoftInput(pView, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showKeyBoard(Context pContext)
	{
		InputMethodManager imm = (InputMethodManager) pContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is shown
		// may hide it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static Bitmap getBitMapfromHex(String pHex)
	{
		// Two hex characters make one byte, high digit first: "ff" gives (15 << 4) + 15 = 255,
		// stored as byte -1. The text must have an even length or charAt(i + 1) throws. If the
		// bytes do not hold an encoded image, the result is null.
		int len = pHex.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(pHex.charAt(i), 16) << 4) + Character.digit(pHex.charAt(i + 1), 16));
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bmp;
	}

	// Lets a ListView nested in a ScrollView scroll by itself
	public static void setScrollViewActionOnListView(ListView pListView)
	{
		pListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// ACTION_DOWN stops the parent from taking over the gesture, so the list receives
				// the drag; ACTION_UP releases it. The event is always passed on to the list
				// itself and reported as consumed, so clicks and scrolling still work.
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				v.onTouchEvent(event);
				return true;
			}
		});
	}

	public static String getApplicationVersionName(Context pContext)
	{
		// "0" is returned when the package lookup fails.
		String version = "0";
		try
		{
			PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
			version = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e)
		{
			printStackTrace(e);
		}
		return version;
	}

	public static int getApplicationVersionCode(Context pContext)
	{
		// 0 is returned when the package lookup fails.
		int version = 0;
		try
		{
			PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
			version = pInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e)
		{
			printStackTrace(e);
		}
		return version;
	}

	@SuppressWarnings("null")
	public static String getConfiguredGmailAccount(Context pContext)
	{
		// Returns the name of the first account of the queried type, or "" when none is registered
		// or visible to the app.
		String lName = "";
		Account[] accounts = null;
		AccountManager manager = AccountManager.get(pContext);
		if (manager != null)
		{
			accounts = manager.getAccountsByType("com.google");
			if (accounts != null && accounts.length > 0)
			{
				lName = accounts[0].name;
			}
		}
		return lName;
	}

	public static Date getDateFromSqliteDateFormat(Context pContext, String pSqliteDate)
	{
		SimpleDateFormat lDateFormatSqlIte;
		// Picks the date-time or date-only internal layout by the presence of a T, and parses in
		// the default time zone. On a parse error it returns new Date(0), and shows the error in a
		// dialog only when a context is given and the call runs on the main thread.
		if (pSqliteDate.contains("T"))
		{
			lDateFormatSqlIte = new SimpleDateFormat(FORMAT_DATETIME_INTERNE_SQLITE);
		} else
		{
			lDateFormatSqlIte = new SimpleDateFormat(FORMAT_DATE_INTERNE_SQLITE);
		}
		Date date;
		try
		{
			date = lDateFormatSqlIte.parse(pSqliteDate);
		} catch (ParseException e)
		{
			printStackTrace(e);
			if (pContext != null && Looper.myLooper() == Looper.getMainLooper())
				Utils.ShowMessage(pContext.getString(R.string.Title_CustomError), e.getMessage(), pContext);
			date = new Date(0);
		}
		return date;
	}

	public static void openFileChooser(Context pContext, String pPath)
	{
		// Opens the file in any app that handles ACTION_VIEW for its MIME type, which is found
		// from the extension. The name is URL-encoded and the encoded spaces are removed before
		// MimeTypeMap reads the extension. If starting the activity fails, for example when no app
		// can handle the intent, a toast is shown.
		File file = new File(pPath);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);

		Uri data = Uri.fromFile(file);
		MimeTypeMap map = MimeTypeMap.getSingleton();
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(file.getName()).replace("%20", ""));
		String type = map.getMimeTypeFromExtension(ext);

		try
		{
			intent.setDataAndType(data, type);
			pContext.startActivity(intent);
		}
		catch (Exception e) {
			Toast.makeText(pContext, pContext.getResources().getString(R.string.Msg_ApplicationNotFound), Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("DefaultLocale")
	public static String getMimeType(String pPath)
	{
		File f = new File(pPath);
		String type = null;
		// Uses the same extension lookup as openFileChooser and returns null when MimeTypeMap does
		// not know the extension.
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(f.getName()).replace("%20", "")).toLowerCase();
		if (extension != null)
		{
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	public static String getImageThumbPath(Context pContext, String pCompletePath)
	{
		// Returns the prefixed thumbnail in the same folder when it exists, and the given path
		// otherwise. Returns null for a null, empty or missing path. Backslashes are turned into
		// slashes first.
		String lThumbImagePath = null;
		if (pCompletePath != null && !pCompletePath.equals(""))
		{
			pCompletePath = pCompletePath.replace('\\', '/');
			File lFilePath = new File(pCompletePath);
			if (lFilePath.exists())
			{
				try
				{
					String lThumbFileName = pContext.getResources().getString(R.string.Thumbnail_Prefix) + lFilePath.getName();
					lThumbImagePath = lFilePath.getParent() + "/" + lThumbFileName;
					File lFile = new File(lThumbImagePath);
					if (!lFile.exists())
					{
						lThumbImagePath = pCompletePath;
					}
				} catch (IllegalArgumentException e)
				{
					Loge("IllegalArgumentException ", "" + e);
				}
			}
		}
		return lThumbImagePath;
	}

	public static String getAuthB64(String login, String pass)
	{
		// Builds an HTTP Basic authorization value: "Basic " followed by the base64 of login:pass
		// on one line (NO_WRAP). The bytes use the platform default charset, so non-ASCII
		// credentials depend on it.
		String source = login + ":" + pass;
		String ret = "Basic " + Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
		return ret;
	}

	public static Bitmap getResizedBitmapWithScale(Bitmap pBitmapToResize, int pScale)
	{
		Bitmap bitmap;
		// Divides each side by pScale with integer division and no filtering: 1000x750 with scale
		// 2 gives 500x375. Scale 0 returns the original bitmap itself.
		if (pScale != 0)
		{
			int lWidth = pBitmapToResize.getWidth();
			int lHeight = pBitmapToResize.getHeight();
			int lScaledWidth = lWidth / pScale;
			int lScaledHeight = lHeight / pScale;
			bitmap = Bitmap.createScaledBitmap(pBitmapToResize, lScaledWidth, lScaledHeight, false);
		} else
		{
			bitmap = pBitmapToResize;
		}
		return bitmap;
	}

	public static void storeResizedImageWithScale(String pPathImageToScale, String pPathDirScaledImage, String pScaledImageName, int pScale, int pQuality)
	{
		// Scale 1 copies the file byte for byte to pPathDirScaledImage + name + ".jpg", whatever
		// the source format. Any other scale decodes a subsampled bitmap, stores it through
		// storeBitmapInSdCard, which adds ".jpg", and then frees its pixels with recycle.
		if (pScale == 1)
		{
			File lSrc = new File(pPathImageToScale);
			File lDst = new File(pPathDirScaledImage + pScaledImageName + ".jpg");
			copyFile(lSrc, lDst);
		} else
		{
			Bitmap lScaledBitmap = getBitmapScale(pPathImageToScale, pScale);
			if (lScaledBitmap != null)
			{
				storeBitmapInSdCard(lScaledBitmap, pPathDirScaledImage, pScaledImageName, true, pQuality);
				lScaledBitmap.recycle();
				System.gc();
			}
		}
	}
	
	public static Bitmap getBitmapScale(String pPathImageToScale, int pScale)
	{
		Bitmap lScaledBitmap;
		BitmapFactory.Options lOptions = new BitmapFactory.Options();
		lOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pPathImageToScale, lOptions);
		// BitmapFactory divides each side by inSampleSize and uses powers of two, rounding other
		// values down, so 3 acts like 2. The result is null when the file cannot be decoded.
		lOptions.inSampleSize = pScale;
		lOptions.inJustDecodeBounds = false;
		lScaledBitmap = BitmapFactory.decodeFile(pPathImageToScale, lOptions);
		return lScaledBitmap;
	}
	public static Bitmap rotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		// Positive angles rotate clockwise. At 90 or 270 degrees width and height swap; other
		// angles enlarge the bitmap to hold the rotated corners.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	private static int calculateInSampleSize(BitmapFactory.Options pOptions, int pReqWidth, int pReqHeight)
	{
		// Takes the smaller of the integer height and width ratios, then adds 1, so the result is
		// always at least 2. A 4000x3000 image asked for 1000x1000 gives ratios 3 and 4; 3 is
		// picked and 4 returned. An image already within the request still gets 2.
		final int lHeight = pOptions.outHeight;
		final int lWidth = pOptions.outWidth;
		int lHeightRatio;
		int lWidthRatio;
		int lInSampleSize = 1;

		if (lHeight > pReqHeight || lWidth > pReqWidth)
		{

			lHeightRatio = lHeight / pReqHeight;
			lWidthRatio = lWidth / pReqWidth;
			if (lHeightRatio < lWidthRatio)
			{
				lInSampleSize = lHeightRatio;
			} else
			{
				lInSampleSize = lWidthRatio;
			}
		}
		lInSampleSize = lInSampleSize + 1;
		return lInSampleSize;
	}

	private static Bitmap decodeSampledBitmapFromPath(String pPathImageToScale, int pReqWidth, int pReqHeight)
	{
		final BitmapFactory.Options lOptions = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels. The
		// second decodes at the computed sample size.
		lOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pPathImageToScale, lOptions);

		lOptions.inSampleSize = calculateInSampleSize(lOptions, pReqWidth, pReqHeight);

		lOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pPathImageToScale, lOptions);
	}
	public static void storeResizedImageReqHightWidth(String pPathImageToScale, String pPathDirScaledImage, String pScaledImageName, int pReqWidth,
			int pReqHeight)
	{
		// Stores the result as JPEG at quality 97, with ".jpg" appended to the name.
		Bitmap lScaledBitmap = decodeSampledBitmapFromPath(pPathImageToScale, pReqWidth, pReqHeight);
		storeBitmapInSdCard(lScaledBitmap, pPathDirScaledImage, pScaledImageName, true);
		if (lScaledBitmap != null)
		{
			lScaledBitmap.recycle();
		}
	}
	
	public static boolean sendFilesThroughFTP(Context pContext, List<String> pListOfFilePaths, List<String> pListOfFileNames, String pFileExportInProgress,
			List<String> pListOfExportFolders, FtpParamConnection pFtpParams) throws Exception
	{
		// Passes no progress listener.
		return sendFilesThroughFTP(pContext, pListOfFilePaths, pListOfFileNames, pFileExportInProgress, pListOfExportFolders, pFtpParams, null);
	}

	public static boolean sendFilesThroughFTP(Context pContext, List<String> pListOfFilePaths, List<String> pListOfFileNames, String pFileExportInProgress,
			List<String> pListOfExportFolders, FtpParamConnection pFtpParams, FTPConnect.OnProgressChangeListener pListener) throws Exception
	{
		// Takes the remote base folder and the transfer type prefix from resources.
		String lFtpRepApp = pContext.getString(R.string.Ftp_Rep_App);
		String lFtpType = pContext.getString(R.string.Ftp_type_send);
		return sendFilesThroughFTP(pContext, pListOfFilePaths, pListOfFileNames, pFileExportInProgress, pListOfExportFolders, pFtpParams, lFtpRepApp, lFtpType, pListener);
	}
	
	// Files are uploaded under a temporary name then renamed; an "in progress" marker file is kept during the transfer
	public static boolean sendFilesThroughFTP(Context pContext, List<String> pListOfFilePaths,
			List<String> pListOfFileNames, String pFileExportInProgress,
			List<String> pListOfExportFolders, FtpParamConnection pFtpParams, String pFtpRepApp, String pFtpType,
			FTPConnect.OnProgressChangeListener pListener) throws Exception
		{
			// The three lists are parallel: entry i of the paths, names and export folders
			// describes one file, and a size mismatch throws before connecting. The remote tablet
			// folder is pFtpType + pFtpRepApp + the tablet id, or "/" + the tablet id when
			// pFtpRepApp is empty; file i goes to that folder, then "/", then its export folder.
			// Each attempt runs the whole sequence again. When getRetryCount() is 0 or less, no
			// attempt runs and true is returned.
			int lNbrOfFilesToSend = pListOfFilePaths.size();
			if (lNbrOfFilesToSend != pListOfFileNames.size() || lNbrOfFilesToSend != pListOfExportFolders.size())
			{
				throw new Exception(pContext.getString(R.string.msg_ErrorFilesToSendLists));
			}

			ArrayList<String> lListOfTempFileNames = new ArrayList<String>();
			ArrayList<String> lListOfFTPDesFilePath = new ArrayList<String>();
			String lFTPTabletDirectory;

			for (String lFileName : pListOfFileNames)
			{
				lListOfTempFileNames.add(lFileName + ".temp");
			}
			if (pFtpRepApp != null && !pFtpRepApp.equals(""))
			{
				lFTPTabletDirectory = pFtpType + pFtpRepApp + pFtpParams.getIdTab();
			} else
			{
				lFTPTabletDirectory = "/" + pFtpParams.getIdTab();
			}

			for (String lExportFolder : pListOfExportFolders)
			{
				lListOfFTPDesFilePath.add(lFTPTabletDirectory + "/" + lExportFolder);
			}
			FTPConnect lFTPConnect = new FTPConnect();

			// Attempts are numbered from 1. A failed attempt below the retry count is logged
			// through LogLGI and retried; the last failure is rethrown.
			int lRetryCount = 1;
			while (lRetryCount <= pFtpParams.getRetryCount())
			{
				Log.e("SendFilesThroughFTP", "Tentative N\u00b0 " + lRetryCount);
				try
				{

					// A connection left open is reused. After a failure the catch drops it, so the
					// next attempt reconnects.
					if (!lFTPConnect.isConnect())
					{
						try
						{
							lFTPConnect.ftpConnect(pFtpParams, pContext);
						} catch (Exception e)
						{
							throw new Exception(pContext.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
						}
					}

					// Each folder level is passed to ftpCreateFolder in turn, parent before child.
					checkExistanceFolder(pContext, lFTPConnect, pFtpType);
					checkExistanceFolder(pContext, lFTPConnect, pFtpType + pFtpRepApp);
					checkExistanceFolder(pContext, lFTPConnect, lFTPTabletDirectory);
					try
					{
						lFTPConnect.ftpChangeDirectory(lFTPTabletDirectory);
					} catch (Exception e)
					{
						throw new Exception(pContext.getString(R.string.msg_ErrorFTPChangeDirectory) + " " + lFTPTabletDirectory + " : " + getExceptionMessage(e));
					}

					
					// Export folders are names relative to the tablet folder. After each one the
					// code returns to the tablet folder, so the next is resolved from the same
					// place.
					for (String lExportFolder : pListOfExportFolders)
					{
						if (!lExportFolder.equals(""))
						{
							checkExistanceFolder(pContext, lFTPConnect, lExportFolder);
							lFTPConnect.ftpChangeDirectory(lFTPTabletDirectory);
						}
					}
					
					
					String lFileBlockTablet = pContext.getString(R.string.synchronize_block_tablet);
					
					boolean lisBlocked;
					
					try 
					{
						lisBlocked = lFTPConnect.ftpIsExistFile(lFileBlockTablet, lFTPTabletDirectory);
					} 
					catch (Exception e) 
					{
						throw new Exception(pContext.getString(R.string.exception_synchronize_block_tablet) + " : "+ getExceptionMessage(e));
					}
					// A block file stops the transfer. The local database is deleted once, as in
					// checkforBlockingTablet, and the thrown exception fails the attempt, so later
					// attempts find the file again until the last one rethrows.
					if (lisBlocked)
					{

						SharedPreferences lSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
						boolean lIsAlreadyBlocked = lSharedPreferences.getBoolean(pContext.getString(R.string.pref_Tablet_Was_Blocked),false);
						if (lIsAlreadyBlocked == false)
						{
							SharedPreferences.Editor lEditor = lSharedPreferences.edit();
							lEditor.putBoolean(pContext.getString(R.string.pref_Tablet_Was_Blocked), true);
							lEditor.apply();
					
							DataBaseHelper.deleteDatabase(pContext);
						}
						throw new Exception(pContext.getString(R.string.exception_synchronize_block_tablet));
					}
					
					
					// The marker is created empty in the local folder of the first file, so
					// pListOfFilePaths needs at least one entry, and the paths must end with a
					// separator.
					String lPathFileInProgress = pListOfFilePaths.get(0);
					createLocalFile(lPathFileInProgress, pFileExportInProgress);

					try
					{
						lFTPConnect.ftpUpload(
								lPathFileInProgress + pFileExportInProgress, pFileExportInProgress,
								lFTPTabletDirectory,pListener);
					} catch (Exception e)
					{
						throw new Exception(pContext.getString(R.string.msg_ErrorFTPUpload) + " : " + getExceptionMessage(e));
					}

					// Each file is uploaded as name.temp and renamed only after its upload
					// succeeds, so any file on the server under its final name is complete.
					for (int i = 0; i < lNbrOfFilesToSend; i++)
					{
						try
						{
							lFTPConnect.ftpUpload(pListOfFilePaths.get(i) + pListOfFileNames.get(i),
									lListOfTempFileNames.get(i), lListOfFTPDesFilePath.get(i),pListener);
						} catch (Exception e)
						{
							throw new Exception(pContext.getString(R.string.msg_ErrorSendFile) + " : " + getExceptionMessage(e));
						}
						
						try
						{
							lFTPConnect.ftpRenameFile(lListOfTempFileNames.get(i), pListOfFileNames.get(i), lListOfFTPDesFilePath.get(i));
						} catch (Exception e)
						{
							throw new Exception(pContext.getString(R.string.FTP_Error_Rename_File) + " : "	+ getExceptionMessage(e));
						}
					}
					
					
					// The marker is removed only after every file has been renamed; a failure
					// before that point leaves it on the server.
					try
					{
						lFTPConnect.ftpDeleteFile(pFileExportInProgress, lFTPTabletDirectory);
					} catch (Exception e)
					{
						throw new Exception(pContext.getString(R.string.msg_ErrorFTPDelete) + " : " + getExceptionMessage(e));
					}
					
					try
					{
						lFTPConnect.ftpDisconnect();
					} catch (Exception e)
					{
						throw new Exception(pContext.getString(R.string.msg_ErrorDisconnect)+" : "+ getExceptionMessage(e));
					}
					// Leaves the retry loop after a successful attempt.
					break;
				} catch (Exception e)
				{
					Utils.printStackTrace(e);
					if (lFTPConnect.isConnect())
						try
						{
							lFTPConnect.ftpDisconnectWithoutQuitCmd();
						} catch (Exception e2)
						{
							Utils.printStackTrace(e2);
						}
					if (!(lRetryCount < pFtpParams.getRetryCount()))
					{
						throw e;
					}
					LogLGI.InsertLog(pContext, "SendFilesThroughFTP", "ERROR", Utils.getStackTrace(e), "FTP");
					lRetryCount++;
				}
			}
			return true;
		}
	
	
	public static void createFTPFlagFile(Context pContext, FtpParamConnection pFtpParams) throws Exception
	{
		// Does nothing unless ContextLGI.myManageFlagFile is set. Creates the local flag file,
		// named after the tablet id plus the flag extension, in the app's export folder; writes
		// the saved data file name into it when one is stored; and uploads it to the type prefix
		// plus the base folder. verifyIfFlagFileExistsInFTP fails while this file is on the
		// server. On any failure the connection is dropped and the exception rethrown.
		boolean lTestUseFlagFTP = ContextLGI.getInstance().myManageFlagFile;
		if (lTestUseFlagFTP)
		{
			FTPConnect lFTPConnect = new FTPConnect();
			try
			{
				try
				{
					lFTPConnect.ftpConnect(pFtpParams, pContext);
				} catch (Exception e)
				{
					throw new Exception(pContext.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
				}

				String lFtpRepApp = pContext.getString(R.string.Ftp_Rep_App);
				String lFtpType = pContext.getString(R.string.Ftp_type_send);

				String lFile = pFtpParams.getIdTab() + pContext.getString(R.string.extension_file_Flag);

				String lEportPath = pContext.getExternalFilesDir(pContext.getString(R.string.DIRECTORY_EXPORT)).getAbsolutePath() + "/";
				Utils.createLocalFile(lEportPath, lFile);
				final SharedPreferences lSharedPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
				String lDataFileNameInterfaceND2 = lSharedPreferences.getString(pContext.getString(R.string.pref_Saved_DataFileNameInterfaceND2), "");
				// With no saved name, the flag file stays empty, as createLocalFile left it.
				if (!lDataFileNameInterfaceND2.equals(""))
				{
					PrintWriter out = new PrintWriter(lEportPath + lFile);
					out.println(lDataFileNameInterfaceND2);
					out.close();
				}


				try
				{
					lFTPConnect.ftpUpload(lEportPath + lFile, lFile, lFtpType + lFtpRepApp);
				} catch (Exception e)
				{
					throw new Exception(pContext.getString(R.string.Exception_upload_import_in_progress) + " : " + getExceptionMessage(e));
				}

				try
				{
					lFTPConnect.ftpDisconnect();
				} catch (Exception e)
				{
					throw e;
				}
			} catch (Exception e)
			{
				if (lFTPConnect.isConnect())
					try
					{
						lFTPConnect.ftpDisconnectWithoutQuitCmd();
					} catch (Exception e2)
					{
						Utils.printStackTrace(e2);
					}
				throw e;
			}
		}
	}

	public static void verifyIfFlagFileExistsInFTP(Context pContext, FtpParamConnection pFtpParams) throws Exception
	{

		// Throws when this tablet's flag file is in the base folder. Returns normally when the
		// file is absent or flag management is off. The finally block disconnects on every path,
		// falling back to an abrupt disconnect if the normal one fails.
		String lFtpRepApp = pContext.getResources().getString(R.string.Ftp_Rep_App);
		String lFtpType = pContext.getResources().getString(R.string.Ftp_type_send);
		boolean lTestUseFalgFTP = ContextLGI.getInstance().myManageFlagFile;
		if (lTestUseFalgFTP)
		{
			FTPConnect lFTPConnect = new FTPConnect();
			try
			{
				try
				{
					lFTPConnect.ftpConnect(pFtpParams, pContext);
				} catch (Exception e)
				{
					throw new Exception(pContext.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
				}

				String lFlagFile = pFtpParams.getIdTab() + pContext.getString(R.string.extension_file_Flag);
				boolean lIsFileExist;
				try
				{
					lIsFileExist = lFTPConnect.ftpIsExistFile(lFlagFile, lFtpType + lFtpRepApp);
				} catch (Exception e)
				{
					throw new Exception(pContext.getString(R.string.exception_synchronize_FlagExists) + " : " + getExceptionMessage(e));
				}
				if (lIsFileExist == true)
				{
					throw new Exception(pContext.getString(R.string.exception_synchronize_FlagExists));
				}
			} finally
			{
				if (lFTPConnect.isConnect())
					try
					{
						lFTPConnect.ftpDisconnect();
					} catch (Exception e)
					{
						try
						{
							lFTPConnect.ftpDisconnectWithoutQuitCmd();
						} catch (Exception e2)
						{
							e2.printStackTrace();
						}
					}
			}
		}
	}

	private static void checkExistanceFolder(Context pContext, FTPConnect pFTPConnect, String pFtpPath) throws Exception
	{
		try
		{
			// Passes the path to ftpCreateFolder and rewraps any failure, with the path formatted
			// into the resource message.
			pFTPConnect.ftpCreateFolder(pFtpPath);
		} catch (Exception e)
		{
			throw new Exception(String.format(pContext.getString(R.string.msg_ErrorFTPCreateExportFolder), pFtpPath) + " : " + getExceptionMessage(e));
		}
	}

	public static String getDevicesUniqueID(Context pContext)
	{
		// Returns "Unknown" when ANDROID_ID is null or empty.
		String lDeviceID = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (lDeviceID == null || lDeviceID.equals(""))
		{
			lDeviceID="Unknown";
		}
		return lDeviceID;
	}

	public static String getTimeString(Date pDate)
	{
		// Gives the weekday name in the default locale followed by the time as HH:mm. getWeekdays
		// is indexed directly by Calendar.DAY_OF_WEEK, whose values start at 1 for Sunday; element
		// 0 of that array is empty.
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] days = dfs.getWeekdays();
		Calendar lCalendar = Calendar.getInstance();
		lCalendar.setTime(pDate);
		int dayOfWeek = lCalendar.get(Calendar.DAY_OF_WEEK);

		SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm");
		String time = localDateFormat.format(pDate);

		return days[dayOfWeek] + " " + time;
	}

	public static String getDateString(Date pDate)
	{
		DateFormatSymbols dfs = new DateFormatSymbols();
		// getMonths is 0-based like Calendar.MONTH, so the index needs no shift. The result is the
		// day, the month name and the year, separated by spaces.
		String[] months = dfs.getMonths();
		Calendar lCalendar = Calendar.getInstance(Locale.getDefault());

		lCalendar.setTime(pDate);
		StringBuilder lDateString = new StringBuilder();
		lDateString.append(lCalendar.get(Calendar.DAY_OF_MONTH)).append(" ").append(months[lCalendar.get(Calendar.MONTH)]).append(" ")
				.append(lCalendar.get(Calendar.YEAR));
		return lDateString.toString();
	}

	public static int[] getDayMonthYear(String pDate)
	{
		Calendar lCalendar = Calendar.getInstance(Locale.getDefault());
		try
		{
			// Parses with the display date format. On a parse error the calendar keeps the current
			// time, so today's day, month and year are returned. The month is 1-based.
			lCalendar.setTime(new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava,  Locale.getDefault()).parse(pDate));
		} catch (ParseException e)
		{
			Utils.printStackTrace(e);
		}
		return new int[]{lCalendar.get(Calendar.DAY_OF_MONTH), lCalendar.get(Calendar.MONTH)+1, lCalendar.get(Calendar.YEAR)};
	}

	public static int[] getCurrentDayMonthYear()
	{
		Calendar lCalendar = Calendar.getInstance();

		int lDay = lCalendar.get(Calendar.DAY_OF_MONTH);
		int lMonth = (lCalendar.get(Calendar.MONTH) + 1);
		int lYear = lCalendar.get(Calendar.YEAR);
		return new int[] { lDay, lMonth, lYear };
	}
	

	public static void printStackTrace(Throwable pThrowable)
	{
	}

	public static void printStackTrace()
	{
	}

	public static void printError(String pMsg)
	{
	}

	public static void Loge(String pTag, String pMsg)
	{
	}

	public static void Loge(String pTag, String pMsg, Throwable pTr)
	{
	}

	public static void Logi(String pTag, String pMsg)
	{
	}

	public static void Logi(String pTag, String pMsg, Throwable mTr)
	{
	}

	public static File createFileFromResource(Context pContext, int pResId, String pFileName)
	{
		// Copies the raw resource, in 2 KB blocks, into the cache directory under pFileName,
		// replacing any file of that name. The File is returned even when the copy failed, so it
		// may be missing, empty or partial.
		File lFile = new File(pContext.getCacheDir(), pFileName);
		InputStream lInputStream = pContext.getResources().openRawResource(pResId);
		try
		{
			FileOutputStream lOutputStream = new FileOutputStream(lFile);
			byte[] lData = new byte[2048];
			int lLen;
			while ((lLen = lInputStream.read(lData)) != -1)
			{
				lOutputStream.write(lData, 0, lLen);
			}
			lInputStream.close();
			lOutputStream.close();
		} catch (IOException pE)
		{
			Utils.printStackTrace(pE);
		}
		return lFile;
	}
	
	public static boolean sendFtpTestFileThroughFTP(Context pContext, String pFilePath, String pFileName, FtpParamConnection pFtpParams) throws Exception
	{
		String lFtpRepApp = pContext.getResources().getString(R.string.Ftp_Rep_App);
		String lFtpType = pContext.getResources().getString(R.string.Ftp_type_send);

		String lFTPTabletDirectory;
		// Checks the full upload path with a throwaway file: connect, create the folder chain,
		// move into the tablet folder, upload an empty local file, delete it remotely, then
		// disconnect. Each step rewraps its error with a resource message, and a connection error
		// also gets its cause on a new line. The finally block disconnects if the session is still
		// open. Returns true or throws.
		if (lFtpRepApp != null && !lFtpRepApp.equals(""))
		{
			lFTPTabletDirectory = "" + lFtpType + lFtpRepApp + pFtpParams.getIdTab();
		} else
		{
			lFTPTabletDirectory = "" + "/" + pFtpParams.getIdTab();
		}

		FTPConnect lFTPConnectTest = new FTPConnect();

		try
		{

			try
			{
				lFTPConnectTest.ftpConnect(pFtpParams, pContext);
			} catch (Exception e)
			{
				String lMsg=pContext.getString(R.string.msg_ErrorFTPConnect) + " : "	+ getExceptionMessage(e);
				Throwable lCause=e.getCause();
				if (lCause != null)
				{
					String lStrCause=lCause.toString();
					if (lStrCause != null && !lStrCause.equals(""))
					{
						lMsg+="\r\n"+lStrCause;
					}
				}
				throw new Exception(lMsg);
			}
			
		 checkExistanceFolder(pContext, lFTPConnectTest, lFtpType);
		 checkExistanceFolder(pContext, lFTPConnectTest,
		 lFtpType+lFtpRepApp);
		 checkExistanceFolder(pContext, lFTPConnectTest,
		lFTPTabletDirectory);
		
		 try {
			 lFTPConnectTest.ftpChangeDirectory(lFTPTabletDirectory);
		 } catch (Exception e) {
		 throw new Exception(pContext.getString(R.string.msg_ErrorFTPChangeDirectory) +
		 " "+lFTPTabletDirectory + " : " + getExceptionMessage(e));
		 }
		
		 
		 Utils.createLocalFile(pFilePath, pFileName);
		
		 try {
		 lFTPConnectTest.ftpUpload(pFilePath + pFileName,pFileName , lFTPTabletDirectory );
		 } catch (Exception e) {
		 throw new Exception(pContext.getString(R.string.msg_ErrorFTPUpload) + " : " +getExceptionMessage(e));
		 }
		
		 try {
		 lFTPConnectTest.ftpDeleteFile(pFileName, lFTPTabletDirectory);
		 } catch (Exception e) {
		 throw new Exception(pContext.getString(R.string.msg_ErrorFTPDelete) + " : " + getExceptionMessage(e));
		 }
		
		 try {
		 lFTPConnectTest.ftpDisconnect();
		 } catch (Exception e) {
		 throw new Exception(pContext.getString(R.string.msg_ErrorDisconnect) + " : " +getExceptionMessage(e));
		 }
		 
		} finally
		{
			if (lFTPConnectTest.isConnect())
			{
				try
				{
					lFTPConnectTest.ftpDisconnect();
				} catch (Exception e)
				{
					Utils.printStackTrace(e);
				}
			}
		}
		return true;
	}

	public static void showDialog(Context pContext, int pMsgResid)
	{
		// Uses the generic information title.
		showDialog(pContext, R.string.lab_title_Information, pMsgResid);
	}

	public static void showDialog(Context pContext, int pTitleResid, int pMsgResid)
	{
		showDialog(pContext, pContext.getString(pTitleResid), pContext.getString(pMsgResid));
	}
	
	public static void showDialog(Context pContext, int pTitleResid, int pMsgResid,final DialogInterface.OnClickListener pOnClickListener)
	{
		showDialog(pContext, pContext.getString(pTitleResid), pContext.getString(pMsgResid),pOnClickListener);
	}

	public static void showDialog(Context pContext,int pTitleResid, String pMessage,final DialogInterface.OnClickListener pOnClickListener)
	{
		showDialog(pContext, pContext.getString(pTitleResid), pMessage,pOnClickListener);
	}
	
	public static void showDialog(Context pContext,int pTitleResid, String pMessage)
	{
		showDialog(pContext, pContext.getString(pTitleResid), pMessage);
	}

	public static void showDialog(Context pContext, String pMessage)
	{
		showDialog(pContext, pContext.getString(R.string.lab_title_Information), pMessage);
	}

	public static void showDialog(Context pContext, String pTitle, String pMessage)
	{
		// Does not block: the dialog is shown and the method returns at once, and OK only
		// dismisses it. The context must be able to host a dialog, normally an Activity.
		new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMessage).setPositiveButton(android.R.string.ok, null).show();

	}
	
	public static void showDialog(Context pContext,String pTitle, String pMessage,final DialogInterface.OnClickListener pOncliOnClickListener)
	{
		// The listener runs when OK is pressed, and the dialog is then dismissed.
		new AlertDialog.Builder(pContext).setTitle(pTitle).setMessage(pMessage).setPositiveButton(android.R.string.ok, pOncliOnClickListener).show();

	}
	
	public static void startTransition(Context pContext)
	{
		// Only an Activity can override its pending transition; any other context is ignored. The
		// override applies to the startActivity or finish call made just before.
		if(pContext instanceof Activity)
		{
			((Activity) pContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	public static void startTransitionBack(Context pContext)
	{
		if(pContext instanceof Activity)
		{
			((Activity) pContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	
    public static void backToHome(Context pContext)
    {
    	// Navigates to the parent Activity declared for this one and plays the backward slide.
    	// Contexts that are not Activities are ignored.
    	if(pContext instanceof Activity)
		{
    		NavUtils.navigateUpFromSameTask((Activity) pContext);
			((Activity) pContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
    }
    
    public static String getVersionNameAndCode(Activity pActivity)
    {
    	String lVersion = "";
    	try {
            // Returns the version name and code separated by one space, or "" when the package
            // lookup fails.
            PackageInfo lManifestInfo = pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), PackageManager.GET_META_DATA);
            lVersion = lManifestInfo.versionName + " " + lManifestInfo.versionCode;
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}

    	return lVersion;
    }
    
    public static String getVersionName(Context pContext)
    {
    	String lVersion = "";
    	try {
            PackageInfo lManifestInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            lVersion = lManifestInfo.versionName;
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		printStackTrace(e);
    	}

    	return lVersion;
    }
    
    public static String getDeviceName() 
    {
	    // Shows the model alone when it already starts with the manufacturer text (a
	    // case-sensitive test). Otherwise the manufacturer comes first. Only the first letter is
	    // upper-cased: a manufacturer "acme" with model "X1" gives "Acme X1".
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) 
	    {
	        return capitalize(model);
	    } 
	    else 
	    {
	        return capitalize(manufacturer) + " " + model;
	    }
	}
	private static String capitalize(String pString) 
	{
        // Returns "" for null or empty text; otherwise only the first character can change.
        if (pString == null || pString.length() == 0) 
        {
            return "";
        }
        char first = pString.charAt(0);
        if (Character.isUpperCase(first)) 
        {
            return pString;
        } 
        else 
        {
            return Character.toUpperCase(first) + pString.substring(1);
        }
    }
	
	public static int getStatusBarHeight(Context pContext) 
	{
	       int result = 0;
	       // Looks up the platform's status_bar_height dimension by name and returns 0 when it is
	       // not found.
	       int resourceId = pContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
	       if (resourceId > 0) 
	       {
	           result = pContext.getResources().getDimensionPixelSize(resourceId);
	       }
	       return result;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenHeight(Activity pActivity)
	{
		 Display display = pActivity.getWindowManager().getDefaultDisplay();
		 Point size = new Point();
		 display.getSize(size);
		 int height = size.y;
		 return height;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenWidth(Activity pActivity)
	{
		Display display = pActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		 int width = size.x;
		return width;
	}
	
	
	public static boolean isCursorContain(Cursor pCursor,String pColumn,String pValue)
	{
		// Scans every row from the start and stops on the first row whose column text equals
		// pValue, leaving the cursor there; otherwise the cursor ends after the last row. A
		// missing column gives index -1 and getString throws. A null cursor returns false.
		if(pCursor != null)
		{
			int lColumnIndex = pCursor.getColumnIndex(pColumn);
			pCursor.moveToPosition(-1);
			while(pCursor.moveToNext())
			{
				if(pValue.equals(pCursor.getString(lColumnIndex)))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static void setOrientationConfig(Activity pActivity)
	{
		if(Device.isTablet(pActivity))
		{
			Device.setOrientationHorizontal(pActivity);
		}
		else
		{
			Device.setOrientationVertical(pActivity);
		}
	}
	
	public static boolean isNumeric(CharSequence pStr)
	{
		// Accepts an optional minus, digits, then optionally one separator character followed by
		// more digits; the whole text must match. A plus sign, an exponent and a leading separator
		// are rejected.
		return Pattern.matches("-?\\d+(.\\d+)?", pStr);
	}
	
	public static String getStackTrace(Throwable pExcept)
	{
		  // Captures the full trace text, causes included, as printStackTrace would print it.
		  Writer result = new StringWriter();
		  PrintWriter printWriter = new PrintWriter(result);
		  pExcept.printStackTrace(printWriter);
		  String lStackTrace = result.toString();
		  printWriter.close();
		  
		  return lStackTrace;
	}
	
	public static boolean setBluetooth(boolean pSetBluetoothOn)
	{
		// Asks the adapter to switch only when its state differs from the request. enable and
		// disable start an asynchronous change and return whether it was started. An adapter
		// already in the requested state gives true.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean lBluetoothIsAlreadyEnable = bluetoothAdapter.isEnabled();
		if(pSetBluetoothOn && !lBluetoothIsAlreadyEnable)
		{
			return bluetoothAdapter.enable();
		}
		else
		{
			if(!pSetBluetoothOn && lBluetoothIsAlreadyEnable)
			{
				return bluetoothAdapter.disable();
			}
		}
		
		return true;
	}
	
	
	// Derives a 20-character numeric code from the password
	public static String transformPwd(String pPassword)
	{
		// lCoef is the sum of the char codes of the source: the password twice, then ABCDEFGH. For
		// the first 8 source characters, odd steps append the character code and then lCoef; even
		// steps put lCoef in front and the code at the end. For "a", the sum is 97 + 97 + 548 =
		// 742; step 1 gives 97742 and step 2 gives 7429774297. Each step adds at least 4 digits
		// (lCoef ≥ 548), so the cut to 20 never runs short.
		String lCodePwd = "";

		int lCoef = 0;

		String lSource = pPassword + pPassword + "ABCDEFGH";

		for (int i = 0; i < lSource.length(); i++)
			lCoef += lSource.charAt(i);


		for (int i = 1; i <= 8; i++)
		{
			if (i % 2 == 0)
				lCodePwd = String.valueOf(lCoef) + lCodePwd + String.valueOf((int) lSource.charAt(i - 1));
			else
				lCodePwd += String.valueOf((int) lSource.charAt(i - 1)) + String.valueOf(lCoef);
		}

		lCodePwd = lCodePwd.substring(0, 20);

		return lCodePwd;
	}
	
	public static List<String> getFtpListFilesInDirectory(Context pContext,FtpParamConnection pFtpParams, String pFolderName,String pFilter,boolean pIsZip) throws Exception
	{

		// Lists the names in pFtpType + "/" + pFolderName that match *pFilter*, or *pFilter*.zip
		// when pIsZip is set; the folder goes through checkExistanceFolder first. Only names are
		// returned. Any failure drops the connection and rethrows.
		String lFtpType = pContext.getString(R.string.Ftp_type_send);
		List<FTPFile> lFullListOfFTPFiles;
		Resources lRes = pContext.getResources();
		String lFolderPath = lFtpType + "/" + pFolderName;
		FTPConnect lFTPConnect = new FTPConnect();

		try
		{

			try
			{
				lFTPConnect.ftpConnect(pFtpParams, pContext);
			} catch (Exception e)
			{
				throw new Exception(lRes.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
			}

			try
			{
				checkExistanceFolder(pContext, lFTPConnect, lFolderPath);

			} catch (Exception e)
			{
				throw e;
			}


			String lFilter = "*" + pFilter + "*";
			if (pIsZip)
			{
				lFilter = lFilter + ".zip";
			}

			lFullListOfFTPFiles = lFTPConnect.ftpListFilesInDirectory("", lFilter);
			List<String> ListOfFTPFiles = new ArrayList<String>();
			for (FTPFile lFTPFile : lFullListOfFTPFiles)
			{
				ListOfFTPFiles.add(lFTPFile.getName());
			}


			try
			{
				lFTPConnect.ftpDisconnect();
			} catch (Exception e)
			{
				throw new Exception(lRes.getString(R.string.msg_ErrorDisconnect) + " : " + getExceptionMessage(e));
			}
			return ListOfFTPFiles;
		} catch (Exception e)
		{
			if (lFTPConnect.isConnect())
				try
				{
					lFTPConnect.ftpDisconnectWithoutQuitCmd();
				} catch (Exception e1)
				{
					Utils.printStackTrace(e1);
				}
			throw e;
		}
	}
	
	// After download, the remote file is renamed with the tablet id and a timestamp
	public static void downloadFileFromFolder(Context pContext,FtpParamConnection pFtpParams, String pSrcFolderName, 
			String pSrcFileName,String pDesPath) throws Exception
	{

		// Moves into the folder and downloads the file to pDesPath under the same name. It then
		// renames the remote copy, replacing its last 4 characters with "." + tablet id + "_" +
		// ddMMyyyy_HHmmss: data.zip becomes data.<id>_<date>_<time>. The new name no longer ends
		// in .zip, so it drops out of a *.zip listing by getFtpListFilesInDirectory. The cut
		// assumes a dot plus a three-letter extension.
		String lFtpType = pContext.getString(R.string.Ftp_type_send);
		Resources lRes = pContext.getResources();
		String lFolderPath = lFtpType + "/" + pSrcFolderName;
		FTPConnect lFTPConnect = new FTPConnect();
		try
		{

			try
			{
				lFTPConnect.ftpConnect(pFtpParams, pContext);
			} catch (Exception e)
			{
				throw new Exception(lRes.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
			}

			try {
				lFTPConnect.ftpChangeDirectory(lFolderPath);
			} catch (Exception e) {
			throw new Exception(lRes.getString(R.string.msg_ErrorFTPChangeDirectory) +" "+lFolderPath+ " : "+ getExceptionMessage(e));
			}
		
			try
			{
				lFTPConnect.ftpDownload(lFolderPath+"/"+pSrcFileName, pDesPath, pSrcFileName);
				SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
				String lCurrentDateAndTime=lSimpleDateFormat.format(new Date());
				String lExtension="."+pFtpParams.getIdTab()+"_"+lCurrentDateAndTime;
				lFTPConnect.ftpRenameFile(pSrcFileName,pSrcFileName.substring(0,pSrcFileName.length()-4)+lExtension, lFolderPath);			
			} catch (Exception e)
			{
				throw e;
			}

			try
			{
				lFTPConnect.ftpDisconnect();
			} catch (Exception e)
			{
				throw new Exception( lRes.getString(R.string.msg_ErrorDisconnect) + " : " + getExceptionMessage(e));
			}
		} catch (Exception e)
		{
			if (lFTPConnect.isConnect())
				try
				{
					lFTPConnect.ftpDisconnectWithoutQuitCmd();
				} catch (Exception e1)
				{
					Utils.printStackTrace(e1);
				}
			throw e;
		}
	}

	public static Drawable getResizedBitmap(Context pContext, Drawable pOrginalPic, int pNewHeight)
	{
		// Applies the same height-driven scaling as getResizedBitmapByHeight; the width follows
		// from the aspect ratio.
		Drawable lResult = null;
		if (pOrginalPic != null)
		{
			Bitmap lBitmap = ((BitmapDrawable) pOrginalPic).getBitmap();
			int lWidth = lBitmap.getWidth();
			int lHeight = lBitmap.getHeight();
			float lRatio = (float) lHeight / (float) lWidth;
			float lScaleHeight = pNewHeight;
			float lScaleWidth = lScaleHeight / lRatio;

			Matrix lMatrix = new Matrix();
			lMatrix.postScale(lScaleWidth / lWidth, lScaleHeight / lHeight);
			Bitmap lResizedBitmap = Bitmap.createBitmap(lBitmap, 0, 0, lWidth, lHeight, lMatrix, true);
			lResult = new BitmapDrawable(pContext.getResources(), lResizedBitmap);
		}
		return lResult;
	}
	
	public static void uploadFileToFTPFolder(Context pContext,FtpParamConnection pFtpParams, String pSrcFolderPath, 
			String pSrcFileName,String pDesPath) throws Exception
	{

		// Uploads pSrcFolderPath + pSrcFileName, under the same name, into pFtpType + "/" +
		// pDesPath, after passing that folder through checkExistanceFolder. pSrcFolderPath needs
		// its trailing separator. Failures drop the connection and rethrow.
		String lFtpType = pContext.getString(R.string.Ftp_type_send);
		Resources lRes = pContext.getResources();
		String lFolderPath = lFtpType + "/" + pDesPath;
		FTPConnect lFTPConnect = new FTPConnect();
		try
		{

			try
			{
				lFTPConnect.ftpConnect(pFtpParams, pContext);
			} catch (Exception e)
			{
				throw new Exception(lRes.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
			}

			checkExistanceFolder(pContext, lFTPConnect, lFolderPath);

			
			
			try
			{
				lFTPConnect.ftpUpload(pSrcFolderPath+pSrcFileName, pSrcFileName,lFolderPath);	
			
			} catch (Exception e)
			{
				throw e;
			}

			try
			{
				lFTPConnect.ftpDisconnect();
			} catch (Exception e)
			{
				throw new Exception( lRes.getString(R.string.msg_ErrorDisconnect) + " : " + getExceptionMessage(e));
			}
		} catch (Exception e)
		{
			if (lFTPConnect.isConnect())
				try
				{
					lFTPConnect.ftpDisconnectWithoutQuitCmd();
				} catch (Exception e1)
				{
					Utils.printStackTrace(e1);
				}
			throw e;
		}
	}
	
	public static String md5(String pText)
	{
		String MD5 = "MD5";
		try
		{
			// Gives the MD5 of the text's bytes in the platform default charset, as 32 lowercase
			// hex digits. 0xFF & first maps each byte to 0..255, and bytes under 16 get a leading
			// zero, so 0x0a prints "0a" rather than "a". Returns "" if MD5 is unavailable.
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(pText.getBytes());

			byte messageDigest[] = digest.digest();

			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest)
			{
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			
			return hexString.toString();

		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	
	// Deletes the oldest matching files so that only pNbreOfFileToKeep remain
	public static void keepOnlySomeBackups(Context pContext,FtpParamConnection pFtpParams, String pFtpRepApp,
											String pFtpType, String pFolderName,String pFilter,int pNbreOfFileToKeep) throws Exception
	{


		Resources lRes = pContext.getResources();

		String lFolderPath;
		List<FTPFile> lFullListOfFTPFiles;
		// The folder is pFtpType + pFtpRepApp + pFolderName, or "/" + pFolderName when there is no
		// base folder. Matching files are sorted by modification date, oldest first, and the first
		// size − keep entries are deleted: with 7 backups and 5 to keep, the 2 oldest go. Nothing
		// is deleted when the count is within the limit; a limit of 0 deletes them all.
		if (pFtpRepApp != null && !pFtpRepApp.equals(""))
		{
			lFolderPath = pFtpType + pFtpRepApp + pFolderName;
		} else
		{
			lFolderPath = "/" + pFolderName;
		}
		
		FTPConnect lFTPConnect = new FTPConnect();
		try
		{

			try
			{
				lFTPConnect.ftpConnect(pFtpParams, pContext);
			} catch (Exception e)
			{
				throw new Exception(lRes.getString(R.string.msg_ErrorFTPConnect) + " : " + getExceptionMessage(e));
			}
			try
			{
				checkExistanceFolder(pContext, lFTPConnect, lFolderPath);

			} catch (Exception e)
			{
				throw e;
			}

			lFullListOfFTPFiles = lFTPConnect.ftpListFilesInDirectory("", pFilter);

			int lSize = lFullListOfFTPFiles.size();
			Collections.sort(lFullListOfFTPFiles, new Comparator<FTPFile>()
			{
				public int compare(FTPFile FTPFile1, FTPFile FTPFile2)
				{
					return FTPFile1.getModifiedDate().compareTo(FTPFile2.getModifiedDate());
				}
			});
			if (lSize>pNbreOfFileToKeep)
			{
				for (int i=0;i<lSize-pNbreOfFileToKeep;i++)
				{
					FTPFile lFTPFile = lFullListOfFTPFiles.get(i);
					lFTPConnect.ftpDeleteFile(lFTPFile.getName(), "");
				}
			}

			try
			{
				lFTPConnect.ftpDisconnect();
			} catch (Exception e)
			{
				throw new Exception(lRes.getString(R.string.msg_ErrorDisconnect) + " : "
						+ getExceptionMessage(e));
			}
		} catch (Exception e)
		{
			if (lFTPConnect.isConnect())
				try
				{
					lFTPConnect.ftpDisconnectWithoutQuitCmd();
				} catch (Exception e1)
				{
					Utils.printStackTrace(e1);
				}
			throw e;
		}
	}

	public static boolean isDevPassword(Context pContext, String lPassword)
	{
		// An empty stored password rejects every input, even an empty one. Otherwise the match is
		// exact and case-sensitive.
		String lPwdDev=getDevPassword(pContext);
		return !lPwdDev.equals("") && lPwdDev.equals(lPassword);
	}
	// The developer password is the preference PREF_DEV_PASSWORD_KEY; it has no default, so until it is set none is accepted
	public static String getDevPassword(Context pContext)
	{
        return PreferenceManager.getDefaultSharedPreferences(pContext).getString(PREF_DEV_PASSWORD_KEY, "");
	}
	
	public static String normalizeFileName(String pFileName)
	{
		// Removes \ / : * ? " < > | but keeps dots, unlike isStringValid: a/b:c?.txt becomes
		// abc.txt. StringUtils.replaceEach returns null for a null name.
		String lRightFileName = StringUtils.replaceEach(pFileName, new String[] { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" }, new String[]
				{ "", "", "", "", "", "", "", "", "", });
		return lRightFileName;
	}
	
	public static List<String> getTablePrimaryKeyColumns(SQLiteDatabase pDB, String pTableName)
	{
		String lSQL = "pragma table_info('" + pTableName  + "');";
		Cursor lCursorColumns = pDB.rawQuery(lSQL, null);
		String lColumnName;
		int lPk;
		List<String> lListOfColumns = new ArrayList<String>();
		while (lCursorColumns.moveToNext())
		{
			lColumnName = lCursorColumns.getString(lCursorColumns.getColumnIndex("name"));
			lPk = lCursorColumns.getInt(lCursorColumns.getColumnIndex("pk"));
			if(lPk > 0)
			{
				lListOfColumns.add(lColumnName);
			}
		}
		lCursorColumns.close();
		return lListOfColumns;
	}

	
	public static int getMonthNumberByCalendarMonth(int pMonth)
	{
		// Calendar months are 0-based (JANUARY is 0). This maps them to 1..12 and returns the
		// sentinel -111111 for any other input.
		int lRes = -111111;
		
		switch (pMonth)
		{
		case Calendar.JANUARY:
			lRes = 1;
			break;
		case Calendar.FEBRUARY:
			lRes = 2;
			break;
		case Calendar.MARCH:
			lRes = 3;
			break;	
		case Calendar.APRIL:
			lRes = 4;
			break;
		case Calendar.MAY:
			lRes = 5;
			break;
		case Calendar.JUNE:
			lRes = 6;
			break;
		case Calendar.JULY:
			lRes = 7;
			break;
		case Calendar.AUGUST:
			lRes = 8;
			break;
		case Calendar.SEPTEMBER:
			lRes = 9;
			break;
		case Calendar.OCTOBER:
			lRes = 10;
			break;
		case Calendar.NOVEMBER:
			lRes = 11;
			break;
		case Calendar.DECEMBER:
			lRes = 12;
			break;
		}

		 return lRes;
	}
	
	public static int getCalendarMonthIndexByMonthNumber(int pMonthNumber)
	{
		// The inverse mapping: 1..12 become Calendar's 0-based constants, and anything else gives
		// -111111.
		int lMonth = -111111;
		
		switch (pMonthNumber)
		{
		case 1:
			lMonth = Calendar.JANUARY;
			break;
		case 2:
			lMonth = Calendar.FEBRUARY;
			break;
		case 3:
			lMonth = Calendar.MARCH;
			break;	
		case 4:
			lMonth = Calendar.APRIL;
			break;
		case 5:
			lMonth = Calendar.MAY;
			break;
		case 6:
			lMonth = Calendar.JUNE;
			break;
		case 7:
			lMonth = Calendar.JULY;
			break;
		case 8:
			lMonth = Calendar.AUGUST;
			break;
		case 9:
			lMonth = Calendar.SEPTEMBER;
			break;
		case 10:
			lMonth = Calendar.OCTOBER;
			break;
		case 11:
			lMonth = Calendar.NOVEMBER;
			break;
		case 12:
			lMonth = Calendar.DECEMBER;
			break;
		}

		 return lMonth;
	}
	
}
