package fr.fendato.android.msmonitor.singleton;

import android.content.Context;
import android.content.res.Resources;

import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.Utils;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.objects.User;

/**
 * Application-wide state: connected user, XOL address and local import folder.
 */
public class ContextMSM extends ContextLGI {

    // Instance
    protected static ContextMSM     instance;

    // Attributs
    private Resources               _myRes;

    // Chemin local d'import des images
    private String                  _myLocalPath_Import_Images;

    // Url XOL
    private String                  _myUrlXOL;

    // Utilisateur
    private User                    _myUser;

    // Utilisateur connecté
    public boolean                  myIsConnected;

    private ContextMSM(Context pContext) {
        _myRes = pContext.getResources();
    }

    public static ContextMSM getInstance(Context pContext) {
        // The shared instance held by the parent is replaced if it is not a ContextMSM. Later
        // calls keep the resources of the first context given.
        if (!(INSTANCE instanceof ContextMSM)) { INSTANCE = new ContextMSM(pContext); }
        return ((ContextMSM) INSTANCE);
    }

    /**
     * Sets the user and the connected flag together so they stay consistent.
     */
    public void connectUser(User pUser) {
        // Positionner l'utilisateur pour l'application
        _myUser = pUser;
        // Positionner le flag indiquant si l'utilisateur est connectée
        myIsConnected = true;
    }
    public void disconnectUser() {
        // Supprimer l'utilisateur pour l'application
        _myUser = null;
        // Positionner le flag indiquant si l'utilisateur est connectée
        myIsConnected = false;
    }

    public User getUser() {
        return _myUser;
    }
    /**
     * Unlike connectUser, this leaves myIsConnected unchanged.
     */
    public void setUser(User pUser) {
        _myUser = pUser;
    }

    public String getLocalPath_ImportImages(Context pContext) {
        // Computed once and cached. While external storage is unavailable it returns null and is
        // tried again on the next call.
        if ((_myLocalPath_Import_Images==null)&&(Utils.checkExternalMedia())) {
            // Chemin de téléchargement /Android/data/<package>/files
            // Ce chemin est automatiquement supprimé lors de la désinstallation
            _myLocalPath_Import_Images = pContext.getExternalFilesDir(_myRes.getString(R.string.IMPORT_DIRECTORY_IMAGE)).getAbsolutePath() + "/";
        }
        return _myLocalPath_Import_Images;
    }

    public String getUrlXOL() {
        return _myUrlXOL;
    }
    public void setUrlXOL(String pUrlXOL) {
        _myUrlXOL= pUrlXOL;
    }
}
