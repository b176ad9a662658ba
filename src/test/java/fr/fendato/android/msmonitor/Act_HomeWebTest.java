/*
 * Drives Act_Home under Robolectric with a simulated seller device on Bluetooth and a local web
 * server that serves the files of a temporary folder. The tests check three things: web login data
 * sent over Bluetooth sets the connected flag, the synchronisation menu empties and refills the
 * import folder, and the carousel shows either an imported picture or an article's downloaded
 * picture. Each test first writes the served files, then starts the server with serve and the
 * activity with startHome, and sends messages through send. Every action is followed by
 * waitForBackgroundWork, so that AsyncTask work and main-looper callbacks have ended before
 * anything is asserted. tearDown stops whatever the test started.
 */
package fr.fendato.android.msmonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.fendato.android.msmonitor.singleton.ContextMSM;
import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg;
import fr.ralrevex.android.fwk.dialogs.DialogFragExecThreadNotV4;
import fr.ralrevex.android.fwk.graphique.ImageViewLoader;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import sellerdevice.SellerDevice;
import sellerdevice.ShadowRecordingBluetoothAdapter;
import webserver.WebServer;

/** The web credentials, the synchronisation of the media and the carousel: Act_Home with the seller's device and the web server stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingBluetoothAdapter.class)
public class Act_HomeWebTest {

	/** A 1x1 PNG */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	/**
	 * These bytes are served as a text file and compared byte for byte after the import, so the
	 * import is shown to copy content and not only names.
	 */
	private static final byte[] TEXT = "Tarifs".getBytes(StandardCharsets.UTF_8);

	/**
	 * Each test gets a new root folder, and the server serves it; file() writes under it, so
	 * "interne/MobilStore/x" is reachable on the server at that path.
	 */
	@Rule public TemporaryFolder _myRoot = new TemporaryFolder();
	private final SellerDevice _myDevice = new SellerDevice();
	/**
	 * Null until serve runs; tearDown checks for null so that a test which never starts a server
	 * still ends cleanly.
	 */
	private WebServer _myServer;
	/**
	 * Null until startHome runs; tearDown checks for null in the same way.
	 */
	private ActivityController<Act_Home> _myController;
	private Act_Home _myHome;

	@Before
	public void setUp() {
		ContextLGI.release();
		// Storage is mounted by default; the error test removes it for a single menu press and
		// mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The adapter is turned on before any activity is built, so Act_Home finds Bluetooth
		// enabled when it is created.
		BluetoothAdapter.getDefaultAdapter().enable();
	}

	@After
	public void tearDown() {
		// the activity's Bluetooth service must not outlive the test
		if (_myController != null) _myController.pause().stop().destroy();
		// Stopping the server frees its port; serve retries on BindException because a fixed port
		// can stay held for a while afterwards.
		if (_myServer != null) _myServer.stop();
	}

	@Test
	public void xolDataConnectsWithRightCredentialsOnly() throws Exception {
		// Port 0 lets the system choose a free port; xol reads the real base URL back from the
		// server, so the number is never needed.
		serve(0);
		startHome();
		// The password must match the one given to WebServer.start in serve for the flag to become
		// true.
		send(xol("secret"));
		assertTrue(ContextMSM.getInstance(_myHome).myIsConnected);
		// A wrong password sent later clears the flag again, so the flag reflects the last login
		// attempt and not the first one that succeeded.
		send(xol("faux"));
		assertFalse(ContextMSM.getInstance(_myHome).myIsConnected);
	}

	@Test
	public void synchronizeYesEmptiesTheFolderLogsInAndImports() throws Exception {
		// One picture only: with two, the carousel's fade chain never lets the main looper go idle
		file("interne/MobilStore/vitrine.png", PNG);
		// Both files sit in the folder that the synchronisation lists; only the PNG is a picture
		// the carousel can show.
		file("interne/MobilStore/tarifs.txt", TEXT);
		serve(0);
		// A file already in the import folder before the synchronisation proves that Yes deletes
		// the old content.
		File lStale = new File(importFolder(), "ancien.png");
		Files.write(lStale.toPath(), PNG);
		// The network is off before the activity starts, so the credentials sent next cannot log
		// in.
		setNetwork(false);
		startHome();
		send(xol("secret"));
		assertFalse(ContextMSM.getInstance(_myHome).myIsConnected);

		// No network: the folder is emptied on Yes, then WSProvier only shows its message
		pressMenuAndAnswer(AlertDialog.BUTTON_POSITIVE);
		// Even without a network, Yes deletes the folder's content before the web part fails.
		assertFalse(lStale.exists());
		assertEquals(_myHome.getString(R.string.msg_Title_Error_NetworkConnexion), shadowOf(latestDialog()).getTitle());

		// Not connected: the synchronisation logs in, lists interne/MobilStore and imports it
		setNetwork(true);
		// The old file is written again so that the second Yes has something to delete.
		Files.write(lStale.toPath(), PNG);
		pressMenuAndAnswer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(lStale.exists());
		assertTrue(ContextMSM.getInstance(_myHome).myIsConnected);
		// The progress dialog is a fragment tagged with its class name; execDialog finds it that
		// way and asserts that it is showing.
		AlertDialog lExec = execDialog();
		List<String> lLines = lines(lExec);
		// Each file must produce both an "in progress" line and an "ok" line, formatted with its
		// name.
		for (String lName : new String[] {"vitrine.png", "tarifs.txt"}) {
			assertTrue(lLines.contains(_myHome.getString(R.string.load_File_InProgress, lName)));
			assertTrue(lLines.contains(_myHome.getString(R.string.load_File_InProgress_Ok, lName)));
		}
		assertArrayEquals(PNG, Files.readAllBytes(new File(importFolder(), "vitrine.png").toPath()));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(importFolder(), "tarifs.txt").toPath()));
		TextView lResult = lExec.findViewById(fr.ralrevex.android.fwk.R.id.TxtResultExecThread);
		assertEquals(View.VISIBLE, lResult.getVisibility());
		assertEquals(_myHome.getString(R.string.Synchronize_ImportComplete), lResult.getText().toString());

		// Closing the progress dialog lets the carousel reload from the refilled folder, which
		// happens in the background, hence the wait.
		lExec.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForBackgroundWork();
		// tarifs.txt is not a picture, so the single picture vitrine.png is the one the carousel
		// decodes.
		assertEquals(new File(importFolder(), "vitrine.png").getPath(), carousel().getCreatedFromPath());
	}

	@Test
	public void synchronizeErrorsAreToldAndNoKeepsTheFolder() throws Exception {
		// The server has no interne/MobilStore folder: its listing answers 404
		file("interne/autre.png", PNG);
		serve(0);
		File lStale = new File(importFolder(), "ancien.png");
		Files.write(lStale.toPath(), PNG);
		startHome();

		// With storage removed, the menu shows a toast and no question dialog at all; the check at
		// the next assertion relies on no dialog having been shown yet in this test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(_myHome).clickMenuItem(R.id.MAHome_Synch);
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(_myHome.getString(R.string.msg_error_local_stoarge_access), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// A wrong password followed by No reaches the login step and fails there, with an
		// authentication toast.
		send(xol("faux"));
		pressMenuAndAnswer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(_myHome.getString(R.string.Error_Authentication_Msg), ShadowToast.getTextOfLatestToast());

		// With the right password the login succeeds, so the failure comes from the missing folder
		// listing: an error toast, no progress dialog, and the old file still present because No
		// keeps the folder.
		send(xol("secret"));
		pressMenuAndAnswer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(_myHome.getString(R.string.Lab_LoadFiles_Error)));
		assertNull(_myHome.getFragmentManager().findFragmentByTag(DialogFragExecThreadNotV4.class.getName()));
		assertTrue(lStale.exists());
	}

	@Test
	public void carouselShowsTheImportFolderAndARowShowsItsArticle() throws Exception {
		// The default value of the web address preference is the base of article pictures; an
		// article's picture lives at that address's path followed by its QR code.
		String lArticles = string(R.string.pref_Web_DefaultValue);
		// One byte longer than PNG, so its bytes differ from the imported picture and a byte
		// comparison tells the two apart.
		byte[] lArticlePicture = Arrays.copyOf(PNG, PNG.length + 1);
		file(Uri.parse(lArticles).getPath() + "3760000000017", lArticlePicture);
		// The server has to listen on the port of that address; serve's retry loop covers a port
		// not yet released by an earlier run.
		serve(Uri.parse(lArticles).getPort());
		Files.write(new File(importFolder(), "vitrine.png").toPath(), PNG);
		startHome();
		// The carousel loads the import folder in the background after the activity starts.
		waitForBackgroundWork();
		assertEquals(new File(importFolder(), "vitrine.png").getPath(), carousel().getCreatedFromPath());

		send(orderLine(1, "3760000000017"));
		send(orderLine(2, "0000000000000"));
		// Clicking row 0 downloads the article picture into the cache directory, and the carousel
		// decodes it from there.
		clickRow(0);
		ShadowLegacyBitmap lArticle = carousel();
		assertTrue(lArticle.getCreatedFromPath().startsWith(_myHome.getCacheDir().getPath()));
		assertArrayEquals(lArticlePicture, Files.readAllBytes(new File(lArticle.getCreatedFromPath()).toPath()));

		clickRow(1);
		// The unknown code falls back to the image_not_found drawable resource.
		assertEquals(R.drawable.image_not_found, carousel().getCreatedFromResId());
	}

	// ------------------------------------------ helpers

	private static String string(int pResId) {
		// Static helpers read strings from the application, so they work before any activity
		// exists.
		return RuntimeEnvironment.getApplication().getString(pResId);
	}

	private void file(String pPath, byte[] pBytes) throws Exception {
		File lFile = new File(_myRoot.getRoot(), pPath);
		// Parent folders are created first, so nested paths such as "interne/MobilStore/…" can be
		// written in one call.
		lFile.getParentFile().mkdirs();
		Files.write(lFile.toPath(), pBytes);
	}

	/** Starts the web stand-in; a given port may still be held by another run for a while. */
	private void serve(int pPort) throws Exception {
		// The retry ends 60 s after the first try; past that point the last BindException is
		// rethrown.
		long lEnd = System.currentTimeMillis() + 60000;
		while (_myServer == null) {
			try {
				_myServer = WebServer.start(pPort, _myRoot.getRoot(), "vendeur", "secret");
			} catch (BindException e) {
				if (System.currentTimeMillis() > lEnd) throw e;
				// Retries every 200 ms while the port is still bound.
				Thread.sleep(200);
			}
		}
	}

	private static File importFolder() {
		// The tests assert that the activity imports into and reads from this folder, whose name
		// comes from a resource string.
		return RuntimeEnvironment.getApplication().getExternalFilesDir(string(R.string.IMPORT_DIRECTORY_IMAGE));
	}

	private static void setNetwork(boolean pIsOn) {
		ConnectivityManager lManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network means no network at all; otherwise the network is a connected
		// Wi-Fi one.
		shadowOf(lManager).setActiveNetworkInfo(pIsOn ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private void startHome() {
		// setup() takes the activity through create, start and resume, so its menu and views are
		// ready.
		_myController = Robolectric.buildActivity(Act_Home.class).setup();
		_myHome = _myController.get();
		// The device connects only once the activity is up.
		_myDevice.connect("Caisse 1", "00:11:22:33:44:55");
	}

	private void send(BluetoothNd2Msg pMessage) throws InterruptedException {
		_myDevice.send(pMessage);
		waitForBackgroundWork();
	}

	private BluetoothNd2Msg xol(String pPassword) {
		BluetoothNd2Msg lMessage = message(BluetoothNd2Msg.TreatmentType.XOL_Data);
		// Needs serve to have run first, since the URL is read from the running server.
		lMessage.XOLMap.put("HortiOnLineUrl", _myServer.getBaseUrl());
		lMessage.XOLMap.put("HortiOnLineLogin", "vendeur");
		lMessage.XOLMap.put("HortiOnLinePass", pPassword);
		return lMessage;
	}

	private static BluetoothNd2Msg orderLine(int pNumber, String pQrCode) {
		BluetoothNd2Msg lMessage = message(BluetoothNd2Msg.TreatmentType.DataOrderLine);
		lMessage.modificationType = 1;
		String[] lFields = {"ODLNOORDERLINE", String.valueOf(pNumber), "ODLNOARTICLE", "12", "ODLARTDESIGN", "Rosier",
				"ODLQUANTITYORDER", "1", "ODLHTCURUPRICE", "10", "ODLTTCCURUPRICE", "12", "ODLHTCURPRICE", "10",
				"ODLTTCCURPRICE", "12", "ODLDISCOUNT", "0", "ODLWHYFREE", "", "ARTQRCODE", pQrCode};
		// The array alternates field name and value, so a step of 2 puts each pair into the order
		// line map.
		for (int i = 0; i < lFields.length; i += 2) lMessage.OrderLineMap.put(lFields[i], lFields[i + 1]);
		return lMessage;
	}

	private static BluetoothNd2Msg message(BluetoothNd2Msg.TreatmentType pType) {
		BluetoothNd2Msg lMessage = new BluetoothNd2Msg();
		lMessage.treatmentType = pType;
		// All three maps are created even when a message type uses only one of them.
		lMessage.OrderMap = new HashMap<>();
		lMessage.OrderLineMap = new HashMap<>();
		lMessage.XOLMap = new HashMap<>();
		return lMessage;
	}

	/** Menu MAHome_Synch, checks the "reset media?" question and answers it. */
	private void pressMenuAndAnswer(int pWhich) throws InterruptedException {
		shadowOf(_myHome).clickMenuItem(R.id.MAHome_Synch);
		// Running the main looper is what makes the question dialog show before it is read.
		idle();
		AlertDialog lQuestion = latestDialog();
		assertEquals(_myHome.getString(R.string.diag_ResetMedia), shadowOf(lQuestion).getMessage().toString());
		// pWhich is an AlertDialog button constant; the chosen answer then runs in the background,
		// hence the wait.
		lQuestion.getButton(pWhich).performClick();
		waitForBackgroundWork();
	}

	private static AlertDialog latestDialog() {
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(lDialog);
		assertTrue(lDialog.isShowing());
		return lDialog;
	}

	private AlertDialog execDialog() {
		DialogFragment lFragment = (DialogFragment) _myHome.getFragmentManager().findFragmentByTag(DialogFragExecThreadNotV4.class.getName());
		assertNotNull(lFragment);
		assertTrue(lFragment.getDialog().isShowing());
		return (AlertDialog) lFragment.getDialog();
	}

	private static List<String> lines(AlertDialog pExec) {
		ListAdapter lAdapter = ((ListView) pExec.findViewById(fr.ralrevex.android.fwk.R.id.ListdetailsExecThread)).getAdapter();
		List<String> lLines = new ArrayList<>();
		// Adapter items are turned into text with String.valueOf so they can be compared with
		// formatted resource strings.
		for (int i = 0; i < lAdapter.getCount(); i++) lLines.add(String.valueOf(lAdapter.getItem(i)));
		return lLines;
	}

	private void clickRow(int pPosition) throws InterruptedException {
		ListView lList = _myHome.findViewById(R.id.ACashing_ListOfScannedArticle);
		// A new row view is built from the adapter, and its view tagged ROW_CLICK receives the
		// click the row's handler listens to.
		lList.getAdapter().getView(pPosition, null, lList).findViewWithTag("ROW_CLICK").performClick();
		waitForBackgroundWork();
	}

	/** What the carousel's picture was decoded from */
	private ShadowLegacyBitmap carousel() {
		ImageViewLoader lLoader = _myHome.findViewById(R.id.ImageView);
		// Both the loader and its inner ImageView must be visible; otherwise the carousel is
		// hiding the picture.
		assertEquals(View.VISIBLE, lLoader.getVisibility());
		assertEquals(View.VISIBLE, lLoader.getImageView().getVisibility());
		BitmapDrawable lDrawable = (BitmapDrawable) lLoader.getImageView().getDrawable();
		assertNotNull(lDrawable.getBitmap());
		// The shadow records whether the bitmap was decoded from a file path or a resource id, and
		// the tests compare that source.
		return (ShadowLegacyBitmap) Shadow.extract(lDrawable.getBitmap());
	}

	private static void idle() {
		// Runs every task that is due now on the main looper, without moving the clock past them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Until the AsyncTask pool and the main looper have been idle three times in a row (60 s at most). */
	private static void waitForBackgroundWork() throws InterruptedException {
		ThreadPoolExecutor lPool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long lEnd = System.currentTimeMillis() + 60000;
		// A busy round resets the count; for example quiet, busy, quiet, quiet, quiet returns
		// after five rounds.
		for (int lQuiet = 0; lQuiet < 3; ) {
			if (System.currentTimeMillis() > lEnd) throw new AssertionError("background work did not end");
			idle();
			// Real sleep gives the pool's threads time to post their results to the main looper.
			Thread.sleep(50);
			// Work is finished only when the pool has nothing running or queued and the main
			// looper has nothing due.
			boolean lIsQuiet = lPool.getActiveCount() == 0 && lPool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			lQuiet = lIsQuiet ? lQuiet + 1 : 0;
		}
	}
}
