package fr.ralrevex.android.fwk.cacheUtility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable qui compte ses affichages (RecyclingImageView) et sa présence dans le cache
 * mémoire (ImageCache), et recycle son bitmap quand il n'est plus ni affiché ni en cache.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int _myCacheRefCount = 0;
    private int _myDisplayRefCount = 0;
    /**
     * Set on the first display and never cleared, so a later drop from the cache can still
     * recycle.
     */
    private boolean _myHasBeenDisplayed;

    RecyclingBitmapDrawable(Resources pRes, Bitmap pBitmap) {
        super(pRes, pBitmap);
    }

    /**
     * Appelé par la vue quand elle affiche (true) ou retire (false) ce drawable.
     */
    public void setIsDisplayed(boolean pIsDisplayed) {
        synchronized (this) {
            if (pIsDisplayed) {
                _myDisplayRefCount++;
                _myHasBeenDisplayed = true;
            } else {
                _myDisplayRefCount--;
            }
        }
        // The lock is released before checkState, which takes it again itself.
        checkState();
    }

    /**
     * Appelé par ImageCache quand le drawable entre (true) ou sort (false) du cache mémoire.
     */
    void setIsCached(boolean pIsCached) {
        synchronized (this) {
            if (pIsCached) {
                _myCacheRefCount++;
            } else {
                _myCacheRefCount--;
            }
        }
        checkState();
    }

    /**
     * A drawable never displayed is left to the garbage collector, so a freshly decoded image that
     * is dropped from the cache before it was shown is not recycled under a pending view.
     */
    private synchronized void checkState() {
        Bitmap lBitmap = getBitmap();
        // Recycling needs both counts at zero or below, at least one past display, and a live
        // bitmap. The isRecycled check keeps a second call from recycling twice.
        if (_myCacheRefCount <= 0 && _myDisplayRefCount <= 0 && _myHasBeenDisplayed
                && lBitmap != null && !lBitmap.isRecycled()) {
            lBitmap.recycle();
        }
    }
}
