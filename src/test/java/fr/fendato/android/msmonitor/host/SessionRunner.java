/*
 * Plays a text script of steps against Act_Home under Robolectric, using a simulated seller device
 * and an optional local web server, and prints what the screen shows after each step. play reads
 * the file line by line, splits each line into words, runs it with step, drains the main looper
 * with idle and calls printScreen. Steps that must wait use idleUntil or waitForBackgroundWork,
 * which move Robolectric's clock rather than waiting on it. The steps share state through the
 * fields: the controller and activity, the device, the server, and the count of toasts already
 * printed.
 */
package fr.fendato.android.msmonitor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import fr.fendato.android.msmonitor.Act_Home;
import fr.fendato.android.msmonitor.R;
import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg;
import fr.ralrevex.android.fwk.adapters.AdapterAncestor;
import fr.ralrevex.android.fwk.dialogs.DialogFragExecThreadNotV4;
import fr.ralrevex.android.fwk.graphique.ImageViewLoader;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sellerdevice.SellerDevice;
import sellerdevice.ShadowRecordingBluetoothAdapter;
import webserver.WebServer;

/**
 * The host of the start command: starts Act_Home under Robolectric as the launcher does, plays the
 * session file named by the system property "session" (its form is in the README) and prints
 * after each step what the screen shows. It creates nothing that the app creates itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingBluetoothAdapter.class)
public class SessionRunner {

	/**
	 * A word is a run of characters that are neither spaces nor quotes, or quoted sections, so
	 * NAME="a b" stays one word; step 532 then removes the quotes, giving NAME=a b.
	 */
	private static final Pattern TOKEN = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+");

	private ActivityController<Act_Home> _myController;
	private Act_Home _myActivity;
	private final SellerDevice _myDevice = new SellerDevice();
	private WebServer _myServer;
	/**
	 * The number of toasts already printed, so that a toast is printed only once, after the step
	 * that showed it.
	 */
	private int _myToastCount;

	@Test
	public void play() throws Exception {
		String lSession = System.getProperty("session");
		ContextLGI.release();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BluetoothAdapter.getDefaultAdapter().enable();
		try {
			for (String lLine : Files.readAllLines(new File(lSession).toPath(), StandardCharsets.UTF_8)) {
				List<String> lWords = new ArrayList<>();
				// A line whose first non-space character is # is blanked and skipped; a # later in
				// a line is kept.
				Matcher lMatcher = TOKEN.matcher(lLine.replaceAll("^\\s*#.*", ""));
				while (lMatcher.find()) lWords.add(lMatcher.group().replace("\"", ""));
				if (lWords.isEmpty()) continue;
				// The step is echoed before its effects are printed, so the output reads as step
				// followed by screen.
				System.out.println("> " + lLine.trim());
				step(lWords);
				idle();
				printScreen();
			}
		} finally {
			// The server is stopped even when a step throws, which frees its port for the next
			// run.
			if (_myServer != null) _myServer.stop();
		}
	}

	private void step(List<String> pWords) throws Exception {
		// With a single word the argument is empty, which selects the "on" branch for storage,
		// network and adapter.
		String lArg = pWords.size() > 1 ? pWords.get(1) : "";
		switch (pWords.get(0)) {
			case "storage":
				ShadowEnvironment.setExternalStorageState(lArg.equals("off") ? Environment.MEDIA_REMOVED : Environment.MEDIA_MOUNTED);
				break;
			case "network":
				ConnectivityManager lManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
				shadowOf(lManager).setActiveNetworkInfo(lArg.equals("off") ? null : ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
				break;
			case "server":
				// Words: server PORT ROOT LOGIN PASSWORD; the folder given is the one that is
				// served.
				_myServer = WebServer.start(Integer.parseInt(lArg), new File(pWords.get(2)), pWords.get(3), pWords.get(4));
				break;
			case "start":
				_myController = Robolectric.buildActivity(Act_Home.class).setup();
				_myActivity = _myController.get();
				break;
			case "connect":
				_myDevice.connect(lArg, pWords.get(2));
				break;
			case "send":
				_myDevice.send(message(pWords));
				break;
			case "leave":
				_myDevice.leave();
				break;
			case "adapter":
				if (lArg.equals("off")) _myDevice.adapterOff(); else _myDevice.adapterOn();
				break;
			case "menu":
				// The menu item is named by its R.id field and looked up by reflection, e.g. "menu
				// MAHome_Synch".
				shadowOf(_myActivity).clickMenuItem(R.id.class.getField(lArg).getInt(null));
				break;
			case "dialog":
				// A button label may contain spaces, so the remaining words are joined again with
				// single spaces.
				pressDialogButton(String.join(" ", pWords.subList(1, pWords.size())));
				break;
			case "row":
				rowView(Integer.parseInt(lArg)).findViewWithTag("ROW_CLICK").performClick();
				break;
			case "recreate":
				// recreate yields a new activity instance, so the field has to be read again.
				_myController.recreate();
				_myActivity = _myController.get();
				break;
			case "back":
				_myActivity.onBackPressed();
				break;
			case "video":
				videoEnds();
				break;
			case "time":
				// Moves the main clock forward by the given number of milliseconds, running each
				// task that falls due on the way.
				idleUntil(SystemClock.uptimeMillis() + Long.parseLong(lArg));
				break;
			case "wait":
				waitForBackgroundWork();
				break;
			default:
				// An unknown keyword ends the session with an exception; the finally block still
				// stops the server.
				throw new IllegalArgumentException("unknown step: " + pWords);
		}
	}

	/** send KIND [modificationType] FIELD=value...: order lines' fields (ODL*, ART*) go to OrderLineMap */
	private static BluetoothNd2Msg message(List<String> pWords) {
		BluetoothNd2Msg lMessage = new BluetoothNd2Msg();
		// The second word must be the exact name of a TreatmentType constant, or valueOf throws.
		lMessage.treatmentType = BluetoothNd2Msg.TreatmentType.valueOf(pWords.get(1));
		lMessage.OrderMap = new HashMap<>();
		lMessage.OrderLineMap = new HashMap<>();
		lMessage.XOLMap = new HashMap<>();
		for (String lWord : pWords.subList(2, pWords.size())) {
			int lEqual = lWord.indexOf('=');
			if (lEqual < 0) {
				// A word without '=' sets modificationType; if there are several such words, the
				// last one counts.
				lMessage.modificationType = Integer.parseInt(lWord);
				continue;
			}
			String lField = lWord.substring(0, lEqual);
			String lValue = lWord.substring(lEqual + 1);
			// For XOL_Data every field goes to XOLMap; for other kinds, ODL and ART fields go to
			// the order line map and the rest go to the order map.
			if (lMessage.treatmentType == BluetoothNd2Msg.TreatmentType.XOL_Data) lMessage.XOLMap.put(lField, lValue);
			else if (lField.startsWith("ODL") || lField.startsWith("ART")) lMessage.OrderLineMap.put(lField, lValue);
			else lMessage.OrderMap.put(lField, lValue);
		}
		return lMessage;
	}

	/**
	 * Runs what is due on the main looper. Each frame moves Robolectric's clock on, so a carousel
	 * animation would keep it busy for ever: at most one second of the clock goes by.
	 */
	private static void idle() {
		ShadowLooper lLooper = shadowOf(Looper.getMainLooper());
		// The limit is on Robolectric's clock, which runOneTask moves to each task's time, so a
		// looping animation stops after one second of that clock.
		long lEnd = SystemClock.uptimeMillis() + 1000;
		while (!lLooper.isIdle() && SystemClock.uptimeMillis() < lEnd) lLooper.runOneTask();
	}

	/** Runs the main looper until its clock has reached that time. */
	private static void idleUntil(long pTime) {
		ShadowLooper lLooper = shadowOf(Looper.getMainLooper());
		while (SystemClock.uptimeMillis() < pTime) {
			long lNext = lLooper.getNextScheduledTaskTime().toMillis();
			// When nothing is due before the target (a next time of 0 is treated as no task), the
			// clock jumps straight to the target; e.g. at 1000 with target 1050 and the next task
			// at 1200, it advances by 50 and the loop ends.
			if (lLooper.isIdle() && (lNext == 0 || lNext > pTime)) ShadowSystemClock.advanceBy(Duration.ofMillis(pTime - SystemClock.uptimeMillis()));
			else lLooper.runOneTask();
		}
	}

	/** Until the AsyncTask pool has been idle three times in a row, 50 ms of the main thread's clock each. */
	private static void waitForBackgroundWork() throws InterruptedException {
		ThreadPoolExecutor lPool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long lEnd = System.currentTimeMillis() + 60000;
		// After 60 s of real time the loop ends without an error, and the session goes on.
		for (int lQuiet = 0; lQuiet < 3 && System.currentTimeMillis() < lEnd; ) {
			// Each round moves the main clock 50 ms forward, then sleeps 20 ms of real time so the
			// pool's threads can progress.
			idleUntil(SystemClock.uptimeMillis() + 50);
			Thread.sleep(20);
			// Only the pool decides quietness; three quiet rounds in a row are needed, and a busy
			// round resets the count.
			lQuiet = lPool.getActiveCount() == 0 && lPool.getQueue().isEmpty() ? lQuiet + 1 : 0;
		}
	}

	// ------------------------------------------ the screen

	private void printScreen() {
		// Before the start step there is no screen, so nothing is printed.
		if (_myActivity == null) return;
		if (_myActivity.isFinishing()) {
			System.out.println("  (the activity is finished)");
			return;
		}
		System.out.println("  subtitle: " + _myActivity.getActionBar().getSubtitle());
		ListView lList = _myActivity.findViewById(R.id.ACashing_ListOfScannedArticle);
		// Until the activity sets an adapter, the list counts as 0 rows.
		int lCount = lList.getAdapter() == null ? 0 : lList.getAdapter().getCount();
		System.out.println("  rows: " + lCount);
		for (int i = 0; i < lCount; i++) {
			System.out.println("    " + i + ": " + String.join(" | ", visibleTexts(rowView(i), new ArrayList<>())));
		}
		System.out.println("  footer: " + String.join(" | ", visibleTexts(_myActivity.findViewById(R.id.ll_Prices), new ArrayList<>())));
		System.out.println("  carousel: " + carousel());
		String lDialog = dialog();
		if (lDialog != null) System.out.println("  dialog: " + lDialog);
		if (ShadowToast.shownToastCount() > _myToastCount) {
			_myToastCount = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private View rowView(int pPosition) {
		ListView lList = _myActivity.findViewById(R.id.ACashing_ListOfScannedArticle);
		ListAdapter lAdapter = lList.getAdapter();
		// A null convertView makes the adapter build a new row view on every call.
		return lAdapter.getView(pPosition, null, lList);
	}

	/** The texts of the visible TextViews under pView, added to pTexts (tests read the screen with it too). */
	public static List<String> visibleTexts(View pView, List<String> pTexts) {
		// A view that is not visible hides its whole subtree; texts are collected depth first, and
		// empty ones are skipped.
		if (pView.getVisibility() != View.VISIBLE) return pTexts;
		if (pView instanceof TextView) {
			CharSequence lText = ((TextView) pView).getText();
			if (lText.length() > 0) pTexts.add(lText.toString());
		} else if (pView instanceof ViewGroup) {
			ViewGroup lGroup = (ViewGroup) pView;
			for (int i = 0; i < lGroup.getChildCount(); i++) visibleTexts(lGroup.getChildAt(i), pTexts);
		}
		return pTexts;
	}

	/** The video that is shown plays to its end. */
	private void videoEnds() {
		VideoView lVideo = _myActivity.findViewById(R.id.VideoView);
		// Calls the completion listener the activity registered, as at the end of playback;
		// nothing happens while the video is hidden.
		if (lVideo.getVisibility() == View.VISIBLE) shadowOf(lVideo).getOnCompletionListener().onCompletion(null);
	}

	private String carousel() {
		VideoView lVideo = _myActivity.findViewById(R.id.VideoView);
		// A visible video is reported ahead of the picture, by its file name.
		if (lVideo.getVisibility() == View.VISIBLE) return "video " + new File(shadowOf(lVideo).getVideoURIString()).getName();
		ImageViewLoader lLoader = _myActivity.findViewById(R.id.ImageView);
		Drawable lDrawable = lLoader.getImageView().getDrawable();
		// "nothing" when the loader or its image is hidden or has no drawable; "loading" when
		// there is a drawable but no bitmap yet.
		if (lLoader.getVisibility() != View.VISIBLE || lLoader.getImageView().getVisibility() != View.VISIBLE || lDrawable == null) return "nothing";
		Bitmap lBitmap = lDrawable instanceof BitmapDrawable ? ((BitmapDrawable) lDrawable).getBitmap() : null;
		if (lBitmap == null) return "loading";
		ShadowLegacyBitmap lShadow = (ShadowLegacyBitmap) Shadow.extract(lBitmap);
		if (lShadow.getCreatedFromResId() == R.drawable.image_not_found) return "image_not_found";
		String lPath = lShadow.getCreatedFromPath();
		// A bitmap decoded neither from the not-found resource nor from a file is shown only as
		// "image".
		if (lPath == null) return "image";
		// a downloaded picture is kept in the image cache under the MD5 of its address
		String lName = new File(lPath).getName();
		ListView lList = _myActivity.findViewById(R.id.ACashing_ListOfScannedArticle);
		// Each row's address, default web address plus QR code, is hashed and compared with the
		// file name, so the output names the article's address instead of a hash.
		for (int i = 0; lList.getAdapter() != null && i < lList.getAdapter().getCount(); i++) {
			String lAddress = _myActivity.getString(R.string.pref_Web_DefaultValue) + articleCode(i);
			if (md5(lAddress).equals(lName)) return "image " + lAddress;
		}
		// Any other file is reported by its name, such as vitrine.png.
		return "image " + (lPath.startsWith(_myActivity.getCacheDir().getPath()) ? lName : new File(lPath).getName());
	}

	private String articleCode(int pPosition) {
		ListView lList = _myActivity.findViewById(R.id.ACashing_ListOfScannedArticle);
		return ((AdapterAncestor) lList.getAdapter()).getDataSet().getInfosOfRowWithoutMovePosition(pPosition).fieldByName("ARTQRCODE").asString();
	}

	private static String md5(String pText) {
		try {
			byte[] lDigest = MessageDigest.getInstance("MD5").digest(pText.getBytes(StandardCharsets.UTF_8));
			// %032x pads with leading zeros, which BigInteger drops, so the hash always has 32 hex
			// digits.
			return String.format("%032x", new BigInteger(1, lDigest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private AlertDialog shownDialog() {
		DialogFragment lExec = (DialogFragment) _myActivity.getFragmentManager().findFragmentByTag(DialogFragExecThreadNotV4.class.getName());
		// A showing progress dialog takes precedence over the latest AlertDialog.
		if (lExec != null && lExec.getDialog() != null && lExec.getDialog().isShowing()) return (AlertDialog) lExec.getDialog();
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that has already been dismissed counts as none.
		return lDialog != null && lDialog.isShowing() ? lDialog : null;
	}

	private String dialog() {
		AlertDialog lDialog = shownDialog();
		if (lDialog == null) return null;
		StringBuilder lText = new StringBuilder(String.valueOf(shadowOf(lDialog).getTitle()));
		ListView lLines = lDialog.findViewById(fr.ralrevex.android.fwk.R.id.ListdetailsExecThread);
		// Only the progress dialog has this list: its lines are printed one per row, and the
		// result text only once it is visible.
		if (lLines != null) {
			for (int i = 0; i < lLines.getAdapter().getCount(); i++) lText.append("\n    | ").append(lLines.getAdapter().getItem(i));
			TextView lResult = lDialog.findViewById(fr.ralrevex.android.fwk.R.id.TxtResultExecThread);
			if (lResult.getVisibility() == View.VISIBLE) lText.append("\n    result: ").append(lResult.getText());
		} else if (shadowOf(lDialog).getMessage() != null) {
			// A plain dialog is printed as title / message.
			lText.append(" / ").append(shadowOf(lDialog).getMessage());
		}
		for (Button lButton : buttons(lDialog)) lText.append(" [").append(lButton.getText()).append("]");
		return lText.toString();
	}

	private static List<Button> buttons(Dialog pDialog) {
		List<Button> lButtons = new ArrayList<>();
		// Buttons are checked in the order positive, negative, neutral; a hidden button or one
		// without text is left out.
		for (int lWhich : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
			Button lButton = ((AlertDialog) pDialog).getButton(lWhich);
			if (lButton != null && lButton.getVisibility() == View.VISIBLE && lButton.getText().length() > 0) lButtons.add(lButton);
		}
		return lButtons;
	}

	private void pressDialogButton(String pLabel) {
		AlertDialog lDialog = shownDialog();
		if (lDialog == null) throw new IllegalStateException("no dialog is shown");
		for (Button lButton : buttons(lDialog)) {
			// The label is matched against the button text ignoring case, and the first match in
			// button order is clicked.
			if (lButton.getText().toString().equalsIgnoreCase(pLabel)) {
				lButton.performClick();
				return;
			}
		}
		throw new IllegalStateException("the dialog has no button " + pLabel);
	}
}
