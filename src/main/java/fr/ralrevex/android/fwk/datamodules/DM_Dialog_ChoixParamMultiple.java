/*
 * Follows the same pattern as the single choice data module, with two differences: an extra
 * internal MYFIELD_ISCHECKED field holds each row's checked state, and the sort order comes from
 * the search types instead of being passed in. The constructor declares the fields, and
 * activateCDS fills the dataset once with a SELECT of the map's keys in iteration order.
 */
package fr.ralrevex.android.fwk.datamodules;

import android.content.Context;

import fr.ralrevex.android.fwk.adapters.ListAdapterAncestorSearch_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;

import java.util.Map;

public class DM_Dialog_ChoixParamMultiple extends DM_Base {

    public ClientDataSet myClientDataSet;
    // le nom des champs retour et leur type de recherche
    private Map<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> _myFieldsNames;
    // le nom pour l'ordre par
    private String _myFieldOrderBy = null;
    // le nom de la table
    private String _myTableName;

    public DM_Dialog_ChoixParamMultiple(Context pContext, String pTableName, Map<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames) {
        super(pContext);
        _myTableName = pTableName;
        _myFieldsNames = pFieldsNames;
        createCDS();
    }

    private void createCDS() {
        myClientDataSet = new ClientDataSet(myContext);
        myClientDataSet.mySqlTable = _myTableName;

        for(Map.Entry<String,ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()){
            myClientDataSet.myFieldsDef.add(new FieldDef(lEntry.getKey(), FieldDef.DataTypeField.dtfString));
        }
        // Marked internal and left out of the SELECT built below, so it is never read from the
        // table.
        FieldDef lField = new FieldDef("MYFIELD_ISCHECKED", FieldDef.TypeField.ftInternal, FieldDef.DataTypeField.dtfOther);
        myClientDataSet.myFieldsDef.add(lField);
    }

    public void activateCDS() {
        activateCDS(null);
    }

    public void activateCDS(String pFilter) {
        // As in the single choice version, a dataset that already holds rows is not refilled.
        if (myClientDataSet.isEmpty()) {
            StringBuilder lFieldsToSelect = new StringBuilder();
            for(Map.Entry<String,ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()){
                if(lFieldsToSelect.length()>0){
                    lFieldsToSelect.append(',');
                }
                lFieldsToSelect.append(lEntry.getKey());

                // When several keys are CONTAIN, the last one met in iteration order becomes the
                // ORDER BY column.
                if((ListAdapterAncestorSearch_ClientDataSet.SearchType.CONTAIN == lEntry.getValue())){
                    _myFieldOrderBy = lEntry.getKey();
                }
            }

            // Example: keys CODE (non-CONTAIN) then LIBELLE (CONTAIN), table PARAM, no filter give
            // "SELECT CODE,LIBELLE FROM PARAM ORDER BY LIBELLE ASC"; without any CONTAIN key there
            // is no ORDER BY.
            String lQuery = "SELECT " + lFieldsToSelect + " FROM " + _myTableName;
            if ((pFilter != null) && (!pFilter.isEmpty())) {
                lQuery = lQuery+" WHERE "+ pFilter;
            }
            if(_myFieldOrderBy != null){
                lQuery = lQuery+" ORDER BY " + _myFieldOrderBy+" ASC";
            }
            myClientDataSet.lazyFill(lQuery);
        }
    }
}
