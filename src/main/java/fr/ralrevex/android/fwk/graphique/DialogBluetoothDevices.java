package fr.ralrevex.android.fwk.graphique;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.connections.BluetoothManager;

/**
 * 
 * Fenêtre de dialogue permettant la recherche de périphériques BLUETOOTHS
 *
 */
public class DialogBluetoothDevices extends Dialog implements View.OnClickListener,BluetoothManager.OnDiscoveringListener{
	private MyListAdapterAncestor 	_myAdapter;
	private BluetoothManager 		_myBManager;
	private ProgressBar				_myProgressBar;
	private TextView 				_myTitle;
	private OnSelectDeviceListener	_myListener;
	private boolean					_myUseAutoPairing;

	/**
	 * Permet d'attacher un objet OnSelectDeviceListener.\n
	 * Cet objet sera déclenché lorsqu'un périphérique est selectionné
	 * @param pListener
	 */
	public void setOnSelectDeviceListener(OnSelectDeviceListener pListener) {
		_myListener = pListener;
	}
	/**
	 * Constructeur de la class
	 * @param context
	 * @param pConstantFilter
	 */
	public DialogBluetoothDevices(Context context,int pConstantFilter) {
		super(context);
		//Setup the window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_bluetooth_devices);

		//Setup the layout
		Button lBtnCancel = (Button) findViewById(R.id.BtnClose);
		Button lBtnDisplayAll = (Button) findViewById(R.id.BtnRefresh);
		ListView lListOfNewDevices = (ListView) findViewById(R.id.DBluetoothList);
		_myTitle = (TextView) findViewById(R.id.DBlueToothTxtTitle);
		_myProgressBar = (ProgressBar) findViewById(R.id.DBluetoothPogress);
		// mutate() keeps the colour filter on this drawable instance instead of a shared drawable
		// used by other progress bars.
		_myProgressBar.getIndeterminateDrawable().mutate().setColorFilter(
				0xff6699ff, android.graphics.PorterDuff.Mode.MULTIPLY);
		_myProgressBar.setVisibility(View.INVISIBLE);
		// set button listener
		lBtnCancel.setOnClickListener(this);
		lBtnDisplayAll.setOnClickListener(this);

		// Setup the bluetooth  manager
		_myBManager = new BluetoothManager(context,pConstantFilter);
		_myBManager.setOnDiscoveringListener(this);

		//Setup adapter
		String[] lNotInCDS = {"DEVIMAGE"};
		// The list is bound directly to the manager's dataset, so discovered devices appear once
		// notifyDataSetChanged is called in onFinishDiscovering.
		_myAdapter = new MyListAdapterAncestor(context ,R.layout.rowlv_bluetooth_devices ,_myBManager.myCDSBlueTooth, lNotInCDS );
		_myAdapter.setEnableRowClickListener(true);
		lListOfNewDevices.setAdapter(_myAdapter);
	}
	/**
	 * Si la valeur est true,le jumelage sera lancé dès qu'un périphérique aura été sélectionné
	 * @param pIsSetAutoParaing
	 */
	public void setAutoPairingWhenSelectedDevices(boolean pIsSetAutoParaing){
		_myUseAutoPairing = pIsSetAutoParaing;
	}
	/** Permet de lancer la recherche de périphériques bluetooth*/
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Discovery starts each time the dialog is attached; only the Close button stops it, so
		// other dismissals leave it running.
		_myBManager.startDiscovering();
	}
	/** Fermeture de la fenêtre ou relance de la recherche*/
	@Override
	public void onClick(View v){
		if (v.getId() == R.id.BtnClose) {
			_myBManager.stopDiscovering();
			dismiss();
		} 
		else if (v.getId() == R.id.BtnRefresh){
			_myBManager.startDiscovering();
		}
	}
	/** Call back exécutée par BluetoothManager*/
	@Override
	public void  onDiscovering(BluetoothDevice pDevice){}
	/** Call back exécutée par BluetoothManager*/
	@Override
	public void onStartDiscovering() {
		_myProgressBar.setVisibility(View.VISIBLE);
		_myTitle.setText(R.string.lab_Searching);
	}
	/** Call back exécutée par BluetoothManager*/
	@Override
	public void onFinishDiscovering() {
		_myProgressBar.setVisibility(View.INVISIBLE);
		_myTitle.setText(R.string.lab_title_dialog_devices);
		_myAdapter.notifyDataSetChanged();
	}
	/** Call back exécutée par BluetoothManager*/
	@Override
	public void onStopDiscovering() {
		_myProgressBar.setVisibility(View.INVISIBLE);
		_myTitle.setText(R.string.lab_title_dialog_devices);
	}

	/**
	 * 
	 * Classe faisant le lien entre la liste des périphériques bluetooth et l'interface graphique
	 */
	class MyListAdapterAncestor extends ListAdapterAncestor_ClientDataSet {


		public MyListAdapterAncestor(Context pContext, int pLayout, ClientDataSet pClientDataSet, String[] pListFieldNameNotInCDS) {
			super(pContext, pLayout, pClientDataSet, pListFieldNameNotInCDS);
		}
		
		@Override 
		protected void ManageWidgetOnCreateRow(View pRow) {
			super.ManageWidgetOnCreateRow(pRow);
			pRow.setOnClickListener(new ListAdapterAncestor_ClientDataSet.OnClickListener(pRow) {

				@Override
				protected void onClick(View v, View pRow) {
					if(_myListener != null){
						// Read from the dataset's current record, which the row click listener is
						// expected to position on the clicked row.
						String lName = _myClientDataSet.fieldByName("DEVNAME").asString();
						String lAdd = _myClientDataSet.fieldByName("DEVADD").asString();

						_myListener.onSelectDevice(lName,lAdd );
						if(_myUseAutoPairing){
							// Assumes the manager's device list and the dataset share the same
							// order, so the dataset position indexes the matching BluetoothDevice.
							BluetoothDevice lDevice = _myBManager.getListOfBlueToothDevices().get(_myClientDataSet.getPosition());
							// Already-bonded devices are not paired again.
							if(lDevice.getBondState() != BluetoothDevice.BOND_BONDED){
								_myBManager.pairDevice(lDevice);
							}
						}
					}
					// The dialog closes on any row click, even without a listener, in which case
					// nothing is reported.
					dismiss();
				}
			});


		}

		@Override
		protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow,String pFieldName,Row pRowCDS,int pRowCDS_Position) {
			if(pWidget instanceof ImageView ){
				if("DEVIMAGE".equals(pFieldName)){
					// Chooses the icon from the IsPaired field: connected icon when paired,
					// searching icon otherwise.
					if(pRowCDS.fieldByName("IsPaired").asBool())
						pWidget.setBackgroundResource (R.drawable.ic_device_bluetooth_connected);
					else
						pWidget.setBackgroundResource (R.drawable.ic_device_bluetooth_searching);
				}
			}

		}
	}
	/**
	 * Interface objet permettant la réception de l'évènement de sélection d'un périphérique bluetooth
	 */
	public interface OnSelectDeviceListener{
		void onSelectDevice(String pName, String pAddress);
	}

}
