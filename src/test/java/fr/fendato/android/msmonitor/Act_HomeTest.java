/*
 * Drives Act_Home in Robolectric and checks what the user sees after each step. Each test calls
 * start or startConnected, feeds BluetoothNd2Msg messages built by send to the seller device, then
 * reads results back as text: list rows and the price footer joined with " | " from
 * SessionRunner.visibleTexts, and the link state from the action bar subtitle. _myController and
 * _myActivity are shared by the helpers. start sets them, recreate replaces the activity, and
 * tearDown destroys the controller. setUp must run before start so each test begins from a
 * released ContextLGI.
 */
package fr.fendato.android.msmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import fr.fendato.android.msmonitor.fragments.Frag_Carousel;
import fr.fendato.android.msmonitor.fragments.Frag_ListView;
import fr.fendato.android.msmonitor.host.SessionRunner;
import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg;
import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg.TreatmentType;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sellerdevice.SellerDevice;
import sellerdevice.ShadowRecordingBluetoothAdapter;

/** Act_Home as the app starts it (link, order, clearing, exit, recreation), the seller's device played by SellerDevice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingBluetoothAdapter.class)
public class Act_HomeTest {

	/**
	 * Quantity 2 at unit prices 10 HT / 12 TTC, totals 20 HT / 24 TTC, no discount. The row shows
	 * 10.00/20.00 before any header or under ISDET=false, and 12.00/24.00 under ISDET=true.
	 */
	private static final String LINE_1 = "ODLNOORDERLINE=1 ODLNOARTICLE=12 ODLARTDESIGN=Rosier ODLQUANTITYORDER=2 ODLHTCURUPRICE=10"
			+ " ODLTTCCURUPRICE=12 ODLHTCURPRICE=20 ODLTTCCURPRICE=24 ODLDISCOUNT=0 ODLWHYFREE= ARTQRCODE=3760000000017";
	/**
	 * ISDET=true selects TTC columns. Discount type R with rate 5 and net 1.5 gives a rated remise
	 * label. Escompte net 0 adds no escompte pair to the footer, whose balance reads 28.50 €.
	 */
	private static final String HEADER_TTC = "ORDHTTOTAL=25 ORDTTCTOTAL=30 ORDBALANCE=28.5 ORDDISCOUNTNET=1.5 ORDDISCOUNTTYPE=R"
			+ " ORDDISCOUNT=5 ORDESCOMPTENET=0 ORDESCOMPTETYPE=P ORDESCOMPTERATE=0 ISDET=true";

	private final SellerDevice _mySeller = new SellerDevice();
	private ActivityController<Act_Home> _myController;
	private Act_Home _myActivity;

	@Before
	public void setUp() {
		// Releases the ContextLGI singleton so state left by a previous test does not carry over.
		ContextLGI.release();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The app stops its Bluetooth service on destroy: no link of this test outlives it and reports to a later one. */
	@After
	public void tearDown() {
		if (_myController != null) _myController.pause().stop().destroy();
	}

	@Test
	public void opensListFooterCarouselAndOffersToSwitchBluetoothOn() {
		// Bluetooth off at creation makes the activity ask to turn it on. The positive button
		// enables the adapter, and the subtitle then shows listening.
		start(false);
		assertTrue(_myActivity.getSupportFragmentManager().findFragmentById(R.id.frag_list) instanceof Frag_ListView);
		assertTrue(_myActivity.getSupportFragmentManager().findFragmentById(R.id.frag_webview) instanceof Frag_Carousel);
		assertNotNull(_myActivity.findViewById(R.id.ll_Prices));
		// Before any message the list has no row and the footer shows no text.
		assertEquals(Collections.emptyList(), rows());
		assertEquals("", footer());

		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(lDialog.isShowing());
		assertEquals(s(R.string.msgBlueToothNotAvailable), shadowOf(lDialog).getMessage().toString());
		lDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(status(s(R.string.title_listening)), subtitle());
		_mySeller.connect("Caisse 1", "00:11:22:33:44:55");
	}

	@Test
	public void connectsThenClearsTheOrderAndListensAgainOnLoss() {
		start(true);
		// With the adapter already on, no dialog is shown and the activity listens at once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(status(s(R.string.title_listening)), subtitle());
		_mySeller.connect("Caisse 1", "00:11:22:33:44:55");
		assertEquals(status(s(R.string.title_connected_to) + " Caisse 1"), subtitle());
		// The toast joins label and device name with no space, while the subtitle puts a space
		// between them.
		assertEquals(s(R.string.title_connected_to) + "Caisse 1", ShadowToast.getTextOfLatestToast());

		send(TreatmentType.DataOrder, -1, HEADER_TTC);
		send(TreatmentType.DataOrderLine, 1, LINE_1);
		assertEquals(1, rows().size());
		// Losing the link clears the whole order, rows and footer, and listening restarts.
		_mySeller.leave();
		assertEquals(Collections.emptyList(), rows());
		assertEquals("", footer());
		assertEquals(status(s(R.string.title_listening)), subtitle());

		// Turning the adapter off and on moves the subtitle between the disabled message and
		// listening, and a new seller can then connect.
		_mySeller.adapterOff();
		assertEquals(status(s(R.string.msg_BlueTooth_Disabled)), subtitle());
		_mySeller.adapterOn();
		assertEquals(status(s(R.string.title_listening)), subtitle());
		_mySeller.connect("Caisse 2", "00:11:22:33:44:66");
		assertEquals(status(s(R.string.title_connected_to) + " Caisse 2"), subtitle());
	}

	@Test
	public void headerFillsTheFooterAndSwitchesHtTtcColumns() {
		startConnected();
		send(TreatmentType.DataOrderLine, 1, LINE_1);
		// The header arrives after the line and still re-renders the existing row in TTC,
		// 12.00/24.00.
		send(TreatmentType.DataOrder, -1, HEADER_TTC);
		assertEquals("25.00 € | 30.00 € | " + s(R.string.lab_Remise_TTC_Rate, "5") + " | 1.50 € | 28.50 €", footer());
		assertEquals(Arrays.asList("Rosier | 2.00 | x | 12.00 € | 24.00 € | 24.00 € | " + s(R.string.lab_ShowArticle)), rows());

		// ISDET=false switches the rows back to HT. Discount type P shows the plain label with no
		// rate, while escompte type R shows its rate 3, so type R carries a rate and type P does
		// not.
		send(TreatmentType.DataOrder, -1, "ORDHTTOTAL=25 ORDTTCTOTAL=30 ORDBALANCE=26.5 ORDDISCOUNTNET=1.5 ORDDISCOUNTTYPE=P"
				+ " ORDDISCOUNT=5 ORDESCOMPTENET=2 ORDESCOMPTETYPE=R ORDESCOMPTERATE=3 ISDET=false");
		assertEquals("25.00 € | 30.00 € | " + s(R.string.lab_Remise_HT) + " | 1.50 € | "
				+ s(R.string.lab_Escompte_HT_Rate, "3") + " | 2.00 € | 26.50 €", footer());
		assertEquals(Arrays.asList("Rosier | 2.00 | x | 10.00 € | 20.00 € | 20.00 € | " + s(R.string.lab_ShowArticle)), rows());

		// Discount net 0 drops the remise pair. Escompte type P gives the unrated TTC label, and
		// the balance is 28.00 €.
		send(TreatmentType.DataOrder, -1, "ORDHTTOTAL=25 ORDTTCTOTAL=30 ORDBALANCE=28 ORDDISCOUNTNET=0 ORDDISCOUNTTYPE=R"
				+ " ORDDISCOUNT=0 ORDESCOMPTENET=2 ORDESCOMPTETYPE=P ORDESCOMPTERATE=3 ISDET=true");
		assertEquals("25.00 € | 30.00 € | " + s(R.string.lab_Escompte_TTC) + " | 2.00 € | 28.00 €", footer());
	}

	@Test
	public void linesAreAddedUpdatedDeletedAndShownByKind() {
		startConnected();
		String lShow = s(R.string.lab_ShowArticle);
		send(TreatmentType.DataOrderLine, 1, LINE_1);
		// Article 9999 is shown by its designation alone.
		send(TreatmentType.DataOrderLine, 1, "ODLNOORDERLINE=2 ODLNOARTICLE=9999 ODLARTDESIGN=Livraison ODLQUANTITYORDER=1 ODLHTCURUPRICE=0");
		send(TreatmentType.DataOrderLine, 1, "ODLNOORDERLINE=3 ODLNOARTICLE=15 ODLARTDESIGN=Bulbes ODLQUANTITYORDER=1 ODLHTCURUPRICE=0"
				+ " ODLTTCCURUPRICE=0 ODLHTCURPRICE=0 ODLTTCCURPRICE=0 ODLDISCOUNT=5 ODLWHYFREE=Echantillon ARTQRCODE=3760000000024");
		// A line with a non-empty ODLWHYFREE shows the sample and free labels in place of prices,
		// and no percentage even though ODLDISCOUNT is 5.
		String lFree = "Bulbes | 1.00 | x | " + s(R.string.lab_echant) + " | " + s(R.string.lab_Free) + " | 0.00 € | " + lShow;
		assertEquals(Arrays.asList("Rosier | 2.00 | x | 10.00 € | 20.00 € | 20.00 € | " + lShow, "Livraison", lFree), rows());

		send(TreatmentType.DataOrderLine, 2, "ODLNOORDERLINE=1 ODLQUANTITYORDER=3 ODLHTCURPRICE=27 ODLTTCCURPRICE=32.4 ODLDISCOUNT=10");
		send(TreatmentType.DataOrderLine, 0, "ODLNOORDERLINE=2");
		assertEquals(Arrays.asList("Rosier | 3.00 | x | 10.00 € | 30.00 € | 10.00 % | 27.00 € | " + lShow, lFree), rows());

		// DataOrderAndLine carries header and line fields in one message. Its ISDET=true turns the
		// Rosier row to TTC, 3 × 12 = 36.00 gross and net 32.40, and it adds a subtotal row for
		// article 9996 without quantity.
		send(TreatmentType.DataOrderAndLine, 1, HEADER_TTC
				+ " ODLNOORDERLINE=4 ODLNOARTICLE=9996 ODLARTDESIGN=Sous-total ODLHTCURPRICE=27 ODLTTCCURPRICE=32.4");
		assertEquals(Arrays.asList("Rosier | 3.00 | x | 12.00 € | 36.00 € | 10.00 % | 32.40 € | " + lShow,
				"Bulbes | 1.00 | x | " + s(R.string.lab_echant) + " | " + s(R.string.lab_Free) + " | 0.00 € | " + lShow,
				"Sous-total | 32.40 € | 27.00 € | 32.40 € | " + lShow), rows());
		assertEquals("25.00 € | 30.00 € | " + s(R.string.lab_Remise_TTC_Rate, "5") + " | 1.50 € | 28.50 €", footer());
	}

	@Test
	public void clearEmptiesListAndFooter() {
		startConnected();
		send(TreatmentType.DataOrder, -1, HEADER_TTC);
		send(TreatmentType.DataOrderLine, 1, LINE_1);
		// ClearData needs no fields and empties both the list and the footer.
		send(TreatmentType.ClearData, -1, "");
		assertEquals(Collections.emptyList(), rows());
		assertEquals("", footer());
	}

	@Test
	public void exitAsksConfirmationAndBackDoesNothing() {
		start(true);
		// Back does not close the activity; only the exit menu can.
		_myActivity.onBackPressed();
		assertFalse(_myActivity.isFinishing());

		shadowOf(_myActivity).clickMenuItem(R.id.MAHome_Exist);
		AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.exit_title), shadowOf(lDialog).getTitle().toString());
		assertEquals(s(R.string.exit_message), shadowOf(lDialog).getMessage().toString());
		// Cancelling the exit dialog keeps the activity running.
		lDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(_myActivity.isFinishing());

		shadowOf(_myActivity).clickMenuItem(R.id.MAHome_Exist);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(_myActivity.isFinishing());
	}

	@Test
	public void recreationReplaysTheOrder() {
		startConnected();
		send(TreatmentType.DataOrder, -1, HEADER_TTC);
		send(TreatmentType.DataOrderLine, 1, LINE_1);
		// Added with only a designation, this line is one of the two rows left after the update
		// below.
		send(TreatmentType.DataOrderLine, 1, "ODLNOORDERLINE=2 ODLNOARTICLE=9999 ODLARTDESIGN=Livraison");
		send(TreatmentType.DataOrderLine, 2, "ODLNOORDERLINE=1 ODLQUANTITYORDER=3 ODLHTCURPRICE=27 ODLTTCCURPRICE=32.4 ODLDISCOUNT=10");
		List<String> lRows = rows();
		String lFooter = footer();
		assertEquals(2, lRows.size());

		// After recreation the rows and footer are rebuilt identical, and the subtitle shows
		// listening rather than a kept connection.
		recreate();
		assertEquals(lRows, rows());
		assertEquals(lFooter, footer());
		assertEquals(status(s(R.string.title_listening)), subtitle());
	}

	// ------------------------------------------ helpers

	private void start(boolean pBluetoothOn) {
		// The adapter is enabled before the activity is built, so it is already on when Act_Home
		// is created.
		if (pBluetoothOn) BluetoothAdapter.getDefaultAdapter().enable();
		// setup takes the activity through create, start and resume.
		_myController = Robolectric.buildActivity(Act_Home.class).setup();
		_myActivity = _myController.get();
		idle();
	}

	private void startConnected() {
		start(true);
		_mySeller.connect("Caisse 1", "00:11:22:33:44:55");
	}

	private void recreate() {
		_myController.recreate();
		_myActivity = _myController.get();
		idle();
	}

	/** Sends KIND with "FIELD=value ..." pairs; ODL* and ART* go to OrderLineMap, the others to OrderMap. */
	private void send(TreatmentType pKind, int pModificationType, String pFields) {
		BluetoothNd2Msg lMessage = new BluetoothNd2Msg();
		lMessage.treatmentType = pKind;
		lMessage.modificationType = pModificationType;
		lMessage.OrderMap = new HashMap<>();
		lMessage.OrderLineMap = new HashMap<>();
		lMessage.XOLMap = new HashMap<>();
		// An empty or blank string yields no pair. Pairs are split on single spaces, so a value
		// cannot hold a space.
		for (String lPair : pFields.trim().isEmpty() ? new String[0] : pFields.trim().split(" ")) {
			// The limit of 2 keeps any later '=' inside the value, and "ODLWHYFREE=" gives an
			// empty value.
			String[] lField = lPair.split("=", 2);
			(lField[0].startsWith("ODL") || lField[0].startsWith("ART") ? lMessage.OrderLineMap : lMessage.OrderMap).put(lField[0], lField[1]);
		}
		_mySeller.send(lMessage);
	}

	/** Each list row's visible texts, as a fresh row view shows them. */
	private List<String> rows() {
		ListView lList = _myActivity.findViewById(R.id.ACashing_ListOfScannedArticle);
		List<String> lRows = new ArrayList<>();
		for (int i = 0; i < lList.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row view, so no recycled view's
			// texts leak into the result.
			lRows.add(String.join(" | ", SessionRunner.visibleTexts(lList.getAdapter().getView(i, null, lList), new ArrayList<>())));
		}
		return lRows;
	}

	private String footer() {
		return String.join(" | ", SessionRunner.visibleTexts(_myActivity.findViewById(R.id.ll_Prices), new ArrayList<>()));
	}

	private String subtitle() {
		return String.valueOf(_myActivity.getActionBar().getSubtitle());
	}

	private String status(String pStatus) {
		// Builds the expected subtitle, for example the listening text followed by " ( " + the
		// lab_Mobil_Store label + " )".
		return pStatus + " ( " + s(R.string.lab_Mobil_Store) + " )";
	}

	private String s(int pId, Object... pArgs) {
		return _myActivity.getString(pId, pArgs);
	}

	private static void idle() {
		// Runs the work queued on the main looper so dialogs, toasts and Bluetooth callbacks have
		// taken effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
