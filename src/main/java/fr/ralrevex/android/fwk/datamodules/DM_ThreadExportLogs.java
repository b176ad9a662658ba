/*
 * Loads the LOG table for export as soon as it is constructed. The constructor declares six typed
 * fields and fills the dataset at once, so callers can read myCDS_Logs right after new, with no
 * separate activate call.
 */
package fr.ralrevex.android.fwk.datamodules;

import android.content.Context;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;

public class DM_ThreadExportLogs extends DM_Base {

    public ClientDataSet myCDS_Logs;

    public DM_ThreadExportLogs(Context pContext) {
        super(pContext);

        createCDS_Logs();
        activateCdsLogs();
    }

    private void createCDS_Logs(){

        myCDS_Logs = new ClientDataSet(myContext);

        myCDS_Logs.myFieldsDef.add(new FieldDef("LOGNOLOG", FieldDef.DataTypeField.dtfInteger));
        myCDS_Logs.myFieldsDef.add(new FieldDef("LOGTABLE", FieldDef.DataTypeField.dtfString));
        myCDS_Logs.myFieldsDef.add(new FieldDef("LOGTABLEID", FieldDef.DataTypeField.dtfString));
        myCDS_Logs.myFieldsDef.add(new FieldDef("LOGDATE", FieldDef.DataTypeField.dtfString));
        myCDS_Logs.myFieldsDef.add(new FieldDef("LOGUSER", FieldDef.DataTypeField.dtfString));
        myCDS_Logs.myFieldsDef.add(new FieldDef("LOGCOMMENT", FieldDef.DataTypeField.dtfString));
    }

    private void activateCdsLogs(){

        // Returns the newest entries first by LOGNOLOG, capped at 10000 rows; SELECT * returns
        // every column of LOG, whether or not it is among the six declared fields.
        String lQuery = "SELECT * FROM LOG ORDER BY LOGNOLOG DESC LIMIT 10000";
        myCDS_Logs.lazyFill(lQuery);
    }
}
