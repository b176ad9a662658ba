package fr.ralrevex.android.fwk.connections;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;

import java.lang.ref.WeakReference;

/**
 * Provide a safe handler, avoiding memory leak.
 */
class BluetoothHandler extends Handler {

	/** Reference to handle the BluetoothActivityManager activigy */
	private final WeakReference<BluetoothActivityManager> _myActivityRef; 
	/** Name of the connected device */
	private String _mConnectedDeviceName;
	/** Is the handler connected to an other device */
	private boolean _myIsConnected;

	/**
	 * Holds the activity only weakly so pending messages do not keep a destroyed activity in
	 * memory.
	 */
	public BluetoothHandler(BluetoothActivityManager pActivity) {
		_myActivityRef = new WeakReference<BluetoothActivityManager> (pActivity);
	}

	public boolean isDeviceConnected() {
		return _myIsConnected;
	}

	/**
	 * The activity may already be collected; a message that arrives after it is gone is dropped.
	 */
	@Override
	public void handleMessage(Message msg) {
		BluetoothActivityManager lActivity = _myActivityRef.get();			
		if (lActivity == null) return;
		switch (msg.what) {
		case BluetoothActivityManager.MESSAGE_STATE_CHANGE:				
			// arg1 must be the ordinal of a BtState value; any other number throws
			// ArrayIndexOutOfBoundsException.
			switch (BluetoothChatService.BtState.values()[msg.arg1]) {
			case CONNECTED:
				_myIsConnected = true;
				// Uses the name stored by the last MESSAGE_DEVICE_NAME, so it is null if CONNECTED
				// arrives before that message.
				lActivity.onStatusChanged(lActivity.getString(R.string.title_connected_to) + " " +_mConnectedDeviceName);
				break;
			case CONNECTING:
				_myIsConnected = false;
				lActivity.onStatusChanged(lActivity.getString(R.string.title_connecting));
				break;
			case LISTEN:
				_myIsConnected = false;
				lActivity.onStatusChanged(lActivity.getString(R.string.title_listening));
				break;
			case NONE:
				_myIsConnected = false;
				lActivity.onStatusChanged(lActivity.getString(R.string.title_not_connected));
				break;
			case DISCONNECTING:
				_myIsConnected = false;
				lActivity.onStatusChanged(lActivity.getString(R.string.title_disconnecting));
				break;			
			}
			break;
			case BluetoothActivityManager.MESSAGE_WRITE:
				BluetoothMessage lMessage = (BluetoothMessage) msg.obj;
				lActivity.onWriteMessage(lMessage);					
				break;
			case BluetoothActivityManager.MESSAGE_READ:
				lMessage = (BluetoothMessage) msg.obj;
				lActivity.onReadMessage(lMessage);
				break;
			case BluetoothActivityManager.MESSAGE_DEVICE_NAME:
				// save the connected device's name
				_mConnectedDeviceName = msg.getData().getString(BluetoothActivityManager.DEVICE_NAME);
				// Unlike the status text, no space is inserted between the label and the device
				// name here.
				Toast.makeText(lActivity, lActivity.getString(R.string.title_connected_to) + _mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				break;			
			}
	}		
}
