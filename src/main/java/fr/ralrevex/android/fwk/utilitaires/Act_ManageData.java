/*
 * Builds a data-management screen behind a login and password check; the panel that lets the user
 * delete the local database or export logs and the database appears only after the check passes.
 * onCreate reads the authentication widgets from the layout, builds the button panel in code and
 * hides it until onClicAuthentication succeeds and calls onClickConnect. Deletion asks for
 * confirmation, records the deletion in a log file, then finishes the screen and ends the process.
 * The two export buttons check FTP settings, the connection and external media before handing off
 * to showExportLogs or showExportDataBase, which subclasses supply. Subclasses can add buttons to
 * a second column through addButton.
 */
package fr.ralrevex.android.fwk.utilitaires;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import java.io.File;

/**
 * 	<ul><li>M&eacute;thodes utiles pour les activit&eacute;s de gestion de la base de donn&eacute;es : supprimer la base, envoyer la base et les fichiers logs.</li>
 *	<li>Une version minimale consiste &agrave; impl&eacute;menter
 *		<ul>
 *		<li>la m&eacute;thode {@link #showExportDataBase(Context)}</li>
 *		<li>la m&eacute;thode {@link #showExportLogs(Context)}</li>
 *		</ul>
 *	</li>
 *	</ul>
 *
 */
public abstract class Act_ManageData extends FragmentActivity {

	private Button _myBtn_DeleteDb;

	private Button _myBtn_SendLogs;

	private Button _myBtn_SendDB;

	private EditText _myEdTxtLogin;
	private EditText _myEdTxtPwd;
	/**
	 * Login form; hidden with GONE once authentication succeeds.
	 */
	protected FrameLayout _mylayout_Authentication;
	/**
	 * Layout that receives the whole technician panel built in configureButtons.
	 */
	protected RelativeLayout _mylayout_Container;
	/**
	 * Horizontal panel with two columns: the built-in buttons on the left and the buttons added by
	 * subclasses on the right.
	 */
	private LinearLayout _mylayout_Technicien;

	private LinearLayout _mylayout_PrincipalButtons;

	private LinearLayout _mylayout_Buttons;

	/**
	 * Layout params shared by every button added to either column, so all of them get the same
	 * width, weight and margins.
	 */
	private LinearLayout.LayoutParams _myButtonParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setOrientationConfig(this);
		setTheme(ContextLGI.getInstance().myAppTheme);
		ActionBar lActionBar = getActionBar();
		if (lActionBar != null) {
			lActionBar.setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.act_managedata);

		// identifyWidgets must run first, because configureButtons adds the panel to
		// _mylayout_Container, which is null until it is found.
		identifyWidgets();	
		configureButtons();
		// INVISIBLE hides the panel but keeps its space in the layout; onClickConnect later makes
		// it visible.
		_mylayout_Technicien.setVisibility(View.INVISIBLE);
		
