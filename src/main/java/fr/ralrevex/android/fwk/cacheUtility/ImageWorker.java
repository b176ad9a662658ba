package fr.ralrevex.android.fwk.cacheUtility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import fr.ralrevex.android.fwk.graphique.ImageViewLoader;

import java.lang.ref.WeakReference;

/**
 * Charge des images en tâche de fond dans un ImageViewLoader, avec un cache mémoire et disque
 * optionnel (addImageCache). Subclasses say how one image is obtained (processBitmap).
 * <p>
 * Threads: loadImage and the setters are called on the main thread; the image is obtained on
 * AsyncTask.THREAD_POOL_EXECUTOR and set in the view on the main thread (onPostExecute). Each
 * view shows a placeholder drawable that holds its pending task, so a newer load on the same view
 * cancels the older one, and a task whose view shows something else sets nothing.
 */
public abstract class ImageWorker {

    /**
     * Prévenu sur le thread principal quand un chargement est terminé et l'image posée dans la
     * vue. The drawable is the loaded image, else the not-found image, else null.
     */
    public interface OnLoadDrawableListener {
        void onLoadDrawableFinished(Drawable pDrawable);
    }

    private final Resources _myResources;
    private ImageCache _myImageCache;
    private Bitmap _myLoadingBitmap;
    private int _myNotFoundResId;
    /**
     * By default, empty data shows the not-found image.
     */
    private boolean _myIsEmptyImageVisible = true;
    private OnLoadDrawableListener _myOnLoadDrawableListener;
    /**
     * These flags are volatile: they are written on the main thread and read by background tasks.
     */
    private volatile boolean _myExitTasksEarly = false;
    private volatile boolean _myPauseWork = false;
    private final Object _myPauseWorkLock = new Object();

    protected ImageWorker(Context pContext) {
        _myResources = pContext.getResources();
    }

    /**
     * Obtient l'image de la donnée, sur un thread de fond.
     * @return null si l'image est introuvable ou illisible
     */
    protected abstract Bitmap processBitmap(String pData);

    ImageCache getImageCache() {
        return _myImageCache;
    }

