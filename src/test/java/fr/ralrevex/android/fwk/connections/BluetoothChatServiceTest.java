/*
 * Checks BluetoothChatService in RECEIVER mode against a SellerDevice that connects, sends
 * BluetoothNd2Msg objects and leaves. The handler turns each message the service posts into a text
 * event, and keeps each message it reads in _myRead. The tests follow the states from LISTEN to
 * CONNECTED, reading messages, going back to LISTEN when the seller leaves, and stop with and
 * without a NONE notification.
 */
package fr.ralrevex.android.fwk.connections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg;
import fr.ralrevex.android.fwk.connections.BluetoothChatService.BtState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import sellerdevice.SellerDevice;
import sellerdevice.ShadowRecordingBluetoothAdapter;

/** BluetoothChatService as RECEIVER, with the seller's device stand-in at the other end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingBluetoothAdapter.class)
public class BluetoothChatServiceTest {

	/** What the handler received: "STATE <state>", "NAME <name>", "READ" (message in _myRead) */
	private final List<String> _myEvents = new ArrayList<>();
	private final List<BluetoothNd2Msg> _myRead = new ArrayList<>();
	private BluetoothChatService _myService;
	private final SellerDevice _mySeller = new SellerDevice();

	@Before
	public void setUp() {
		Handler lHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message pMsg) {
				switch (pMsg.what) {
				case BluetoothActivityManager.MESSAGE_STATE_CHANGE:
					// arg1 carries the BtState ordinal.
					_myEvents.add("STATE " + BtState.values()[pMsg.arg1]);
					break;
				case BluetoothActivityManager.MESSAGE_DEVICE_NAME:
					_myEvents.add("NAME " + pMsg.getData().getString(BluetoothActivityManager.DEVICE_NAME));
					break;
				case BluetoothActivityManager.MESSAGE_READ:
					_myEvents.add("READ");
					// obj carries the message the service decoded.
					_myRead.add((BluetoothNd2Msg) pMsg.obj);
					break;
				default:
					_myEvents.add("OTHER " + pMsg.what);
				}
			}
		};
		_myService = new BluetoothChatService(lHandler, BluetoothChatMode.RECEIVER);
	}

	/** Starts listening and lets the seller connect; the events are then cleared. */
	private void startAndConnect() {
		_myService.start();
		_mySeller.connect("Vendeur 1", "00:11:22:33:44:55");
		// connect ends with the service already CONNECTED, so the tests can go on without waiting.
		assertEquals(BtState.CONNECTED, _myService.getState());
		_myEvents.clear();
	}

	@Test
	public void listensThenAcceptsTheSeller() {
		_myService.start();
		// The main looper is run so the LISTEN state message reaches the handler before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("STATE LISTEN"), _myEvents);

		_mySeller.connect("Vendeur 1", "00:11:22:33:44:55");
		assertEquals(Arrays.asList("STATE LISTEN", "NAME Vendeur 1", "STATE CONNECTED"), _myEvents);
		assertEquals(BtState.CONNECTED, _myService.getState());
	}

	@Test
	public void readsTheSellerMessages() {
		startAndConnect();
		BluetoothNd2Msg lLine = new BluetoothNd2Msg();
		lLine.treatmentType = BluetoothNd2Msg.TreatmentType.DataOrderLine;
		lLine.modificationType = 1;
		lLine.OrderLineMap = new HashMap<>();
		// More than the pipe's 1 KB
		for (int i = 0; i < 100; i++) lLine.OrderLineMap.put("FIELD" + i, "valeur " + i);
		BluetoothNd2Msg lClear = new BluetoothNd2Msg();
		lClear.treatmentType = BluetoothNd2Msg.TreatmentType.ClearData;

		_mySeller.send(lLine);
		// Even a message larger than the pipe comes through as a single READ, rebuilt whole.
		assertEquals(Arrays.asList("READ"), _myEvents);
		_mySeller.send(lClear);
		assertEquals(Arrays.asList("READ", "READ"), _myEvents);

		BluetoothNd2Msg lRead = _myRead.get(0);
		assertEquals(BluetoothNd2Msg.TreatmentType.DataOrderLine, lRead.treatmentType);
		assertEquals(1, lRead.modificationType);
		// The decoded map equals the sent one entry for entry.
		assertEquals(lLine.OrderLineMap, lRead.OrderLineMap);
		assertEquals(BluetoothNd2Msg.TreatmentType.ClearData, _myRead.get(1).treatmentType);
	}

	@Test
	public void listensAgainWhenTheSellerLeaves() {
		startAndConnect();
		_mySeller.leave();
		// When the seller leaves, the service reports DISCONNECTING and then goes back to LISTEN
		// by itself, ready for a new seller.
		assertEquals(Arrays.asList("STATE DISCONNECTING", "STATE LISTEN"), _myEvents);
		assertEquals(BtState.LISTEN, _myService.getState());

		_mySeller.connect("Vendeur 2", "00:11:22:33:44:66");
		assertEquals(Arrays.asList("STATE DISCONNECTING", "STATE LISTEN", "NAME Vendeur 2", "STATE CONNECTED"), _myEvents);
	}

	@Test
	public void stopPostsNoneAndStopFalsePostsNothing() {
		startAndConnect();
		_myService.stop();
		_mySeller.leave();
		// After stop, the seller leaving adds no event, so NONE is the only one reported.
		assertEquals(Arrays.asList("STATE NONE"), _myEvents);
		assertEquals(BtState.NONE, _myService.getState());

		startAndConnect();
		// stop(false) reaches NONE without posting it to the handler.
		_myService.stop(false);
		_mySeller.leave();
		assertEquals(Arrays.asList(), _myEvents);
		assertEquals(BtState.NONE, _myService.getState());
	}
}
