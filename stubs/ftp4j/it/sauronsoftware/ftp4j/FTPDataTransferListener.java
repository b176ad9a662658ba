/*
 * Stand-in for ftp4j (not served by any registry here): the transfer listener of
 * it.sauronsoftware.ftp4j, called by this package's FTPClient.download/upload.
 */
package it.sauronsoftware.ftp4j;

/**
 * Follows one file transfer: started() once the data connection is open, transferred(n) after
 * each chunk of n bytes, then completed() or failed(). aborted() is part of ftp4j's contract for
 * a transfer cancelled by the client; this stand-in offers no way to cancel, so it never calls it.
 */
public interface FTPDataTransferListener {

	void started();

	void transferred(int pLength);

	void completed();

	void aborted();

	void failed();
}
