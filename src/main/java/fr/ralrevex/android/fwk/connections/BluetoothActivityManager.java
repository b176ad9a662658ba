package fr.ralrevex.android.fwk.connections;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Utils;

public class BluetoothActivityManager extends FragmentActivity {

	public static final String PREF_DEVICE_ADDRESS = "PREF_DEVICE_ADDRESS";
	public static final String PREF_DEVICE_NAME = "PREF_DEVICE_NAME";

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;   
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private BluetoothAdapter _mBluetoothAdapter;
	private BluetoothChatService _mChatService;
	private String _myAddDevice;

	/** Current chat mode, can receive or send message */
	private BluetoothChatMode _myChatMode = BluetoothChatMode.SENDER;

	private final BluetoothHandler mHandler = new BluetoothHandler(this); 
	private BluetoothBroadcastReceiver mReceiver = new BluetoothBroadcastReceiver();

	/** If set to true, BluetoothChatService is launch (default is true) */ 
	protected boolean isActivateBluetoothActivityManager = true;

	private class BluetoothBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			String action = pIntent.getAction();

			if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				int state = pIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch(state) {
				case BluetoothAdapter.STATE_OFF:	
					// Stopping the service when the adapter turns off leaves its state at NONE,
					// which is what lets the STATE_ON branch restart it.
					if (_mChatService != null) _mChatService.stop();
					// Posted through the handler so the status callback runs on the handler's
					// thread rather than inside the broadcast dispatch.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onStatusChanged(getString(R.string.msg_BlueTooth_Disabled));
						}
					});
					break;
				case BluetoothAdapter.STATE_ON:
					if (_mChatService != null && _mChatService.getState() == BluetoothChatService.BtState.NONE) {
						/* Only if the state is STATE_NONE, do we know that we haven't started already */
						_mChatService.start();
					}
					// Only a sender reconnects automatically when the adapter comes back on; a
					// receiver just listens after start().
					if (_myChatMode == BluetoothChatMode.SENDER) {
						connectDevice();
					}					
					break;	
				case BluetoothAdapter.STATE_TURNING_OFF:	
					onStatusChanged(getString(R.string.msg_BlueTooth_Disabling));
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					onStatusChanged(getString(R.string.msg_BlueTooth_Enabling));
					break;			
				}
			} 
		}
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Register for broadcasts on BluetoothAdapter state change
		IntentFilter lFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The field initializer already made a receiver; this replaces it so each created activity
		// registers a fresh instance, which stopChatService later unregisters once.
		mReceiver = new BluetoothBroadcastReceiver();
		registerReceiver(mReceiver, lFilter);
	}

	/**
	 * Set the chat mode (Recever or Sender)
	 */
	protected void setChatMode(BluetoothChatMode pMode) {
		_myChatMode = pMode;
	}

	/**
	 * Establish connection with other device
	 */
	protected void connectDevice() {
		// An empty address is the default read from preferences in onStart when no device was ever
		// saved, so it is treated like null.
		if (_myAddDevice == null || _myAddDevice.equals("")) {
			Utils.showDialog(this, R.string.msg_No_Add);
		} else {
			if (Utils.isBlueToothActivated(this)) {
				if (_mChatService != null) {
					// Get the BluetoothDevice object
					BluetoothDevice device = _mBluetoothAdapter.getRemoteDevice(_myAddDevice);	
					// Attempt to connect to the device
					_mChatService.connect(device);
				}
			}
		}
	}

	/**
	 * Sends a message.
	 */
	protected void sendMessage(BluetoothMessage pMessage) {
		if (_mChatService != null && _mChatService.getState() == BluetoothChatService.BtState.CONNECTED) {
			_mChatService.write(pMessage);
		} else {
			// sendMessage may be called from any thread; the toast is posted to the UI thread so
			// it does not depend on the caller.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BluetoothActivityManager.this, R.string.title_not_connected, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();					
		if (isActivateBluetoothActivityManager) {
			_mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// The service is built once with the chat mode current at that time; calling
			// setChatMode after the first onStart does not change the existing service.
			if (_mChatService == null) _mChatService = new BluetoothChatService(mHandler, _myChatMode);
			// Check if BlueTooth is enable
			if (Utils.isBlueToothActivated(this)) {
				// start() is only called from NONE, so returning to the activity does not restart
				// a service that is already listening or connected.
				if (_mChatService.getState() == BluetoothChatService.BtState.NONE) {
					_mChatService.start();	
				}
			} else {
				new AlertDialog.Builder(this).
				setTitle(R.string.lab_title_Information).
				setMessage(R.string.msgBlueToothNotAvailable).	        		
				setNegativeButton(R.string.Btn_Cancel,  null).
				setPositiveButton(R.string.Btn_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Enabling happens asynchronously; the service is then started by the
						// STATE_ON broadcast, not here.
						Utils.setBluetooth(true);
					}
				}).	             
				show();
			}
			switch(_myChatMode){
			case SENDER:
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
				// The address is reloaded on every start so a device chosen in preferences while
				// stopped is used on the next connection.
				_myAddDevice = sharedPrefs.getString(PREF_DEVICE_ADDRESS, "");
				connectDevice();
				break;
			}
		}
	}

	/**
	 * Fire event when the staus change between 2 devices.
	 * @param pStatus the status
	 */
	protected void onStatusChanged(String pStatus) {}

	/** 
	 * Fire event when the local device read a message from an other device.
	 * @param pMessage the message
	 */
	protected void onReadMessage(BluetoothMessage pMessage) {}
	/** 
	 * Fire event when the local device write a message on an other device.
	 * @param pMessage the message
	 */
	protected void onWriteMessage(BluetoothMessage pMessage) {}

	/**
	 * Check if the local device is connected with an other one.
	 * @return true if the device is connected to an other, else false
	 */
	public boolean isDeviceConnected () {
		return mHandler.isDeviceConnected(); 
	}

	/**
	 * Stop the service and also unregister the BroadcastReceiver.
	 */
	protected void stopChatService() {
		// mReceiver is nulled after unregistering so calling this method twice, e.g. manually and
		// again from onDestroy, does not unregister twice.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// The receiver is unregistered even when the service was never activated, because onCreate
		// always registers it.
		if (isActivateBluetoothActivityManager && _mChatService != null) 
			_mChatService.stop(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopChatService();
	}
}
