/*
 * Each test gets a fresh in-memory PLANT table and feeds it semicolon-separated text through
 * Import. rows() then reads the table back as one string ordered by ID. The header line
 * NAME;ID;COLOR follows the table's column order, with the key ID second.
 */
package fr.ralrevex.android.fwk.utilitaires;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** CSV imports into an in-memory SQLite table whose key is not the first column. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	@Rule public TemporaryFolder _myFolder = new TemporaryFolder();
	private SQLiteDatabase _myDb;

	@Before
	public void setUp() {
		// create(null) gives an in-memory database, and @Before runs before every test, so each
		// test starts from an empty table.
		_myDb = SQLiteDatabase.create(null);
		_myDb.execSQL("CREATE TABLE PLANT (NAME TEXT, ID INTEGER PRIMARY KEY, COLOR TEXT)");
	}

	@After
	public void tearDown() {
		_myDb.close();
	}

	/** The rows as "ID NAME COLOR" */
	private String rows() {
		StringBuilder lText = new StringBuilder();
		try (Cursor lCursor = _myDb.rawQuery("SELECT ID, NAME, COLOR FROM PLANT ORDER BY ID", null)) {
			while (lCursor.moveToNext()) {
				// getString returns null for a NULL COLOR, and append writes it as the text
				// "null", which the expected strings rely on.
				lText.append(lCursor.getInt(0)).append(' ').append(lCursor.getString(1)).append(' ').append(lCursor.getString(2)).append(';');
			}
		}
		return lText.toString();
	}

	private void importInc(String pCsv) throws Exception {
		File lFile = _myFolder.newFile();
		Files.write(lFile.toPath(), pCsv.getBytes(StandardCharsets.ISO_8859_1));
		// ImportDataInc takes a file path, unlike ImportData, which takes a Reader, so the CSV is
		// first written to a temporary file.
		new Import().ImportDataInc(lFile.getPath(), "PLANT", _myDb);
	}

	@Test
	public void aMissingLastFieldIsNullNotThePreviousRowsValue() throws Exception {
		new Import().ImportData(new InputStreamReader(new ByteArrayInputStream(
				"NAME;ID;COLOR\nRose;1;red\nTulip;2\n".getBytes(StandardCharsets.ISO_8859_1))), "PLANT", _myDb);
		// Tulip's line has only two fields; null rather than red shows that no value is carried
		// over from Rose's line.
		assertEquals("1 Rose red;2 Tulip null;", rows());
	}

	@Test
	public void incrementalImportUpdatesTheRowOfItsKey() throws Exception {
		importInc("NAME;ID;COLOR\nRose;1;red\nTulip;2\n");
		assertEquals("1 Rose red;2 Tulip null;", rows());
		// Same IDs with new values: the result still has two rows, each holding the second file's
		// values under its ID. Lily's missing COLOR stays null.
		importInc("NAME;ID;COLOR\nRosa;1;pink\nLily;2\n");
		assertEquals("1 Rosa pink;2 Lily null;", rows());
	}
}
