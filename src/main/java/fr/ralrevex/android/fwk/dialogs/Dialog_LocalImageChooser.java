package fr.ralrevex.android.fwk.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.adapters.FilesAdapter;
import fr.ralrevex.android.fwk.cacheUtility.ImageCache;
import fr.ralrevex.android.fwk.cacheUtility.ImageFetcher;
import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Boite de dialogue de sélection d'image locale du téléphone
 * 
 */
public class Dialog_LocalImageChooser extends Dialog implements SwipeRefreshLayout.OnRefreshListener {
    
    private static final String ROOT_PATH = "/sdcard/";
    
    /** liste des fichiers */
    private ListView _myLvFiles;
    
    /** Adapter des fichiers */
    private FilesAdapter _myLvFilesAdapter;
    
    /** Bouton pour retourner à la racine du téléphone */
    private ImageButton _myBtnGoRoot;
    
    /** Bouton pour retourner au répertoire parent */
    private ImageButton _myBtnGoBack;
    
    private ImageFetcher _myImageFetcher;
    
    /** Chemin absolu du répertoire courant */
    private String _myCurrentPath;
    
    /** Contexe de l'applicatione */
    private Context _myContext;
    
    /** Affichage du chemin absolu du répertoire courant */
    private TextView _myTxtCurrentPath;
    
    /** Bouton de fermeture de la boite de dialogue */
    private ImageButton _myBtnClose;
    
    /** Swipe down so swipe refresh */
    private SwipeRefreshLayout _mySwipeRefreshLayout;
    
    /** On choose local image listener */
    private OnChooseLocalImageListener _myListener;
    
    public Dialog_LocalImageChooser(Context pContext) {
        super(pContext);
        _myContext = pContext;
        // The display size read here is not used further on.
        Display lDisplay = getWindow().getWindowManager().getDefaultDisplay();
        Point lSize = new Point();
        lDisplay.getSize(lSize);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_localimagechooser);
        
