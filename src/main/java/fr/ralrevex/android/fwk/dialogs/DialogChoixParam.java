/*
 * Shows a searchable list of rows from one table and reports the chosen row to a listener as a map
 * of field name to string value. Every static factory puts its settings into a Bundle built by
 * newArguments. onViewCreated reads them back, fills a DM_DialogChoixParam, and wires a searching
 * list adapter over its dataset. A row click, or the Aucun button (which sends an empty string for
 * every field), calls the listener if one is set and then dismisses. The listener can only be
 * attached through setOnSelectParamListener.
 */
package fr.ralrevex.android.fwk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestorSearch_ClientDataSet;
import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.datamodules.DM_DialogChoixParam;
import fr.ralrevex.android.fwk.fragments.DialogFragmentFWK;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import java.util.HashMap;
import java.util.Map;

public class DialogChoixParam extends DialogFragmentFWK implements View.OnClickListener  {

    /**
     * Keys are the columns read and returned to the listener; values are each column's search
     * mode, passed to the adapter for the search view.
     */
    private HashMap<String,ListAdapterAncestorSearch_ClientDataSet.SearchType> _myFieldsNames;
    private String _myTableName;
    private int _myLayout;
    private String _myTitle;
    private String _myFilter;
    private boolean _myIsAucunButtonVisible;
    /**
     * Stays null unless the factory taking pSortOrderFiled was used; in that case the list is
     * sorted by that field.
     */
    private String _mySortOrderFiled;
    private OnSelectParamListener _mySelectParamListener;

