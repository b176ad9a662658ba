package fr.ralrevex.android.fwk.cacheUtility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Charge des images depuis un chemin local ou une adresse http(s), réduites à la taille donnée.
 * A downloaded file is kept in the disk cache (file name: MD5 of the address) and decoded from
 * there; without an open disk cache it goes to a temporary file that is deleted once decoded.
 */
public class ImageFetcher extends ImageWorker {
    private static final String TAG = "ImageFetcher";
    private static final int HTTP_CONNECT_TIMEOUT = 10 * 1000;
    private static final int HTTP_READ_TIMEOUT = 30 * 1000;
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    private final File _myTempDir;
    /** Taille maximale (largeur et hauteur) des images décodées, en pixels */
    private volatile int _myImageSize;

    /**
     * Images réduites à la plus grande dimension de l'écran.
     */
    public ImageFetcher(Context pContext) {
        // For example, a 1080x1920 screen gives 1920 for both width and height.
        this(pContext, screenSize(pContext));
    }

    /**
     * @param pImageSize taille maximale (largeur et hauteur) des images, en pixels
     */
    public ImageFetcher(Context pContext, int pImageSize) {
        super(pContext);
        _myTempDir = pContext.getCacheDir();
        _myImageSize = pImageSize;
    }

    /**
     * The field is volatile because background tasks read it in processBitmap. A new size applies
     * to loads that start afterwards.
     */
    public void setImageSize(int pImageSize) {
        _myImageSize = pImageSize;
    }

    private static int screenSize(Context pContext) {
        DisplayMetrics lMetrics = pContext.getResources().getDisplayMetrics();
        return Math.max(lMetrics.widthPixels, lMetrics.heightPixels);
    }

    @Override
    protected Bitmap processBitmap(String pData) {
        String lLower = pData.toLowerCase();
        if (!lLower.startsWith("http://") && !lLower.startsWith("https://")) {
            File lFile = new File(pData);
            return lFile.isFile() ? decodeSampledBitmapFromFile(lFile, _myImageSize) : null;
        }

        ImageCache lCache = getImageCache();
        // With no cache, or a closed or uncreatable disk cache, the download goes through a
        // temporary file.
        File lCacheFile = lCache == null ? null : lCache.getDiskCacheFile(pData);
        if (lCacheFile != null) {
            // An address already downloaded is decoded from the disk cache without a new request.
            Bitmap lBitmap = null;
            // A file already present is decoded as it is, without any new request.
            if (lCacheFile.isFile() || downloadUrlToFile(pData, lCacheFile)) {
                lBitmap = decodeSampledBitmapFromFile(lCacheFile, _myImageSize);
                // A file that is no image is dropped, so the next load asks the address again.
                if (lBitmap == null && !lCacheFile.delete()) {
                    Log.w(TAG, "Cannot delete " + lCacheFile);
                }
            }
            return lBitmap;
        }
        File lTempFile = null;
        try {
            // createTempFile gives a unique name, so parallel tasks do not collide. The finally
            // block deletes the file whether the decode succeeded or not.
            lTempFile = File.createTempFile("img", ".tmp", _myTempDir);
            return downloadUrlToFile(pData, lTempFile) ? decodeSampledBitmapFromFile(lTempFile, _myImageSize) : null;
        } catch (IOException e) {
            Log.w(TAG, "processBitmap - " + e);
            return null;
        } finally {
            if (lTempFile != null && !lTempFile.delete()) {
                Log.w(TAG, "Cannot delete " + lTempFile);
            }
        }
    }

    /**
     * Télécharge l'adresse dans le fichier. It is written under a ".tmp" name, then renamed, so
     * an interrupted download never leaves a partial file under the final name.
     * @return false si la réponse n'est pas 200 ou en cas d'erreur
     */
    private boolean downloadUrlToFile(String pUrl, File pFile) {
        // The part file sits next to the target with ".tmp" appended, e.g. "abc" gives "abc.tmp".
        File lPartFile = new File(pFile.getPath() + ".tmp");
        HttpURLConnection lConnection = null;
        boolean lOk = false;
        try {
            lConnection = (HttpURLConnection) new URL(pUrl).openConnection();
            lConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            lConnection.setReadTimeout(HTTP_READ_TIMEOUT);
            // Any status other than 200 fails, including a redirect that HttpURLConnection does
            // not follow itself.
            if (lConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "downloadUrlToFile - " + pUrl + " : HTTP " + lConnection.getResponseCode());
                return false;
            }
            InputStream lIn = new BufferedInputStream(lConnection.getInputStream(), IO_BUFFER_SIZE);
            OutputStream lOut = new BufferedOutputStream(new FileOutputStream(lPartFile), IO_BUFFER_SIZE);
            try {
                byte[] lBuffer = new byte[IO_BUFFER_SIZE];
                int lRead;
                while ((lRead = lIn.read(lBuffer)) != -1) {
                    lOut.write(lBuffer, 0, lRead);
                }
            } finally {
                // The output is closed before the rename, so every buffered byte is in the file by
                // the time it gets its final name.
                lOut.close();
                lIn.close();
            }
            // If the first rename fails (for example because the target already exists), the
            // target is deleted and the rename is tried once more.
            lOk = lPartFile.renameTo(pFile) || (pFile.delete() && lPartFile.renameTo(pFile));
        } catch (IOException | ClassCastException e) {
            Log.w(TAG, "downloadUrlToFile - " + pUrl + " : " + e);
        } finally {
            if (lConnection != null) {
                lConnection.disconnect();
            }
            // Anything left under the part name (an error or a failed rename) is removed, so it
            // never lingers in the cache directory.
            if (lPartFile.exists() && !lPartFile.delete()) {
                Log.w(TAG, "Cannot delete " + lPartFile);
            }
        }
        return lOk;
    }

    /**
     * Décode le fichier réduit d'une puissance de 2 tant que les deux côtés restent au moins égaux à
     * la taille demandée, e.g. 2048x1536 for 512 gives a factor of 2 (1024x768).
     * @return null si le fichier n'est pas une image
     */
    private static Bitmap decodeSampledBitmapFromFile(File pFile, int pSize) {
        BitmapFactory.Options lOptions = new BitmapFactory.Options();
        lOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFile.getPath(), lOptions);
        // A file that is not an image leaves the bounds at 0 or negative.
        if (lOptions.outWidth <= 0 || lOptions.outHeight <= 0) {
            return null;
        }
        int lSampleSize = 1;
        if (pSize > 0) {
            // Both sides must stay at least pSize, so the smaller side decides. For example,
            // 1000x3000 for 512 keeps a factor of 1. A pSize of 0 or less never reduces.
            while (lOptions.outWidth / (lSampleSize * 2) >= pSize && lOptions.outHeight / (lSampleSize * 2) >= pSize) {
                lSampleSize *= 2;
            }
        }
        lOptions.inSampleSize = lSampleSize;
        lOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pFile.getPath(), lOptions);
    }
}
