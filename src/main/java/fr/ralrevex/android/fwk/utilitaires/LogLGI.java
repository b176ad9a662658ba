package fr.ralrevex.android.fwk.utilitaires;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Logging helpers. One writes a row to the LOG table. The others keep a windows-1252 CSV journal
 * with CRLF line ends and "; " separators.
 */
public final class LogLGI {

    /**
     * Créer une ligne, une ligne de Log dans la BDD dans une table log
     *
     * @param pContext : le contexte de l'application
     * @param pTableName: le nom de la table text
     * @param pKey : le clé du log dans pTableName
     * @param pMsg : le message à écrire dans le champ commentaire
     * @param pUser : le nom de l'utilisateur
     */
    public static void InsertLog (Context pContext, String pTableName, String pKey, String pMsg, String pUser) {
        // Always writes to table LOG. pTableName only fills the LOGTABLE column.
        SQLiteDatabase lDB = DataBaseHelper.getDatabase(pContext);

        ContentValues lValues = new ContentValues();
        lValues.put("LOGTABLE", pTableName);
        lValues.put("LOGTABLEID", pKey );

        Calendar lCalendar = Calendar.getInstance();
        // The date is stored as day-first text, so it does not sort chronologically as a string.
        SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String lDate = lSimpleDateFormat.format(lCalendar.getTime());
        lValues.put("LOGDATE", lDate);

        lValues.put("LOGUSER", pUser );
        lValues.put("LOGCOMMENT", pMsg );

        // Throws SQLException if the insert fails.
        lDB.insertOrThrow("LOG", null, lValues);
    }

    /**
     * Créer le fichier de Log pour le suivi du déroulement de la journee
     *
     * @param pFileName : String  le nom du fichier dont il faut récupérer le contenu
     * @param pExportPath : String  le chemin du fichier (Environment.getExternalStorageDirectory() + "/MONAPPLI/EXPORT/" )
     * @return File
     *
     * @see Context
     * @see SQLiteDatabase
     * @see ContentValues
     * @see Calendar
     */
    @SuppressWarnings("ConstantConditions")
    public static File getDBLogFile (String pFileName,String pExportPath) {

        StringBuilder lContentFile = new StringBuilder();
        File makeFile = new File(pExportPath);
        if(!makeFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            makeFile.mkdirs();
        }

    	File lFileExport = new File(pExportPath, pFileName + ".csv");
        // Only a missing file gets the header line, and an existing file is returned untouched. A
        // write error is only printed, and the file is returned anyway.
        if(!lFileExport.exists()) {
            BufferedWriter lBufferedWriter;
            try {
                lContentFile.append("DATE; OPERATION; USER");
                Charset lCharset = Charset.forName("windows-1252");
                lBufferedWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(pExportPath+"/" + pFileName +".csv", false), lCharset));
                lBufferedWriter.write(lContentFile + "\r\n");
                lBufferedWriter.flush();
                lBufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lFileExport;

    }

    /**
     * Ajouter une ligne dans le fichier de Log pour le suivi SUCCES/ECHEC des traitements
     *
     * @param lTraitement : String nom du traitement
     * @param pFile : File le fichier dont il faut récupérer le contenu
     *
     * @see Context
     * @see SQLiteDatabase
     * @see ContentValues
     * @see Calendar
     */
	public static void addToDbLogFile (String lTraitement,File pFile, String pUser) {
        StringBuilder lContentFile = new StringBuilder();
        SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar lCalendar = Calendar.getInstance();
        String lDate = lSimpleDateFormat.format(lCalendar.getTime());

        lContentFile.append(lDate + "; "  + lTraitement + "; " + pUser);
        BufferedWriter lBufferedWriter;
        Charset lCharset = Charset.forName("windows-1252");
        try {
            // Opened in append mode, with one writer per call. The fields match the header written
            // by getDBLogFile.
            lBufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(pFile,true), lCharset));
            lBufferedWriter.write(lContentFile+"\r\n");
            lBufferedWriter.flush();
            lBufferedWriter.close();
        }
        catch (IOException pE) {
            Utils.printStackTrace(pE);
        }
    }

}
