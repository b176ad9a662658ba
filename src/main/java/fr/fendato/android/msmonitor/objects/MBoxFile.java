/*
 * Holds one file or folder entry that WSResponseParser reads from the listing XML and that
 * ThreadImportWebFiles later downloads. Setting the web URL also works out and stores the relative
 * path that getPath returns.
 */
package fr.fendato.android.msmonitor.objects;

import android.net.Uri;

import java.util.List;

public class MBoxFile {

    private String      _myName;
    private boolean     _myIsDirectory;
    /**
     * Only setWebPath writes this field, so it stays null until a web path is set.
     */
    private String      _myPath;
    private String      _myDateCreation;
    private String      _myDateEdition;
    private Uri         _myWebPath;

    public MBoxFile() {
    }

    public String getName() {
        return _myName;
    }

    public void setName(String pName) {
        _myName = pName;
    }

    public void setIsDirectory(boolean pIsDirectory) {
        _myIsDirectory = pIsDirectory;
    }
    public boolean isDirectory() {
        return _myIsDirectory;
    }

    public Uri getWebPath() { return _myWebPath; }
    /**
     * Keeps the parsed URI, then joins with '/' the path segments after "client" and the one
     * segment that follows it, or else the segments after "fichier"; for /api/client/42/docs/a.jpg
     * this gives "docs/a.jpg". If neither segment exists, indexOf yields -1, so the loop starts at
     * 0 and the whole path is kept.
     */
    public void setWebPath(String pWebPath) {
        _myWebPath = Uri.parse(pWebPath);
        List<String> lSegments = _myWebPath.getPathSegments();
        int lSegmentsCount = lSegments.size();
        int lFichier = lSegments.indexOf("fichier");
        int lClient = lSegments.indexOf("client");
        StringBuilder lPathBuilder = new StringBuilder();
        // "client" takes precedence when both segments are present.
        if (lClient!=-1) {
            for(int i=lClient + 2;i<lSegmentsCount;i++) {
                if (lPathBuilder.length()>0) { lPathBuilder.append('/'); }
                lPathBuilder.append(lSegments.get(i));
            }
        }
        else {
            for(int i=lFichier + 1;i<lSegmentsCount;i++) {
                if (lPathBuilder.length()>0) { lPathBuilder.append('/'); }
                lPathBuilder.append(lSegments.get(i));
            }
        }
        _myPath = lPathBuilder.toString();
    }

    public String getDateCreation() { return _myDateCreation; }
    public void setDateCreation(String pDateCreation) {
        _myDateCreation = pDateCreation;
    }

    public String getDateEdition() { return _myDateEdition; }
    public void setDateEdition(String pDateEdition) {
        _myDateEdition = pDateEdition;
    }

    /**
     * Chemin relatif calculé à partir du chemin web
     * @return  Segments suivant "client" (et son identifiant) ou "fichier"
     */
    public String getPath() {
        return _myPath;
    }
}
