package fr.ralrevex.android.fwk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestorSearch_ClientDataSet;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.datamodules.DM_Dialog_ChoixParamMultiple;
import fr.ralrevex.android.fwk.fragments.DialogFragmentFWK;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog listing the rows of one table, each with a check state held in MYFIELD_ISCHECKED, and
 * returning the checked rows as field-to-value maps when validated.
 */
public class Dialog_ChoixParamMultiple extends DialogFragmentFWK implements View.OnClickListener {
	//Attribut
	private DM_Dialog_ChoixParamMultiple _myDM_ChoixParam;
	private OnSelectParamListener _mySelectParamListener;
	private HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> _myFieldsNames;
	private String _myTableName;
	private int _myLayout;
	private String _myTitle;
	private String _myFilter;
    private ArrayList<HashMap> _mySelectedFieldsList;
    private OnValidateSelectedColumns _myOnValidateListener;
	
	/**
	 * @param pContext Le context.
	 * @param pTableName Le nom de la table
	 */
	public static Dialog_ChoixParamMultiple newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, String pTitle) {
		// Shortest form: shown as a dialog, default row layout, no filter, "Aucun" button visible.
		return newInstance(pContext,  true, pTableName, pFieldsNames,pSelectedFieldsList,  R.layout.rowlv_dialog_selected_repcodes_multiples, pTitle);
	}

	/**
	 * @param pContext Le context.
	 * @param pIsShowAsDialog Afficher comme une boite de dialogue ou en pleine page.
	 * @param pTableName Le nom de la table
	 */
	public static Dialog_ChoixParamMultiple newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, String pTitle) {
		return newInstance(pContext,  pIsShowAsDialog, pTableName, pFieldsNames, pSelectedFieldsList, R.layout.rowlv_dialog_selected_repcodes_multiples, pTitle);
	}

	/**
	 * @param pContext Le context.
	 * @param pTableName Le nom de la table
	 * @param pFieldsNames Les champs à afficher dans la liste lors de la recherche.
	 */
	public static Dialog_ChoixParamMultiple newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, int pLayout, String pTitle) {
		return newInstance(pContext,  true, pTableName, pFieldsNames,  pSelectedFieldsList, pLayout, pTitle, null, true);
	}

    /**
     * @param pContext Le context.
     * @param pTableName Le nom de la table
     * @param pFieldsNames Les champs à afficher dans la liste lors de la recherche.
     */
    public static Dialog_ChoixParamMultiple newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, int pLayout, String pTitle,  boolean pIsAucunButtonVisible) {
        return newInstance(pContext,  true, pTableName, pFieldsNames, pSelectedFieldsList, pLayout, pTitle, null, pIsAucunButtonVisible);
    }

	/**
	 * @param pContext Le context.
	 * @param pIsShowAsDialog Afficher comme une boite de dialogue ou en pleine page.
	 * @param pTableName Le nom de la table
	 * @param pFieldsNames Les champs à afficher dans la liste lors de la recherche.
	 */
	public static Dialog_ChoixParamMultiple newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, int pLayout, String pTitle) {
		return newInstance(pContext,  pIsShowAsDialog, pTableName, pFieldsNames, pSelectedFieldsList, pLayout, pTitle, null, true);
	}

	/**
	 * @param pContext Le context.
	 * @param pTableName Le nom de la table
	 * @param pFieldsNames Les champs à afficher dans la liste lors de la recherche.
	 * @param pLayout Le layout à utiliser pour l'affichage des lignes.
	 */
	public static Dialog_ChoixParamMultiple newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, int pLayout, String pTitle, String pFilter) {
		return newInstance(pContext,  true, pTableName, pFieldsNames, pSelectedFieldsList, pLayout, pTitle, pFilter, true);

	}

	/**
	 * @param pContext Le context.
	 * @param pIsShowAsDialog Afficher comme une boite de dialogue ou en pleine page.
	 * @param pTableName Le nom de la table
	 * @param pFieldsNames Les champs à afficher dans la liste lors de la recherche.
	 * @param pLayout Le layout à utiliser pour l'affichage des lignes.
	 */
	public static Dialog_ChoixParamMultiple newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, ArrayList<HashMap> pSelectedFieldsList, int pLayout, String pTitle, String pFilter, boolean pIsAucunButtonVisible) {
		// Every overload ends here. Settings go in the arguments, so they are restored if the
		// fragment is recreated by the system; the listeners are not, and must be set again.
		Bundle lArgs = DialogChoixParam.newArguments(pTableName, pFieldsNames, pLayout, pTitle, pFilter, pIsAucunButtonVisible);
        // The caller's list is kept by reference. Validation clears and refills this same list, so
        // the caller sees the result through it as well as through the listener (a recreated
        // fragment gets a copy of it, and only the listener reports to the caller).
        lArgs.putSerializable("SelectedFieldsList", pSelectedFieldsList);
		return newInstance(pContext, Dialog_ChoixParamMultiple.class, lArgs, pIsShowAsDialog);
	}

	@Override
	protected boolean hasMenu() {
		return false;
	}

	@Override
	protected int[] getFixedSize() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_choix_param_multiples, container, false);
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog lDialog = super.onCreateDialog(savedInstanceState);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// Supprimer la zone du titre par défaut
		lDialog.setCanceledOnTouchOutside(true);
		return lDialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View pView, Bundle savedInstanceState) {
		super.onViewCreated(pView, savedInstanceState);
		// The settings come from the arguments, which the system keeps when it recreates the fragment.
		Bundle lArgs = getArguments();
		_myTableName = lArgs.getString("TableName");
		_myFieldsNames = (HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType>) lArgs.getSerializable("FieldsNames");
		_myLayout = lArgs.getInt("Layout");
		_myTitle = lArgs.getString("Title");
		_myFilter = lArgs.getString("Filter");
		_mySelectedFieldsList = (ArrayList<HashMap>) lArgs.getSerializable("SelectedFieldsList");
		TextView lTvSelectedParamTitle = (TextView) findViewById(R.id.DSelectParamCode_TvTitleParamCode);
		lTvSelectedParamTitle.setText(_myTitle);
		// The data module is built only once the view exists, with the table name, fields and
		// filter that newInstance put in the arguments.
		_myDM_ChoixParam = new DM_Dialog_ChoixParamMultiple(_myContext, _myTableName, _myFieldsNames);
		_myDM_ChoixParam.activateCDS(_myFilter);
		ListAdapterAncestorSearch_ClientDataSet lAdapter;
		// "ROW_CLICK" is the only widget name bound by the adapter. It must match a view id name
		// in the row layout for the toggle below to be attached.
		lAdapter = new ListAdapterAncestorSearch_ClientDataSet(_myContext, _myLayout, _myDM_ChoixParam.myClientDataSet, new String[]{"ROW_CLICK"}, (SearchView) findViewById(R.id.DSelectParamCode_EdSearch), _myFieldsNames) {
			@Override
			protected void ManageWidgetOnCreateRow(View pWidget, final View pRow, String pFieldName) {
				super.ManageWidgetOnCreateRow(pWidget, pRow, pFieldName);
				if ("ROW_CLICK".equals(pFieldName)) {
					// The alpha of 100 out of 255 makes the row's click overlay partly
					// transparent.
					pWidget.getBackground().setAlpha(100);
					pWidget.setOnClickListener(new ListAdapterAncestor_ClientDataSet.OnClickListener(pRow) {
						@Override
						public void onClick(View v, View pRow) {
							// A field can only be set while the data set is in edit state, so a
							// row in BROWSE is switched to Edit first. Another state is left as it
							// is.
							if (_myClientDataSet.getState() == ClientDataSet.CDS_State.BROWSE) {
								_myClientDataSet.Edit();
							}
							// Each click inverts the current check value of the current row.
							_myClientDataSet.fieldByName("MYFIELD_ISCHECKED").set_BoolValue(!_myClientDataSet.fieldByName("MYFIELD_ISCHECKED").asBool());
						}
					});
				}
			}

			@Override
			protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow, String pFieldName, Row pRowCDS, int pRowCDS_Position) {
				super.ManageWidgetOnFirstBuildAdapter(pWidget, pRow, pFieldName, pRowCDS, pRowCDS_Position);
			}

			@Override
			protected boolean ManageCDSOnChangeWidget(View pWidget, View pRow, String pFieldName) {
				// Checkbox changes are always written back to the data set, whatever the parent
				// adapter decides.
				return (pWidget instanceof CheckBox ) || super.ManageCDSOnChangeWidget(pWidget, pRow, pFieldName);
			}
		};
		int lTheme = ContextLGI.getInstance().myAppTheme;
		lAdapter.setTheme(lTheme);
		ListView lListOfCode = (ListView) findViewById(R.id.DSelectParamCode_ListOfCode);
		lListOfCode.setAdapter(lAdapter);
		// Focus is moved away from the search view so the keyboard does not open at once.
		manageLoseFocus();
	}

	/**
	 * Faire perdre le focus à un champ.
	 */
	private void manageLoseFocus(){
		//Faire perdre le focus à un champ sans le mettre invisible
		View lLoseFocusView = findViewById(R.id.ll_LoseFocus);
		// The view must be focusable in touch mode, otherwise requestFocus has no effect on a
		// touch screen.
		lLoseFocusView.setFocusableInTouchMode(true);
		lLoseFocusView.requestFocus();
	}

	@Override
	public void onClick(View pView) {
		int lId = pView.getId();
		if (lId == R.id.DSelectParamCode_BtnCLose) {
			dismiss();
		} else if (lId == R.id.DSelectParamCode_BtnValidate) {
			// The walk over the rows runs only when a validate listener is set. Without one, the
			// caller's list is left unchanged.
			if (_myOnValidateListener != null) {
                // The data set is scanned from the first row until past the last. On an empty data
                // set the list ends up empty.
                _myDM_ChoixParam.myClientDataSet.first();
                _mySelectedFieldsList.clear();
                while (!_myDM_ChoixParam.myClientDataSet.isAfterLast) {
                    if(_myDM_ChoixParam.myClientDataSet.fieldByName("MYFIELD_ISCHECKED").asBool()) {
                        HashMap<String,String> lValues = new HashMap<>();
                        // Only the fields given for searching are copied, each read as a string. A
                        // row therefore maps exactly those field names.
                        for (Map.Entry<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()) {
                            String lKey = lEntry.getKey();
                            String lValue = _myDM_ChoixParam.myClientDataSet.fieldByName(lKey).asString();
                            lValues.put(lKey, lValue);
                        }
                        // On ajoute dans la liste uniquement si un champs est coché
                        _mySelectedFieldsList.add(lValues);

                    }
                    // Without this step the loop would never reach the end of the data set.
                    _myDM_ChoixParam.myClientDataSet.nextRow();
                }
            }
			if (_myOnValidateListener != null) {
                _myOnValidateListener.onSelectedValidated(_mySelectedFieldsList);
            }
			// The dialog closes on validate whether or not a listener is set.
			dismiss();
		}
	}

	public void setOnSelectParamListener(OnSelectParamListener pOnSelectParamListener) {
		_mySelectParamListener = pOnSelectParamListener;
	}

	public void setOnValidateSearchColmuns(OnValidateSelectedColumns pListener) {
		_myOnValidateListener = pListener;
	}

	/**
	 * Listener au clic sur le bouton valider.
	 */
	public interface OnValidateSelectedColumns {
		/**
		 * Listener au clic sur le bouton valider.
		 *
		 */
        void onSelectedValidated(ArrayList<HashMap> pSelectedFieldsList);

	}

	public interface OnSelectParamListener{
		public void onSelect(Map<String, String> pValues);
	}
}