		_myEdTxtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent) {
				boolean lHandled = false;
				// Runs the check on an Enter key press, or when no key event is passed, as happens
				// for a keyboard action such as Done. The listener returns false in every case, so
				// the default editor handling still runs.
				if ((pEvent != null && pEvent.getAction() == KeyEvent.ACTION_DOWN && pEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| pEvent == null) {
					onClicAuthentication();
				}
				return lHandled;
			}
		});
		
	}
	/**
	 * Configuration des boutons
	 */
	private void configureButtons() {
		_mylayout_Technicien = new LinearLayout(this);
		_mylayout_Technicien.setOrientation(LinearLayout.HORIZONTAL);
		_mylayout_PrincipalButtons = new LinearLayout(this);
		_mylayout_PrincipalButtons.setOrientation(LinearLayout.VERTICAL);
		_mylayout_Technicien.addView(_mylayout_PrincipalButtons);
		_mylayout_Buttons = new LinearLayout(this);
		_mylayout_Buttons.setOrientation(LinearLayout.VERTICAL);
		_mylayout_Technicien.addView(_mylayout_Buttons);
		_mylayout_Container.addView(_mylayout_Technicien);
		
		manageBtnDeleteDb();
		manageSendLogs();
		manageSendDB();

		// Each button is 400 pixels wide, centred, with weight 1 and 20 pixels above and below.
		// These params must exist before addPrincipalButton or addButton runs.
		_myButtonParams = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
		_myButtonParams.gravity = Gravity.CENTER;
		_myButtonParams.weight = 1.0f;
		_myButtonParams.setMargins(0, 20, 0, 20);
		
		// Adding with _myButtonParams replaces the layout params that manageSendLogs and
		// manageSendDB set on their buttons.
		addPrincipalButton(_myBtn_DeleteDb);
		addPrincipalButton(_myBtn_SendLogs);
		addPrincipalButton(_myBtn_SendDB);
	}
	/**
	 * Identfication des widget
	 */
	private void identifyWidgets() {
		_myEdTxtLogin = (EditText) findViewById(R.id.edLogin);
		_myEdTxtPwd = (EditText) findViewById(R.id.edPwd);
		_mylayout_Authentication = (FrameLayout) findViewById(R.id.layout_authentication);
		_mylayout_Container = (RelativeLayout) findViewById(R.id.layout_container);
	}
	/**
	 * V&eacute;rification de l'authentification saisie
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void onClicAuthentication() {
		boolean lIsAthOK = false;
		// The login must match a string resource and the password must match Utils.getDevPassword.
		// Both must match for access.
		if (_myEdTxtLogin.getText().toString().equals(getString(R.string.Auth_Login_ManageData))) {
			String lPwdEditText = _myEdTxtPwd.getText().toString();
			String lPwdDev = Utils.getDevPassword(this);

			// An empty password is always rejected, even when the expected password is also empty.
			if (!lPwdEditText.equals("") && lPwdEditText.equals(lPwdDev)) {
				lIsAthOK = true;
			}
		}
		if (lIsAthOK) {
			// onClickConnect ignores its view argument, so passing null is enough to reveal the
			// panel.
			onClickConnect(null);
		} else {
			String lErrorText = getString(R.string.msg_auth_erreur);
			Toast.makeText(this, lErrorText, Toast.LENGTH_SHORT).show();
			// Both fields are cleared after a failure, so the user must type the login and the
			// password again.
			_myEdTxtPwd.setText("");
			_myEdTxtLogin.setText("");
		}
	}

	/**
	 * Shows a confirmation dialog. Only the OK button deletes the database; the other button just
	 * closes the dialog.
	 */
	protected void deleteDataBase() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lab_title_Information))
				.setMessage(getString(R.string.msg_Db_confirm_Delete))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						boolean lTestDeleteDB = DataBaseHelper.deleteDatabase(Act_ManageData.this);

						if (lTestDeleteDB) {

							// After a successful deletion, a line is appended to the database log
							// file in the export directory, with the configured login as the user.
							String lExportPath = ContextLGI.getInstance().getLocalPath_Export(Act_ManageData.this);

							String lDBLogFile = getString(R.string.LogsDb_FileName);
							File lFile = LogLGI.getDBLogFile(lDBLogFile, lExportPath);

							LogLGI.addToDbLogFile(getString(R.string.LogsDb_DeleteDb), lFile, getString(R.string.Auth_Login_ManageData));

							new AlertDialog.Builder(Act_ManageData.this)
									.setTitle(getString(R.string.lab_title_Information))
									.setMessage(getString(R.string.msg_Db_Deleted_Ok))
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													Act_ManageData.this.finish();
													// After finishing the screen, the whole process is
													// ended so that no in-memory state tied to the
													// deleted database survives. On failure, only the
													// screen is finished.
													Process.killProcess(Process.myPid());
												}
											}).show();
						} else {
							new AlertDialog.Builder(Act_ManageData.this)
									.setTitle(getString(R.string.lab_title_Information))
									.setMessage(getString(R.string.msg_Db_Deleted_Fail))
									.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													Act_ManageData.this.finish();
												}
											}).show();
						}
					}
				})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Runs the log export only when three checks pass in order: valid connection settings, a
	 * working FTP connection, then available external media.
	 */
	protected void sendLogs() {
		FtpParamConnection lFtpParamConnection = null;
		try {
			// If reading the settings throws, the connection stays null and the method ends
			// without showing anything.
			lFtpParamConnection = Utils.IsConnexionInfoValid(this, false);
		} catch (Exception e) {
			Utils.printStackTrace(e);
		}
		if (lFtpParamConnection != null) {
			if (Utils.isFTPConnexionOK(this)) {
				// When the external media check fails, no message is shown here.
				if (Utils.checkExternalMedia()) {
					showExportLogs(this);
				}
			} else if (Utils.my_IsNetworkError) {
				Utils
				.ShowMessage(
						Act_ManageData.this,
						R.string.msg_Title_Error_NetworkConnexion,
						R.string.msg_Error_NetworkConnexion);
			} else {
				Utils
				.ShowMessage(
						Act_ManageData.this,
						R.string.msg_error_network_title,
						R.string.pref_NetWork_FTP_False);
			}
		}
	}

	/************* onClic Methods **********************/

	/**
	 * Le clic sur le bouton OK
	 * @param pView
	 */
	public void onClickConnect(View pView) {
		// GONE frees the space of the login form so the panel can take it.
		_mylayout_Authentication.setVisibility(View.GONE);
		_mylayout_Technicien.setVisibility(View.VISIBLE);
	}
	/**
	 * Le clic sur le bouton Annuler
	 * @param v
	 */
	public void onClickClearAuth(View v) {
		// Clears both fields and stays on the login form.
		_myEdTxtPwd.setText("");
		_myEdTxtLogin.setText("");
	}

	/**
	 * Le clic sur le bouton Export Database
	 */
	protected void sendDataBase() {

		// Same sequence of checks and messages as sendLogs, but ends in showExportDataBase.
		FtpParamConnection lFtpParamConnection = null;
		try {
			lFtpParamConnection = Utils.IsConnexionInfoValid(this, false);
		} catch (Exception e) {
			Utils.printStackTrace(e);
		}
		if (lFtpParamConnection != null) {
			if (Utils.isFTPConnexionOK(this)) {
				if (Utils.checkExternalMedia()) {
					showExportDataBase(this);
				}
			} else if (Utils.my_IsNetworkError) {
				Utils
						.ShowMessage(
								Act_ManageData.this,
								R.string.msg_Title_Error_NetworkConnexion,
								R.string.msg_Error_NetworkConnexion);
			} else {
				Utils
						.ShowMessage(
								Act_ManageData.this,
								R.string.msg_error_network_title,
								R.string.pref_NetWork_FTP_False);
			}
		}

	}
	
	/**
	 * Configuration du bouton Supprimer Base de Donn&eacute;es
	 */
	private void manageBtnDeleteDb() {
		_myBtn_DeleteDb = new Button(this);
		_myBtn_DeleteDb.setText(getString(R.string.title_Act_ManageData_DeleteDB));
		_myBtn_DeleteDb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteDataBase();
			}
		});
		_myBtn_DeleteDb.setTextSize(26.0f);
		_myBtn_DeleteDb.setGravity(Gravity.CENTER);

	}

    /**
     * Configuration du bouton Envoyer les fichiers logs via FTP
     */
    private void manageSendLogs() {

        _myBtn_SendLogs = new Button(this);
        _myBtn_SendLogs.setText(getString(R.string.title_Act_ManageData_SendLogs));
        _myBtn_SendLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLogs();
            }
        });

        _myBtn_SendLogs.setTextSize(26.0f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        _myBtn_SendLogs.setLayoutParams(params);
    }

    /**
	 * Configuration du bouton Exporter Base de Donn&eacute;es
	 */
	private void manageSendDB() {
		_myBtn_SendDB = new Button(this);
		_myBtn_SendDB.setText(getString(R.string.title_Act_ManageData_SendDB));
		_myBtn_SendDB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendDataBase();
			}
		});

		_myBtn_SendDB.setTextSize(26.0f);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		_myBtn_SendDB.setLayoutParams(params);
	}

	/**
	 * Ajout d'un bouton
	 * @param pButton Button &agrave; ajouter
	 */
	protected void addButton(Button pButton) {
		// Lets subclasses add their own buttons to the right column. It must be called after
		// super.onCreate, because the column and _myButtonParams are only created in
		// configureButtons.
		_mylayout_Buttons.addView(pButton, _myButtonParams);
	}
	/**
	 * Ajout d'un bouton dans la colonne des boutons principaux
	 * @param pButton Button &agrave; ajouter
	 */
	private void addPrincipalButton(Button pButton) {
		_mylayout_PrincipalButtons.addView(pButton, _myButtonParams);
	}
	/**
	 * 	M&eacute;thode permettant de lancer la recherche et l'envoi des fichiers logs
	 * 	<br>Exemple de code :<br>
	 * 	<pre>
	 * 	<div style="border:1px dashed;padding: 10px;">
	 * 	@Override
	 * 	public void showExportLogs(final Context pContext) {
	 * 		AsyncTask_ExportLogs task = new AsyncTask_ExportLogs(pContext);
	 * 		task.execute();
	 * 	}
	 * 	</div>
	 * </pre>
	 * @param pContext
	 */
	public abstract void showExportLogs(final Context pContext);
	/**
	 * 	M&eacute;thode permettant de lancer la recherche et l'envoi des fichiers DB
	 * 	<br>Exemple de code :<br>
	 * 	<pre>
	 * 	<div style="border:1px dashed;padding: 10px;">
	 * 	@Override
	 * 	public void showExportDataBase(final Context pContext) {
	 *		AsyncTask_ExportDB task = new AsyncTask_ExportDB(pContext);
	 *		task.execute();
	 *	}
	 *	</div>
	 * </pre>
	 * @param pContext
	 */
	public abstract void showExportDataBase(final Context pContext);
}
