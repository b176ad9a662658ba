package fr.ralrevex.android.fwk.connections;

import static org.junit.Assert.assertFalse;

import android.os.Message;

import fr.ralrevex.android.fwk.connections.BluetoothChatService.BtState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BluetoothHandler, which hands BluetoothChatService's messages to the activity it holds weakly. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHandlerTest {

	@Test
	public void messageAfterTheActivityIsGoneIsDropped() {
		// A null activity is what the weak reference gives once the activity has been collected.
		BluetoothHandler lHandler = new BluetoothHandler(null);

		// arg1 is the state ordinal, and arg2 is not used.
		lHandler.handleMessage(Message.obtain(lHandler, BluetoothActivityManager.MESSAGE_STATE_CHANGE, BtState.LISTEN.ordinal(), -1));

		// With no activity the message is dropped, and no connection is recorded.
		assertFalse(lHandler.isDeviceConnected());
	}
}
