package fr.fendato.fwk.webservices;

import android.util.Base64;

public final class WSUtils {
	
	public static void printStackTrace(Exception pE)
	{
	}

	public static void printError(String pMsg)
	{
	}

	public static void Loge(String pTag, String pMsg){
	}

	public static void Loge(String pTag, String pMsg, Throwable pTr){
	}

	public static void Logi(String pTag, String pMsg){
	}

	public static void Logi(String pTag, String pMsg, Throwable mTr){
	}

	public static String getExceptionMessage(Exception e)
	{
		String lMessage = "";
		if (e.getMessage() != null)
		{
			lMessage = e.getMessage();
		}
		else
		{
			lMessage = e.toString();
		}
		return lMessage;
	}

	/**
	 * Returns a Basic header value. The encoding is standard Base64 without line breaks, and the
	 * bytes come from the platform default charset.
	 */
	public static String getAuthB64(String login,String pass){
		String lSource=login+":"+pass;
		return "Basic "+Base64.encodeToString(lSource.getBytes(),Base64.NO_WRAP);
	}

}
