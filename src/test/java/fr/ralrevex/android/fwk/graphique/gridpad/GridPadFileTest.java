package fr.ralrevex.android.fwk.graphique.gridpad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** Renaming a pad file of the internal storage. */
public class GridPadFileTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	@Test
	public void renameKeepsTheFileWhenNothingIsRenamed() throws Exception {
		File lPad = myFolder.newFile("pad.xml");
		// With INTERNAL, the pad lives under the given folder, here the temporary folder.
		GridPadFile lFile = new GridPadFile(myFolder.getRoot().getPath(), "pad.xml", GridPadFile.Type.INTERNAL);

		// the rename fails: the new name's folder does not exist
		assertFalse(lFile.renameTo("missing/pad.xml"));
		// A failed rename must leave the original file in place.
		assertTrue(lPad.exists());

		// same name
		assertTrue(lFile.renameTo("pad.xml"));
		// Renaming to the file's own name succeeds and must not delete the file.
		assertTrue(lPad.exists());
	}
}
