package fr.ralrevex.android.fwk.connections;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.listeners.OnFieldListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

/** 
 * Manager with the mobility devices like Headset, Device, Printer, etc with Android BlueTooth.
 */
public class BluetoothManager {	

	/** Name of the device field in the ClientDataSet*/
	public static final String TAG_DEVICE_NAME =  "DEVNAME";
	/** Address (like 00:11:22:AA:BB:CC) of the device field in the ClientDataSet */
	public static final String TAG_DEVICE_ADD = "DEVADD"; // Device_Address
	/** Is the device paired field in the ClientDataSet */
	public static final String TAG_DEVICE_IS_PAIRED = "IsPaired";

	/** Display all devices, no filter */
	public static final int DISPLAY_ALL = 0x00003E8;
	/** Networking major device class */
	public static final int DISPLAY_NETWORKING = 0x0000300; 
	/** Match against any desktop workstation the device might be. (Mask for COMPUTER)*/
	public static final int DISPLAY_COMPUTER_DESKTOP = 0x0000104;
	/** Laptop workstation. Devices That Use The Computer Major Device Class*/
	public static final int DISPLAY_COMPUTER_LAPTOP = 0x000010C; 
	/** Device that sends telephony audio wirelessly. (example: smart phone) */
	public static final int DISPLAY_PHONE = 0x0000200; 
	/** Match against imaging devices with major class Imaging and only a printer minor class. */
	public static final int DISPLAY_EPSON_PRINTER = 0x0000680; 

	/** Interface definition for a callback to be invoked when bluetooth device are looking for.*/
	public interface OnDiscoveringListener {

		/** This method will be called when the discovering starts */
		void onStartDiscovering();

		/** This method will be called at the end of the discovering */
		void onFinishDiscovering();

		/** 
		 * This method will be called if the manager is forced to stop discovering 
		 * ({@code stopDiscovering()} of the {@code BluetoothManager})
		 */
		void onStopDiscovering();

		/** 
		 * This method will be called for each paired device. 
		 * @param pDevice paired device
		 */
		void onDiscovering(BluetoothDevice pDevice);
	}

	/** Used to access to the device, mandatory for all bluetooth activity */
	private BluetoothAdapter _myBtAdapter;	
	/** Contains list of devices found */
	private ArrayList<BluetoothDevice> _myListBluetoothDevices;
	private Resources _myRes;	
	private Context _myContext;
	private OnDiscoveringListener _myListener;

	/** ClientDataSet to easily see the result in a Grid */
	public ClientDataSet myCDSBlueTooth;

	/** Constant defines the group of device found */
	private int _myConstantFilter;	

	/** Set by stopDiscovering once the receiver is unregistered */
	private boolean _myIsReceiverReleased;

