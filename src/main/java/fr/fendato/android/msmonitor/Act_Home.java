/*
 * Shows an order received over Bluetooth. Each incoming message is recorded and dispatched by its
 * treatment type into the DM_StoreOrder data module (order header and order lines). After every
 * message, the list fragment and the price-summary adapter are refreshed. XOL messages carry a URL
 * and credentials, which are put into the ContextMSM singleton and used to log in through
 * WSProvier. The Synchronize menu item can empty the local image-import directory, makes sure a
 * user is logged in, lists the remote files and hands them to a dialog that feeds the carousel
 * fragment. The received messages are saved with the instance state and replayed on restore to
 * rebuild the displayed order.
 */
package fr.fendato.android.msmonitor;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.ralrevex.android.fwk.Nd2.BluetoothNd2Msg;
import fr.ralrevex.android.fwk.adapters.Adapter_Base;
import fr.ralrevex.android.fwk.connections.BluetoothActivityManager;
import fr.ralrevex.android.fwk.connections.BluetoothChatMode;
import fr.ralrevex.android.fwk.connections.BluetoothMessage;
import fr.ralrevex.android.fwk.utilitaires.Utils;
import fr.fendato.android.msmonitor.datamodule.DM_StoreOrder;
import fr.fendato.android.msmonitor.dialogs.DialogFactory;
import fr.fendato.android.msmonitor.fragments.Frag_Carousel;
import fr.fendato.android.msmonitor.fragments.Frag_ListView;
import fr.fendato.android.msmonitor.objects.MBoxFile;
import fr.fendato.android.msmonitor.objects.User;
import fr.fendato.android.msmonitor.singleton.ContextMSM;
import fr.fendato.android.msmonitor.utilitaitres.Utilitaires;
import fr.fendato.android.msmonitor.ws.WSProvier;
import fr.fendato.android.msmonitor.ws.WSResponseParser;
import fr.fendato.fwk.webservices.WSResponseListener;
import fr.fendato.fwk.webservices.WSUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Act_Home extends BluetoothActivityManager {

	private Frag_ListView                 _myFrag_ListView;
	private Frag_Carousel                 _myFrag_Carousel;
	private DM_StoreOrder                 _myDm_storeOrder;
	/**
	 * Every message received since the last ClearData, in arrival order. It is saved in
	 * onSaveInstanceState and replayed by onRestoreInstanceState.
	 */
	private ArrayList<BluetoothNd2Msg>    _myListOfMessage;

	private Adapter_Base                  _myAdapter_Prices;
	private ActionBar                     _myActionBar;
	private Context                       _myContext;
	/**
	 * User for the synchronization login, kept in a field so the anonymous login listener can pass
	 * the same object to connectUser.
	 */
	private User                          _myUser;
	/**
	 * These three fields are set only by loadXOLInfo and stay null until an XOL_Data message has
	 * arrived.
	 */
	private String                        _myUrlXOL;
	private String                        _myLoginXOL;
	private String                        _myMdpXOL;


	// ------------------------------------------
	// ------- Constructeur et création ---------
	// ------------------------------------------

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.setContentView(R.layout.act_home);
		_myActionBar = getActionBar();

		super.setChatMode(BluetoothChatMode.RECEIVER);
		_myDm_storeOrder = new DM_StoreOrder(this);

		_myFrag_ListView = (Frag_ListView)  getSupportFragmentManager().findFragmentById( R.id.frag_list );
		_myFrag_Carousel = (Frag_Carousel)  getSupportFragmentManager().findFragmentById( R.id.frag_webview );
		// The list fragment is bound to the order-line dataset that DM_StoreOrder mutates in
		// place, so calling notifyDataSetChanged after each message is enough to show the changes.
		_myFrag_ListView.setClientDataSet( _myDm_storeOrder.myCDS_Orderline );
		_myListOfMessage = new ArrayList<BluetoothNd2Msg>();

		_myContext = this;

		// These four widget names of ll_Prices have no field in myCDS_Order. They are the cases
		// handled by hand in the ManageWidgetOnFirstBuildAdapter override below.
		String[] lListFieldsNotInCDS = {"llRemise", "LabelRemise", "llEscompte", "LabelEscompte"};
		LinearLayout lLLayoutPrices  =  (LinearLayout) this.findViewById( R.id.ll_Prices );

		// Rates are shown with at most two decimals: 12.5 gives "12.5", 10.0 gives "10" and 3.456
		// gives "3.46".
		final DecimalFormat ldec = new DecimalFormat("#.##");
        final Resources lRes = this.getResources();
        // Adapter pour le bas de liste (HT, TVA, TTC, REMISE, Escompte, NET A PAYER)
		_myAdapter_Prices = new Adapter_Base(this, _myDm_storeOrder.myCDS_Order, lLLayoutPrices, lListFieldsNotInCDS )
		{
			@Override
			public void ManageWidgetOnFirstBuildAdapter( View pWidget, String pFieldName ) {
				super.ManageWidgetOnFirstBuildAdapter(pWidget, pFieldName);
				// The base handling runs first, then the four extra widgets are set from the
				// current order header.
				switch ( pFieldName) {
					case "llRemise" :
						LinearLayout linearLayoutDiscount  = (LinearLayout) pWidget;
						// The discount row is shown only when the net discount is non-zero. A zero
						// amount uses GONE, so the row takes no space in the layout.
						if(_myClientDataSet.fieldByName("ORDDISCOUNTNET").asFloat() != 0)
							linearLayoutDiscount.setVisibility( View.VISIBLE );
						else
							linearLayoutDiscount.setVisibility( View.GONE );
						break;
					case "llEscompte" :
						LinearLayout linearLayoutEscompte = (LinearLayout) pWidget;
						if(_myClientDataSet.fieldByName("ORDESCOMPTENET").asFloat() != 0)
							linearLayoutEscompte.setVisibility( View.VISIBLE );
						else
							linearLayoutEscompte.setVisibility( View.GONE );
						break;
					case "LabelRemise":
						TextView lTv_RemiseLabel  = (TextView) pWidget;
						// Type "R" makes the label include the rate; any other type uses the fixed
						// label. ISDET equal to "true" selects the TTC labels, otherwise HT. For
						// example, ISDET "true", type "R" and ORDDISCOUNT 5.0 give
						// lab_Remise_TTC_Rate filled with "5".
						boolean lIsRemiseRate = _myClientDataSet.fieldByName("ORDDISCOUNTTYPE").asString().equals("R");

						boolean lisTTC = _myClientDataSet.fieldByName("ISDET").asString().equals("true");
						if(lisTTC)
							if(lIsRemiseRate)
								lTv_RemiseLabel.setText( lRes.getString(R.string.lab_Remise_TTC_Rate, ldec.format(_myClientDataSet.fieldByName("ORDDISCOUNT").asFloat())));
							else
								lTv_RemiseLabel.setText(  R.string.lab_Remise_TTC);
						else
							if(lIsRemiseRate)
								lTv_RemiseLabel.setText( lRes.getString(R.string.lab_Remise_HT_Rate, ldec.format(_myClientDataSet.fieldByName("ORDDISCOUNT").asFloat())));
							else
								lTv_RemiseLabel.setText(  R.string.lab_Remise_HT);

						break;
					case "LabelEscompte":
						TextView lTv_EscompteLabel  = (TextView) pWidget;
						// Same scheme as the discount label, but the rate is read from
						// ORDESCOMPTERATE.
						boolean lIsEscompteRate = _myClientDataSet.fieldByName("ORDESCOMPTETYPE").asString().equals("R");

						boolean lisTTCEscompte = _myClientDataSet.fieldByName("ISDET").asString().equals("true");
						if(lisTTCEscompte)
							if(lIsEscompteRate)
								lTv_EscompteLabel.setText( lRes.getString(R.string.lab_Escompte_TTC_Rate, ldec.format(_myClientDataSet.fieldByName("ORDESCOMPTERATE").asFloat())));
							else
								lTv_EscompteLabel.setText(  R.string.lab_Escompte_TTC);
						else
							if(lIsEscompteRate)
								lTv_EscompteLabel.setText( lRes.getString(R.string.lab_Escompte_HT_Rate, ldec.format(_myClientDataSet.fieldByName("ORDESCOMPTERATE").asFloat())));
							else
								lTv_EscompteLabel.setText(  R.string.lab_Escompte_HT);
						break;
				}
			}
		};
		// connect is called after the anonymous subclass is built, so the override is in place for
		// the adapter's first build.
		_myAdapter_Prices.connect();

		_myFrag_Carousel.showCarousel();
	}

	private void test() {
		_myUrlXOL	= "http://www.xol-portal.example" ;
		_myLoginXOL = "LOGIN_PLACEHOLDER";
		_myMdpXOL	= "PASSWORD_PLACEHOLDER";
	}


	@Override
	protected void onSaveInstanceState(Bundle pOutState) {
		super.onSaveInstanceState(pOutState);
		// The whole message list is stored, so a recreated activity can rebuild the order by
		// replaying it.
		pOutState.putSerializable("BlueToothListMessage", _myListOfMessage);
	}

	@Override
	protected void onRestoreInstanceState(Bundle pInState) {
		super.onRestoreInstanceState(pInState);
		if ( pInState != null ) {
			// Each saved message goes back through onReadMessage, which adds it to
			// _myListOfMessage again and reapplies it in the original order. A ClearData in the
			// sequence empties both the data and the list again.
			ArrayList<BluetoothMessage> lListMessage = (ArrayList<BluetoothMessage>) pInState.getSerializable("BlueToothListMessage");
			if ( lListMessage != null){
				for ( BluetoothMessage lMessage : lListMessage) {
					onReadMessage(lMessage);
				}
			}
		}
	}

	@Override
	protected void onReadMessage(BluetoothMessage pMessage) {
			BluetoothNd2Msg lNd2Message = (BluetoothNd2Msg)pMessage;

			// The message is added before dispatch, so a ClearData message is removed with all the
			// others and leaves the list empty.
			_myListOfMessage.add(lNd2Message);
			switch (lNd2Message.treatmentType ) {
				case ClearData:
					_myDm_storeOrder.clear();
					_myListOfMessage.clear();
					break;
				case DataOrder:
					readOrderInfo(lNd2Message);
					break;
				case DataOrderLine:
					readOrderLineInfo(lNd2Message);
					break;
				case DataOrderAndLine:
					readOrderInfo(lNd2Message);
					readOrderLineInfo(lNd2Message);
					break;
				// Credentials are loaded first so that verifyInfoConnection sees the new values.
				case XOL_Data:
					loadXOLInfo(lNd2Message);
					verifyInfoConnection();
					break;
				default:
					break;
			}
			// Views are refreshed after every message, including unknown treatment types.
			_myFrag_ListView.notifyDataSetChanged();
		_myAdapter_Prices.RefreshAdapter();
		System.out.println("Message is :"+ pMessage);
	}

	/**
	 *  Vérifie que les info de connection xol sont ok - Connection et création du User
	 */
	private void verifyInfoConnection()
	{
		// A login is attempted only when both the login and the URL are non-empty; the password is
		// not checked.
		if (_myLoginXOL != null && !_myLoginXOL.isEmpty() && _myUrlXOL != null && !_myUrlXOL.isEmpty())
		{
			final String lLogin = _myLoginXOL;
			final String lPwd = _myMdpXOL;
			// The token built from the login and password is stored in the User. On success that
			// user is marked connected in the singleton; on error the singleton disconnects.
			String lToken = WSUtils.getAuthB64(lLogin, lPwd);
			final User lUser = new User(lLogin, lToken);
			WSProvier.login(this, lUser, _myUrlXOL, new WSResponseListener() {
				@Override
				public void onSuccess( int pResponseCode, String pResponse ) {
					ContextMSM.getInstance(Act_Home.this).connectUser(lUser);
				}

				@Override
				public void onError( int pResponseCode, String pMessage, boolean pIsUnauthorized ) {
					ContextMSM.getInstance(Act_Home.this).disconnectUser();
				}
			});
		}
	}

	/**
	 *  Pour l'ouvreur :
	 *  Effectue les opérations d'ajout, suppression ou modification des lignes de données.
	 *
	 * @param pMessage Message Bluetooth à traiter
	 */
	private void readOrderLineInfo(BluetoothNd2Msg pMessage){
		int lIndex;

		// 0 : suppression, 1 : ajout, 2 : modification
		switch (pMessage.modificationType) {
			case 0:
				_myDm_storeOrder.deleteRow(pMessage.OrderLineMap);
				break;
			case 1:
				// The add and update calls return the index of the affected row, and the list
				// scrolls there so the latest change is visible. Deletion does not scroll, and
				// unknown modification codes are ignored.
				lIndex = _myDm_storeOrder.addToCDS_OrderLine(pMessage.OrderLineMap);
                _myFrag_ListView.scrollTo(lIndex);
				break;
			case 2:
				lIndex = 	_myDm_storeOrder.updateCDS_OrderLine(pMessage.OrderLineMap);
                _myFrag_ListView.scrollTo(lIndex);
				break;
			default:
				break;
		}
	}

	/**
	 *  Pour l'ouvreur :
	 *  Charge les informations de l'entête de commande
	 *
	 * @param pMessage Message Bluetooth à traiter
	 */
	private void readOrderInfo( BluetoothNd2Msg pMessage ){
		_myDm_storeOrder.fillCDS_Order(pMessage.OrderMap);
		// The header must be filled first, because ISDET is read from the newly filled myCDS_Order
		// to choose the list's display category.
		_myFrag_ListView.setDETCategory(_myDm_storeOrder.myCDS_Order.fieldByName("ISDET").asString().equals("true"));
	}

	/**
	 * Mise à jour du status pour la connectivité Bluetooth.
	 *
	 * @param pStatus nouveau status.
	 */
	@Override
	protected void onStatusChanged( String pStatus ) {
		super.onStatusChanged(pStatus);
		// The status is compared with the localized disconnecting text. On disconnect, the
		// displayed order is emptied and both views are refreshed.
		if ( pStatus.equals(this.getString(R.string.title_disconnecting))) {
			_myDm_storeOrder.clear();
			_myFrag_ListView.notifyDataSetChanged();
			_myAdapter_Prices.RefreshAdapter();
		}

		// The subtitle reads as the status followed by lab_Mobil_Store in parentheses.
		_myActionBar.setSubtitle(pStatus + " ( " + this.getString( R.string.lab_Mobil_Store )   + " )");
	}

	/**
	 * The empty body ignores the back key, so the screen can be left only through the Exit menu
	 * item and its confirmation.
	 */
	@Override
	public void onBackPressed() {
	}

	// ------------------------------------------
	// --------------------- Menu ---------------
	// ------------------------------------------

	@Override
	public boolean onCreateOptionsMenu( Menu pMenu ) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.act_home, pMenu);
		return super.onCreateOptionsMenu(pMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here; any other item id is passed to the
		// superclass, and its result is returned.
		boolean lIsOk = true;
		switch( item.getItemId() ) {
			case R.id.MAHome_Synch:
				this.onClickSynchronizeWeb();
				break;
			case R.id.MAHome_Exist:
				// finish is called only after the user confirms; Cancel just closes the dialog.
				new AlertDialog.Builder( this ).setTitle( R.string.exit_title ).setMessage( R.string.exit_message ).setPositiveButton( android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which ) {
						finish();
					}
				} ).setNegativeButton( android.R.string.cancel, null ).show();
				break;
			default:
				lIsOk = super.onOptionsItemSelected( item );
		}
		return lIsOk;
	}
	
		/**
	 * Charge les informations dans le singleton
	 * @param pMessage Message Bluetooth à traiter
	 */
	private void loadXOLInfo( BluetoothNd2Msg pMessage ) {
		// The URL, login and password come from three XOLMap entries and are copied both into
		// these fields and into the ContextMSM singleton.
		_myUrlXOL = pMessage.XOLMap.get("HortiOnLineUrl");
		_myLoginXOL = pMessage.XOLMap.get("HortiOnLineLogin");
		_myMdpXOL = pMessage.XOLMap.get("HortiOnLinePass");
		ContextMSM.getInstance( this ).setUser(new User(_myLoginXOL, _myMdpXOL));
		ContextMSM.getInstance(this).setUrlXOL(_myUrlXOL);
	}

	// ------------------------------------------
	// ------------- Synchronisation Web --------
	// ------------------------------------------
	/**
	 * Lance le téléchargement des fichiers secondaires
	 */
	public void onClickSynchronizeWeb() {
		// Without external media, only a toast is shown and no synchronization starts.
		if( Utils.checkExternalMedia() ) {
			AlertDialog.Builder lAlertDialog = new AlertDialog.Builder( this );
			lAlertDialog.setTitle( R.string.lab_Synchronize );
			lAlertDialog.setMessage( R.string.diag_ResetMedia );
			lAlertDialog.setPositiveButton( R.string.Btn_Yes, new android.content.DialogInterface.OnClickListener() {
				public void onClick( android.content.DialogInterface dialog, int which ) {
					// Yes empties the import-images directory before continuing; No keeps the
					// existing files. Both answers then go on to checkAuthAndLaunchThread.
					File lDirectory = new File( ContextMSM.getInstance( _myContext ).getLocalPath_ImportImages( _myContext ) );
					Utilitaires.deleteDirectoryFiles( lDirectory );
					checkAuthAndLaunchThread();
				}
			} );
			lAlertDialog.setNegativeButton(  R.string.Btn_No, new android.content.DialogInterface.OnClickListener() {
				public void onClick( android.content.DialogInterface dialog, int which ) {
					checkAuthAndLaunchThread();
				}
			} );
			lAlertDialog.show();
		} else {
			Toast.makeText( _myContext,  R.string.msg_error_local_stoarge_access, Toast.LENGTH_LONG ).show();
		}
	}

	private void checkAuthAndLaunchThread() {
		final ContextMSM lContextMSM = ContextMSM.getInstance( this );
		// An already connected singleton user is reused. Otherwise the stored XOL credentials are
		// used to log in, and files are listed only after a successful login; a failure shows a
		// toast and stops there.
		if( lContextMSM.myIsConnected ) {
			_myUser = lContextMSM.getUser();
			loadListFiles();
		} else {
			String lToken = WSUtils.getAuthB64(_myLoginXOL, _myMdpXOL);
			_myUser = new User(_myLoginXOL, lToken);
			WSProvier.login(this, _myUser, _myUrlXOL, new WSResponseListener() {
				@Override
				public void onSuccess( int pResponseCode, String pResponse ) {
					lContextMSM.connectUser( _myUser );
					loadListFiles();
				}

				@Override
				public void onError( int pResponseCode, String pMessage, boolean pIsUnauthorized ) {
					Toast.makeText(Act_Home.this._myContext, R.string.Error_Authentication_Msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void loadListFiles(){
		// Lists the "interne/MobilStore" folder with the singleton's user, which after a fresh
		// login is the user just connected.
		WSProvier.listFiles(this, ContextMSM.getInstance(this).getUser(), _myUrlXOL, "interne/MobilStore", new WSResponseListener.SimpeWSResponseListener(){
			@Override
			public void onSuccess( int pResponseCode, String pResponse ) {
				List<MBoxFile> lListFilesToDownload = WSResponseParser.parseMBoxFiles( pResponse );
				// The parsed file list is passed, together with the carousel fragment, to the
				// import dialog.
				DialogFactory.showImportWebFiles( Act_Home.this, lListFilesToDownload, _myFrag_Carousel );
			}

			@Override
			public void onError( int pResponseCode, String pMessage, boolean pIsUnauthorized ) {
				Toast.makeText(Act_Home.this._myContext, getString(R.string.Lab_LoadFiles_Error) + "\r\n" + pMessage, Toast.LENGTH_LONG).show();
			}
		});
	}
}
