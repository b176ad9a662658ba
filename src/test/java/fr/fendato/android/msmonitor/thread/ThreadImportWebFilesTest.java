/*
 * Runs ThreadImportWebFiles against a local WebServer that serves a temporary folder, then checks
 * the files written to the import folder and the sequence of progress events. setUp seeds the
 * served tree and starts the server, and tearDown stops it. run builds MBoxFile entries that point
 * at the served folder, starts the thread and pumps the main looper until the result event
 * arrives. Progress and result callbacks are flattened into _myEvents strings so a whole sequence
 * can be compared at once.
 */
package fr.fendato.android.msmonitor.thread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.objects.MBoxFile;
import fr.fendato.android.msmonitor.singleton.ContextMSM;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.thread.ThreadExec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webserver.WebServer;

/** ThreadImportWebFiles downloading the listed files from the web server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThreadImportWebFilesTest {

	/**
	 * Bytes written to each seeded file; the downloaded copy is compared with them byte for byte.
	 */
	private static final byte[] CONTENT = {1, 2, 3, 4};

	@Rule public TemporaryFolder _myRoot = new TemporaryFolder();
	private final Context _myContext = RuntimeEnvironment.getApplication();
	private WebServer _myServer;
	/** Each progress as "text|value", then "result:<result>" */
	private final List<String> _myEvents = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		ContextLGI.release();
		// Reports external storage as mounted to the code under test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File lFolder = new File(_myRoot.getRoot(), "interne/MobilStore");
		lFolder.mkdirs();
		Files.write(new File(lFolder, "vitrine.png").toPath(), CONTENT);
		// One level above the served MobilStore folder, so only a name that climbs out with ../
		// could reach it.
		Files.write(new File(_myRoot.getRoot(), "interne/evil.png").toPath(), CONTENT);
		// port 0: the system gives a free port, never 80
		_myServer = WebServer.start(0, _myRoot.getRoot(), "vendeur", "secret");
	}

	@After
	public void tearDown() {
		_myServer.stop();
	}

	@Test
	public void reportsEachFileAndEndsAt100() throws Exception {
		// One name the server has and one it lacks, so both the Ok and the Error progress texts
		// appear.
		run("vitrine.png", "absent.png");

		File lImport = new File(ContextMSM.getInstance(_myContext).getLocalPath_ImportImages(_myContext));
		assertArrayEquals(CONTENT, Files.readAllBytes(new File(lImport, "vitrine.png").toPath()));
		assertFalse(new File(lImport, "absent.png").exists());
		assertTrue(_myEvents.get(0).startsWith(_myContext.getString(R.string.Synchronize_BeginImport) + " "));
		// The value is the share of files done before each file. With two files it is 0 for the
		// first and 50 for the second, then 100 at the end. Each file sends an in-progress event,
		// then an Ok or Error event with the same value.
		assertEquals(Arrays.asList(
				text(R.string.load_File_InProgress, "vitrine.png") + "|0",
				text(R.string.load_File_InProgress_Ok, "vitrine.png") + "|0",
				text(R.string.load_File_InProgress, "absent.png") + "|50",
				text(R.string.load_File_InProgress_Error, "absent.png") + "|50"), _myEvents.subList(1, 5));
		assertTrue(_myEvents.get(5).startsWith(_myContext.getString(R.string.Synchronize_Data_EndImport) + " "));
		assertTrue(_myEvents.get(5).endsWith("|100"));
		// The result is an empty string even though one of the two files failed.
		assertEquals("result:", _myEvents.get(6));
	}

	@Test
	public void aNameLeavingTheImportFolderIsAnError() throws Exception {
		// The name leaves the served folder, so nothing may be written next to the import folder
		// and the file counts as an error.
		run("../evil.png");

		File lImport = new File(ContextMSM.getInstance(_myContext).getLocalPath_ImportImages(_myContext));
		assertFalse(new File(lImport.getParentFile(), "evil.png").exists());
		// Index 2 because index 0 is the begin text and index 1 the in-progress text for the same
		// name.
		assertEquals(text(R.string.load_File_InProgress_Error, "../evil.png") + "|0", _myEvents.get(2));
	}

	private String text(int pResId, String pName) {
		return _myContext.getString(pResId, pName);
	}

	/**
	 * Every name gets the same web path, the served MobilStore folder, so only the name selects
	 * the file.
	 */
	private void run(String... pNames) throws InterruptedException {
		List<MBoxFile> lFiles = new ArrayList<>();
		for (String lName : pNames) {
			MBoxFile lFile = new MBoxFile();
			lFile.setName(lName);
			lFile.setWebPath(_myServer.getBaseUrl() + "/fichier/interne/MobilStore/");
			lFiles.add(lFile);
		}
		new ThreadImportWebFiles(_myContext, lFiles).setThreadExecEventListener(new ThreadExec.ThreadExecEventListener() {
			public void onPreExecute() {
			}

			public void onProgressUpdate(String... pProgress) {
				_myEvents.add(pProgress[0] + "|" + pProgress[1]);
			}

			public void onPostExecute(String pResult) {
				_myEvents.add("result:" + pResult);
			}

			public void onUpdateProgressMax(int pMax) {
			}
		}).execute();
		// Callbacks are posted to the main looper, which Robolectric runs only when idled. The
		// loop idles it every 20 ms until a result event arrives or 30 s have passed.
		long lEnd = System.currentTimeMillis() + 30000;
		while (!(_myEvents.size() > 0 && _myEvents.get(_myEvents.size() - 1).startsWith("result:")) && System.currentTimeMillis() < lEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// After the deadline this fails and shows the events seen so far.
		assertTrue("the import did not end: " + _myEvents, _myEvents.get(_myEvents.size() - 1).startsWith("result:"));
	}
}
