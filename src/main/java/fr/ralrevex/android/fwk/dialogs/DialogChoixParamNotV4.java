/*
 * Shows the rows of one table in a searchable list inside a dialog fragment, and reports the
 * chosen row's field values to a listener. Each newInstance overload ends in the eight-argument
 * one, which packs the settings into the fragment arguments. onViewCreated reads them back, loads
 * the table's rows through DM_DialogChoixParam, and binds them to a search adapter tied to the
 * SearchView. A row click hands the listener a map of field name to value and dismisses the
 * dialog. The Aucun button hands it the same keys with empty values, and the close button only
 * dismisses.
 */
package fr.ralrevex.android.fwk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestorSearch_ClientDataSet;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestorSearch_ClientDataSet.SearchType;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.datamodules.DM_DialogChoixParam;
import fr.ralrevex.android.fwk.fragments.DialogFragmentFWKNotV4;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import java.util.HashMap;
import java.util.Map;

public class DialogChoixParamNotV4 extends DialogFragmentFWKNotV4 implements OnClickListener {

    private String _myTitle;
    private String _myTableName;
    /**
     * The keys are the field names. They are passed to the adapter together with their SearchType,
     * and the same keys decide which values go into the map sent to the listener.
     */
    private HashMap<String, SearchType> _myFieldsNames;
    private int _myLayout;
    private String _myFilter;
    private boolean _myIsAucunButtonVisible;
    /**
     * Set through setOnSelectParamListener. When it is null, a selection or Aucun still dismisses
     * the dialog but reports nothing.
     */
    private OnSelectParamListener _mySelectParamListener;

    public static DialogChoixParamNotV4 newInstance(Context pContext, String pTableName, HashMap<String, SearchType> pFieldsNames, String pTitle) {
        // Fills in the shared defaults: shown as a dialog and using the
        // rowlv_dialog_selected_repcode row layout.
        return newInstance(pContext, true, pTableName, pFieldsNames, R.layout.rowlv_dialog_selected_repcode, pTitle);
    }

