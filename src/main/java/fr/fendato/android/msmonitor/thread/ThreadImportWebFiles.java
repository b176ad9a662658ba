/*
 * Downloads each MBoxFile of a list into the local image import directory and reports progress as
 * it goes. onExecute publishes a start message, then for each file an in-progress message followed
 * by a success or error message, each paired with the current percentage, and finally an end
 * message at 100. A failure on one file is reported and the loop moves on. Only a failure outside
 * the per-file block turns the result into an error text; an empty string means success.
 */
package fr.fendato.android.msmonitor.thread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import fr.ralrevex.android.fwk.thread.ThreadExec;
import fr.ralrevex.android.fwk.utilitaires.Utils;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.objects.MBoxFile;
import fr.fendato.android.msmonitor.singleton.ContextMSM;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ThreadImportWebFiles extends ThreadExec {

    // Attributs
    private int                         _myProgress;
    private Resources                   _myRes;

    // Fichiers à télécharger
    private List<MBoxFile>              _myListFilesToDownload;

    public ThreadImportWebFiles(Context pContext, List<MBoxFile> pListFilesToDownload) {
        // Requete de la classe parent
        super(pContext);
        // Initialisation des attributs
        _myProgress = 0;
        _myRes = _myContext.getResources();
        _myListFilesToDownload = pListFilesToDownload;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected String onExecute(Object... args) {
        ContextMSM lContextMSM = ContextMSM.getInstance(_myContext);
        String lResult;
        try {
            SimpleDateFormat lSimpleDateFormat  = new SimpleDateFormat(ContextMSM.getInstance(_myContext).myDisplayFormatDateForJava + " HH:mm:ss");
            String lDateBeginUpdate = lSimpleDateFormat.format(Calendar.getInstance().getTime());
            publishProgress(new String[] {_myRes.getString(R.string.Synchronize_BeginImport) + " " + lDateBeginUpdate, String.valueOf(_myProgress)});
            // Chemin de téléchargement
            String lLocalPath = lContextMSM.getLocalPath_ImportImages(_myContext);
            Uri lWebPath;
            if (_myListFilesToDownload.size()!=0) {
                // Integer step per file: 3 files give 33, so progress reads 0, 33, 66 before the
                // final 100; with more than 100 files the step is 0.
                int lPas = 100 / _myListFilesToDownload.size();
                for(MBoxFile lFile:_myListFilesToDownload){
                    String lFileName = lFile.getName();
                    try {
                        publishProgress(new String[]{String.format(_myRes.getString(R.string.load_File_InProgress), lFileName), String.valueOf(_myProgress)});
                        lWebPath = lFile.getWebPath();
                        // Rebuilds the URL from the web path's scheme, host, port and path with
                        // the file name appended, keeping the fragment and dropping any query.
                        // This URI constructor quotes illegal characters, so a name such as "a
                        // b.jpg" becomes "a%20b.jpg".
                        URL lFileWebUrl = new URI(lWebPath.getScheme(), null, lWebPath.getHost(), lWebPath.getPort(), lWebPath.getPath() + lFileName, null, lWebPath.getFragment()).toURL();
                        File lTargetFile = new File(lLocalPath + lFileName);
                        // A name containing ".." that resolves outside the import directory is
                        // rejected; the IOException lands in the catch below and is reported as an
                        // error for that file.
                        if (!isInsideDirectory(new File(lLocalPath), lTargetFile)) {
                            throw new IOException(lFileName);
                        }
                        InputStream lInputStream = lFileWebUrl.openStream();
                        FileUtils.copyInputStreamToFile(lInputStream, lTargetFile);
                        publishProgress(new String[]{String.format(_myRes.getString(R.string.load_File_InProgress_Ok), lFileName), String.valueOf(_myProgress)});
                    }
                    catch (Exception eDwl) {
                        publishProgress(new String[]{String.format(_myRes.getString(R.string.load_File_InProgress_Error), lFileName), String.valueOf(_myProgress)});
                    }
                    // Progress advances whether the download succeeded or failed.
                    _myProgress += lPas;
                }
            }
            String lDateEndUpdate = lSimpleDateFormat.format(Calendar.getInstance().getTime());
            publishProgress(new String[] {_myRes.getString(R.string.Synchronize_Data_EndImport) + " " + lDateEndUpdate, "100"});
            lResult = "";
        } catch (Exception e) {
            lResult = _myRes.getString(R.string.Synchronize_ErrorImport) + Utils.getExceptionMessage(e);
        }
        return lResult;
    }

    @Override
    public int getNbreOperations() {
        return 0;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
     * stops a sibling such as /x/img2/a from matching the directory /x/img.
     */
    private static boolean isInsideDirectory(File pDirectory, File pFile) throws IOException {
        String lDirPath = pDirectory.getCanonicalPath();
        if (!lDirPath.endsWith(File.separator)) {
            lDirPath += File.separator;
        }
        return pFile.getCanonicalPath().startsWith(lDirPath);
    }
}
