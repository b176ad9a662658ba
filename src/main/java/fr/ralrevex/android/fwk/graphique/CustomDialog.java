package fr.ralrevex.android.fwk.graphique;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.utilitaires.Utils;

/**
 * Dialog personnalisée, disposant:<br>
 * <ul>
 * <li>D'un label de titre</li>
 * <li>D'un label de message</li>
 * <li>D'un bouton à valider, deux boutons (valider et annuler) ou trois bouttons (valider, annuler, autre action utilisateur)</li>
 * </ul>
 */

public class CustomDialog extends Dialog
{
	/**********************************************************************/
	/********************************* ATTRIBUTS **************************/
	/**********************************************************************/

	private TextView _myTVTitle;
	private TextView _myTVMessage;
	private RelativeLayout _myParentView;
	private Button _myButCancel;
	private Button _myButValidate;
	private Button _myButThird;

	/**********************************************************************/
	/********************************* ENUM **************************/
	/**********************************************************************/

	/**
	 * Enumération des différents modes de dialog
	 *
	 */
	public static enum CustomDialogType
	{
		SINGLE_BUTTON,
		DOUBLE_BOUTTON,
		THIRD_BUTTON,
	}

	/**********************************************************************/
	/******************************** CONSTRUCTEUR**************************/
	/**********************************************************************/

	/**
	 * Dialog personnalisée <br>
	 * N'oublier pas d'apposer les evenements de click sur les différents boutons à l'aide
	 * des méthodes setCutomPositiveButton, setCutomNegativeButton et setCutomThridButton
	 *
	 *	@param context Contexte parent
	 * 	@param pDialogType Type de la dialog (un, deux ou trois boutons)
	 */
	public CustomDialog(Context context, CustomDialogType pDialogType)
	{
		super(context);
		// The no-title feature must be requested before setContentView, otherwise
		// requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_custom_dialog);
		_myTVTitle = (TextView) findViewById(R.id.alertTxtTitle);
		_myTVMessage = (TextView) findViewById(R.id.alertTxtMessage);
		_myParentView = (RelativeLayout) findViewById(R.id.DCustom_ParentView);

		LinearLayout lMyContainerSingleButton = (LinearLayout) findViewById(R.id.llButCustumDialogSingleButton);
		LinearLayout lMyContainerDoubleButton = (LinearLayout) findViewById(R.id.llButCustumDialogDoubleButton);
		LinearLayout lMyContainerThirdButton = (LinearLayout) findViewById(R.id.llButCustumDialogThirdButton);

		// Only the buttons of the chosen mode are looked up. In SINGLE_BUTTON mode _myButCancel
		// and _myButThird stay null, and outside THIRD_BUTTON mode _myButThird stays null, so the
		// matching setters throw NullPointerException. A null type leaves every button null.
		if(pDialogType == CustomDialogType.DOUBLE_BOUTTON)
		{
			_myButValidate = (Button)findViewById(R.id.BtnValidate_AlertDialogDouble);
			_myButValidate.setBackgroundResource(R.drawable.selector_button);

			_myButCancel = (Button)findViewById(R.id.BtnCancel_AlertDialog);
			_myButCancel.setBackgroundResource(R.drawable.selector_button);

			lMyContainerSingleButton.setVisibility(View.GONE);
			lMyContainerThirdButton.setVisibility(View.GONE);
			lMyContainerDoubleButton.setVisibility(View.VISIBLE);
		}
		else if(pDialogType == CustomDialogType.SINGLE_BUTTON)
		{
			_myButValidate = (Button)findViewById(R.id.BtnValidate_AlertDialogSingle);

			lMyContainerDoubleButton.setVisibility(View.GONE);
			lMyContainerThirdButton.setVisibility(View.GONE);
			lMyContainerSingleButton.setVisibility(View.VISIBLE);

			_myButValidate.setBackgroundResource(R.drawable.selector_button);
		}
		else if(pDialogType == CustomDialogType.THIRD_BUTTON)
		{
			_myButValidate = (Button)findViewById(R.id.BtnValidate_AlertDialogThrid);
			_myButValidate.setBackgroundResource(R.drawable.selector_button);

			_myButThird = (Button) findViewById(R.id.BtnThrid_AlertDialogThrid);
			_myButThird.setBackgroundResource(R.drawable.selector_button);

			_myButCancel = (Button)findViewById(R.id.BtnCancel_AlertDialogThrid);
			_myButCancel.setBackgroundResource(R.drawable.selector_button);

			lMyContainerDoubleButton.setVisibility(View.GONE);
			lMyContainerSingleButton.setVisibility(View.GONE);
			lMyContainerThirdButton.setVisibility(View.VISIBLE);
		}

		//Fermeture de la dialog par un appui en dehors de celle-ci

		setCanceledOnTouchOutside(true);

	}

	/**********************************************************************/
	/**************************** METHODES PUBLIQUES **********************/
	/**********************************************************************/

	/**
	 * Modifie le libellé du bouton d'annulation
	 * Modifie l'écouteur d'évènement associé au click
	 *
	 * @param pLabel Texte du bouton à afficher
	 * @param pOnClick écouteur d'évènement associé au click
	 */
	public void setCutomNegativeButton(String pLabel, View.OnClickListener pOnClick)
	{
		// The listener replaces the button's click behaviour entirely; the dialog is not dismissed
		// unless the listener does it.
		_myButCancel.setText(pLabel);
		_myButCancel.setOnClickListener(pOnClick);
	}

	/**
	 * Modifie le libellé du bouton de validation
	 * Modifie l'écouteur d'évènement associé au click
	 *
	 * @param pLabel Texte du bouton à afficher
	 * @param pOnClick écouteur d'évènement associé au click
	 */
	public void setCutomPositiveButton(String pLabel, View.OnClickListener pOnClick)
	{
		_myButValidate.setText(pLabel);
		_myButValidate.setOnClickListener(pOnClick);
	}

	/**
	 * Modifie le libellé du troisième bouton
	 * Modifie l'écouteur d'évènement associé au click
	 *
	 * @param pLabel Texte du bouton à afficher
	 * @param pOnClick écouteur d'évènement associé au click
	 */
	public void setCutomThridButton(String pLabel, View.OnClickListener pOnClick)
	{
		_myButThird.setText(pLabel);
		_myButThird.setOnClickListener(pOnClick);
	}

	/**
	 * Modifie le label de la dialog
	 *
	 * @param pTitle titre à afficher
	 */
	public void setCustomTitle(String pTitle)
	{
		_myTVTitle.setText(pTitle);
	}

	/**
	 * Modifie le message à afficher
	 *
	 * @param pMessage message à afficher
	 */
	public void setCustomMessage(String pMessage)
	{
		_myTVMessage.setText(pMessage);
	}

	/**********************************************************************/
	/**************************** REDEFINITION METHODES *******************/
	/**********************************************************************/

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Focus is cleared once the window is attached, so no child field holds focus when the
		// dialog opens.
		Utils.clearFocus(_myParentView);
	}

}
