/*
 * Orders rows field by field from a map of field names to sort directions. Fields are visited in
 * the map's key-set order; each is compared according to its data type, and the first non-zero
 * result decides, negated for DESC. A single shared instance is reconfigured by each getInstance
 * call, so a later call replaces the fields and order used by an earlier one.
 */
package fr.ralrevex.android.fwk.clientdataset;

import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

//////////////////////////////////////////////////////////////
// Class du comparator de Row

final class CDSRowComparator implements Comparator<Row> {

    private static CDSRowComparator INSTANCE;
    private HashMap<String, ClientDataSet.SortType> _myListOfSortedField;
    private ArrayList<String> _myListOfSortedFieldName;

    private CDSRowComparator() {
    }

    static CDSRowComparator getInstance(HashMap<String, ClientDataSet.SortType> pListOfSortedField) {
        if (INSTANCE == null) {
            INSTANCE = new CDSRowComparator();
        }

        INSTANCE._myListOfSortedField = pListOfSortedField;
        // The field order is taken from HashMap iteration, not from insertion order.
        INSTANCE._myListOfSortedFieldName = new ArrayList<>(pListOfSortedField.keySet());

        return INSTANCE;
    }

    @Override
    public int compare(Row pRow1, Row pRow2) {

        int lCompare = 0;

        for (String lFieldName : _myListOfSortedFieldName) {
            Field lFieldRow1 = pRow1.fieldByName(lFieldName);
            Field lFieldRow2 = pRow2.fieldByName(lFieldName);
            switch (lFieldRow1.myFieldDef.myDataTypeField) {
                case dtfInteger:
                    // Integer difference: 7 and 3 give 4, meaning row 1 sorts after row 2.
                    lCompare = lFieldRow1.asInteger() - lFieldRow2.asInteger();
                    break;
                case dtfFloat:
                    lCompare = Float.compare(lFieldRow1.asFloat(), lFieldRow2.asFloat());
                    break;
                case dtfDate:
                case dtfDateTime:
                    // An empty (null) date is read as "", like an empty text.
                    Date lDate1 = Utils.getDateFromSqliteDateFormat(null, StringUtils.defaultString(lFieldRow1.asDate()));
                    Date lDate2 = Utils.getDateFromSqliteDateFormat(null, StringUtils.defaultString(lFieldRow2.asDate()));
                    lCompare = lDate1.compareTo(lDate2);
                    break;
                default:
                    String lFieldRow2Value = lFieldRow2.asString();
                    // lCompare is always 0 on entry here, so a null text on row 2 counts as equal
                    // for this field.
                    if (lFieldRow2Value != null) {
                        lCompare = lFieldRow1.asString().compareToIgnoreCase(lFieldRow2Value);
                    }
                    break;
            }

            // With name ASC and age DESC, equal names and ages 30 and 25 give 5, turned into -5.
            if (lCompare != 0) {
                // On prend en compte le sens du tri de la colonne courante et on sort
                lCompare = _myListOfSortedField.get(lFieldName) == ClientDataSet.SortType.DESC ?
                        -lCompare : lCompare;
                break;
            }
        }
        // Returns 0 when every listed field is equal or no fields are listed.
        return lCompare;
    }
}
