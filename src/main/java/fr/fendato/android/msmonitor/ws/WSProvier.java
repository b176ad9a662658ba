package fr.fendato.android.msmonitor.ws;

import android.content.Context;
import android.util.Pair;

import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor;
import fr.ralrevex.android.fwk.utilitaires.Utils;
import fr.fendato.android.msmonitor.R;
import fr.fendato.android.msmonitor.objects.User;
import fr.fendato.fwk.webservices.RestClient;
import fr.fendato.fwk.webservices.WSAsyncTask;
import fr.fendato.fwk.webservices.WSResponseListener;

/**
 * Builds and starts the web service calls. Each call is asynchronous, and the answer goes to the
 * listener.
 */
public final class WSProvier {

    private static final String API_PATH                    = "/api";
    private static final String API_COMPTE                  = "/Compte";
    private static final String API_FILE                    = "/Hortibox";

    // REQUETTE
    // KEY
    private static final String API_FILE_PARAM_PATH         = "chemin";

    /**
     * Se connecter
     * @param pContext          Contexte applicatif
     * @param pUser             Utilisateur
     * @param pUrlBase          Url de base (Based XOL ou Host)
     * @param pListener         Listener de la requette WebService
     */
    public static void login(Context pContext, User pUser, String pUrlBase, WSResponseListener pListener) {
        // WebService asynchrone
        WSAsyncTask lAsyncTask;
        // Without a network, only a message is shown and the listener is never called.
        if (!Utils.isConnectedToNetwortk(pContext)) {
            Utils.ShowMessage(pContext, R.string.msg_Title_Error_NetworkConnexion, R.string.msg_Error_NetworkConnexion);
        }
        else {
            // Request
            lAsyncTask = new WSAsyncTask(pContext, AsyncTaskAncestor.DisplayProgresStatus.PROGRESS_ON, R.string.Authentication_InProgress);
            // Address shape: base + "/api/Compte"; the token carries the credentials.
            lAsyncTask.setUrl(pUrlBase + API_PATH + API_COMPTE);
            // Set TOKEN
            lAsyncTask.setToken(pUser.getToken());
            // Request Method
            lAsyncTask.setRequestMethod(RestClient.RequestMethod.GET);
            // Listener
            lAsyncTask.setResponseListener(pListener);
            lAsyncTask.setProgressTitle(R.string.Lab_Authentication);
            // Exécuter la tâche
            lAsyncTask.execute();
        }
    }

    /**
     * Lister les fichiers
     * @param pContext          Contexte applicatif
     * @param pUser             Utilisateur connecté
     * @param pUrlBase          Url de base (Key Horti'box ou XOL)
     * @param pPath             Chemin
     * @param pListener         Listener de la requette WebService
     */
    public static void listFiles(Context pContext, User pUser, String pUrlBase, String pPath, WSResponseListener pListener) {
        // WebService asynchrone
        WSAsyncTask lAsyncTask;
        if (!Utils.isConnectedToNetwortk(pContext)) {
            Utils.ShowMessage(pContext, R.string.msg_Title_Error_NetworkConnexion, R.string.msg_Error_NetworkConnexion);
        }
        else {
            // Listing
            lAsyncTask = new WSAsyncTask(pContext, AsyncTaskAncestor.DisplayProgresStatus.PROGRESS_ON, R.string.ws_progress_fetch_files);
            // Lists the content of pPath, sent as the "chemin" parameter.
            lAsyncTask.setUrl(pUrlBase + API_PATH + API_FILE);
            // Set TOKEN
            lAsyncTask.setToken(pUser.getToken());
            // Request Method
            lAsyncTask.setRequestMethod(RestClient.RequestMethod.GET);
            // Listener
            lAsyncTask.setResponseListener(pListener);
            lAsyncTask.setProgressTitle(R.string.Lab_LoadFiles);
            // Ajout des paramètres
            Pair<String, String> lPathPair = Pair.create(API_FILE_PARAM_PATH, pPath);
            // Exécuter la tâche
            lAsyncTask.execute(lPathPair);
        }
    }

    /**
     * Envoi d'un fichier
     * @param pContext              Contexte applicatif
     * @param pUser                 Utilisateur connecté
     * @param pUrlBase              Url de base (Key Horti'box ou XOL - URI)
     * @param pFile                 Fichier à envoyer (chemin absolu - URI)
     * @param pPath                 Chemin (API Horti'box >> fichier{chemin})
     * @param pListener             Listener de la requette WebService (callback)
     */
    public static void sendFile(Context pContext, User pUser, String pUrlBase, String pFile, String pPath, WSResponseListener pListener) {
        // WebService asynchrone
        WSAsyncTask lAsyncTask;
        if (!Utils.isConnectedToNetwortk(pContext)) {
            Utils.ShowMessage(pContext, R.string.msg_Title_Error_NetworkConnexion, R.string.msg_Error_NetworkConnexion);
        }
        else {
            // Envoi
            lAsyncTask = new WSAsyncTask(pContext, AsyncTaskAncestor.DisplayProgresStatus.PROGRESS_ON, R.string.ws_progress_send_files);
            // PUT to the same resource as the listing; the local file pFile is the body and pPath
            // gives the target folder.
            lAsyncTask.setUrl(pUrlBase + API_PATH + API_FILE);
            // Set TOKEN
            lAsyncTask.setToken(pUser.getToken());
            // Request Method
            lAsyncTask.setRequestMethod(RestClient.RequestMethod.PUT);
            // Request Content
            lAsyncTask.setRequestContent(RestClient.RequestContentType.FILE, pFile);
            // Listener
            lAsyncTask.setResponseListener(pListener);
            // Ajout des paramètres
            Pair<String, String> lPathPair = Pair.create(API_FILE_PARAM_PATH, pPath);
            // Exécuter la tâche
            lAsyncTask.execute(lPathPair);
        }
    }
}