    public static DialogChoixParamNotV4 newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, SearchType> pFieldsNames, String pTitle) {
        return newInstance(pContext, pIsShowAsDialog, pTableName, pFieldsNames, R.layout.rowlv_dialog_selected_repcode, pTitle);
    }

    public static DialogChoixParamNotV4 newInstance(Context pContext, String pTableName, HashMap<String, SearchType> pFieldsNames, int pLayout, String pTitle) {
        return newInstance(pContext, true, pTableName, pFieldsNames, pLayout, pTitle, null, true);
    }

	public static DialogChoixParamNotV4 newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, SearchType> pFieldsNames, int pLayout, String pTitle) {
        return newInstance(pContext, pIsShowAsDialog, pTableName, pFieldsNames, pLayout, pTitle, null, true);
	}

	public static DialogChoixParamNotV4 newInstance(Context pContext, String pTableName, HashMap<String, SearchType> pFieldsNames, int pLayout, String pTitle, boolean pIsAucunButtonVisible) {
		return newInstance(pContext, true, pTableName, pFieldsNames, pLayout, pTitle, null, pIsAucunButtonVisible);
	}

	public static DialogChoixParamNotV4 newInstance(Context pContext, String pTableName, HashMap<String, SearchType> pFieldsNames, int pLayout, String pTitle, String pFilter) {
		return newInstance(pContext, true, pTableName, pFieldsNames, pLayout, pTitle, pFilter, true);
	}

	/**
	 * Only this overload stores the arguments; the others fill in defaults (shown as a dialog, the
	 * rowlv_dialog_selected_repcode row layout, no filter, Aucun button visible). The settings go
	 * in the arguments, so they are restored if the framework recreates the fragment; the
	 * listener is not, and must be set again on the recreated fragment.
	 */
	public static DialogChoixParamNotV4 newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, SearchType> pFieldsNames, int pLayout, String pTitle, String pFilter, boolean pIsAucunButtonVisible) {

		DialogChoixParamNotV4 lDialog = newInstance(pContext, DialogChoixParamNotV4.class, pIsShowAsDialog);
        // The keys read back in onViewCreated ("TableName", "FieldsNames", "Layout", "Title",
        // "Filter", "IsAucunButtonVisible") must be the ones newArguments writes, or the settings
        // arrive as null, 0 or false.
        lDialog.setArguments(DialogChoixParam.newArguments(pTableName, pFieldsNames, pLayout, pTitle, pFilter, pIsAucunButtonVisible));
        return lDialog;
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
        return inflater.inflate(R.layout.dialog_choix_param, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog lDialog = super.onCreateDialog(savedInstanceState);
        // The platform title bar is removed because the inflated layout shows the title in its own
        // TextView.
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside dismisses the dialog without calling the listener, just as the close
        // button does.
        lDialog.setCanceledOnTouchOutside(true);
        return lDialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View pView, Bundle savedInstanceState) {
        super.onViewCreated(pView, savedInstanceState);
        // The settings come from the arguments, which the framework keeps when it recreates the fragment.
        Bundle lArgs = getArguments();
        _myTableName = lArgs.getString("TableName");
        // The cast relies on the map having been stored as a HashMap of SearchType values by
        // newArguments.
        _myFieldsNames = (HashMap<String, SearchType>) lArgs.getSerializable("FieldsNames");
        _myLayout = lArgs.getInt("Layout");
        _myTitle = lArgs.getString("Title");
        _myFilter = lArgs.getString("Filter");
        // If the key is missing, getBoolean returns false, so the button would be hidden.
        _myIsAucunButtonVisible = lArgs.getBoolean("IsAucunButtonVisible");
		View lAucunButton = findViewById(R.id.DSelectParamCode_BtnAucun);
		// GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
		lAucunButton.setVisibility(_myIsAucunButtonVisible ? View.VISIBLE : View.GONE);

        TextView lTvSelectedParamTitle = (TextView) findViewById(R.id.DSelectParamCode_TvTitleParamCode);
        lTvSelectedParamTitle.setText(_myTitle);


        DM_DialogChoixParam lDM_ChoixParam = new DM_DialogChoixParam(_myContext, _myTableName, _myFieldsNames);
        // The filter is null whenever an overload without a filter argument was used.
        lDM_ChoixParam.activateCDS(_myFilter, null);

        // "ROW_CLICK" is the only widget name passed, so ManageWidgetOnCreateRow is called with it
        // for each row's click target. The SearchView and the field map let the adapter search on
        // those fields.
        ListAdapterAncestorSearch_ClientDataSet lAdapter = new ListAdapterAncestorSearch_ClientDataSet(_myContext, _myLayout, lDM_ChoixParam.myClientDataSet, new String[]{"ROW_CLICK"}, (SearchView) findViewById(R.id.DSelectParamCode_EdSearch), _myFieldsNames) {
            @Override
            protected void ManageWidgetOnCreateRow(final View pWidget, final View pRow, String pFieldName) {
                super.ManageWidgetOnCreateRow(pWidget, pRow, pFieldName);
                if ("ROW_CLICK".equals(pFieldName)) {
                    // An alpha of 100 out of 255 leaves the row's background about 39% opaque.
                    pWidget.getBackground().setAlpha(100);
                    pWidget.setOnClickListener(new ListAdapterAncestor_ClientDataSet.OnClickListener(pRow) {
                        @Override
                        public void onClick(View v, View pRow) {
                            if (_mySelectParamListener != null) {
                                Map<String, String> lValues = new HashMap<>();
                                // Builds one entry per configured field. For example, keys CODE
                                // and LIBELLE give a two-entry map of their string values read
                                // from the adapter's dataset.
                                for (Map.Entry<String, SearchType> lEntry : _myFieldsNames.entrySet()) {
                                    String lKey = lEntry.getKey();
                                    String lValue = _myClientDataSet.fieldByName(lKey).asString();
                                    lValues.put(lKey, lValue);
                                }
                                _mySelectParamListener.onSelect(lValues);
                            }
                            // Dismisses whether or not a listener was set.
                            DialogChoixParamNotV4.this.dismiss();
                        }
                    });
                }
            }
        };

        // Uses the application theme held by the ContextLGI singleton, so the list rows match the
        // rest of the app.
        int lTheme = ContextLGI.getInstance().myAppTheme;
        lAdapter.setTheme(lTheme);
        ListView lListOfCode = (ListView) findViewById(R.id.DSelectParamCode_ListOfCode);
        lListOfCode.setAdapter(lAdapter);

        // Called after the adapter is attached, so that focus ends on ll_LoseFocus instead of the
        // search view.
        manageLoseFocus();
    }

    /**
     * Méthode : Gère le lose focus de l'ed de recherhche
     */
    private void manageLoseFocus() {
        View lLoseFocusView = findViewById(R.id.ll_LoseFocus);
        lLoseFocusView.setFocusableInTouchMode(true);
        lLoseFocusView.requestFocus();
    }

    @Override
    public void onClick(View pView) {
        int lId = pView.getId();
        if (lId == R.id.DSelectParamCode_BtnCLose) {
            this.dismiss();
        } else if (lId == R.id.DSelectParamCode_BtnAucun) {
            if (_mySelectParamListener != null) {
                HashMap<String, String> lValues = new HashMap<>();
                // The map has the same keys as a row selection but every value is empty, so the
                // listener can tell "none chosen" apart from a real row.
                for (Map.Entry<String, SearchType> lEntry : _myFieldsNames.entrySet()) lValues.put(lEntry.getKey(), "");
                _mySelectParamListener.onSelect(lValues);
            }
            dismiss();
        }
    }

    public void setOnSelectParamListener(OnSelectParamListener pOnSelectParamListener) {
        this._mySelectParamListener = pOnSelectParamListener;
    }

    /**
     * Receives a map keyed by the field names given at creation.
     */
    public interface OnSelectParamListener {
        void onSelect(Map<String, String> pValues);
    }
}
