/*
 * Stand-in for ftp4j (not served by any registry here): reaches the FTP server through an HTTP
 * proxy (CONNECT tunnel), handing the work on to commons-net's FTPHTTPClient, which also tunnels
 * each passive data connection.
 */
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;

import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

public class HTTPTunnelConnector extends FTPConnector {

	private final String _myProxyHost;
	private final int _myProxyPort;
	private final String _myProxyUser;
	private final String _myProxyPwd;

	/**
	 * An empty or null user or password means a proxy without authentication.
	 */
	public HTTPTunnelConnector(String pProxyHost, int pProxyPort, String pProxyUser, String pProxyPwd) {
		_myProxyHost = pProxyHost;
		_myProxyPort = pProxyPort;
		_myProxyUser = pProxyUser;
		_myProxyPwd = pProxyPwd;
	}

	@Override
	protected org.apache.commons.net.ftp.FTPClient createClient() {
		// FTPHTTPClient sends Proxy-Authorization only when both are non-null
		boolean lWithAuth = _myProxyUser != null && !_myProxyUser.isEmpty() && _myProxyPwd != null;
		return new FTPHTTPClient(_myProxyHost, _myProxyPort, lWithAuth ? _myProxyUser : null, lWithAuth ? _myProxyPwd : null);
	}

	@Override
	protected void connect(org.apache.commons.net.ftp.FTPClient pClient, String pHost, int pPort) throws IOException {
		pClient.connect(pHost, pPort);
		if (!FTPReply.isPositiveCompletion(pClient.getReplyCode())) {
			throw new IOException("FTP server refused the connection: " + pClient.getReplyString().trim());
		}
	}
}
