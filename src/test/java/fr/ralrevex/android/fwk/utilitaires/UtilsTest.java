/*
 * Runs static Utils helpers on fixed inputs. The export test writes into a temporary folder and
 * reads the file back as windows-1252, and the password test writes the default shared
 * preferences.
 */
package fr.ralrevex.android.fwk.utilitaires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.MatrixCursor;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/** Utils: line splitting, name and number checks, exports, Basic header, developer password. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Rule public TemporaryFolder _myFolder = new TemporaryFolder();

	@Test
	public void aQuotedFieldLeftOpenRunsToTheEndOfTheLine() {
		// A quote that opens a field and is never closed takes the rest of the line as that field,
		// without the quote.
		assertEquals(Arrays.asList("a", "bc"), Utils.Decompose("a;\"bc", ";"));
		// Nothing after the quote still gives a field, an empty one.
		assertEquals(Arrays.asList("a", ""), Utils.Decompose("a;\"", ";"));
		// fastDecompose, which takes a char separator, must split the same way.
		assertEquals(Arrays.asList("a", "bc"), Utils.fastDecompose("a;\"bc", ';'));
	}

	@Test
	public void checksAndRoundings() {
		assertTrue(Utils.isStringValid("photo"));
		// A question mark alone is enough to reject the name.
		assertFalse(Utils.isStringValid("photo?"));
		// A precision of 2 rounds to the nearest multiple of 100: 1267 gives 1300 and 5 gives 0.
		assertEquals(1300f, Utils.RndFloat("1267.0000000", 2), 0f);
		assertEquals(0f, Utils.RndFloat("5.0000000", 2), 0f);
		// The expected header is "Basic " followed by the standard Base64 of user, colon and
		// password, with no line break.
		assertEquals("Basic dmVuZGV1cjpzZWNyZXQ/", Utils.getAuthB64("vendeur", "secret?"));
	}

	@Test
	public void anExportedQuoteIsDoubled() throws Exception {
		MatrixCursor lCursor = new MatrixCursor(new String[] {"NAME"});
		lCursor.addRow(new Object[] {"Pot 12\" bleu"});
		assertTrue(Utils.ExportCursorInFile(lCursor, "export.csv", false, _myFolder.getRoot().getPath(), true, false));
		String lContent = new String(Files.readAllBytes(new File(_myFolder.getRoot(), "export.csv").toPath()), Charset.forName("windows-1252"));
		// Every field, header included, ends with a semicolon and every line with CRLF, and the
		// quote inside the quoted value is doubled.
		assertEquals("NAME;\r\n\"Pot 12\"\" bleu\";\r\n", lContent);
	}

	@Test
	public void theDeveloperPasswordIsTheSettingOnly() {
		Context lContext = RuntimeEnvironment.getApplication();
		// With no setting stored, even the empty string is refused.
		assertFalse(Utils.isDevPassword(lContext, ""));
		PreferenceManager.getDefaultSharedPreferences(lContext).edit().putString(Utils.PREF_DEV_PASSWORD_KEY, "Vitrine-7").commit();
		// Only the value stored under PREF_DEV_PASSWORD_KEY is accepted.
		assertTrue(Utils.isDevPassword(lContext, "Vitrine-7"));
	}
}
