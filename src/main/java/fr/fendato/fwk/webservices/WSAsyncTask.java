/*
 * Runs one REST call as an async task and reports the outcome to a listener. doInBackground copies
 * the URL, token, content type and method into its client when the task runs, and onPostExecute
 * calls the listener, so these are set beforehand. Only status 200 counts as success; every other
 * code, including the 401 recorded for a failed status read, goes to onError.
 */
package fr.fendato.fwk.webservices;

import android.content.Context;
import android.util.Pair;

import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor;

import java.net.HttpURLConnection;

public class WSAsyncTask extends AsyncTaskAncestor {

	private static final String		HEADER_AUTHORIZATION	= "Authorization";
	private static final String		HEADER_CONTENT_TYPE		= "Content-Type";

	private final RestClient				_myRestClient;
	private String					_myUrl;
	private String					_myToken;
	private String					_myContentType;
	private RestClient.RequestMethod	_myMethod;
	private WSResponseListener		_myResponseListener;

	public WSAsyncTask(Context pContext, DisplayProgresStatus pDisplayMode)
	{
		super(pContext, pDisplayMode);
		_myRestClient = new RestClient();

	}

	public WSAsyncTask(Context pContext, DisplayProgresStatus pDisplayMode, int pProgressMessage)
	{
		super(pContext, pDisplayMode, pProgressMessage);
		_myRestClient = new RestClient();
	
	}

	@Override
	protected String doInBackground(Object... pParams)
	{
		_myRestClient.setURL(_myUrl);
		// RestClient ignores null header values, so an unset token or content type adds no header.
		_myRestClient.addHeader(HEADER_CONTENT_TYPE, _myContentType);
		_myRestClient.addHeader(HEADER_AUTHORIZATION, _myToken);
		// only Pair<String,String> args are added as request parameters
		for (final Object lParam : pParams)
		{
			// Other argument types are ignored, and pairs with a null name or value are dropped by
			// addParam.
			if (lParam instanceof Pair)
			{
				final Pair<String, String> lPair = (Pair<String, String>) lParam;
				_myRestClient.addParam(lPair.first, lPair.second);
			}
		}
		try
		{
			_myRestClient.execute(_myMethod);
		}
		catch (Exception e)
		{
			 WSUtils.printStackTrace(e);
		}

		return super.doInBackground(pParams);
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		final int lResponseCode = _myRestClient.getResponseCode();
		// A 201 or 204 is routed to onError as well, with the unauthorized flag true only for 401.
		switch (lResponseCode)
		{
			case HttpURLConnection.HTTP_OK:
				_myResponseListener.onSuccess(lResponseCode, _myRestClient.getResponse());
				break;
			default:
				_myResponseListener.onError(lResponseCode, _myRestClient.getErrorMessage(),
						lResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED);
				break;
		}

	}

	
	public void setUrl(String pUrl)
	{
		_myUrl = pUrl;
	}

	
	public void setToken(String pToken)
	{
		_myToken = pToken;
	}

	
	public void setContentType(String pContentType)
	{
		_myContentType = pContentType;
	}

	
	public void setRequestMethod(RestClient.RequestMethod pMethod)
	{
		_myMethod = pMethod;
	}
	
	public void setResponseListener(WSResponseListener pListener)
	{
		_myResponseListener = pListener;
	}

	public void setRequestContent(RestClient.RequestContentType pContentType, String pContent)
	{
		_myRestClient.setContent(pContentType, pContent);
	}

	@Override
	protected void onPreExecute()
	{

		super.onPreExecute();
	}

}
