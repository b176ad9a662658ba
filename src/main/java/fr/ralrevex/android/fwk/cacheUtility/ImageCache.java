package fr.ralrevex.android.fwk.cacheUtility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Cache des images : un cache mémoire (LruCache de drawables) et un cache disque des fichiers
 * téléchargés, un fichier par clé, dans le répertoire cache de l'application.
 * The memory cache is thread-safe; the disk methods are synchronized on this object.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    /** Taille par défaut du cache mémoire, en Ko */
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

    /** Taille maximale du cache disque, appliquée par flush() */
    private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;

    private final LruCache<String, BitmapDrawable> _myMemoryCache;

    /** Répertoire du cache disque, null une fois le cache fermé */
    private File _myDiskCacheDir;

    ImageCache(ImageCacheParams pParams) {
        _myDiskCacheDir = pParams._myDiskCacheDir;
        // The capacity is in kilobytes, matching sizeOf below.
        _myMemoryCache = new LruCache<String, BitmapDrawable>(pParams._myMemCacheSize) {

            // Sizes are counted in kilobytes, as the cache size is; an entry weighs at least 1.
            @Override
            protected int sizeOf(String pKey, BitmapDrawable pValue) {
                Bitmap lBitmap = pValue.getBitmap();
                // For example, a 200x200 ARGB_8888 bitmap is 160000 bytes, which counts as 156. A
                // null bitmap or one under 1 KB counts as 1.
                int lSize = lBitmap == null ? 0 : lBitmap.getByteCount() / 1024;
                return lSize == 0 ? 1 : lSize;
            }

            // A drawable leaving the cache may be recycled, once no view displays it any more.
            @Override
            protected void entryRemoved(boolean pEvicted, String pKey, BitmapDrawable pOldValue, BitmapDrawable pNewValue) {
                if (pOldValue instanceof RecyclingBitmapDrawable) {
                    ((RecyclingBitmapDrawable) pOldValue).setIsCached(false);
                }
            }
        };
    }

    /**
     * Ajoute l'image au cache mémoire. A key already present keeps its first drawable.
     */
    void addBitmapToCache(String pKey, BitmapDrawable pDrawable) {
        // If the key is already present, the new drawable is not marked as cached and is not
        // stored.
        if (pKey == null || pDrawable == null || _myMemoryCache.get(pKey) != null) {
            return;
        }
        // Marked as cached before it is put, so a view showing it cannot recycle it meanwhile.
        if (pDrawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) pDrawable).setIsCached(true);
        }
        _myMemoryCache.put(pKey, pDrawable);
    }

    /**
     * @return l'image du cache mémoire, null si absente
     */
    BitmapDrawable getBitmapFromMemCache(String pKey) {
        return pKey == null ? null : _myMemoryCache.get(pKey);
    }

    /**
     * Fichier du cache disque pour la clé (il n'existe pas forcément encore). The folder is created
     * on demand.
     * @return null si le cache disque est fermé ou si le répertoire ne peut être créé
     */
    synchronized File getDiskCacheFile(String pKey) {
        if (_myDiskCacheDir == null) {
            return null;
        }
        // mkdirs is tried only when the directory is missing. If a plain file already has that
        // name, mkdirs fails and the disk cache returns null.
        if (!_myDiskCacheDir.isDirectory() && !_myDiskCacheDir.mkdirs()) {
            Log.w(TAG, "Cannot create the disk cache " + _myDiskCacheDir);
            return null;
        }
        // The hashed name is always a flat, valid file name, even for a URL full of slashes.
        return new File(_myDiskCacheDir, hashKeyForDisk(pKey));
    }

    /**
     * Vide le cache mémoire et supprime les fichiers du cache disque.
     */
    synchronized void clearCache() {
        // The memory cache is emptied even when the disk cache is closed.
        _myMemoryCache.evictAll();
        if (_myDiskCacheDir != null) {
            File[] lFiles = _myDiskCacheDir.listFiles();
            if (lFiles != null) {
                for (File lFile : lFiles) {
                    // Only plain files are deleted; subdirectories are left in place.
                    if (lFile.isFile() && !lFile.delete()) {
                        Log.w(TAG, "Cannot delete " + lFile);
                    }
                }
            }
        }
    }

    /**
     * Ramène le cache disque à sa taille maximale en supprimant les fichiers les plus anciens.
     */
    synchronized void flush() {
        if (_myDiskCacheDir == null) {
            return;
        }
        File[] lFiles = _myDiskCacheDir.listFiles();
        if (lFiles == null) {
            return;
        }
        // The limit is compared in bytes: DISK_CACHE_SIZE is 10 MB, i.e. 10485760 bytes.
        long lTotal = 0;
        for (File lFile : lFiles) {
            lTotal += lFile.length();
        }
        // Newest files are kept; the oldest go first until the total fits.
        Arrays.sort(lFiles, new Comparator<File>() {
            @Override
            public int compare(File pLhs, File pRhs) {
                // Ascending order of modification time, so the oldest file comes first.
                return Long.compare(pLhs.lastModified(), pRhs.lastModified());
            }
        });
        // Deletion stops as soon as the total fits, e.g. 12 MB of files with a 10 MB limit deletes
        // the oldest files until at most 10 MB remain. A failed delete is not subtracted, and the
        // loop moves on to the next file.
        for (int i = 0; i < lFiles.length && lTotal > DISK_CACHE_SIZE; i++) {
            long lLength = lFiles[i].length();
            if (lFiles[i].delete()) {
                lTotal -= lLength;
            }
        }
    }

    /**
     * Ferme le cache disque : les fichiers restent, mais il n'est plus lu ni écrit. The memory cache
     * stays usable.
     */
    synchronized void close() {
        // Only the directory reference is dropped: getDiskCacheFile then returns null, and fetches
        // fall back to temporary files.
        _myDiskCacheDir = null;
    }

    /**
     * Nom de fichier d'une clé : son empreinte MD5 en hexadécimal, e.g. any URL gives 32 characters.
     */
    static String hashKeyForDisk(String pKey) {
        try {
            // MD5 gives 16 bytes, so the name is always 32 hexadecimal characters.
            byte[] lDigest = MessageDigest.getInstance("MD5").digest(pKey.getBytes("UTF-8"));
            StringBuilder lBuilder = new StringBuilder();
            for (byte lByte : lDigest) {
                // The & 0xff mask makes a negative byte print as two digits, e.g. -1 gives "ff".
                lBuilder.append(String.format("%02x", lByte & 0xff));
            }
            return lBuilder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are always present; the hash code is only a fallback.
            return String.valueOf(pKey.hashCode());
        }
    }

    /**
     * Paramètres du cache : répertoire disque et taille du cache mémoire.
     */
    public static class ImageCacheParams {
        File _myDiskCacheDir;
        /**
         * The default is 5120 KB, i.e. 5 MB.
         */
        int _myMemCacheSize = DEFAULT_MEM_CACHE_SIZE;

        /**
         * @param pDiskCacheDir nom du sous-répertoire dans le répertoire cache de l'application
         */
        public ImageCacheParams(Context pContext, String pDiskCacheDir) {
            _myDiskCacheDir = new File(pContext.getCacheDir(), pDiskCacheDir);
        }

        /**
         * Taille du cache mémoire en part de la mémoire maximale de l'application, e.g. 0.25f for a
         * quarter.
         * @throws IllegalArgumentException hors de 0.01 à 0.8
         */
        public void setMemCacheSizePercent(float pPercent) {
            if (pPercent < 0.01f || pPercent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            // The result is in kilobytes, as sizeOf counts. For example, 0.25f with a 256 MB
            // maxMemory gives 65536.
            _myMemCacheSize = Math.round(pPercent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
