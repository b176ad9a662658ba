package fr.ralrevex.android.fwk.utilitaires;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Copies SharedPreferences to and from a file, using Java serialization of the map returned by
 * getAll().
 */
public final class PrefUtils {
    /**
     * Sauvegarde l'ensemble des préférences dans le fichier specifié en utilisant comme shared prefrence celle dont l'on obtient avec {@link android.preference.PreferenceManager#getDefaultSharedPreferences(android.content.Context)}
     * @param pContext   le context qui servira a accéder au shared preference
     * @param pDesFile   le fichier de sortie (il doit y avoir les privilèges d'écriture sur le fichier très important)
     * @return <b>FALSE</b> si une exeption c'est passé dans les autres cas c'est <b>TRUE</b>
     * @see #saveSharedPreferencesToFile(android.content.Context, java.io.File, String[])
     * @see #saveSharedPreferencesToFile(android.content.SharedPreferences, java.io.File)
     */
    public static boolean saveSharedPreferencesToFile(Context pContext, File pDesFile) {
        // Exports every key of the default preferences.
        return saveSharedPreferencesToFile(pContext, pDesFile, null);
    }

    /**
     * Sauvegarde l'ensemble des préférences dans le fichier specifié en utilisant comme shared prefrence celle passer en paramètre
     * @param pPreferences   le shared preference qui contient les données
     * @param pDesFile   le fichier de sortie (il doit y avoir les privilèges d'écriture sur le fichier très important)
     * @return <b>FALSE</b> si une exeption c'est passé dans les autres cas c'est <b>TRUE</b>
     * @see #saveSharedPreferencesToFile(android.content.SharedPreferences, java.io.File, String[])
     * @see #saveSharedPreferencesToFile(android.content.Context, java.io.File)
     */
    public static boolean saveSharedPreferencesToFile(SharedPreferences pPreferences, File pDesFile) {
        return saveSharedPreferencesToFile(pPreferences, pDesFile, null);
    }

    /**
     * Sauvegarde les préférences dans le fichier specifié en utilisant comme shared prefrence celle dont l'on obtient avec {@link android.preference.PreferenceManager#getDefaultSharedPreferences(android.content.Context)}
     * @param pContext   le context qui servira a accéder au shared preference
     * @param pDesFile   le fichier de sortie (il doit y avoir les privilèges d'écriture sur le fichier très important)
     * @param pListOfKeysToExport   utilisé comme un filtre si <b>NULL</b> ou <i><b>vide</b></i> l'on exporte tous sinon on exporte seulement la liste des clé sélectionner (les types etant set de le shared prefrences)
     * @return <b>FALSE</b> si une exeption c'est passé dans les autres cas c'est <b>TRUE</b>
     * @see #saveSharedPreferencesToFile(android.content.SharedPreferences, java.io.File, String[])
     * @see #saveSharedPreferencesToFile(android.content.Context, java.io.File)
     * @see #saveSharedPreferencesToFile(android.content.SharedPreferences, java.io.File)
     */
    public static boolean saveSharedPreferencesToFile(Context pContext, File pDesFile, String[] pListOfKeysToExport) {
        SharedPreferences lPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        return saveSharedPreferencesToFile(lPreferences, pDesFile, pListOfKeysToExport);
    }

