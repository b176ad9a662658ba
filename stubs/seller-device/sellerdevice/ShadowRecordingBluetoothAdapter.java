// Stands in for the seller's device (with SellerDevice): the store display's Bluetooth adapter
// under Robolectric, keeping the server socket the app listens on so that the seller's device
// can connect to it, and switching on/off with the state broadcasts of a real adapter.
// Register it with @Config(shadows = ShadowRecordingBluetoothAdapter.class).
package sellerdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothAdapter.class)
public class ShadowRecordingBluetoothAdapter extends ShadowBluetoothAdapter {

	/** Last server socket the app opened (Robolectric's own shadow socket) */
	private volatile BluetoothServerSocket _myServerSocket;

	@Implementation
	@Override
	protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String pName, UUID pUuid) throws IOException {
		BluetoothServerSocket lSocket = super.listenUsingRfcommWithServiceRecord(pName, pUuid);
		_myServerSocket = lSocket;
		return lSocket;
	}

	/** The server socket the app opened last (null if it never listened). */
	public BluetoothServerSocket getServerSocket() {
		return _myServerSocket;
	}

	/** Like a real adapter: TURNING_ON then ON, each one broadcast (nothing if already on). */
	@Implementation
	@Override
	protected boolean enable() {
		if (!isEnabled()) {
			// Both states are set and broadcast before enable() returns, unlike Android, where the
			// adapter reaches STATE_ON asynchronously afterwards.
			changeState(BluetoothAdapter.STATE_TURNING_ON);
			changeState(BluetoothAdapter.STATE_ON);
		}
		return true;
	}

	/** Like a real adapter: TURNING_OFF then OFF, each one broadcast (nothing if already off). */
	@Implementation
	@Override
	protected boolean disable() {
		if (isEnabled()) {
			changeState(BluetoothAdapter.STATE_TURNING_OFF);
			changeState(BluetoothAdapter.STATE_OFF);
		}
		return true;
	}

	private void changeState(int pState) {
		int lPrevious = getState();
		setState(pState);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, pState)
				.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, lPrevious));
	}
}
