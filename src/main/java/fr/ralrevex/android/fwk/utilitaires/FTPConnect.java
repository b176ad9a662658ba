package fr.ralrevex.android.fwk.utilitaires;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPConnector;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.connectors.FTPProxyConnector;
import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FTPConnect {
	public final FTPClient _myFTPClient;

	public FTPConnect() {
		_myFTPClient = new FTPClient();
		// Every socket operation of this client gives up after 20 seconds (20 * 1000 ms); binary
		// mode keeps transferred bytes unchanged.
		_myFTPClient.set_timeout(20 * 1000);
		_myFTPClient.setType(FTPClient.TYPE_BINARY);
	}

	/**
	 * Connexion au serveur FTP avec le proxy si nécessaire
	 *
	 * @param pFtpParamConnection connexion au serveur FTP
	 * @param pContext Contexte courant
	 * @throws Exception
	 */
	public void ftpConnect(FtpParamConnection pFtpParamConnection, final Context pContext) throws Exception {
		if (pFtpParamConnection.getUseProxy()) {
			String lProxyAddress = pFtpParamConnection.getUrlProxy();
			int lProxyPort = pFtpParamConnection.getPortProxyConvertToInt();

			// With automatic proxy the JVM properties replace the configured address and port; a
			// missing port property becomes -1.
			if (pFtpParamConnection.getUseProxyAuto()) {
				lProxyAddress = System.getProperty("http.proxyHost");
				String portStr = System.getProperty("http.proxyPort");
				if (portStr == null)
					portStr = "-1";
				lProxyPort = Integer.parseInt(portStr);
			}

			// A null or empty proxy address leaves the client on its default connector, so the
			// connection is direct even when a proxy was asked for.
			if (!(lProxyAddress == null || lProxyAddress.equals(""))) {
				Resources lRes = pContext.getResources();
				FTPConnector lFTPConnector;
				// Only the exact connectorFTP_value string selects an FTP proxy; any other value
				// falls back to an HTTP tunnel.
				if (pFtpParamConnection.getProxyConnector().equals(
						lRes.getString(R.string.connectorFTP_value))) {
					lFTPConnector = new FTPProxyConnector(lProxyAddress,
							lProxyPort, pFtpParamConnection.getLoginProxy(), pFtpParamConnection.getPwdProxy());
				} else {
					lFTPConnector = new HTTPTunnelConnector(lProxyAddress,
							lProxyPort, pFtpParamConnection.getLoginProxy(), pFtpParamConnection.getPwdProxy());
				}
				// The connector must be set before connect, because connect opens the socket
				// through it.
				lFTPConnector.setCloseTimeout(0);
				_myFTPClient.setConnector(lFTPConnector);
			}
		}

		// Login runs only after connect has succeeded; a failure in either one throws and leaves
		// login undone.
		_myFTPClient.connect(pFtpParamConnection.getUrl(), pFtpParamConnection.getPortConvertToInt());
		_myFTPClient.login(pFtpParamConnection.getLogin(), pFtpParamConnection.getPwd());
	}

	/**
	 * Deconnexion du serveur FTP
	 *
	 * @throws Exception
	 */
	public void ftpDisconnect() throws Exception {
		// Sends QUIT before closing; the variant below closes the socket without it.
		_myFTPClient.disconnect(true);
	}

	/**
	 * Deconnexion du serveur FTP sans envoyer de commande QUIT
	 *
	 * @throws Exception
	 */
	public void ftpDisconnectWithoutQuitCmd() throws Exception {
		_myFTPClient.disconnect(false);
	}

	/**
	 * Renommer et déplacer un fichier dans un répertoire FTP.
	 *
	 * @param pFileNameFrom Nom du fichier source
	 * @param pFileNameTo   Nom du fichier cible
	 * @param pDirectory    Répertoire réalisant le traitement
	 * @throws Exception
	 */
	public void ftpRenameFile(String pFileNameFrom, String pFileNameTo, String pDirectory) throws Exception {
		// An empty directory keeps the current working directory, so relative names resolve
		// wherever the last change left it.
		if (!pDirectory.equals("")) {
			ftpChangeDirectory(pDirectory);
		}
		// An existing target is deleted first so the rename can replace it; the existence check is
		// made in the directory chosen just above.
		if (ftpIsExistFile(pFileNameTo, "")) {
			_myFTPClient.deleteFile(pFileNameTo);
		}
		_myFTPClient.rename(pFileNameFrom, pFileNameTo);
	}

	/**
	 * Téléchargement d'un fichier FTP dans un répertoire cible.
	 *
	 * @param pSrcFilePath Chemin du fichier source
	 * @param pDesFilePath Chemin du répertoire cible
	 * @param pDesFileName Nom du fichier cible
	 * @throws Exception
	 */
	public void ftpDownload(String pSrcFilePath, String pDesFilePath, String pDesFileName) throws Exception {
		ftpDownload(pSrcFilePath, pDesFilePath, pDesFileName, null);
	}

	/**
	 * Téléchargement d'un fichier FTP dans un répertoire cible.
	 *
	 * @param pSrcFilePath Chemin du fichier source
	 * @param pDesFilePath Chemin du répertoire cible
	 * @param pDesFileName Nom du fichier cible
	 * @param pListener    Listener notifiant de la progression du télechargement
	 * @throws Exception
	 */
	public void ftpDownload(String pSrcFilePath, String pDesFilePath, String pDesFileName, final OnProgressChangeListener pListener) throws Exception {
		// Missing local parent directories are created before the download opens the target file.
		File lDestPathFile = new File(pDesFilePath);
		lDestPathFile.mkdirs();
		File lDestFile = new File(lDestPathFile, pDesFileName);
		// The file size is fetched from the server up front and gives the denominator for
		// progress; a size of 0 makes the percentage non-finite.
		_myFTPClient.download(pSrcFilePath, lDestFile, 0, new SimpleFTPDataTransferListener(_myFTPClient.fileSize(pSrcFilePath)) {
			@Override
			public void transferred(int length) {
				super.transferred(length);
				if (pListener != null) {
					// Example: 512 bytes received of 2048 gives 25.0 percent.
					pListener.onProgressChange(transferred, size, 100.0F * transferred / size);
				}
			}
		});
	}


	/**
	 * Téléchargment d'un fichier dans un répertoire FTP.
	 *
	 * @param pSrcFilePath  Chemin du fichier source
	 * @param pDesFileName  Nom du fichier cible
	 * @param pDesDirectory Chemin du répertoire cible
	 * @throws Exception
	 */
	public void ftpUpload(String pSrcFilePath, String pDesFileName, String pDesDirectory) throws Exception {
		ftpUpload(pSrcFilePath, pDesFileName, pDesDirectory, null);
	}

	/**
	 * Téléchargment d'un fichier dans un répertoire FTP.
	 *
	 * @param pSrcFilePath  Chemin du fichier source
	 * @param pDesFileName  Nom du fichier cible
	 * @param pDesDirectory Chemin du répertoire cible
	 * @param pListener     Listener notifiant de la progression du télechargement
	 * @throws Exception
	 */
	public void ftpUpload(String pSrcFilePath, String pDesFileName, String pDesDirectory, final OnProgressChangeListener pListener) throws Exception {
		// The stream is opened before the try, so a missing source file throws before any change
		// of remote directory.
		FileInputStream lSrcFileStream = new FileInputStream(pSrcFilePath);

		try {
			// changes the working directory (FTP).
			// Before to send a file
			ftpChangeDirectory(pDesDirectory);

			// The progress size is the local file length read from the stream's channel.
			_myFTPClient.upload(pDesFileName, lSrcFileStream, 0, 0, new SimpleFTPDataTransferListener(lSrcFileStream.getChannel().size()) {

				@Override
				public void transferred(int length) {
					super.transferred(length);
					if (pListener != null) {
						pListener.onProgressChange(transferred, size, 100.0F * transferred / size);
					}
				}
			});
		} finally {
			// The local stream is closed whether the upload succeeds or throws.
			lSrcFileStream.close();
		}
	}

	/**
	 * Suppression d'un fichier dans un répertoire FTP.
	 *
	 * @param pFileToDelete Correspond au fichier à supprimer
	 * @param pDirectory    Répertoire ou se trouve le fichier
	 * @throws Exception
	 */
	public void ftpDeleteFile(String pFileToDelete, String pDirectory) throws Exception {
		if (!pDirectory.equals("")) {
			ftpChangeDirectory(pDirectory);
		}
		_myFTPClient.deleteFile(pFileToDelete);
	}

	/**
	 * Teste si le fichier existe dans le répertoire
	 *
	 * @param pFileToTest Nom du fichier à tester
	 * @param pDirectory  Répertoire qui contient le fichier
	 * @return Retourne true si le fichier existe, false sinon
	 * @throws Exception
	 */
	public boolean ftpIsExistFile(String pFileToTest, String pDirectory) throws Exception {
		boolean lResult = false;
		if (!pDirectory.equals("")) {
			ftpChangeDirectory(pDirectory);
		}

		// Any listing error counts as "file absent" rather than being passed on.
		try {
			FTPFile[] lFTPFile = _myFTPClient.list(pFileToTest);
			if (lFTPFile != null && lFTPFile.length > 0) {
				lResult = true;
			}
		} catch (Exception e) {
		}
		return lResult;
	}

	/**
	 * Changement du répertoire courant
	 *
	 * @param pDirectory_path Nom du répertoire a accéder
	 * @throws Exception
	 */
	public void ftpChangeDirectory(String pDirectory_path) throws Exception {
		_myFTPClient.changeDirectory(pDirectory_path);
	}

	/**
	 * Liste les fichiers du répertoire mis en parametre.
	 *
	 * @param pDirectory Répertoire a explorer
	 * @param pFilter    Filtre appliqué a la recherche d'un fichier
	 * @return Retourne une liste de fichiers contenu dans le répertoire
	 * @throws Exception
	 */
	public List<FTPFile> ftpListFilesInDirectory(String pDirectory, String pFilter) throws Exception {
		if (!pDirectory.equals("")) {
			ftpChangeDirectory(pDirectory);
		}
		// The filter goes to the server LIST command; only plain files are kept, so directories
		// and links are dropped.
		FTPFile[] lFtpFiles = _myFTPClient.list(pFilter);
		List<FTPFile> lResult = new ArrayList<>(lFtpFiles.length);
		for (FTPFile lFtpFile : lFtpFiles) {
			if (lFtpFile.getType() == FTPFile.TYPE_FILE) {
				lResult.add(lFtpFile);
			}
		}
		return lResult;
	}

	/**
	 * Liste les noms des fichiers du répertoire mis en parametre.
	 *
	 * @param pDirectory    Répertoire a explorer
	 * @param pFilter       Filtre appliqué a la recherche d'un fichier
	 * @return Retourne une liste de noms de fichiers contenus dans le répertoire
	 * @throws Exception
	 */
	public List<String> ftpListFileNamessInDirectory(String pDirectory, String pFilter) throws Exception {
		if (!pDirectory.equals("")) {
			ftpChangeDirectory(pDirectory);
		}
		FTPFile[] lFtpFiles = _myFTPClient.list(pFilter);
		List<String> lResult = new ArrayList<>(lFtpFiles.length);
		for (FTPFile lFtpFile : lFtpFiles) {
			if (lFtpFile.getType() == FTPFile.TYPE_FILE) {
				lResult.add(lFtpFile.getName());
			}
		}
		return lResult;
	}


	/**
	 * Télécharger tous les fichiers d'un répertoire FTP dans un
	 * répertoire local.
	 *
	 * @param pSrcDirectoryPath  Chemin du répertoire source
	 * @param pDesDirectoryPath  Chemin du répertoire cible
	 * @throws Exception
	 */
	public void ftpDownloadFilesInDirectory(String pSrcDirectoryPath, String pDesDirectoryPath) throws Exception {
		// The listing changes into pSrcDirectoryPath, so each source file is then taken by its name
		// alone.
		List<FTPFile> lFtpFiles = ftpListFilesInDirectory(pSrcDirectoryPath, "");
		if (!lFtpFiles.isEmpty()) {
			new File(pDesDirectoryPath).mkdirs();
		}
		for (FTPFile lFtpFile : lFtpFiles) {
			String lFileName = lFtpFile.getName();
			// Names that are empty, "." or "..", or that hold a path separator are skipped, so
			// downloads cannot leave the target directory.
			if (!isSimpleFileName(lFileName)) {
				continue;
			}
			ftpDownload(lFileName, pDesDirectoryPath, lFileName);
		}
	}

	/**
	 * True only for a bare name whose File.getName() is the name itself.
	 */
	private static boolean isSimpleFileName(String pFileName) {
		return pFileName != null && !pFileName.isEmpty()
				&& !pFileName.equals(".") && !pFileName.equals("..")
				&& new File(pFileName).getName().equals(pFileName);
	}

	/**
	 * Télécharger certains fichiers d'un répertoire FTP dans un
	 * répertoire local.
	 *
	 * @param pSrcDirectoryPath  Chemin du répertoire source
	 * @param pDesDirectoryPath  Chemin du répertoire cible
	 * @param listFiles          Liste des fichiers à télécharger.
	 * @throws Exception
	 */
	public void ftpDownloadFilesInDirectory(String pSrcDirectoryPath, String pDesDirectoryPath, ArrayList<String> listFiles) throws Exception {
		// Only names that are both listed by the server and present in listFiles are downloaded.
		List<FTPFile> lFtpFiles = ftpListFilesInDirectory(pSrcDirectoryPath, "");
		if (!lFtpFiles.isEmpty()) {
			new File(pDesDirectoryPath).mkdirs();
		}
		for (FTPFile lFtpFile : lFtpFiles) {
			String lFileName = lFtpFile.getName();
			if (listFiles.contains(lFileName) && isSimpleFileName(lFileName)) {
				ftpDownload(lFileName, pDesDirectoryPath, lFileName);
			}
		}
	}

	/**
	 * Récupérer la date de mise à jour du fichier
	 *
	 * @param pFTPSrcFilePath     Nom du fichier complet avec chemin de la source FTP
	 * @return Retourne la date de mise à jour du fichier sous la forme : Date + " " + Time
	 * @throws Exception Exception générique
	 */
	@SuppressLint("SimpleDateFormat")
	public String getFTPDataDate(String pFTPSrcFilePath) throws Exception {
		String lDateDataBackOffice = "";
		// The first entry returned by the listing supplies the date; with no entries the result is
		// an empty string.
		FTPFile[] lFiles = _myFTPClient.list(pFTPSrcFilePath);
		if (lFiles != null && lFiles.length > 0) {
			FTPFile lFile = lFiles[0];
			// The pattern adds a 24-hour time after the app's configured date format.
			SimpleDateFormat lDateFormatShowMessage = new SimpleDateFormat(ContextLGI.getInstance().myDisplayFormatDateForJava + " HH:mm:ss");
			Date lFileLastEdit = lFile.getModifiedDate();
			lDateDataBackOffice = lDateFormatShowMessage.format(lFileLastEdit);
		}
		return lDateDataBackOffice;
	}

	/**
	 * Creation d'un dossier
	 *
	 * @param pPath : Nom du dossier
	 * @throws Exception Exception générique
	 */
	public void ftpCreateFolder(String pPath) throws Exception {
		// A failed change of directory is taken to mean the folder is absent; it is then created
		// and entered, so on success the working directory is always pPath.
		try {
			ftpChangeDirectory(pPath);
		} catch (Exception e) {
			_myFTPClient.createDirectory(pPath);
			ftpChangeDirectory(pPath);
		}
	}

	public boolean isConnect() {
		return _myFTPClient.isConnected();
	}

	public static class SimpleFTPDataTransferListener implements FTPDataTransferListener {

		/**
		 * An int counter caps the tracked progress at Integer.MAX_VALUE bytes.
		 */
		protected int transferred;
		protected long size;

		public SimpleFTPDataTransferListener(long size) {
			this.size = size;
		}

		@Override
		public void started() {

		}

		@Override
		public void transferred(int length) {
			// Each callback reports only the newest chunk, so the total is kept as a running sum.
			this.transferred += length;
		}

		@Override
		public void completed() {

		}

		@Override
		public void aborted() {

		}

		@Override
		public void failed() {

		}

	}

	/**
	 * Called once for each transferred chunk with the cumulative bytes, the total size and the
	 * percent from 0 to 100.
	 */
	public interface OnProgressChangeListener {
		void onProgressChange(int pTransferred, float pSize, float pPercent);
	}
}
