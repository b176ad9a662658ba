/*
 * Stand-in for ftp4j (not served by any registry here): an entry of FTPClient.list(), wrapping
 * the org.apache.commons.net.ftp.FTPFile that commons-net parsed from the server's LIST reply.
 */
package it.sauronsoftware.ftp4j;

import java.util.Calendar;
import java.util.Date;

public class FTPFile {

	/**
	 * A plain file. ftp4j and commons-net number the entry types the same way (0 file,
	 * 1 directory, 2 link), so getType() hands on commons-net's code.
	 */
	public static final int TYPE_FILE = org.apache.commons.net.ftp.FTPFile.FILE_TYPE;

	private final org.apache.commons.net.ftp.FTPFile _myFile;

	FTPFile(org.apache.commons.net.ftp.FTPFile pFile) {
		_myFile = pFile;
	}

	public int getType() {
		return _myFile.getType();
	}

	public String getName() {
		return _myFile.getName();
	}

	/**
	 * @return the modification date given by the listing, or null when the server gave none
	 */
	public Date getModifiedDate() {
		Calendar lTimestamp = _myFile.getTimestamp();
		return lTimestamp == null ? null : lTimestamp.getTime();
	}
}
