package fr.ralrevex.android.fwk.utilitaires;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compression de fichiers en archive zip (java.util.zip).
 */
public class ManageZipFile
{
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Crée l'archive pDestDir/pZipFileName (un fichier existant du même nom est remplacé) avec les
	 * fichiers donnés, chacun à la racine de l'archive sous son seul nom. Les chemins qui ne
	 * désignent pas un fichier existant sont ignorés. Si deux fichiers portent le même nom, seul
	 * le premier est gardé.
	 *
	 * @param pZipFileName nom de l'archive
	 * @param pDestDir     répertoire de l'archive (créé si besoin)
	 * @param pFilePaths   chemins complets des fichiers à compresser
	 * @param pPassword    mot de passe de l'archive : java.util.zip ne sait pas chiffrer, seul
	 *                     null est accepté ; un mot de passe fait échouer la compression plutôt
	 *                     que de produire une archive en clair
	 * @return true si l'archive a été écrite, false en cas d'échec (aussi quand aucun fichier
	 *         n'existe : une archive zip ne peut pas être vide)
	 */
	public static boolean zip(String pZipFileName, String pDestDir, String[] pFilePaths, String pPassword)
	{
		// The password is refused before the folder or the file is touched, so nothing is written.
		if (pPassword != null)
		{
			Utils.Loge("ManageZipFile", "Archive protégée par mot de passe non gérée : " + pZipFileName);
			return false;
		}
		File lDestDir = new File(pDestDir);
		// isDirectory comes first so an existing folder is not taken as a failure. mkdirs also
		// fails when the path is an ordinary file.
		if (!lDestDir.isDirectory() && !lDestDir.mkdirs())
		{
			return false;
		}
		File lZipFile = new File(lDestDir, pZipFileName);
		// Entry names are bare file names, so "a/x.txt" and "b/x.txt" collide here and only the
		// first is added.
		Set<String> lEntryNames = new HashSet<String>();
		ZipOutputStream lZipOut = null;
		boolean lResult = false;
		try
		{
			lZipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(lZipFile)));
			byte[] lBuffer = new byte[BUFFER_SIZE];
			for (String lPath : pFilePaths)
			{
				File lFile = new File(lPath);
				// Un fichier absent, ou l'archive elle-même, n'est pas ajouté
				if (!lFile.isFile() || lFile.getAbsoluteFile().equals(lZipFile.getAbsoluteFile()) || !lEntryNames.add(lFile.getName()))
				{
					continue;
				}
				lZipOut.putNextEntry(new ZipEntry(lFile.getName()));
				InputStream lIn = new BufferedInputStream(new FileInputStream(lFile));
				try
				{
					int lRead;
					while ((lRead = lIn.read(lBuffer)) != -1)
					{
						lZipOut.write(lBuffer, 0, lRead);
					}
				}
				finally
				{
					lIn.close();
				}
				lZipOut.closeEntry();
			}
			// Closing writes the zip's central directory. With no entry added it throws
			// ZipException, which is how an empty list ends in false.
			lZipOut.close();
			// null tells the finally block the stream is already closed, so it is not closed
			// twice.
			lZipOut = null;
			lResult = true;
		}
		catch (IOException pException)
		{
			Utils.printStackTrace(pException);
		}
		finally
		{
			if (lZipOut != null)
			{
				try
				{
					lZipOut.close();
				}
				catch (IOException pException)
				{
					Utils.printStackTrace(pException);
				}
			}
			// Pas d'archive à moitié écrite
			if (!lResult)
			{
				// This also runs when the file could not even be opened. An existing archive of
				// the same name was already truncated by then and is removed as well.
				lZipFile.delete();
			}
		}
		return lResult;
	}
}
