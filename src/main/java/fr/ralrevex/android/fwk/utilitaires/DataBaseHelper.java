/*
 * Creates, upgrades and seeds the application's SQLite database from asset scripts, and shares one
 * helper instance through static accessors. Structure, update and initial-data assets are each
 * processed in natural file-name order, as given by FileNameComparator. SQL files are concatenated
 * and split on ';' before execution. Data files are imported only into tables that are still
 * empty. The schema version is kept in a user preference beside SQLite's own version, and each
 * step is written to a database log file under the export path.
 */
package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file; deleteDatabase also uses it directly on versions before Jelly
     * Bean.
     */
    public static final String DB_NAME = "SqliteDataBase";

    /**
     * Created by the first getInstance call and cleared by release; it keeps the Context of
     * whichever caller created it.
     */
    private static DataBaseHelper INSTANCE = null;

    private Context _myContext;
    private Resources _myRes;
    private String _myPrefDB;

    String _myExportPath;
    String _myDBLogFilePath;
    File _myDbLogFile;

    private static DataBaseHelper getInstance(Context pContext) {
        Utils.Logi("SqliteDataBase", "DataBaseHelper getInstance");
        if (INSTANCE == null) {
            INSTANCE = new DataBaseHelper(pContext);
        }
        return INSTANCE;
    }

    /**
     * All callers share the same helper; the first open runs onCreate or onUpgrade when the stored
     * version differs from DBVersion.
     */
    public static SQLiteDatabase getDatabase(Context pContext) {
        Utils.Logi("SqliteDataBase", "DataBaseHelper getDatabase");
        return getInstance(pContext).getWritableDatabase();
    }

    /**
     * Opens the database first only to learn its file path, then releases the helper so the
     * connection is closed before the file is removed. Before Jelly Bean, deletion goes through
     * Context.deleteDatabase by name; later versions use SQLiteDatabase.deleteDatabase on the
     * path.
     */
    public static boolean deleteDatabase(Context pContext) {
        Utils.Logi("SqliteDataBase", "DataBaseHelper deleteDatabase");
        SQLiteDatabase lDB = getDatabase(pContext);
        DataBaseHelper.release();
        boolean lResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            lResult = pContext.deleteDatabase(DB_NAME);
        } else {
            lResult = SQLiteDatabase.deleteDatabase(new File(lDB.getPath()));

        }
        return lResult;
    }

    public static void release() {
        if (INSTANCE != null) {
            Utils.Logi("SqliteDataBase", "DataBaseHelper release");
            INSTANCE.close();
            INSTANCE = null;
        }
    }

    private DataBaseHelper(Context pContext) {
        // The version comes from a string resource, so a non-numeric value throws
        // NumberFormatException here; raising it makes the next open call onUpgrade.
        super(pContext, DB_NAME, null, Integer.parseInt(pContext.getString(R.string.DBVersion)));
        this._myContext = pContext;
        this._myRes = _myContext.getResources();
        this._myPrefDB = _myRes.getString(R.string.pref_DBVersion);

        _myExportPath = ContextLGI.getInstance().getLocalPath_Export(_myContext);
        _myDBLogFilePath = _myRes.getString(R.string.LogsDb_FileName);
        _myDbLogFile  = LogLGI.getDBLogFile(_myDBLogFilePath, _myExportPath);

    }

    /**
     * Any failure is logged to the database log and rethrown as a RuntimeException, so the open
     * that triggered creation fails as well.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {

            LogLGI.addToDbLogFile(_myRes.getString(R.string.LogsDb_CreationDb), _myDbLogFile, "");

            StringWriter writer = new StringWriter();
            String path = _myRes.getString(R.string.DB_ASSET_STRUCT_DB);
            String filename[] = getSortedFileList(path);

            for (String name : filename) {
                InputStreamReader inputStream = new InputStreamReader(_myContext.getAssets().open(path + "/" + name));
                BufferedReader buffer = new BufferedReader(inputStream);
                String line;
                while ((line = buffer.readLine()) != null) {
                    writer.write(line);
                    writer.write('\n');
                }
                writer.close();
            }

            // Statements are split on every ';', so structure scripts may use ';' only as a
            // statement terminator; blank fragments between separators are skipped.
            String[] tabChaine = StringUtils.split(writer.toString(), ';');
            for (String elem : tabChaine) {
                if (!elem.trim().equals("")) {
                    db.execSQL(elem);
                }
            }

            int lDBVersion = Integer.parseInt(_myRes.getString(R.string.DBVersion));

            // Starting from version 1 runs the update files numbered 2 through DBVersion; with
            // DBVersion 4 that is updates 2, 3 and 4. onUpgrade also calls LoadDatas and creates
            // SECUREID, so the LoadDatas call below runs a second pass that fills only tables
            // still empty.
            onUpgrade(db, 1, lDBVersion);
            LoadDatas(db);

            // on indique la version de la bdd en preference utilisateur
            SharedPreferences lpref = PreferenceManager.getDefaultSharedPreferences(_myContext);
            SharedPreferences.Editor lEditor = lpref.edit();

            lEditor.putInt(_myPrefDB, lDBVersion);

            lEditor.apply();


        } catch (Exception e) {

            Utils.printStackTrace(e);
            LogLGI.addToDbLogFile(String.format(_myRes.getString(R.string.LogsDb_Error), "onCreate") + Utils.getExceptionMessage(e) , _myDbLogFile, "");
            throw new RuntimeException(e);
        }

    }

    /**
     * Each file name in the initial-data folder is used as a table name. The file is decoded as
     * windows-1252 and passed to Import.ImportData only when that table is empty, so a repeated
     * run skips tables that already hold rows.
     */
    private void LoadDatas(SQLiteDatabase db) throws Exception {

        String path = _myRes.getString(R.string.DB_ASSET_INIT_DATA);
        String filename[] = getSortedFileList(path);

        Charset lCharset = Charset.forName("windows-1252");

        InputStreamReader inputStream;

        Import lImport = new Import();

        for (String lFile : filename) {
            if(isEmptyTable(db, lFile)){
                inputStream = new InputStreamReader(_myContext.getAssets().open(path + "/" + lFile), lCharset);
                lImport.ImportData(inputStream, lFile, db);
                inputStream.close();
            }
        }

    }

    /**
     * The table name is concatenated into the query, so the table must exist, otherwise rawQuery
     * throws; the result is true when the query returns no row.
     */
    public boolean isEmptyTable(SQLiteDatabase db, String pTableName) {
        boolean lIsEmpty;

        String lQuery = " SELECT * FROM " + pTableName;
        Cursor lCursor = db.rawQuery(lQuery, null);
        try {
            if (!(lCursor.moveToNext())) {
                lIsEmpty = true;
            } else {
                lIsEmpty = false;
            }
        } finally {
            lCursor.close();
        }
        return lIsEmpty;
    }

    public boolean isTableExist(SQLiteDatabase db, String pTableName) {
        boolean lIsExist;

        // Unlike isEmptyTable, the name is bound as a parameter and a missing table just gives
        // false.
        String lQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name=?;";
        Cursor lCursor = db.rawQuery(lQuery, new String[]{pTableName});
        try {
            if ((lCursor.moveToNext())) {
                lIsExist = true;
            } else {
                lIsExist = false;
            }
        } finally {
            lCursor.close();
        }
        return lIsExist;
    }

    /**
     * Runs every update script whose number N satisfies oldVersion < N <= newVersion, reloads data
     * into empty tables and makes sure SECUREID exists. The version preference is written only by
     * the apply at the end, so a failing script leaves the stored version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on indique la version de la bdd en preference utilisateur
        SharedPreferences lpref = PreferenceManager.getDefaultSharedPreferences(_myContext);
        SharedPreferences.Editor lEditor = lpref.edit();

        lEditor.putInt(_myPrefDB, newVersion);

        StringWriter lWriter = new StringWriter();
        String lPath = _myRes.getString(R.string.UPDATE_DB);

        try {

            for (String lFileName : getSortedFileList(lPath)) {
                // Takes the first run of digits in the file name, e.g. "update_12.sql" gives 12; a
                // name without digits makes nextInt throw, which aborts the upgrade through the
                // catch below.
                int lNumber = new Scanner(lFileName).useDelimiter("[^0-9]+").nextInt();
                // Example: upgrading from 3 to 5 runs the files numbered 4 and 5 and skips 3 and
                // 6.
                if (oldVersion < lNumber && lNumber <= newVersion) {

                    LogLGI.addToDbLogFile(String.format(_myRes.getString(R.string.LogsDb_UpdateDb), lNumber), _myDbLogFile, "");

                    InputStreamReader lInputStream = new InputStreamReader(_myContext.getAssets().open(lPath + "/" + lFileName));
                    BufferedReader buffer = new BufferedReader(lInputStream);
                    String line;
                    while ((line = buffer.readLine()) != null) {
                        lWriter.write(line);
                        lWriter.write('\n');
                    }
                    lWriter.close();
                }

            }

            // All selected scripts are executed together after reading, split on ';' as in
            // onCreate.
            String[] tabChaine = StringUtils.split(lWriter.toString(), ';');
            for (String elem : tabChaine) {
                if (!elem.trim().equals("")) {
                    db.execSQL(elem);

                }
            }
            LoadDatas(db);

        } catch (Exception e) {

            Utils.printStackTrace(e);
            LogLGI.addToDbLogFile(String.format(_myRes.getString(R.string.LogsDb_Error), "onUpgrade") + Utils.getExceptionMessage(e) , _myDbLogFile, "");
            throw new RuntimeException(e);
        }

        // Runs outside the try block, so an error here propagates without a database log entry.
        createTablesForFWK(db);
        lEditor.apply();
    }

    private void createTablesForFWK(SQLiteDatabase db){

        final String SECUREIDTABLE_NAME = "SECUREID";
        final String CMD_CreateSECUREIDTable =
                "CREATE TABLE '" + SECUREIDTABLE_NAME + "' ("
                        + "'SIDTABLE' TEXT NOT NULL,"
                        + "'SIDFIELDVALUE' INTEGER NOT NULL," + "" +
                        "'SIDUSER' TEXT,"
                        + "'SIDDATE' DATETIME," +
                        "CONSTRAINT 'PK_SECUREID' PRIMARY KEY ('SIDTABLE')" +
                        ");";

        // The existence check lets this run on every upgrade without failing on a table that is
        // already there.
        if(!isTableExist(db, SECUREIDTABLE_NAME)){
            db.execSQL(CMD_CreateSECUREIDTable);
        }

    }


    /**
     * The returned order is the order in which onCreate, onUpgrade and LoadDatas process the
     * files.
     */
    private String[] getSortedFileList(String pPath) throws IOException {

        String[] lArray = _myRes.getAssets().list(pPath);
        Arrays.sort(lArray, new FileNameComparator());

        return lArray;
    }

    private class FileNameComparator implements Comparator<String> {

        /**
         * Splits at each boundary between a digit and a non-digit, so "v10a" becomes ["v", "10",
         * "a"].
         */
        private final Pattern BOUNDARYSPLIT = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");

        /**
         * Compares chunk by chunk: numeric chunks by value, others as strings. "2_a.sql" splits to
         * ["2", "_a.sql"] and "10_a.sql" to ["10", "_a.sql"]; 2 - 10 = -8 puts "2_a.sql" first,
         * while a plain string order would put "10" first.
         */
        @Override
        public int compare(String s1, String s2) {
            int result = 0;
            String[] split1 = BOUNDARYSPLIT.split(s1);
            String[] split2 = BOUNDARYSPLIT.split(s2);
            for (int i = 0; i < split1.length && i < split2.length; i++) {
                String part1 = split1[i];
                String part2 = split2[i];
                if (part1.compareTo(part2) == 0) {
                    continue;
                }
                if (part1.charAt(0) >= '0' && part1.charAt(0) <= '9' && part2.charAt(0) >= '0' && part2.charAt(0) <= '9') {
                    try {
                        // A chunk too long for an int makes parseInt throw, and the pair falls
                        // back to string comparison.
                        result = Integer.parseInt(part1) - Integer.parseInt(part2);
                        if (result == 0) {
                            continue;
                        }
                    } catch (Exception ignored) {
                        result = part1.compareTo(part2);
                    }
                } else {
                    result = part1.compareTo(part2);
                }
                break;
            }
            // Names equal chunk by chunk, such as "01.sql" and "1.sql", are ordered by length, so
            // the shorter name comes first.
            if (result == 0) {
                if (s1.length() < s2.length()) {
                    result = -1;
                } else if (s1.length() > s2.length()) {
                    result = 1;
                }
            }

            return result;
        }
    }

}