    /**
     * Sauvegarde les préférences dans le fichier specifié en utilisant comme shared prefrence celle passer en paramètre
     * @param pPreferences   le shared preference qui contient les données
     * @param pDesFile   le fichier de sortie (il doit y avoir les privilèges d'écriture sur le fichier très important)
     * @param pListOfKeysToExport   utilisé comme un filtre si <b>NULL</b> ou <i><b>vide</b></i> l'on exporte tous sinon on exporte seulement la liste des clé sélectionner (les types etant set de le shared prefrences)
     * @return <b>FALSE</b> si une exeption c'est passé dans les autres cas c'est <b>TRUE</b>
     * @see #saveSharedPreferencesToFile(android.content.Context, java.io.File, String[])
     * @see #saveSharedPreferencesToFile(android.content.Context, java.io.File)
     * @see #saveSharedPreferencesToFile(android.content.SharedPreferences, java.io.File)
     */
    public static boolean saveSharedPreferencesToFile(SharedPreferences pPreferences, File pDesFile, String[] pListOfKeysToExport) {
        boolean res = false;
        ObjectOutputStream lObjectOutputStream = null;
        try {
            // FileOutputStream replaces any existing content of the file.
            lObjectOutputStream = new ObjectOutputStream(new FileOutputStream(pDesFile));
            // An empty array behaves like null and exports everything.
            if (pListOfKeysToExport != null && pListOfKeysToExport.length != 0) {
                Map<String, Object> lMapToExport = new HashMap<>();
                Map<String, ?> lTotalMap = pPreferences.getAll();
                for (String lKey : pListOfKeysToExport) {
                    // A requested key that is absent from the preferences is stored with a null
                    // value, which loading later skips.
                    lMapToExport.put(lKey, lTotalMap.get(lKey));
                }
                lObjectOutputStream.writeObject(lMapToExport);
            }
            else {
                lObjectOutputStream.writeObject(pPreferences.getAll());
            }
            // Set before the stream is closed, so a failure in flush or close is printed but the
            // method still returns true.
            res = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (lObjectOutputStream != null) {
                try {
                    lObjectOutputStream.flush();
                    lObjectOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Charge les préférences dans le shared prefrences en utilisant pour destination celle dont l'on obtient avec {@link android.preference.PreferenceManager#getDefaultSharedPreferences(android.content.Context)} du fichier specifié
     * @param pContext   le context qui servira a accéder au shared preference
     * @param pSourceFile   le fichier de d'entré (il doit y avoir les privilèges d'écriture sur les fichier très important)
     * @return <b>FALSE</b> si une exeption c'est passé dans les autres cas c'est <b>TRUE</b>
     * @see #loadSharedPreferencesFromFile(android.content.SharedPreferences, java.io.File)
     */
    public static boolean loadSharedPreferencesFromFile(Context pContext, File pSourceFile) {
        // Loads into the default preferences, replacing all of their current content.
        SharedPreferences lPreferences = PreferenceManager.getDefaultSharedPreferences(pContext);
        return loadSharedPreferencesFromFile(lPreferences, pSourceFile);
    }


    /**
     * Charge les préférences dans le shared prefrences qui a été passer en paramètre du fichier specifié
     * @param pPreferences   le shared preference qui contient les données
     * @param pSourceFile   le fichier de d'entré (il doit y avoir les privilèges d'écriture sur les fichier très important)
     * @return <b>FALSE</b> si une exeption c'est passé dans les autres cas c'est <b>TRUE</b>
     * @see #loadSharedPreferencesFromFile(android.content.Context, java.io.File)
     */
    public static boolean loadSharedPreferencesFromFile(SharedPreferences pPreferences, File pSourceFile) {
        boolean res = false;
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream(new FileInputStream(pSourceFile));
            SharedPreferences.Editor prefEdit = pPreferences.edit();
            // clear() takes effect before the puts when the editor is applied, so after loading
            // only the keys from the file remain. If reading fails, apply is never reached and the
            // current preferences are kept.
            prefEdit.clear();
            // Only IOException and ClassNotFoundException are caught. A file holding something
            // other than a map makes this cast throw ClassCastException to the caller.
            Map<String, ?> entries =  (Map<String, ?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Values of any other type, and null values, match no branch and are dropped. Set
                // values are assumed to hold only strings.
                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, ((Boolean) v));
                else if (v instanceof Float)
                    prefEdit.putFloat(key, ((Float) v));
                else if (v instanceof Integer)
                    prefEdit.putInt(key, ((Integer) v));
                else if (v instanceof Long)
                    prefEdit.putLong(key, ((Long) v));
                else if (v instanceof String)
                    prefEdit.putString(key, ((String) v));
                else if (v instanceof Set)
                    prefEdit.putStringSet(key, ((Set<String>) v));
            }
            // apply() updates memory at once and writes to disk in the background, so the stored
            // preferences may lag when this returns true.
            prefEdit.apply();
            res = true;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return res;
    }
}
