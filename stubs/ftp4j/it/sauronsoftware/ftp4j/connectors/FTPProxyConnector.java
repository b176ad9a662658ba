/*
 * Stand-in for ftp4j (not served by any registry here): reaches the FTP server through an FTP
 * proxy, on a plain commons-net FTPClient. commons-net has no FTP-proxy client, so this does the
 * plainest proxy dialogue, the "SITE" style (ftp4j's default): connect to the proxy, log in to it
 * with the proxy account (skipped when the user is empty), then "SITE host" ("SITE host:port" for
 * a port other than 21) to have it open the target server; FTPClient.login then goes to the
 * target through the proxy, and passive data connections go to the address the proxy gives.
 * Proxies of another style ("USER user@host", "OPEN host") are not covered.
 */
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;

import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

public class FTPProxyConnector extends FTPConnector {

	private static final int DEFAULT_FTP_PORT = 21;

	private final String _myProxyHost;
	private final int _myProxyPort;
	private final String _myProxyUser;
	private final String _myProxyPwd;

	public FTPProxyConnector(String pProxyHost, int pProxyPort, String pProxyUser, String pProxyPwd) {
		_myProxyHost = pProxyHost;
		_myProxyPort = pProxyPort;
		_myProxyUser = pProxyUser;
		_myProxyPwd = pProxyPwd;
	}

	@Override
	protected org.apache.commons.net.ftp.FTPClient createClient() {
		return new org.apache.commons.net.ftp.FTPClient();
	}

	@Override
	protected void connect(org.apache.commons.net.ftp.FTPClient pClient, String pHost, int pPort) throws IOException {
		pClient.connect(_myProxyHost, _myProxyPort);
		if (!FTPReply.isPositiveCompletion(pClient.getReplyCode())) {
			throw new IOException("FTP proxy refused the connection: " + pClient.getReplyString().trim());
		}
		if (_myProxyUser != null && !_myProxyUser.isEmpty()) {
			if (!pClient.login(_myProxyUser, _myProxyPwd == null ? "" : _myProxyPwd)) {
				throw new IOException("FTP proxy refused the login: " + pClient.getReplyString().trim());
			}
		}
		String lTarget = pPort == DEFAULT_FTP_PORT ? pHost : pHost + ":" + pPort;
		if (!FTPReply.isPositiveCompletion(pClient.sendCommand("SITE", lTarget))) {
			throw new IOException("FTP proxy could not reach " + lTarget + ": " + pClient.getReplyString().trim());
		}
	}
}
