/*
 * Checks that a GridPad configuration stays marked as changed when backupTo fails, and is marked
 * unchanged only after a backup succeeds.
 */
package fr.ralrevex.android.fwk.graphique.gridpad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Saving a pad's configuration. */
@RunWith(RobolectricTestRunner.class)
public class GridPadTest {
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	@Test
	public void backupMarksThePadUnchangedOnlyOnceSaved() throws Exception {
		GridPad.Configuration lConfig = new GridPad.Configuration();
		// the rename fails: a folder holds the target's name
		File lTarget = myFolder.newFolder("pad.xml");
		// The file inside makes the folder non-empty, so the backup cannot put its file in the
		// folder's place.
		new File(lTarget, "other.xml").createNewFile();

		assertFalse(lConfig.backupTo(RuntimeEnvironment.getApplication(), lTarget));
		assertTrue(lConfig.isChanged());

		// A free name in the same temporary folder lets the same configuration save.
		assertTrue(lConfig.backupTo(RuntimeEnvironment.getApplication(), new File(myFolder.getRoot(), "saved.xml")));
		assertFalse(lConfig.isChanged());
	}
}
