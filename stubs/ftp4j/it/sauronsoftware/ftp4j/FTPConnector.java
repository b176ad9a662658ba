/*
 * Stand-in for ftp4j (not served by any registry here): the base of the connectors that make
 * FTPClient reach the server through a proxy. Each one builds and connects the commons-net
 * client that does the work.
 */
package it.sauronsoftware.ftp4j;

import java.io.IOException;

public abstract class FTPConnector {

	/**
	 * Seconds, ftp4j's default.
	 */
	private int _myCloseTimeout = 10;

	/**
	 * How long, in seconds, closing the control connection may wait for its unsent data
	 * (SO_LINGER on the socket). 0 lets the close return at once.
	 */
	public void setCloseTimeout(int pSeconds) {
		_myCloseTimeout = pSeconds;
	}

	int getCloseTimeout() {
		return _myCloseTimeout;
	}

	/**
	 * @return a new, unconnected commons-net client fit for this kind of proxy
	 */
	protected abstract org.apache.commons.net.ftp.FTPClient createClient();

	/**
	 * Connects pClient (made by createClient, timeouts already set) to the FTP server
	 * pHost:pPort through the proxy. On return the server has greeted the client and waits for
	 * the login.
	 *
	 * @throws IOException when the proxy or the server refuse or cannot be reached
	 */
	protected abstract void connect(org.apache.commons.net.ftp.FTPClient pClient, String pHost, int pPort) throws IOException;
}
