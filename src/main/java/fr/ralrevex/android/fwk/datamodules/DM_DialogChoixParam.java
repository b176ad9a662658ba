/*
 * Builds a read-only choice list from one table for the parameter dialog. The constructor declares
 * one string field per key of the given map, and activateCDS then fills the dataset with a SELECT
 * of those same keys, optionally filtered and sorted. Only the map's keys are used here; its
 * search-type values are not read. The field definitions and the select list both follow the map's
 * iteration order, so they stay in step as long as the map is not changed in between.
 */
package fr.ralrevex.android.fwk.datamodules;

import android.content.Context;

import fr.ralrevex.android.fwk.adapters.ListAdapterAncestorSearch_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;

import java.util.Map;

public class DM_DialogChoixParam extends DM_Base{

    public ClientDataSet myClientDataSet;
    // les noms des champs retours -> les noms de champs pour recherche et la manière de recherche
    private Map<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> _myFieldsNames;
    // le nom de la table du paramètre
    private String _myTableName;

    public DM_DialogChoixParam(Context pContext,String pTableName,Map<String, ListAdapterAncestorSearch_ClientDataSet.SearchType> pFieldsNames) {
        super(pContext);
        _myTableName = pTableName;
        _myFieldsNames = pFieldsNames;
        createCDS();
    }

    private void createCDS() {
        myClientDataSet = new ClientDataSet(myContext);
        myClientDataSet.mySqlTable = _myTableName;

        // Every column is declared as a string whatever its type in the table, so callers read the
        // values back with asString.
        for(Map.Entry<String,ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()){
            myClientDataSet.myFieldsDef.add(new FieldDef(lEntry.getKey(), FieldDef.DataTypeField.dtfString));
        }
    }

    public void activateCDS(String pFilter,String pSortOrderField) {
        // Once the dataset holds rows, later calls do nothing, even when they pass a different
        // filter or sort.
        if (myClientDataSet.isEmpty()) {
            StringBuilder lFieldsToSelect = new StringBuilder();
            for(Map.Entry<String,ListAdapterAncestorSearch_ClientDataSet.SearchType> lEntry : _myFieldsNames.entrySet()){
                if(lFieldsToSelect.length()>0){
                    lFieldsToSelect.append(',');
                }
                lFieldsToSelect.append(lEntry.getKey());
            }

            // Example: if the map yields CODE then LIBELLE, with table PARAM, filter "ACTIF = 1"
            // and sort "LIBELLE", the query is "SELECT CODE,LIBELLE FROM PARAM WHERE ACTIF = 1
            // ORDER BY LIBELLE"; a null or empty filter or sort drops that clause.
            String lQuery = "SELECT " + lFieldsToSelect + " FROM " + _myTableName;
            if ((pFilter != null) && (!pFilter.isEmpty())) {
                lQuery = lQuery+" WHERE "+ pFilter;
            }
            if ((pSortOrderField != null) && (!pSortOrderField.isEmpty())) {
                lQuery = lQuery+" ORDER BY " + pSortOrderField;
            }
            myClientDataSet.lazyFill(lQuery);
        }
    }
}
