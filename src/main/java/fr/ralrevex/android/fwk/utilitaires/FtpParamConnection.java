package fr.ralrevex.android.fwk.utilitaires;

/**
 * Paramètres de connexion FTP (et du proxy éventuel) lus dans les préférences par
 * Utils.IsConnexionInfoValid.
 */
public class FtpParamConnection
{
	private final String _myIdTab;
	private final String _myUrl;
	private final String _myLogin;
	private final String _myPwd;
	private final String _myPort;
	private final boolean _myUseProxy;
	private final boolean _myUseProxyAuto;
	private final String _myUrlProxy;
	private final String _myLoginProxy;
	private final String _myPwdProxy;
	private final String _myPortProxy;
	private final String _myProxyConnector;
	/**
	 * Nombre de tentatives d'envoi de Utils.sendFilesThroughFTP : au moins 1, sinon rien n'est
	 * tenté.
	 */
	private int _myRetryCount = 1;

	public FtpParamConnection(String pIdTab, String pUrl, String pLogin, String pPwd, String pPort, boolean pUseProxy, boolean pUseProxyAuto, String pUrlProxy,
			String pLoginProxy, String pPwdProxy, String pPortProxy, String pProxyConnector)
	{
		_myIdTab = pIdTab;
		_myUrl = pUrl;
		_myLogin = pLogin;
		_myPwd = pPwd;
		_myPort = pPort;
		_myUseProxy = pUseProxy;
		_myUseProxyAuto = pUseProxyAuto;
		_myUrlProxy = pUrlProxy;
		_myLoginProxy = pLoginProxy;
		_myPwdProxy = pPwdProxy;
		_myPortProxy = pPortProxy;
		_myProxyConnector = pProxyConnector;
	}

	public String getIdTab()
	{
		return _myIdTab;
	}

	public String getUrl()
	{
		return _myUrl;
	}

	public String getLogin()
	{
		return _myLogin;
	}

	public String getPwd()
	{
		return _myPwd;
	}

	/**
	 * Utils.IsConnexionInfoValid ne refuse qu'un port vide : un port qui n'est pas un nombre lève
	 * ici une NumberFormatException, que l'appelant de FTPConnect.ftpConnect rapporte comme erreur
	 * de connexion.
	 *
	 * @return le port du serveur FTP
	 */
	public int getPortConvertToInt()
	{
		return convertPort(_myPort);
	}

	public boolean getUseProxy()
	{
		return _myUseProxy;
	}

	public boolean getUseProxyAuto()
	{
		return _myUseProxyAuto;
	}

	public String getUrlProxy()
	{
		return _myUrlProxy;
	}

	public String getLoginProxy()
	{
		return _myLoginProxy;
	}

	public String getPwdProxy()
	{
		return _myPwdProxy;
	}

	/**
	 * @return le port du proxy (NumberFormatException s'il n'est pas un nombre)
	 */
	public int getPortProxyConvertToInt()
	{
		return convertPort(_myPortProxy);
	}

	public String getProxyConnector()
	{
		return _myProxyConnector;
	}

	public int getRetryCount()
	{
		return _myRetryCount;
	}

	public void setRetryCount(int pRetryCount)
	{
		// No lower bound is enforced: 0 or a negative count means no attempt is made.
		_myRetryCount = pRetryCount;
	}

	private static int convertPort(String pPort)
	{
		if (pPort == null)
		{
			// A null port fails the same way as a non-numeric one, so callers only have to handle
			// NumberFormatException.
			throw new NumberFormatException("Port absent");
		}
		// trim() lets " 21 " parse as 21. An empty value, or one outside the int range, still
		// throws NumberFormatException.
		return Integer.parseInt(pPort.trim());
	}
}
