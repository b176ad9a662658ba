package fr.ralrevex.android.fwk.application;

import android.app.Application;
import android.preference.PreferenceManager;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.DataBaseHelper;
import fr.ralrevex.android.fwk.utilitaires.LogLGI;

import java.io.File;

/**
 * Base application that deletes the local database when it was last recorded at a higher version
 * than the reference version shipped in resources.
 */
public abstract class Application_LGI extends Application {

    protected boolean  _myIsDataBaseAlreadyDeleted;

    @Override
    public void onCreate() {
        super.onCreate();

        //Vérification si la base locale est à une version strictement supérieure à la version de la base de reférence
        String lPrefDB = getString(R.string.pref_DBVersion);
        // A missing preference reads as 0, so a fresh install never counts as a downgrade.
        int lCurrentDb = PreferenceManager.getDefaultSharedPreferences(this).getInt(lPrefDB, 0);
        int lDBVersionConstant = Integer.parseInt(getString(R.string.DBVersion));
        // Only a strictly higher stored version triggers deletion; equal or lower versions keep
        // the database.
        if ( lCurrentDb > lDBVersionConstant) {
            //Suppression de la DB
            DataBaseHelper.deleteDatabase(this);
            //Marquage dans le LogsDB
            String lExportPath = ContextLGI.getInstance().getLocalPath_Export(this);
            String lDBLogFilePath = getString(R.string.LogsDb_FileName);
            File lDbLogFile = LogLGI.getDBLogFile(lDBLogFilePath, lExportPath);
            // The deletion is recorded in the database log file under the export path so it leaves
            // a trace outside the deleted database.
            LogLGI.addToDbLogFile(getString(R.string.LogsDb_DeleteDbAfterDownGrade), lDbLogFile, "");
            //Mémorisation de la suppression de la DB
            _myIsDataBaseAlreadyDeleted = true;
        }
    }
}
