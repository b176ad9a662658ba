/*
 * Stand-in for ftp4j (not served by any registry here): the members of
 * it.sauronsoftware.ftp4j.FTPClient that FTPConnect calls, plus set_timeout(int), which FTPConnect
 * calls although ftp4j 1.7 has no such method. Every command is handed on to a commons-net
 * org.apache.commons.net.ftp.FTPClient, made at each connect() (by the connector when one is
 * set). As in ftp4j, a refused command throws (here an IOException with the server's reply),
 * transfers use passive mode, and using the client before connect() throws IllegalStateException.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FTPClient {

	/**
	 * Binary transfers, the only type this stand-in offers.
	 */
	public static final int TYPE_BINARY = 2;

	private static final int BUFFER_SIZE = 8192;

	private FTPConnector _myConnector;
	private org.apache.commons.net.ftp.FTPClient _myClient;
	/**
	 * Milliseconds; 0 keeps commons-net's defaults (no limit).
	 */
	private int _myTimeout;

	/**
	 * Time limit, in milliseconds, of the next connections: to connect, and to wait on the
	 * control and data connections.
	 */
	public void set_timeout(int pMillis) {
		_myTimeout = pMillis;
	}

	/**
	 * Only TYPE_BINARY is accepted: every transfer of this stand-in is binary.
	 *
	 * @throws IllegalArgumentException for any other type
	 */
	public void setType(int pType) {
		// ftp4j also accepts TYPE_TEXTUAL and TYPE_AUTO, but this stub throws for both.
		if (pType != TYPE_BINARY) {
			throw new IllegalArgumentException("Transfer type " + pType + " not supported, only TYPE_BINARY");
		}
	}

	/**
	 * The connector used by the next connect(); null connects directly.
	 */
	public void setConnector(FTPConnector pConnector) {
		if (isConnected()) {
			throw new IllegalStateException("Client already connected");
		}
		_myConnector = pConnector;
	}

	public boolean isConnected() {
		return _myClient != null && _myClient.isConnected();
	}

	/**
	 * Connects to the server (through the connector if one is set); login() must follow.
	 */
	public void connect(String pHost, int pPort) throws IOException {
		// This connect returns nothing, unlike ftp4j's connect, which returns the server's welcome
		// lines.
		if (isConnected()) {
			throw new IllegalStateException("Client already connected");
		}
		org.apache.commons.net.ftp.FTPClient lClient = _myConnector != null ? _myConnector.createClient() : new org.apache.commons.net.ftp.FTPClient();
		if (_myTimeout > 0) {
			lClient.setConnectTimeout(_myTimeout);
			lClient.setDefaultTimeout(_myTimeout);
			lClient.setDataTimeout(Duration.ofMillis(_myTimeout));
		}
		try {
			if (_myConnector != null) {
				_myConnector.connect(lClient, pHost, pPort);
				int lCloseTimeout = _myConnector.getCloseTimeout();
				lClient.setSoLinger(lCloseTimeout > 0, Math.max(lCloseTimeout, 0));
			} else {
				lClient.connect(pHost, pPort);
				if (!FTPReply.isPositiveCompletion(lClient.getReplyCode())) {
					throw new IOException("FTP server refused the connection: " + lClient.getReplyString().trim());
				}
			}
		} catch (IOException pException) {
			if (lClient.isConnected()) {
				lClient.disconnect();
			}
			throw pException;
		}
		lClient.enterLocalPassiveMode();
		_myClient = lClient;
	}

	public void login(String pUser, String pPwd) throws IOException {
		org.apache.commons.net.ftp.FTPClient lClient = connectedClient();
		check(lClient.login(pUser, pPwd), "Login refused");
		check(lClient.setFileType(FTP.BINARY_FILE_TYPE), "Binary type refused");
	}

	/**
	 * @param pSendQuit true to end the session with QUIT first, false to only close the
	 *                  connection
	 */
	public void disconnect(boolean pSendQuit) throws IOException {
		org.apache.commons.net.ftp.FTPClient lClient = connectedClient();
		try {
			if (pSendQuit) {
				lClient.logout();
			}
		} finally {
			lClient.disconnect();
		}
	}

	public void changeDirectory(String pPath) throws IOException {
		check(connectedClient().changeWorkingDirectory(pPath), "Cannot change directory to " + pPath);
	}

	public void createDirectory(String pPath) throws IOException {
		check(connectedClient().makeDirectory(pPath), "Cannot create directory " + pPath);
	}

	public void deleteFile(String pPath) throws IOException {
		check(connectedClient().deleteFile(pPath), "Cannot delete " + pPath);
	}

	public void rename(String pOldName, String pNewName) throws IOException {
		check(connectedClient().rename(pOldName, pNewName), "Cannot rename " + pOldName + " to " + pNewName);
	}

	/**
	 * Size of a remote file, from the SIZE command.
	 */
	public long fileSize(String pPath) throws IOException {
		org.apache.commons.net.ftp.FTPClient lClient = connectedClient();
		String lSize = lClient.getSize(pPath);
		check(lSize != null, "Cannot get the size of " + pPath);
		try {
			return Long.parseLong(lSize.trim());
		} catch (NumberFormatException pException) {
			throw new IOException("Bad size reply for " + pPath + ": " + lSize, pException);
		}
	}

	/**
	 * LIST of pFileSpec (a path or a mask; empty lists the current directory).
	 */
	public FTPFile[] list(String pFileSpec) throws IOException {
		org.apache.commons.net.ftp.FTPClient lClient = connectedClient();
		org.apache.commons.net.ftp.FTPFile[] lFiles = lClient.listFiles(pFileSpec == null || pFileSpec.isEmpty() ? null : pFileSpec);
		check(FTPReply.isPositiveCompletion(lClient.getReplyCode()), "Cannot list " + pFileSpec);
		List<FTPFile> lResult = new ArrayList<>(lFiles.length);
		for (org.apache.commons.net.ftp.FTPFile lFile : lFiles) {
			if (lFile != null) {
				lResult.add(new FTPFile(lFile));
			}
		}
		return lResult.toArray(new FTPFile[0]);
	}

	/**
	 * Downloads pRemoteFile into pLocalFile, written from byte pRestartAt on (the server is asked
	 * to resume there); the local file is cut after the last byte received.
	 */
	public void download(String pRemoteFile, File pLocalFile, long pRestartAt, FTPDataTransferListener pListener) throws IOException {
		org.apache.commons.net.ftp.FTPClient lClient = connectedClient();
		RandomAccessFile lLocal = new RandomAccessFile(pLocalFile, "rw");
		try {
			lLocal.seek(pRestartAt);
			lClient.setRestartOffset(pRestartAt);
			InputStream lIn = lClient.retrieveFileStream(pRemoteFile);
			check(lIn != null, "Cannot download " + pRemoteFile);
			transfer(lClient, lIn, Channels.newOutputStream(lLocal.getChannel()), lIn, pListener, "Download of " + pRemoteFile + " failed");
			lLocal.setLength(lLocal.getFilePointer());
		} finally {
			lLocal.close();
		}
	}

	/**
	 * Uploads pInput as pRemoteName in the current directory: pStreamOffset bytes of the stream
	 * are skipped first, and the server is asked to write from byte pRestartAt on. The stream is
	 * left open for the caller to close.
	 */
	public void upload(String pRemoteName, InputStream pInput, long pRestartAt, long pStreamOffset, FTPDataTransferListener pListener) throws IOException {
		org.apache.commons.net.ftp.FTPClient lClient = connectedClient();
		long lToSkip = pStreamOffset;
		while (lToSkip > 0) {
			long lSkipped = pInput.skip(lToSkip);
			if (lSkipped <= 0) {
				throw new IOException("Stream shorter than the offset " + pStreamOffset);
			}
			lToSkip -= lSkipped;
		}
		lClient.setRestartOffset(pRestartAt);
		OutputStream lOut = lClient.storeFileStream(pRemoteName);
		check(lOut != null, "Cannot upload " + pRemoteName);
		transfer(lClient, pInput, lOut, lOut, pListener, "Upload of " + pRemoteName + " failed");
	}

	/**
	 * Copies pIn to pOut, closes the data connection (pDataStream) and reads the server's final
	 * reply, telling pListener how it goes.
	 */
	private void transfer(org.apache.commons.net.ftp.FTPClient pClient, InputStream pIn, OutputStream pOut, java.io.Closeable pDataStream,
			FTPDataTransferListener pListener, String pFailure) throws IOException {
		if (pListener != null) {
			pListener.started();
		}
		try {
			try {
				byte[] lBuffer = new byte[BUFFER_SIZE];
				int lRead;
				while ((lRead = pIn.read(lBuffer)) != -1) {
					pOut.write(lBuffer, 0, lRead);
					if (pListener != null) {
						pListener.transferred(lRead);
					}
				}
				pOut.flush();
			} finally {
				pDataStream.close();
			}
			check(pClient.completePendingCommand(), pFailure);
		} catch (IOException pException) {
			if (pListener != null) {
				pListener.failed();
			}
			throw pException;
		}
		if (pListener != null) {
			pListener.completed();
		}
	}

	private org.apache.commons.net.ftp.FTPClient connectedClient() {
		if (!isConnected()) {
			throw new IllegalStateException("Client not connected");
		}
		return _myClient;
	}

	private void check(boolean pDone, String pFailure) throws IOException {
		if (!pDone) {
			throw new IOException(pFailure + ": " + _myClient.getReplyString().trim());
		}
	}
}
