/*
 * Saves a preferences store holding a string and a string set to a file with PrefUtils, clears the
 * store, then loads it back from the file and checks that both values return.
 */
package fr.ralrevex.android.fwk.utilitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

	@Rule public TemporaryFolder _myFolder = new TemporaryFolder();

	@Test
	public void aSavedStringSetIsRestored() throws Exception {
		SharedPreferences lPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
		lPrefs.edit().putString("name", "Rose").putStringSet("colors", new HashSet<>(Arrays.asList("red", "pink"))).commit();
		File lFile = _myFolder.newFile();
		assertTrue(PrefUtils.saveSharedPreferencesToFile(lPrefs, lFile));
		// Clearing first shows that the values come from the file and not from what the store
		// still held.
		lPrefs.edit().clear().commit();

		assertTrue(PrefUtils.loadSharedPreferencesFromFile(lPrefs, lFile));
		assertEquals("Rose", lPrefs.getString("name", null));
		// HashSet equality ignores order, so the set matches whatever order its members come back
		// in.
		assertEquals(new HashSet<>(Arrays.asList("red", "pink")), lPrefs.getStringSet("colors", null));
	}
}
