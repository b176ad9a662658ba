/*
 * Sends one HTTP request built from collected query parameters, headers and optional body, then
 * keeps the status code, status message and response text for later reading. Callers set the URL,
 * add params and headers, optionally set content, then call execute, which opens the stream
 * through getInputStream and reads it fully into a string. Failures are recorded in the error
 * message rather than thrown, and leave the stream null.
 */
package fr.fendato.fwk.webservices;

import android.util.Pair;

import fr.ralrevex.android.fwk.io.StreamUtils;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RestClient {

	private static final int		READ_TIMEOUT		= 10000;
	private static final int		CONNECT_TIMEOUT		= 10000;
	private static final String		ENCODE_CHARSET		= "UTF-8";

	private String					_myUrl;
	private final ArrayList<Pair<String, String>>	_myParams;
	private final ArrayList<Pair<String, String>>	_myHeaders;
	private String					_myResponse;
	/**
	 * Holds literal text for TEXT or a file path for FILE; only PUT requests send it.
	 */
	private String					_myContent;
	private RequestContentType		_myContentType;
	private String					_myMessage;
	private int						_myResponseCode;

	public enum RequestMethod
	{
		GET, PUT,POST
	}

	public enum RequestContentType
	{
		FILE, TEXT
	}

	public RestClient()
	{
		this(null);
	}

	public RestClient(String pUrl)
	{
		super();
		_myUrl = pUrl;
		_myParams = new ArrayList<Pair<String, String>>();
		_myHeaders = new ArrayList<Pair<String, String>>();
	}

	public void setContent(RequestContentType pContentType, String pContent)
	{
		_myContentType = pContentType;
		_myContent = pContent;
	}

	public String getResponse()
	{
		return _myResponse;
	}

	public void setURL(String pUrl)
	{
		_myUrl = pUrl;
	}

	/**
	 * Parses the last response as a JSON object; returns null when there is no response or it is
	 * not valid JSON, logging the parse error.
	 */
	public JSONObject getResponseJsonFormat()
	{
		JSONObject lJsonObject = null;
		if (_myResponse != null)
		{

			try
			{
				lJsonObject = new JSONObject(_myResponse);
			}
			catch (JSONException e)
			{
				Utils.Loge("JSON Parser", "Erreur de parsing " + Utils.getExceptionMessage(e));
			}
		}
		return lJsonObject;
	}

	public String getErrorMessage()
	{
		return _myMessage;
	}

	public int getResponseCode()
	{
		return _myResponseCode;
	}

	public void addParam(Pair<String, String> pPair)
	{
		_myParams.add(pPair);
	}

	/**
	 * Pairs with a null name or value are silently dropped.
	 */
	public void addParam(String pName, String pValue)
	{
		if (pName != null && pValue != null)
		{
			addParam(Pair.create(pName, pValue));
		}
	}

	public void clearParams()
	{
		_myParams.clear();
	}

	public void addHeader(String pName, String pValue)
	{
		if (pName != null && pValue != null)
		{
			_myHeaders.add(Pair.create(pName, pValue));
		}
	}

	/**
	 * Joins params as name=value separated by '&', URL-encoding only the value in UTF-8; e.g.
	 * (q,"a b") and (n,"1") give q=a+b&n=1, and no params give an empty string.
	 */
	private String getCombinedParams() throws UnsupportedEncodingException
	{
		final StringBuilder lCombinedParams = new StringBuilder();
		for (final Pair<String, String> pair : _myParams)
		{
			if (lCombinedParams.length() > 0) lCombinedParams.append('&');
			lCombinedParams.append(pair.first).append('=').append(URLEncoder
					.encode(pair.second, ENCODE_CHARSET));
		}
		return lCombinedParams.toString();
	}

	//obtient un inputstream
	public InputStream getInputStream(RequestMethod pMethod)
	{
		InputStream lResponseInputStream = null;
		try
		{
			String lUrl = _myUrl;
			final String lUrlParams = getCombinedParams();

			// For GET or PUT a non-empty string becomes the query, so base URL u becomes u?q=a+b;
			// POST keeps the URL bare and writes the same string as the request body instead.
			if (!lUrlParams.isEmpty() && pMethod != RequestMethod.POST)
			{
				lUrl += "?" + lUrlParams;
			}
			final HttpURLConnection lHttpConn = (HttpURLConnection) new URL(lUrl)
					.openConnection();

			// On indique les timeout.
			lHttpConn.setReadTimeout(READ_TIMEOUT);
			lHttpConn.setConnectTimeout(CONNECT_TIMEOUT);
			// Configuration de la méthode d'envoi.
			lHttpConn.setRequestMethod(pMethod.name());
			// Headers must be set before the connection opens, since request properties cannot
			// change after connecting.
			for (final Pair<String, String> lHeader : _myHeaders)
			{
				lHttpConn.addRequestProperty(lHeader.first, lHeader.second);
			}

			lHttpConn.setDoInput(true);
			// Selon la méthode d'envoi, on ajoute les paramètres
			switch (pMethod)
			{
				case PUT:
					if (_myContent != null)
					{
						// setDoOutput must precede getOutputStream; the body is fully written and
						// closed before connect and the status read.
						lHttpConn.setDoOutput(true);
						final OutputStream lOutputStream = lHttpConn.getOutputStream();
						switch (_myContentType)
						{
							case TEXT:
								IOUtils.copy(new StringReader(_myContent), lOutputStream);
								break;
							case FILE:
								IOUtils.copy(new FileInputStream(_myContent), lOutputStream);
								break;
						}
						lOutputStream.flush();
						lOutputStream.close();
					}
					break;
				case GET:
					break;
				case POST:
					if (!lUrlParams.isEmpty())
					{
						lHttpConn.setDoOutput(true);
						final DataOutputStream output = new DataOutputStream(
								lHttpConn.getOutputStream());
						output.writeBytes(lUrlParams);
						output.flush();
						output.close();
					}
					break;
			}

			lHttpConn.connect();
			try
			{
				// Any IOException while reading the status is recorded as 401 rather than
				// propagated, which the task layer later reports as unauthorized.
				_myResponseCode = lHttpConn.getResponseCode();
			}
			catch (IOException e)
			{
				// il faudrait traiter les excep 401 Unauthorized ???
				_myResponseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
			}

			_myMessage = lHttpConn.getResponseMessage();
			try
			{
				// HttpURLConnection throws here for error statuses, leaving the returned stream
				// null; the exception text is appended to the status message after a CRLF, or
				// replaces an empty message.
				lResponseInputStream = lHttpConn.getInputStream();
			}
			catch (IOException e)
			{
				Utils.printStackTrace(e);
				if (_myMessage != null && !_myMessage.isEmpty())
				{
					_myMessage += "\r\n" + e.toString();
				}
				else
				{
					_myMessage = e.toString();
				}
			}
		}
		catch (IOException e)
		{
			// Failures before the status is read (bad URL, connect, body write) leave the status
			// code at its previous value and keep only the exception message.
			Utils.printStackTrace(e);
			// Envoi de l'exception e dans le message
			_myMessage = e.getMessage();
		}

		return lResponseInputStream;
	}

	//obtient un string 
	public void execute(RequestMethod pMethod)
	{
		final InputStream lResponseInputStream = getInputStream(pMethod);

		try
		{
			_myResponse = StreamUtils.inputToString(lResponseInputStream);
		}
		catch (IOException e)
		{
			Utils.printStackTrace(e);
		}
		if (lResponseInputStream != null)
		{
			try
			{
				lResponseInputStream.close();
			}
			catch (IOException e)
			{
				Utils.printStackTrace(e);
			}
		}
	}

}
