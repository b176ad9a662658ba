// Stands in for the seller's device (the phone on which the order is keyed), under Robolectric:
// it plays the remote end of the Bluetooth link of the app's BluetoothChatService (RECEIVER):
// it connects on the server socket the app listens on (kept by ShadowRecordingBluetoothAdapter,
// which the test or runner registers with @Config(shadows = ShadowRecordingBluetoothAdapter.class)),
// writes BluetoothNd2Msg objects the way BluetoothChatService reads them (one ObjectOutputStream
// on the link), leaves, and switches the app's adapter off / on.
// Every method returns once the app has handled what it did (main looper idled), so it must be
// called on the test's main thread.
package sellerdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.os.SystemClock;

import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

public class SellerDevice {

	/** Longest wait for the app, in ms */
	private static final long TIMEOUT_MS = 10000;

	/** The link's socket as the app sees it (null when not connected) */
	private BluetoothSocket _mySocket;
	/** What the app reads from the link */
	private InputStream _myAppInput;
	/** The one thread that writes on the link, alive as long as the link: the pipe under it
	 * breaks when its writer thread ends, and it holds 1 KB only */
	private ExecutorService _myWriter;
	/** Used by _myWriter only */
	private ObjectOutputStream _myOut;

	/**
	 * Connects to the app, which must be listening. Returns once the app has accepted the link
	 * and posted the device name and CONNECTED (handled: main looper idled).
	 * @param pName the seller device's name, as the app shows it
	 * @param pAddress its Bluetooth address, like "00:11:22:33:44:55"
	 */
	public void connect(String pName, String pAddress) {
		if (_mySocket != null && _mySocket.isConnected()) throw new IllegalStateException("the seller's device is already connected");
		// the app closed the link (activity recreated): the seller's device starts a new one
		if (_mySocket != null) dropLink();
		BluetoothServerSocket lServerSocket = adapterShadow().getServerSocket();
		if (lServerSocket == null) throw new IllegalStateException("the app never listened for a Bluetooth connection");
		BluetoothDevice lDevice = ShadowBluetoothDevice.newInstance(pAddress);
		shadowOf(lDevice).setName(pName);
		_mySocket = shadowOf(lServerSocket).deviceConnected(lDevice);
		_myAppInput = getAppInput(_mySocket);
		_myWriter = Executors.newSingleThreadExecutor(pRunnable -> {
			Thread lThread = new Thread(pRunnable, "SellerDevice " + pName);
			lThread.setDaemon(true);
			return lThread;
		});
		// The stream header: the app reads it once it has posted CONNECTED
		Future<?> lHeader = _myWriter.submit(() -> {
			_myOut = new ObjectOutputStream(shadowOf(_mySocket).getInputStreamFeeder());
			_myOut.flush();
			return null;
		});
		waitForApp(lHeader, "the app did not accept the connection of " + pName);
	}

	/**
	 * Sends one message. Returns once the app has read it and handled MESSAGE_READ.
	 * @param pMessage the message
	 */
	public void send(BluetoothNd2Msg pMessage) {
		checkConnected();
		Future<?> lWrite = _myWriter.submit(() -> {
			_myOut.writeObject(pMessage);
			// The reset mark follows the message: the app takes it only when it reads again,
			// after posting the message, so the app has handled the message once it is consumed
			_myOut.reset();
			_myOut.flush();
			return null;
		});
		waitForApp(lWrite, "the app did not read the message " + pMessage);
	}

	/**
	 * Leaves: closes the link. Returns once the app has dropped it (it posts DISCONNECTING and
	 * listens again, unless the app had closed it first) and handled that.
	 */
	public void leave() {
		checkConnected();
		BluetoothSocket lSocket = _mySocket;
		dropLink();
		waitUntil(() -> !lSocket.isConnected(), "the app did not drop the link");
	}

	/**
	 * Switches the app's adapter off (broadcasts STATE_TURNING_OFF then STATE_OFF, handled).
	 * The link, if any, is lost.
	 */
	public void adapterOff() {
		BluetoothAdapter.getDefaultAdapter().disable();
		idleMainLooper();
		if (_mySocket != null) dropLink();
	}

	/** Switches the app's adapter on (broadcasts STATE_TURNING_ON then STATE_ON, handled). */
	public void adapterOn() {
		BluetoothAdapter.getDefaultAdapter().enable();
		idleMainLooper();
	}

	private static ShadowRecordingBluetoothAdapter adapterShadow() {
		Object lShadow = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
		if (!(lShadow instanceof ShadowRecordingBluetoothAdapter))
			throw new IllegalStateException("register @Config(shadows = ShadowRecordingBluetoothAdapter.class)");
		return (ShadowRecordingBluetoothAdapter) lShadow;
	}

	private static InputStream getAppInput(BluetoothSocket pSocket) {
		try {
			return pSocket.getInputStream();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void checkConnected() {
		if (_mySocket == null) throw new IllegalStateException("the seller's device is not connected");
	}

	/** Closes our end of the link: the app's read then ends. */
	private void dropLink() {
		// this link's stream, not the one a later connect() may have made by the time this runs
		ObjectOutputStream lOut = _myOut;
		_myWriter.submit(() -> {
			if (lOut != null) lOut.close();
			return null;
		});
		_myWriter.shutdown();
		_mySocket = null;
		_myAppInput = null;
		_myOut = null;
	}

	/**
	 * Waits until pWrite is written and the app has read all of it, then idles the main looper.
	 * A failed write means the app closed the link: the seller's device is then disconnected.
	 */
	private void waitForApp(Future<?> pWrite, String pWhat) {
		InputStream lAppInput = _myAppInput;
		waitUntil(() -> {
			if (!pWrite.isDone()) return false;
			try {
				pWrite.get();
				return lAppInput.available() == 0;
			} catch (ExecutionException | InterruptedException | IOException e) {
				dropLink();
				throw new IllegalStateException(pWhat + ": the app closed the link", e);
			}
		}, pWhat);
	}

	private static void waitUntil(BooleanSupplier pCondition, String pWhat) {
		long lEnd = System.currentTimeMillis() + TIMEOUT_MS;
		while (!pCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > lEnd) throw new IllegalStateException(pWhat + " (timeout)");
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		idleMainLooper();
	}

	/** Runs what the app's threads posted to the main looper (paused under Robolectric). */
	private static void idleMainLooper() {
		// Each frame moves Robolectric's clock on, so an animation of the app would keep idle()
		// busy for ever: at most one second of the clock goes by
		ShadowLooper lLooper = shadowOf(Looper.getMainLooper());
		long lEnd = SystemClock.uptimeMillis() + 1000;
		while (!lLooper.isIdle() && SystemClock.uptimeMillis() < lEnd) lLooper.runOneTask();
	}
}
