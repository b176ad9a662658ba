/*
 * Checks the extension filters that decide whether a name is an image or a video, and the emptying
 * of a folder tree.
 */
package fr.fendato.android.msmonitor.utilitaitres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

/** The names the carousel accepts, and the emptying of the import folder. */
public class UtilitairesTest {

	@Rule public TemporaryFolder _myFolder = new TemporaryFolder();

	@Test
	public void imageAndVideoNames() {
		// Case does not matter: upper-case and mixed-case extensions are accepted.
		for (String lName : Arrays.asList("a.jpg", "B.PNG", "c.Gif", "d.jpeg", "e.bmp", "f.tif")) {
			assertTrue(lName, Utilitaires.acceptImageFile(lName));
			assertFalse(lName, Utilitaires.acceptvideoFile(lName));
		}
		for (String lName : Arrays.asList("a.mp4", "B.MOV", "c.webm", "d.mkv", "e.avi", "f.M4v")) {
			assertTrue(lName, Utilitaires.acceptvideoFile(lName));
			assertFalse(lName, Utilitaires.acceptImageFile(lName));
		}
		// Only the last extension counts, so a.png.txt is refused; the empty name is refused by
		// both filters.
		for (String lName : Arrays.asList("notes.txt", "a.png.txt", "liste.xml", "")) {
			assertFalse(lName, Utilitaires.acceptImageFile(lName));
			assertFalse(lName, Utilitaires.acceptvideoFile(lName));
		}
	}

	@Test
	public void deleteDirectoryFilesEmptiesSubFoldersAndRefusesNonFolders() throws Exception {
		File lRoot = _myFolder.newFolder("import");
		File lSub = new File(lRoot, "sous/dossier");
		assertTrue(lSub.mkdirs());
		File[] lFiles = {new File(lRoot, "a.png"), new File(lRoot, "sous/b.mp4"), new File(lSub, "c.jpg")};
		for (File lFile : lFiles) assertTrue(lFile.createNewFile());

		// Files are removed from nested subfolders too, while the root folder itself stays in
		// place.
		assertTrue(Utilitaires.deleteDirectoryFiles(lRoot));
		for (File lFile : lFiles) assertFalse(lFile.getPath(), lFile.exists());
		assertTrue(lRoot.isDirectory());

		File lPlain = _myFolder.newFile("seul.png");
		// A plain file, a path that does not exist and null all give false; the plain file is left
		// in place.
		assertFalse(Utilitaires.deleteDirectoryFiles(lPlain));
		assertTrue(lPlain.exists());
		assertFalse(Utilitaires.deleteDirectoryFiles(new File(lRoot, "absent")));
		assertFalse(Utilitaires.deleteDirectoryFiles(null));
		// The failed calls above left no file in the emptied root.
		assertEquals(0, lRoot.listFiles(File::isFile).length);
	}
}
