package fr.ralrevex.android.fwk.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
@SuppressWarnings("UnusedDeclaration")
public class PermissionsChecker {

    private static PermissionsChecker instance = null;
    public static String[]  _myPermissionsList;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_AUTH = 123;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1234;



    private boolean _myIsPermissionsAuthorized = true;
    private Activity _myActivity;

    private PermissionsChecker(Activity activity) {
        this._myActivity = activity;
    }



    /**
     * Each call points the checker at the activity passed and overwrites the permission list.
     */
    public static PermissionsChecker getInstance(Activity activity, String[]  pPermissionList) {
        if (null == instance) {
            instance = new PermissionsChecker(activity);
        }
        instance._myActivity = activity;

        _myPermissionsList = pPermissionList;
        return instance;
    }



    public boolean is_myIsPermissionsAuthorized() {
        return _myIsPermissionsAuthorized;
    }

    public void set_myIsPermissionsAccepted(boolean _myIsPermissionsAccepted) {
        this._myIsPermissionsAuthorized = _myIsPermissionsAccepted;
    }

    /**
     * Returns false as soon as one permission is not granted; an empty list counts as all granted.
     */
    public boolean isAllPermissionsAlreadyAuthorized() {

        for (String lpermission : _myPermissionsList) {
            if (_myActivity.checkSelfPermission(lpermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void sendPermissionsForAuthorizing(int pRequestCode) {

        _myActivity.requestPermissions(_myPermissionsList, pRequestCode);
    }

    /**
     * Permet de vérifier si les autorisation demandées ont été accordées par l'utilisateur.
     * Les permissions sont considérées comme refusées dès qu'au moins un élément de la liste
     * est refusé.
     * @param pRequestCode Code renvoyé par le call-back qui indique la demande d'autorisation concernée
     * @param pPermissions Liste par des autorisations demandées
     * @param pGrantResults Indication de l'autorisation (ou non) d'une permissions pour chacune des autorisation demandées
     */

    public void checkPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        //Par défaut, les permissions sont considérées comme accordées
        _myIsPermissionsAuthorized = true;

        // Results for other request codes leave the flag at true.
        if (pRequestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS_AUTH
                || pRequestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS ) {

            // Loops over the stored list; a permission with no result (the request was cancelled
            // and the arrays are empty) counts as refused.
            for (int i = 0; i < _myPermissionsList.length; i++) {
                if (i >= pGrantResults.length || pGrantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Permission non encore accordée donc à retenter
                    _myIsPermissionsAuthorized = false;
                    return;
                }
            }
        }
    }

}