	/**
	 * Receives both device-found and discovery-finished broadcasts; paired devices are listed
	 * separately by fillPairedDevices, so bonded devices are skipped here to avoid duplicates.
	 */
	private final BroadcastReceiver _myReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();  
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {	            	
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// If it's already paired, skip it, because it's been listed already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED && device.getBluetoothClass() != null) {
					// A filter matches either the major class or the full device class, so one
					// constant can select a broad group such as phones or a single minor class.
					if ((_myConstantFilter == DISPLAY_ALL) 
							|| (device.getBluetoothClass().getMajorDeviceClass() == _myConstantFilter || device.getBluetoothClass().getDeviceClass() == _myConstantFilter)) {
						// Append starts a new row in the dataset; fields set afterwards belong to
						// it until Post commits it.
						myCDSBlueTooth.Append();
						// Get name and address
						String lName = device.getName();	    
						// Devices found by discovery may report no name; the address is shown
						// instead so the row is never blank.
						if (lName == null || lName.equals("")) 
							lName = device.getAddress();
						// The list and the dataset are filled in the same order so a row position
						// can be used to index this list.
						_myListBluetoothDevices.add(device);
						myCDSBlueTooth.fieldByName(TAG_DEVICE_NAME).set_StringValue(lName);	
						myCDSBlueTooth.fieldByName(TAG_DEVICE_ADD).set_StringValue(device.getAddress());
						myCDSBlueTooth.fieldByName(TAG_DEVICE_IS_PAIRED).set_BoolValue(false);
						myCDSBlueTooth.Post();
					}
				}
				// When discovery is finished, notify the listener
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {	            
				if (_myListener != null) _myListener.onFinishDiscovering();
			}
		}
	};

	/** 
	 * To be notified when event discovering occures
	 * @param pListener the listener
	 */
	public void setOnDiscoveringListener(OnDiscoveringListener pListener) {
		_myListener = pListener;
	}

	/**
	 * Constructor of BlueTooth manager. 
	 * In the constructor you can preset a filter to only retrieve device with some characteristic (like Headset, Phone, etc).
	 * @param context app context
	 * @param pFilterConstant constant to filter the group of device found
	 */
	public BluetoothManager(Context context, int pFilterConstant) {

		_myContext = context;		
		_myRes = _myContext.getResources();
		_myConstantFilter = pFilterConstant;
		_myBtAdapter = BluetoothAdapter.getDefaultAdapter();
		_myListBluetoothDevices = new ArrayList<BluetoothDevice>();

		// Create event attached to the BlueTooth
		// Allows the manager listen to the event broadcasted 
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered twice with separate filters; one unregisterReceiver call
		// in stopDiscovering removes both.
		_myContext.registerReceiver(_myReceiver, filter);		
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		_myContext.registerReceiver(_myReceiver, filter);

		createCDS();
	}

	/** Return the list of bluetooth devices more specific than ClientDataSet. */
	public ArrayList<BluetoothDevice> getListOfBlueToothDevices(){
		return _myListBluetoothDevices;
	}

	/** Start discovering, it enable to fill the ClientDataSet with few minor information like name and its address */
	public void startDiscovering() {	
		if (_myListener != null) _myListener.onStartDiscovering();

		// stopDiscovering unregistered the receiver: register it again for this search
		if (_myIsReceiverReleased) {
			_myContext.registerReceiver(_myReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			_myContext.registerReceiver(_myReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			_myIsReceiverReleased = false;
		}

		// Both collections are cleared together so rows and list entries stay aligned for the new
		// search.
		myCDSBlueTooth.clear();
		_myListBluetoothDevices.clear();

		// Give paired device
		fillPairedDevices();
		// Search around BT device (never paired before)
		if (_myBtAdapter.isDiscovering()) {
			_myBtAdapter.cancelDiscovery();
		}
		// Request discover from BluetoothAdapter
		_myBtAdapter.startDiscovery();
	}

	/** Stop discovering and release the receiver */
	public void stopDiscovering() {
		if (_myBtAdapter != null)
			_myBtAdapter.cancelDiscovery();
		if (_myListener != null) _myListener.onStopDiscovering();
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// calling stopDiscovering twice is tolerated.
		try {
			_myContext.unregisterReceiver(_myReceiver);
		} catch (IllegalArgumentException e) {}
		_myIsReceiverReleased = true;
	}

	private void fillPairedDevices() {		
		Set<BluetoothDevice> pairedDevices = _myBtAdapter.getBondedDevices();

		if (pairedDevices.size() > 0) {           
			for (BluetoothDevice device : pairedDevices) {
				// The listener is told about every bonded device, even those the class filter then
				// leaves out of the results.
				if (_myListener != null) _myListener.onDiscovering(device);
				// Devices without a class are never listed, whatever the filter, including
				// DISPLAY_ALL.
				if (device.getBluetoothClass() != null)
					if (_myConstantFilter == DISPLAY_ALL || (device.getBluetoothClass().getMajorDeviceClass() == _myConstantFilter || device.getBluetoothClass().getDeviceClass() == _myConstantFilter)) {
						_myListBluetoothDevices.add(device);
						myCDSBlueTooth.Append();
						// Unlike discovered devices, a paired device with no name is stored with a
						// null name here.
						myCDSBlueTooth.fieldByName(TAG_DEVICE_NAME).set_StringValue(device.getName());	    
						myCDSBlueTooth.fieldByName(TAG_DEVICE_ADD).set_StringValue(device.getAddress());
						myCDSBlueTooth.fieldByName(TAG_DEVICE_IS_PAIRED).set_BoolValue(true);
						myCDSBlueTooth.Post();
					}					
			}
		} 
	}

	private void createCDS() {
		myCDSBlueTooth = new ClientDataSet(_myContext);

		myCDSBlueTooth.myFieldsDef.add(new FieldDef(TAG_DEVICE_NAME, FieldDef.DataTypeField.dtfString));
		myCDSBlueTooth.myFieldsDef.add(new FieldDef(TAG_DEVICE_ADD, FieldDef.DataTypeField.dtfString));
		myCDSBlueTooth.myFieldsDef.add(new FieldDef(TAG_DEVICE_IS_PAIRED, FieldDef.DataTypeField.dtfOther, new OnFieldListener() {
			@Override
			public String onGetText(String pValue, Row pRowCDS) {
				// The paired flag is stored as a boolean and rendered as text, so "true" maps to
				// the paired label and anything else to not paired.
				return pValue.equals("true")? _myRes.getString(R.string.lab_Device_Paired) : _myRes.getString(R.string.lab_Device_NotPaired);
			}}));
	}	

	/** 
	 * Connect device (BluetoothDevice) to the phone (ANDROID), link in both way between them 
	 * @param device device (BlueTooth) to connect (for example headset)
	 */
	public boolean pairDevice(BluetoothDevice device){

		boolean lIsPaired = false;
		try {
			System.out.println("Connection en cours...........");
			// createBond is reached by reflection; any failure is swallowed and reported only
			// through the false return value.
			Method m = device.getClass().getMethod("createBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
			System.out.println("Connection est etablie...........");
			lIsPaired = true;
			// Discovery restarts right after the request so the lists reflect the new bond state,
			// though bonding may still be in progress at that point.
			startDiscovering();
		} catch (Exception e) {	   }
		return lIsPaired;
	}

	/** 
	 * Disconnect device (BluetoothDevice) to the phone (ANDROID) 
	 * @param device device (BlueTooth) to disconnect (for example headset)
	 */
	public boolean unpairDevice(BluetoothDevice device){

		boolean lIsUnpaired = false;
		System.out.println("DECONNECTION en cours...........");
		try {
			Method m = device.getClass().getMethod("removeBond", (Class[]) null);
			m.invoke(device, (Object[]) null);
			System.out.println("DECONNECTION CAYEEEE");
			// The flag returns true when removal was requested without error.
			lIsUnpaired = true;
			startDiscovering();
		} catch (Exception e) {	}
		return lIsUnpaired;
	}
}
