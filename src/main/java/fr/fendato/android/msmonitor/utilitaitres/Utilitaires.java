package fr.fendato.android.msmonitor.utilitaitres;

import java.io.File;

public final class Utilitaires {

    /**
     * Supprimer récursivement des fichiers dans des sous-répertoires
     * @param pDirectory    Répertoire dont il faut supprimer les fichiers
     * @return              true si le parcours s'est terminé sans erreur
     */
    public static boolean deleteDirectoryFiles(File pDirectory) {
        boolean isSuccess = false;
        // A null or non-folder argument returns false.
        if (pDirectory != null && pDirectory.isDirectory()) {
            String[] children = pDirectory.list();
            try {
                for (String lChild : children) {
                    File lFile = new File(pDirectory, lChild);
                    if (lFile.isDirectory()) {
                        deleteDirectoryFiles(lFile);
                    } else {
                        lFile.delete();
                    }
                }
                //children ok
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Indique si le fichier porte une extension d'image connue
     *
     * @param pFileName Nom du fichier
     * @return true si l'extension est acceptée
     */
    public static boolean acceptImageFile(String pFileName) {
        boolean accept = true;
        String[] okFileExtensions =
                new String[]{"jpg", "png", "gif", "jpeg", "bmp", "tif"};
        for (String extension : okFileExtensions) {
            if (pFileName.toLowerCase().endsWith(extension)) {
                return accept;
            }
        }
        accept = false;
        return accept;
    }

    /**
     * Indique si le fichier porte une extension de vidéo connue
     *
     * @param pFileName Nom du fichier
     * @return true si l'extension est acceptée
     */
    public static boolean acceptvideoFile(String pFileName) {
        boolean accept = true;
        String[] okFileExtensions =
                new String[]{"wmv", "avi", "mov", "mpg", "mpa", "wma", "asf", "mp2", "m2p", "vob", "mkv", "webm", "flv", "mp4", "m4v"};
        for (String extension : okFileExtensions) {
            if (pFileName.toLowerCase().endsWith(extension)) {
                return accept;
            }
        }
        accept = false;
        return accept;
    }
}