    /**
     * Charge l'image (chemin local ou adresse http(s)) dans la vue. A null or empty data clears the
     * view: it shows the not-found image if empty images are visible, else nothing. An image in the
     * memory cache is set at once.
     */
    public void loadImage(String pData, ImageViewLoader pView) {
        if (pView == null) {
            return;
        }
        ImageView lImageView = pView.getImageView();
        if (pData == null || pData.isEmpty()) {
            // The pending task is cancelled so it cannot put its image over the cleared view.
            cancelWork(lImageView);
            pView.setProgressVisibilty(false);
            if (_myIsEmptyImageVisible && _myNotFoundResId != 0) {
                showDrawable(lImageView, _myResources.getDrawable(_myNotFoundResId));
            } else {
                showDrawable(lImageView, null);
            }
            return;
        }

        // On a memory hit, the listener is called synchronously, before loadImage returns.
        BitmapDrawable lCached = getImageFromCache(pData);
        if (lCached != null) {
            cancelWork(lImageView);
            pView.setProgressVisibilty(false);
            showDrawable(lImageView, lCached);
            if (_myOnLoadDrawableListener != null) {
                _myOnLoadDrawableListener.onLoadDrawableFinished(lCached);
            }
        } else if (cancelPotentialWork(pData, lImageView)) {
            BitmapWorkerTask lTask = new BitmapWorkerTask(pData, pView);
            // The AsyncDrawable must be in the view before the task runs; getAttachedView finds
            // the task only through it.
            showDrawable(lImageView, new AsyncDrawable(_myResources, _myLoadingBitmap, lTask));
            pView.setProgressVisibilty(true);
            // The parallel pool is used so that several images load at once.
            lTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Image affichée pendant le chargement (null : aucune).
     */
    public void setLoadingImage(Bitmap pBitmap) {
        _myLoadingBitmap = pBitmap;
    }

    /**
     * Image affichée pendant le chargement, depuis une ressource bitmap.
     */
    public void setLoadingImage(int pResId) {
        _myLoadingBitmap = BitmapFactory.decodeResource(_myResources, pResId);
    }

    /**
     * Image affichée quand le fichier ou l'adresse ne donne pas d'image (0 : aucune).
     */
    public void setNotFoundImage(int pResId) {
        _myNotFoundResId = pResId;
    }

    /**
     * @param pIsEmptyImageVisible false : une donnée vide n'affiche rien (la vue image est masquée)
     */
    public void setIsEmptyImageVisible(boolean pIsEmptyImageVisible) {
        _myIsEmptyImageVisible = pIsEmptyImageVisible;
    }

    public void addImageCache(ImageCache.ImageCacheParams pCacheParams) {
        _myImageCache = new ImageCache(pCacheParams);
    }

    public void setOnLoadDrawableListener(OnLoadDrawableListener pListener) {
        _myOnLoadDrawableListener = pListener;
    }

    /**
     * @return l'image en cache mémoire pour la clé (la donnée passée à loadImage), null si absente
     */
    public BitmapDrawable getImageFromCache(String pKey) {
        return _myImageCache == null ? null : _myImageCache.getBitmapFromMemCache(pKey);
    }

    /**
     * true : les tâches en cours s'arrêtent sans poser d'image (pause de l'écran). It also resumes
     * paused work, so no task stays blocked.
     */
    public void setExitTasksEarly(boolean pExitTasksEarly) {
        _myExitTasksEarly = pExitTasksEarly;
        // Paused tasks are woken so they can see the exit flag and finish.
        setPauseWork(false);
    }

    /**
     * true : les tâches attendent avant de charger, jusqu'à setPauseWork(false).
     */
    public void setPauseWork(boolean pPauseWork) {
        // The flag is changed and notified under the same lock as the wait, so a task cannot miss
        // the wake-up between testing the flag and waiting.
        synchronized (_myPauseWorkLock) {
            _myPauseWork = pPauseWork;
            if (!_myPauseWork) {
                _myPauseWorkLock.notifyAll();
            }
        }
    }

    public void clearCache() {
        if (_myImageCache != null) {
            _myImageCache.clearCache();
        }
    }

    public void flushCache() {
        if (_myImageCache != null) {
            _myImageCache.flush();
        }
    }

    public void closeCache() {
        if (_myImageCache != null) {
            _myImageCache.close();
        }
    }

    /**
     * Pose le drawable dans la vue image ; sans drawable la vue image est masquée.
     */
    private static void showDrawable(ImageView pImageView, Drawable pDrawable) {
        pImageView.setImageDrawable(pDrawable);
        // INVISIBLE rather than GONE, so the view keeps its place in the layout.
        pImageView.setVisibility(pDrawable == null ? View.INVISIBLE : View.VISIBLE);
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView pImageView) {
        if (pImageView != null) {
            Drawable lDrawable = pImageView.getDrawable();
            if (lDrawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) lDrawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    private static void cancelWork(ImageView pImageView) {
        BitmapWorkerTask lTask = getBitmapWorkerTask(pImageView);
        if (lTask != null) {
            // cancel(true) interrupts the thread, so a task waiting on the pause lock returns at
            // once.
            lTask.cancel(true);
        }
    }

    /**
     * Annule la tâche en cours sur la vue si elle charge une autre donnée.
     * @return false si la même donnée est déjà en cours de chargement
     */
    private static boolean cancelPotentialWork(String pData, ImageView pImageView) {
        BitmapWorkerTask lTask = getBitmapWorkerTask(pImageView);
        if (lTask != null) {
            // The same data keeps its running task; no second load starts.
            if (pData.equals(lTask._myData)) {
                return false;
            }
            lTask.cancel(true);
        }
        return true;
    }

    /**
     * Tâche de chargement d'une image pour une vue.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private final String _myData;
        private final WeakReference<ImageViewLoader> _myViewReference;
        /** true once processBitmap ran, so a null result means "not found" rather than "skipped" */
        private volatile boolean _myFetched;

        BitmapWorkerTask(String pData, ImageViewLoader pView) {
            _myData = pData;
            // A weak reference, so a pending task does not keep a discarded view alive.
            _myViewReference = new WeakReference<ImageViewLoader>(pView);
        }

        @Override
        protected BitmapDrawable doInBackground(Void... pParams) {
            synchronized (_myPauseWorkLock) {
                // The cancel flag is checked again after each wake-up.
                while (_myPauseWork && !isCancelled()) {
                    try {
                        _myPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        // _myFetched stays false, so nothing is set in the view.
                        return null;
                    }
                }
            }

            BitmapDrawable lDrawable = null;
            // No work is done if the view has meanwhile been given another task or data.
            if (!isCancelled() && !_myExitTasksEarly && getAttachedView() != null) {
                Bitmap lBitmap = processBitmap(_myData);
                // Set even when the result is null, so onPostExecute shows the not-found image.
                _myFetched = true;
                if (lBitmap != null) {
                    lDrawable = new RecyclingBitmapDrawable(_myResources, lBitmap);
                    if (_myImageCache != null) {
                        // The image is cached even if the view was reassigned during the load, so
                        // a later load of the same data is a memory hit.
                        _myImageCache.addBitmapToCache(_myData, lDrawable);
                    }
                }
            }
            return lDrawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable pResult) {
            ImageViewLoader lView = getAttachedView();
            // Checked again on the main thread, since the view may have been reassigned while the
            // image loaded.
            if (isCancelled() || _myExitTasksEarly || !_myFetched || lView == null) {
                return;
            }
            lView.setProgressVisibilty(false);
            Drawable lShown = pResult;
            if (lShown == null && _myNotFoundResId != 0) {
                lShown = _myResources.getDrawable(_myNotFoundResId);
            }
            showDrawable(lView.getImageView(), lShown);
            if (_myOnLoadDrawableListener != null) {
                _myOnLoadDrawableListener.onLoadDrawableFinished(lShown);
            }
        }

        /**
         * @return la vue si elle attend toujours cette tâche, sinon null
         */
        private ImageViewLoader getAttachedView() {
            ImageViewLoader lView = _myViewReference.get();
            // Compares task identity: a view reused for other data holds another task.
            if (lView != null && getBitmapWorkerTask(lView.getImageView()) == this) {
                return lView;
            }
            return null;
        }
    }

    /**
     * Drawable posé pendant le chargement : l'image de chargement (ou rien) et la tâche en cours.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * The drawable does not keep its task alive; once the task is collected, the view counts
         * as having no pending work.
         */
        private final WeakReference<BitmapWorkerTask> _myTaskReference;

        AsyncDrawable(Resources pRes, Bitmap pBitmap, BitmapWorkerTask pTask) {
            // With no loading image, the drawable is empty but non-null, so showDrawable keeps the
            // view visible.
            super(pRes, pBitmap);
            _myTaskReference = new WeakReference<BitmapWorkerTask>(pTask);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return _myTaskReference.get();
        }
    }
}