        _mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sw_filemanager);
        _mySwipeRefreshLayout.setOnRefreshListener(this);
        _myBtnGoRoot = (ImageButton) findViewById(R.id.btn_filemanager_goroot);
        _myBtnGoBack = (ImageButton) findViewById(R.id.btn_filemanager_goback);
        _myBtnClose = (ImageButton) findViewById(R.id.Btn_Close);
        _myTxtCurrentPath = (TextView) findViewById(R.id.txt_currentpath);
        
        _myBtnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        
        _myBtnGoRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFolder(ROOT_PATH);
            }
        });
        
        _myBtnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        // Cache des images
        if (_myImageFetcher == null) {
            String lImageCacheDir = pContext.getString(R.string.IMAGE_CACHE_DIR);
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(pContext, lImageCacheDir);
            // Half of the app memory goes to the in-memory thumbnail cache.
            cacheParams.setMemCacheSizePercent(0.5f); // Set memory cache to 50% of app memory
            _myImageFetcher = new ImageFetcher(pContext);
            _myImageFetcher.addImageCache(cacheParams);
        }
        
        _myLvFiles = (ListView) findViewById(R.id.lv_files);
        _myLvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {
                // A folder is opened inside the dialog; any other file is passed to the listener
                // as the chosen image and closes the dialog.
                File lFile = _myLvFilesAdapter.getItem(pPosition);
                
                if (lFile.isDirectory()) {
                    openFolder(lFile.getPath());
                } else {
                    if (_myListener != null) {
                        _myListener.onChooseLocalImage(lFile.getPath());
                    }
                    dismiss();
                }
            }
        });
        
        _myLvFilesAdapter = new FilesAdapter(_myContext);
        _myLvFilesAdapter.setImageFetcher(_myImageFetcher);
        _myLvFiles.setAdapter(_myLvFilesAdapter);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_myImageFetcher != null) {
            // Lets fetcher tasks run again after onDetachedFromWindow stopped them early.
            _myImageFetcher.setExitTasksEarly(false);
        }
        // Each time the dialog is attached it reopens ROOT_PATH, so the last browsed folder is not
        // kept.
        openFolder(ROOT_PATH);
    }
    
    @Override
    public void onBackPressed() {
        // Parsing "/sdcard/photos" yields the segments "sdcard" and "photos", so going back leads
        // to "/sdcard": the segments are joined under a leading slash to keep the path absolute.
        Uri lUri = Uri.parse(_myCurrentPath);
        List<String> lSegments = lUri.getPathSegments();
        // Keeps every path segment but the last; with one segment or none the array is empty and
        // the path is "/".
        String[] lArrayOfSegments = new String[lSegments.size() - 1 > 0 ? lSegments.size() - 1 : 0];
        
        for (int i = 0; i < lSegments.size() - 1; i++) {
            lArrayOfSegments[i] = lSegments.get(i);
        }
        openFolder("/" + TextUtils.join("/", lArrayOfSegments));
    }
    
    @Override
    public void onRefresh() {
        new AsyncTaskAncestor(_myContext, AsyncTaskAncestor.DisplayProgresStatus.PROGRESS_ON, R.string.LOADING) {
            /** The folder's files, read in the background and given to the adapter on the UI thread */
            private List<File> _myFolderFiles;

            @Override
            protected String doInBackground(Object... pParams) {
                super.doInBackground(pParams);
                String lMessage;
                try {
                    List<File> lFiles = new ArrayList<File>();
                    // listFiles returns null for an unreadable path or one that is not a
                    // directory; the list then stays empty and no error is shown.
                    File[] lFileTab = new File(_myCurrentPath).listFiles();
                    
                    if (lFileTab != null) {
                        lFiles = Arrays.asList(lFileTab);
                    }
                    // The adapter is filled in onPostExecute, on the UI thread that the list reads
                    // it from.
                    _myFolderFiles = lFiles;
                    
                    lMessage = "";
                } catch (Exception e) {
                    lMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                return lMessage;
            }
            
            @Override
            protected void onPostExecute(String pResult) {
                // An empty string means success; any other value is the exception text shown to
                // the user.
                if (!pResult.equals("")) {
                    Utils.ShowMessage("Error", pResult, _myContext);
                }
                if (_myFolderFiles != null) _myLvFilesAdapter.setAll(_myFolderFiles);
                // Notify the adapter that the files have changed
                _myLvFilesAdapter.notifyDataSetChanged();
                _mySwipeRefreshLayout.setRefreshing(false);
                _myTxtCurrentPath.setText(_myCurrentPath);
                // If the current path is the root they hide to back button
                _myBtnGoBack.setVisibility(_myCurrentPath == null || ROOT_PATH.equals(_myCurrentPath) || _myCurrentPath.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                super.onPostExecute(pResult);
            }
        }.execute("");
    }
    
    /**
     * Ouvre un répertoire à partir de son chemin absolu
     * @param pPathSegements éléments de construction de l'URL
     */
    private void openFolder(String... pPathSegements) {
        // Joins segments with '/' and never adds a leading slash, so a single segment such as
        // ROOT_PATH is used as is.
        StringBuilder lPathBuilder = new StringBuilder();
        for (String lSegment : pPathSegements) {
            if (lPathBuilder.length() > 0) {
                lPathBuilder.append('/');
            }
            lPathBuilder.append(lSegment);
        }
        _myCurrentPath = lPathBuilder.toString();
        // Make sure the SwipeRefreshLayout is showing
        if (!_mySwipeRefreshLayout.isRefreshing()) {
            _mySwipeRefreshLayout.setRefreshing(true);
        }
        // Call refresh to load the files
        this.onRefresh();
    }
    
    /**
     * @return the currentPath
     */
    public String getCurrentPath() {
        return _myCurrentPath;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (_myImageFetcher != null) {
            // The disk cache is cleared and closed on stop, so cached thumbnails do not last past
            // one display of the dialog.
            _myImageFetcher.clearCache();
            _myImageFetcher.closeCache();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (_myImageFetcher != null) {
            // Restart il nécessaire
            _myImageFetcher.setPauseWork(false);
            // Kill les threads en cours
            _myImageFetcher.setExitTasksEarly(true);
            _myImageFetcher.flushCache();
        }
    }
    
    public interface OnChooseLocalImageListener {
        void onChooseLocalImage(String pPath);
    }
    
    public Dialog_LocalImageChooser setOnChooseLocalImageListener(OnChooseLocalImageListener pListener) {
        _myListener = pListener;
        return this;
    }
    
}
