/*
 * Runs WSAsyncTask against a local WebServer that serves a temporary folder and checks
 * credentials. It records which WSResponseListener method fires for a listing, a missing folder
 * and refused credentials. run configures one task per call, executes it with the given pairs and
 * pumps the main looper until a listener method has run. setUp and tearDown start and stop one
 * server per test.
 */
package fr.fendato.fwk.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webserver.WebServer;

/** WSAsyncTask against the web server stand-in: which listener call each status gives. */
@RunWith(RobolectricTestRunner.class)
public class WSAsyncTaskTest {

	@Rule public TemporaryFolder _myRoot = new TemporaryFolder();
	private WebServer _myServer;

	@Before
	public void setUp() throws Exception {
		File lFolder = new File(_myRoot.getRoot(), "interne/MobilStore");
		lFolder.mkdirs();
		// The only file in the served tree; its name must appear in the listing XML.
		Files.write(new File(lFolder, "vitrine.png").toPath(), new byte[] {1, 2, 3});
		// "vendeur:secret?" is "dmLaULN1qqmzYOHpLGF/" in Base64
		_myServer = WebServer.start(0, _myRoot.getRoot(), "vendeur", "secret?");
	}

	@After
	public void tearDown() {
		_myServer.stop();
	}

	@Test
	public void theStatusChoosesTheListenerCall() throws Exception {
		// The token is built from the same user and password the server was started with.
		String lToken = WSUtils.getAuthB64("vendeur", "secret?");
		// Lists the seeded folder; the body holds its entries as XML with nom tags.
		List<Object> lListing = run("/api/Hortibox", lToken, Pair.create("chemin", "interne/MobilStore"));
		assertEquals(Arrays.asList("success", 200), lListing.subList(0, 2));
		assertTrue((String) lListing.get(2), ((String) lListing.get(2)).contains("<nom>vitrine.png</nom>"));

		List<Object> lMissing = run("/api/Hortibox", lToken, Pair.create("chemin", "interne/Absent"));
		// Index 2, the message, is skipped: a missing folder gives 404 and is not flagged
		// unauthorized.
		assertEquals(Arrays.asList("error", 404, false), Arrays.asList(lMissing.get(0), lMissing.get(1), lMissing.get(3)));

		// A wrong password on another endpoint gives 401, which sets the unauthorized flag.
		List<Object> lRefused = run("/api/Compte", WSUtils.getAuthB64("vendeur", "faux"));
		assertEquals(Arrays.asList("error", 401, true), Arrays.asList(lRefused.get(0), lRefused.get(1), lRefused.get(3)));
	}

	/** @return "success", code, body or "error", code, message, unauthorized */
	private List<Object> run(String pPath, String pToken, Object... pParams) throws InterruptedException {
		// Filled by whichever listener method runs, so an empty list means no call has happened
		// yet.
		List<Object> lCall = new ArrayList<>();
		// PROGRESS_OFF: the task runs without a progress display.
		WSAsyncTask lTask = new WSAsyncTask(RuntimeEnvironment.getApplication(), AsyncTaskAncestor.DisplayProgresStatus.PROGRESS_OFF);
		lTask.setUrl(_myServer.getBaseUrl() + pPath);
		lTask.setToken(pToken);
		lTask.setRequestMethod(RestClient.RequestMethod.GET);
		lTask.setResponseListener(new WSResponseListener() {
			@Override
			public void onSuccess(int pResponseCode, String pResponse) {
				lCall.addAll(Arrays.asList("success", pResponseCode, pResponse));
			}

			@Override
			public void onError(int pResponseCode, String pMessage, boolean pIsUnauthorized) {
				lCall.addAll(Arrays.asList("error", pResponseCode, pMessage, pIsUnauthorized));
			}
		});
		// The pairs become the task's execute parameters.
		lTask.execute(pParams);
		// Polls for up to 30 s, idling the main looper every 20 ms so posted callbacks can run.
		long lEnd = System.currentTimeMillis() + 30000;
		while (lCall.isEmpty() && System.currentTimeMillis() < lEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the listener was not called", !lCall.isEmpty());
		return lCall;
	}
}
