/*
 * Holds an order as two client datasets, one with the order header and one with its lines, each
 * built from a fixed list of field definitions. Callers pass string maps whose keys are field
 * names. The header is replaced as a whole by fillCDS_Order. Lines are appended, updated or
 * deleted one at a time, matched on ODLNOORDERLINE. Price and total fields get a text listener
 * that appends " €", and the line discount gets one that appends " %". close and clear empty both
 * datasets.
 */
package fr.fendato.android.msmonitor.datamodule;

import android.content.Context;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.datamodules.DM_Base;
import fr.ralrevex.android.fwk.listeners.OnFieldListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DM_StoreOrder extends DM_Base {

    /**
     * Header dataset; fillCDS_Order keeps it at a single row.
     */
    public ClientDataSet myCDS_Order;
    /**
     * Line dataset; rows are found by their ODLNOORDERLINE value.
     */
    public ClientDataSet myCDS_Orderline;
    public static final String Const_ScpValueRate = "R";
    public static final String Const_ScpValueFixedPrice = "P";
    public static final String Const_ORDCUSCAT_DET_TTC = "DET";

    /**
     * Values of ODLNOARTICLE that mark a line as a subtotal or a comment rather than an article;
     * the list adapter tests for both.
     */
    public final static int Const_ARTICLE_SUBTOTAL = 9996;
    public final static int Const_ARTICLE_COMMENT_TYPE = 9999;


    public DM_StoreOrder(Context pContext) {
        super(pContext);
        // Both datasets are built before the constructor returns, so every fill, add, update and
        // delete can use them at once.
        CreateCDS_OrderLine();
        createCDSOrder();
    }

    private void createCDSOrder() {
        myCDS_Order = new ClientDataSet(myContext);

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDTOTALQUANTITY", FieldDef.DataTypeField.dtfFloat));

        // The listener turns the text of the value into a display string, for example "12.50"
        // becomes "12.50 €".
        myCDS_Order.myFieldsDef.add(new FieldDef("ORDBALANCE", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDHTTOTAL", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDTTCTOTAL", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));


        myCDS_Order.myFieldsDef.add(new FieldDef("ORDDISCOUNTNET", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDESCOMPTENET", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDDISCOUNTTYPE", FieldDef.DataTypeField.dtfString));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDESCOMPTETYPE", FieldDef.DataTypeField.dtfString));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDDISCOUNT", FieldDef.DataTypeField.dtfFloat));

        myCDS_Order.myFieldsDef.add(new FieldDef("ORDESCOMPTERATE", FieldDef.DataTypeField.dtfFloat));

        myCDS_Order.myFieldsDef.add(new FieldDef("ISDET", FieldDef.DataTypeField.dtfString));

    }

    private void CreateCDS_OrderLine() {

        myCDS_Orderline = new ClientDataSet(myContext);


        // Key for matching lines in updateCDS_OrderLine and deleteRow.
        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLNOORDERLINE", FieldDef.DataTypeField.dtfInteger));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLNOARTICLE", FieldDef.DataTypeField.dtfInteger));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLARTDESIGN", FieldDef.DataTypeField.dtfString));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLQUANTITYORDER", 2, FieldDef.DataTypeField.dtfFloat));


        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLHTCURUPRICE", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+" \u20ac";
            }
        }));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLTTCCURUPRICE", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+" \u20ac";
            }
        }));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLHTCURPRICE", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLTTCCURPRICE", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+ " \u20ac";
            }
        }));

        myCDS_Orderline.myFieldsDef.add(new FieldDef("ARTQRCODE", FieldDef.DataTypeField.dtfString));



        // Unlike the price fields, the discount is shown with " %", for example "10.00 %".
        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLDISCOUNT", 2, FieldDef.DataTypeField.dtfFloat, new OnFieldListener() {
            @Override
            public String onGetText(String pValue, Row pRowCDS) {
                return pValue+" %";
            }
        }));

        // The adapter shows the discount block only when this text is empty.
        myCDS_Orderline.myFieldsDef.add(new FieldDef("ODLWHYFREE", FieldDef.DataTypeField.dtfString));
    }

    @Override
    public void close() throws IOException {
        // The base class is closed first and both datasets are emptied afterwards.
        super.close();
        clear();
    }

    /**
     * Each dataset is checked for null before it is cleared.
     */
    public void clear() {

        if (myCDS_Orderline != null) {
            myCDS_Orderline.clear();
        }

        if (myCDS_Order != null) {
            myCDS_Order.clear();
        }
    }


    public void fillCDS_Order(HashMap<String, String> lMapOrder) {

        // Any earlier header is discarded, so after the call the dataset holds exactly one row,
        // built only from the map's entries.
        myCDS_Order.clear();

        myCDS_Order.Append();

        for (Map.Entry<String, String> lEntryHashMap : lMapOrder.entrySet()) {
            String lFieldName = lEntryHashMap.getKey();
            String lValue = lEntryHashMap.getValue();
            // Each map key is looked up as a field name, so every key must be one of the fields
            // defined in createCDSOrder.
            myCDS_Order.fieldByName(lFieldName).set_StringValue(lValue);
        }
        myCDS_Order.Post();
    }


    public int addToCDS_OrderLine(HashMap<String, String> lMapOrderLine) {

        // Each call adds one new line; the entries are set before Post, so the row is committed
        // with all of them.
        myCDS_Orderline.Append();

        for (Map.Entry<String, String> lEntryHashMap : lMapOrderLine.entrySet()) {
            String lFieldName = lEntryHashMap.getKey();
            String lValue = lEntryHashMap.getValue();
            myCDS_Orderline.fieldByName(lFieldName).set_StringValue(lValue);
        }


        myCDS_Orderline.Post();

        // The position is read after Post, so it is taken once the new row has been committed.
        return myCDS_Orderline.getPosition();
    }

    public int updateCDS_OrderLine(HashMap<String, String> lMapOrderLine) {

        // The map must carry ODLNOORDERLINE so the row can be found; example:
        // {"ODLNOORDERLINE":"12","ODLQUANTITYORDER":"3"} edits the line whose number is 12.
        String lNoOrderline = lMapOrderLine.get("ODLNOORDERLINE");

        int lIndex = myCDS_Orderline.indexOf(new String[]{"ODLNOORDERLINE"}, new String[]{lNoOrderline});

        // Si trouvé, on le met à jour
        if (lIndex != -1) {

            // The cursor must be on the found row before Edit, so the values below are written to
            // that row.
            myCDS_Orderline.moveTo(lIndex);
            myCDS_Orderline.Edit();

            for (Map.Entry<String, String> lEntryHashMap : lMapOrderLine.entrySet()) {
                String lFieldName = lEntryHashMap.getKey();
                String lValue = lEntryHashMap.getValue();

                myCDS_Orderline.fieldByName(lFieldName).set_StringValue(lValue);
            }
            myCDS_Orderline.Post();
        }

        // Returns the found row's index, or -1 when no line matches, in which case nothing is
        // changed.
        return lIndex;
    }

    public void deleteRow(HashMap<String, String> pMapOrderLine) {


        // A null map is ignored, and then the cursor does not move.
        if (pMapOrderLine != null) {

            String lNoOrderline = pMapOrderLine.get("ODLNOORDERLINE");

            // The row is deleted only if locate finds a matching line.
            boolean lLocate = myCDS_Orderline.locate(new String[]{"ODLNOORDERLINE"}, new String[]{String.valueOf(lNoOrderline)});
            if (lLocate) {
                myCDS_Orderline.Delete();
            }

            // The cursor ends on the last row whether or not a row was deleted.
            myCDS_Orderline.moveToLast();
        }

    }
}
