package fr.ralrevex.android.fwk.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * Manages the Bluetooth link between two devices (after Android's BluetoothChat sample).
 * A RECEIVER listens for one incoming connection, a SENDER connects to a chosen device; once
 * connected, a thread reads the BluetoothMessage objects (serialized) sent by the other device.
 * Everything is reported to the handler: MESSAGE_STATE_CHANGE (arg1 = BtState ordinal),
 * MESSAGE_DEVICE_NAME, MESSAGE_READ and MESSAGE_WRITE (obj = the message).
 */
public class BluetoothChatService {

	private static final String TAG = "BluetoothChatService";
	/** Name of the SDP record of the server socket */
	private static final String SERVICE_NAME = "RalrevexBluetoothChat";
	/** UUID of the application, the same on both devices */
	private static final UUID SERVICE_UUID = UUID.fromString("acbac24c-36a8-44ba-8305-e95a5fa00d9f");

	/** State of the link */
	public enum BtState { NONE, LISTEN, CONNECTING, CONNECTED, DISCONNECTING }

	private final Handler _myHandler;
	private final BluetoothChatMode _myMode;
	private BtState _myState = BtState.NONE;
	private AcceptThread _myAcceptThread;
	private ConnectThread _myConnectThread;
	private ConnectedThread _myConnectedThread;

	/**
	 * @param pHandler receives the state changes and the messages
	 * @param pMode RECEIVER listens for a device, SENDER connects to one
	 */
	public BluetoothChatService(Handler pHandler, BluetoothChatMode pMode) {
		_myHandler = pHandler;
		_myMode = pMode;
	}

	public synchronized BtState getState() {
		return _myState;
	}

	private synchronized void setState(BtState pState) {
		_myState = pState;
		// Receivers decode arg1 as the BtState ordinal, so reordering the enum changes its
		// meaning.
		_myHandler.obtainMessage(BluetoothActivityManager.MESSAGE_STATE_CHANGE, pState.ordinal(), -1).sendToTarget();
	}

	/**
	 * (Re)starts the service: closes any link; a RECEIVER then listens for a device, a SENDER
	 * waits for connect().
	 */
	public synchronized void start() {
		// Only one thread is current at a time. A cancelled thread's late callbacks are dropped by
		// the identity checks in connected, threadFailed and post.
		cancelThreads();
		if (_myMode == BluetoothChatMode.RECEIVER) {
			// LISTEN is posted before the server socket is opened
			setState(BtState.LISTEN);
			try {
				_myAcceptThread = new AcceptThread();
				_myAcceptThread.start();
			} catch (IOException e) {
				// The server socket could not be opened, so the LISTEN just posted is followed by
				// NONE.
				Log.e(TAG, "listen failed", e);
				setState(BtState.NONE);
			}
		} else {
			setState(BtState.NONE);
		}
	}

	/**
	 * Connects to a device (SENDER).
	 * @param pDevice the device to connect to
	 */
	public synchronized void connect(BluetoothDevice pDevice) {
		cancelThreads();
		setState(BtState.CONNECTING);
		_myConnectThread = new ConnectThread(pDevice);
		_myConnectThread.start();
	}

	/**
	 * Sends a message to the connected device (nothing is done when not connected).
	 * @param pMessage the message
	 */
	public void write(BluetoothMessage pMessage) {
		ConnectedThread lThread;
		synchronized (this) {
			if (_myState != BtState.CONNECTED) return;
			// Only the thread reference is taken under the lock. The write runs outside it, so a
			// slow send never blocks state changes. If the link is cancelled in between, the write
			// fails on the closed socket and is only logged.
			lThread = _myConnectedThread;
		}
		lThread.write(pMessage);
	}

	/** Closes the link and the listening, then posts NONE. */
	public void stop() {
		stop(true);
	}

	/**
	 * Closes the link and the listening.
	 * @param pNotify false to post nothing (the handler's activity is gone): no message at all
	 * is posted afterwards, the closed threads end silently
	 */
	public synchronized void stop(boolean pNotify) {
		cancelThreads();
		// With pNotify false the state is still reset, but the handler receives nothing.
		if (pNotify) setState(BtState.NONE);
		else _myState = BtState.NONE;
	}

	private void cancelThreads() {
		if (_myAcceptThread != null) { _myAcceptThread.cancel(); _myAcceptThread = null; }
		if (_myConnectThread != null) { _myConnectThread.cancel(); _myConnectThread = null; }
		if (_myConnectedThread != null) { _myConnectedThread.cancel(); _myConnectedThread = null; }
	}

	/**
	 * A link is open: tells the handler the device name and CONNECTED, then starts reading.
	 * A thread that was cancelled meanwhile gets its socket closed instead.
	 */
	private synchronized void connected(BluetoothSocket pSocket, Thread pFrom) {
		// A socket reaching here from a thread that is no longer current is closed and ignored.
		if (pFrom != _myAcceptThread && pFrom != _myConnectThread) {
			close(pSocket);
			return;
		}
		_myAcceptThread = null;
		_myConnectThread = null;
		try {
			_myConnectedThread = new ConnectedThread(pSocket);
		} catch (IOException e) {
			Log.e(TAG, "link failed", e);
			close(pSocket);
			// Restarting makes a RECEIVER listen again and returns a SENDER to NONE.
			start();
			return;
		}
		Message lMsg = _myHandler.obtainMessage(BluetoothActivityManager.MESSAGE_DEVICE_NAME);
		Bundle lBundle = new Bundle();
		lBundle.putString(BluetoothActivityManager.DEVICE_NAME, pSocket.getRemoteDevice().getName());
		lMsg.setData(lBundle);
		lMsg.sendToTarget();
		// The device name message always precedes CONNECTED.
		setState(BtState.CONNECTED);
		// Messages are read only once CONNECTED is posted
		_myConnectedThread.start();
	}

	/**
	 * A thread failed; only the current one reports it: a lost link posts DISCONNECTING and
	 * starts again, a failed connection starts again, a failed listening posts NONE.
	 */
	private synchronized void threadFailed(Thread pThread, Exception pException) {
		Log.e(TAG, pThread.getName() + " failed", pException);
		if (pThread == _myConnectedThread) {
			_myConnectedThread = null;
			// DISCONNECTING is followed by the state that start posts, LISTEN or NONE.
			setState(BtState.DISCONNECTING);
			start();
		} else if (pThread == _myConnectThread) {
			_myConnectThread = null;
			start();
		} else if (pThread == _myAcceptThread) {
			_myAcceptThread = null;
			setState(BtState.NONE);
		}
	}

	/** Posts a read or written message, unless the thread is no longer the current link. */
	private synchronized void post(ConnectedThread pFrom, int pWhat, BluetoothMessage pMessage) {
		if (pFrom == _myConnectedThread) _myHandler.obtainMessage(pWhat, -1, -1, pMessage).sendToTarget();
	}

	private static void close(Closeable pCloseable) {
		try {
			if (pCloseable != null) pCloseable.close();
		} catch (IOException e) {
			Log.e(TAG, "close failed", e);
		}
	}

	/** Waits for one incoming connection (RECEIVER), then closes the server socket. */
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket _myServerSocket;
		private volatile boolean _myIsCanceled;

		AcceptThread() throws IOException {
			super("AcceptThread");
			setDaemon(true);
			_myServerSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
		}

		@Override
		public void run() {
			try {
				BluetoothSocket lSocket = _myServerSocket.accept();
				// One connection is accepted, then the server socket is closed, so no second
				// device can connect.
				close(_myServerSocket);
				connected(lSocket, this);
			} catch (IOException e) {
				close(_myServerSocket);
				// A cancelled thread ends silently, whatever the exception.
				if (!_myIsCanceled) threadFailed(this, e);
			}
		}

		/** interrupt() also wakes an accept() that close() does not end */
		void cancel() {
			_myIsCanceled = true;
			close(_myServerSocket);
			interrupt();
		}
	}

	/** Connects to a device (SENDER). */
	private class ConnectThread extends Thread {
		private final BluetoothDevice _myDevice;
		/**
		 * Volatile because cancel reads the socket from another thread. It is still null if the
		 * socket creation failed, which close tolerates.
		 */
		private volatile BluetoothSocket _mySocket;
		private volatile boolean _myIsCanceled;

		ConnectThread(BluetoothDevice pDevice) {
			super("ConnectThread");
			setDaemon(true);
			_myDevice = pDevice;
		}

		@Override
		public void run() {
			try {
				_mySocket = _myDevice.createRfcommSocketToServiceRecord(SERVICE_UUID);
				_mySocket.connect();
				connected(_mySocket, this);
			} catch (IOException e) {
				close(_mySocket);
				if (!_myIsCanceled) threadFailed(this, e);
			}
		}

		void cancel() {
			_myIsCanceled = true;
			close(_mySocket);
			interrupt();
		}
	}

	/** Reads the messages of an open link and writes ours. */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket _mySocket;
		private final ObjectOutputStream _myOutStream;
		private volatile boolean _myIsCanceled;

		ConnectedThread(BluetoothSocket pSocket) throws IOException {
			super("ConnectedThread");
			setDaemon(true);
			_mySocket = pSocket;
			// The stream header goes out at once: the other device's ObjectInputStream waits for it
			_myOutStream = new ObjectOutputStream(pSocket.getOutputStream());
			_myOutStream.flush();
		}

		@Override
		public void run() {
			try {
				ObjectInputStream lInStream = new ObjectInputStream(_mySocket.getInputStream());
				while (true) {
					post(this, BluetoothActivityManager.MESSAGE_READ, (BluetoothMessage) lInStream.readObject());
				}
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				// An unknown class or an object that is not a BluetoothMessage ends the link just
				// like an I/O error.
				if (!_myIsCanceled) threadFailed(this, e);
				// Closed once the loss is reported
				close(_mySocket);
			}
		}

		void write(BluetoothMessage pMessage) {
			try {
				// Writers from several threads are serialized on the stream, so their objects
				// never interleave.
				synchronized (_myOutStream) {
					_myOutStream.writeObject(pMessage);
					// Each message is sent whole, never as a reference to an earlier one
					_myOutStream.reset();
					_myOutStream.flush();
				}
				// MESSAGE_WRITE is posted only after the flush succeeded.
				post(this, BluetoothActivityManager.MESSAGE_WRITE, pMessage);
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		/** interrupt() also wakes a read that close() does not end */
		void cancel() {
			_myIsCanceled = true;
			close(_mySocket);
			interrupt();
		}
	}
}
