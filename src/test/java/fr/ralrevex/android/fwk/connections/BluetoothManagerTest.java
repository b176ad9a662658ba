/*
 * Checks that BluetoothManager reports the end of a device search exactly once when a search is
 * started, stopped and started again. A recording listener counts finish events after the
 * application broadcasts that discovery is finished.
 */
package fr.ralrevex.android.fwk.connections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** BluetoothManager, the device search behind DialogBluetoothDevices. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {

	@Test
	public void searchStartedAgainAfterAStopReportsItsEnd() {
		final List<String> lEvents = new ArrayList<>();
		BluetoothManager lManager = new BluetoothManager(RuntimeEnvironment.getApplication(), BluetoothManager.DISPLAY_ALL);
		lManager.setOnDiscoveringListener(new BluetoothManager.OnDiscoveringListener() {
			@Override public void onStartDiscovering() {}
			// Only the finish callback is recorded, because it is the one under test.
			@Override public void onFinishDiscovering() { lEvents.add("finish"); }
			@Override public void onStopDiscovering() {}
			@Override public void onDiscovering(BluetoothDevice pDevice) {}
		});
		// The dialog is closed, then opened again.
		lManager.startDiscovering();
		lManager.stopDiscovering();
		lManager.startDiscovering();

		// The broadcast is delivered once the main looper runs, and it reaches whatever receivers
		// the manager has registered at that point.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one event: the restarted search has to be listening, and no receiver may be
		// registered twice.
		assertEquals(1, lEvents.size());
	}
}