    /**
     * This is the shortest factory: shown as a dialog, with the row layout
     * rowlv_dialog_selected_repcode, no filter and the Aucun button visible.
     */
    public static DialogChoixParam newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, String pTitle){
        return newInstance(pContext, true,pTableName, pFieldsNames, R.layout.rowlv_dialog_selected_repcode, pTitle);
    }
    public static DialogChoixParam newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, String pTitle){
        return newInstance(pContext, pIsShowAsDialog,pTableName, pFieldsNames, R.layout.rowlv_dialog_selected_repcode, pTitle);
    }
    /**
     * The short overloads below default to no filter and a visible Aucun button, and show as a
     * dialog unless told otherwise; none of them sets a sort order.
     */
    public static DialogChoixParam newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, int pLayout, String pTitle){
        return newInstance(pContext, true,pTableName, pFieldsNames, pLayout, pTitle, null, true);
    }

    public static DialogChoixParam newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, int pLayout, String pTitle, boolean pIsAucunButtonVisible){
        return newInstance(pContext, true, pTableName, pFieldsNames, pLayout, pTitle, null, pIsAucunButtonVisible);
    }

    public static DialogChoixParam newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, int pLayout, String pTitle){
        return newInstance(pContext, pIsShowAsDialog, pTableName, pFieldsNames, pLayout, pTitle, null, true);
    }

    public static DialogChoixParam newInstance(Context pContext, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, int pLayout, String pTitle, String pFilter){
        return newInstance(pContext, true,pTableName, pFieldsNames, pLayout, pTitle, pFilter, true);
    }
    /**
     * Settings go in the fragment's arguments, so they are restored if the system recreates the
     * fragment; the listener is not, and must be set again on the recreated fragment.
     */
    public static DialogChoixParam newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, int pLayout, String pTitle , String pFilter, boolean pIsAucunButtonVisible){
        return DialogFragmentFWK.newInstance(pContext, DialogChoixParam.class, newArguments(pTableName, pFieldsNames, pLayout, pTitle, pFilter, pIsAucunButtonVisible), pIsShowAsDialog);
    }

    /**
     * The settings shared by the parameter choice dialogs (this one, DialogChoixParamNotV4 and
     * Dialog_ChoixParamMultiple), as their arguments; each reads them back in onViewCreated.
     */
    static Bundle newArguments(String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, int pLayout, String pTitle, String pFilter, boolean pIsAucunButtonVisible){
        Bundle lArgs = new Bundle();
        lArgs.putString("TableName", pTableName);
        // The map is stored as a Serializable, which is why the fields and factories take a
        // HashMap rather than any Map.
        lArgs.putSerializable("FieldsNames", pFieldsNames);
        lArgs.putInt("Layout", pLayout);
        lArgs.putString("Title", pTitle);
        lArgs.putString("Filter", pFilter);
        lArgs.putBoolean("IsAucunButtonVisible", pIsAucunButtonVisible);
        return lArgs;
    }

    /**
     * This is the only factory that stores the "SortOrderFiled" key; every other path leaves it
     * absent.
     */
    public static DialogChoixParam newInstance(Context pContext, boolean pIsShowAsDialog, String pTableName, HashMap<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames, String pSortOrderFiled, int pLayout, String pTitle , String pFilter, boolean pIsAucunButtonVisible){
        Bundle lArgs = newArguments(pTableName, pFieldsNames, pLayout, pTitle, pFilter, pIsAucunButtonVisible);
        lArgs.putString("SortOrderFiled", pSortOrderFiled);
        return DialogFragmentFWK.newInstance(pContext, DialogChoixParam.class, lArgs, pIsShowAsDialog);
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
        // The dialog has no title bar because the layout shows its own title text, and a tap
        // outside the dialog closes it.
        Dialog lDialog = super.onCreateDialog(savedInstanceState);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        _myIsAucunButtonVisible = lArgs.getBoolean("IsAucunButtonVisible");
        // An absent key reads as null, which activateCDS treats as no ORDER BY.
        _mySortOrderFiled = lArgs.getString("SortOrderFiled");
        View lAucunButton = findViewById(R.id.DSelectParamCode_BtnAucun);
        lAucunButton.setVisibility(_myIsAucunButtonVisible?View.VISIBLE:View.GONE);
        TextView lTvSelectedParamTitle = (TextView) findViewById(R.id.DSelectParamCode_TvTitleParamCode);
        lTvSelectedParamTitle.setText(_myTitle);

        // The data module is rebuilt and its query run each time the view is created.
        DM_DialogChoixParam lDM_ChoixParam = new DM_DialogChoixParam(_myContext, _myTableName, _myFieldsNames);
        lDM_ChoixParam.activateCDS(_myFilter,_mySortOrderFiled);

        // "ROW_CLICK" is the only widget name passed; the override below gives that widget its
        // click handling.
        ListAdapterAncestorSearch_ClientDataSet lAdapter = new ListAdapterAncestorSearch_ClientDataSet(
                _myContext,
                _myLayout,
                lDM_ChoixParam.myClientDataSet,
                new String[]{"ROW_CLICK"},
                (SearchView) findViewById(R.id.DSelectParamCode_EdSearch),
                _myFieldsNames){
            @Override
            protected void ManageWidgetOnCreateRow(final View pWidget, final View pRow, String pFieldName) {
                super.ManageWidgetOnCreateRow(pWidget, pRow, pFieldName);
                if("ROW_CLICK".equals(pFieldName)){
                    // Drawable alpha runs from 0 to 255, so 100 leaves the row background at
                    // roughly 40 percent opacity.
                    pWidget.getBackground().setAlpha(100);
                    pWidget.setOnClickListener(new ListAdapterAncestor_ClientDataSet.OnClickListener(pRow) {
                        @Override
                        public void onClick(View v, View pRow) {
                            if(_mySelectParamListener!=null) {
                                // Values are read from the adapter's dataset for every key of the
                                // field map, all as strings, matching the string field definitions
                                // of the data module.
                                Map<String, String> lValues = new HashMap<>();
                                for (Map.Entry<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()) {
                                    String lKey = lEntry.getKey();
                                    String lValue = _myClientDataSet.fieldByName(lKey).asString();
                                    lValues.put(lKey, lValue);
                                }
                                _mySelectParamListener.onSelect(lValues);
                            }
                            // The dialog is dismissed whether or not a listener was set.
                            dismiss();
                        }
                    });
                }
            }
        };
        int lTheme = ContextLGI.getInstance().myAppTheme;
        lAdapter.setTheme(lTheme);
        ListView lListOfCode = (ListView) findViewById(R.id.DSelectParamCode_ListOfCode);
        lListOfCode.setAdapter(lAdapter);
        // Moves focus onto a dedicated view once the list is set up.
        manageLoseFocus();
    }

    private void manageLoseFocus() {
        View lLoseFocusView = findViewById(R.id.ll_LoseFocus);
        // A plain view must be focusable in touch mode for requestFocus to succeed while the
        // device is in touch mode.
        lLoseFocusView.setFocusableInTouchMode(true);
        lLoseFocusView.requestFocus();
    }

    @Override
    public void onClick(View pView) {
        int lId = pView.getId();
        // Close only dismisses, without calling the listener, unlike Aucun.
        if(lId==R.id.DSelectParamCode_BtnCLose){
            dismiss();
        }
        else if(lId == R.id.DSelectParamCode_BtnAucun){
            if (_mySelectParamListener != null) {
                // Aucun reports the same keys as a row click, each with an empty string, so the
                // listener sees a cleared choice rather than missing keys.
                HashMap<String, String> lValues = new HashMap<>();
                for(Map.Entry<String,ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()){
                    lValues.put(lEntry.getKey(), "");
                }
                _mySelectParamListener.onSelect(lValues);
            }
            this.dismiss();
        }
    }

    public void setOnSelectParamListener(OnSelectParamListener pOnSelectParamListener) {
        _mySelectParamListener = pOnSelectParamListener;
    }

    /**
     * onSelect receives one entry for each key of the field map.
     */
    public interface OnSelectParamListener {
        void onSelect(Map<String, String> pValues);
    }
}
