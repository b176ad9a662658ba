package fr.ralrevex.android.fwk.datamodules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.ralrevex.android.fwk.utilitaires.DataBaseHelper;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Base for data modules: holds the context used to reach the shared database; close() does nothing
 * here, so subclasses that hold resources must override it.
 */
public abstract class DM_Base implements Closeable {
    protected Context myContext;

    public DM_Base(Context pContext) {
        myContext = pContext;
    }

    /**
     * Créer ou récupérer un identifiant secure pour la table et l'utilisateur spécifié
     *
     * @param pTableName le nom de la table
     * @param pFieldName le nom du champ d'incrémentation
     * @param pUserName le nom de l'utilisateur
     * @return l'incrément
     */
    public int GiveSecureId(String pTableName, String pFieldName, String pUserName) {
        int lSecureId = 0;
        Cursor lCursor;
        SQLiteDatabase lDB = DataBaseHelper.getDatabase(myContext);
        // The counter key joins table and field, e.g. table CLIENT and field CLINO give
        // "CLIENT_CLINO"; every caller naming the same pair shares one counter.
        String lSIDTable = pTableName + "_" + pFieldName;

        // On commence par lire SID Des champs secure id pour voir si la table est présente et récup la valeur
        String lQuery = "SELECT * FROM SECUREID WHERE SIDTABLE = ?;";
        lCursor = lDB.rawQuery(lQuery, new String[]{lSIDTable});
        // A stored counter wins over the table's real content: the next id is always the stored
        // value plus one, e.g. 41 becomes 42.
        if (lCursor.moveToNext()) {
            // On a trouvé la table et une valeur
            lSecureId = lCursor.getInt(lCursor.getColumnIndex("SIDFIELDVALUE")) + 1;
            // On met à jour dans la table
            ContentValues valuesToInsert = new ContentValues();
            valuesToInsert.put("SIDFIELDVALUE", lSecureId);
            valuesToInsert.put("SIDUSER", pUserName);
            valuesToInsert.put("SIDDATE", Utils.getCurrentDateTimeSqliteFormat());
            // Read and update are separate statements with no transaction, so two callers running
            // at once can both get the same id.
            lDB.update("SECUREID", valuesToInsert, "SIDTABLE = ?", new String[]{lSIDTable});
        } else {
            // On ne l'a pas trouvé - il faut le chercher dans la table
            Cursor lCursor2 = lDB.rawQuery("SELECT MAX(" + pFieldName + ") FROM " + pTableName, null);
            if (lCursor2.moveToNext()) {
                // MAX over an empty table yields NULL, which getInt reads as 0, so the first id is
                // 1.
                lSecureId = lCursor2.getInt(0) + 1;
            }
            lCursor2.close();
            // On l'insère dans SID
            ContentValues valuesToInsert = new ContentValues();
            valuesToInsert.put("SIDTABLE", lSIDTable);
            valuesToInsert.put("SIDFIELDVALUE", lSecureId);
            valuesToInsert.put("SIDUSER", pUserName);
            valuesToInsert.put("SIDDATE", Utils.getCurrentDateTimeSqliteFormat());
            // Seeds the counter so the next call takes the fast path above instead of rescanning
            // the table.
            lDB.insert("SECUREID", null, valuesToInsert);
        }
        lCursor.close();

        return lSecureId;
    }

    /**
     * Fetches the database through the helper on each call instead of caching it.
     */
    public final SQLiteDatabase getDB() {
        return DataBaseHelper.getDatabase(myContext);
    }

    @Override
    public void close() throws IOException {
    }
}
