/*
 * An ImageView that keeps the bitmap behind its drawable and, on API levels above
 * ICE_CREAM_SANDWICH_MR1 with FIT_CENTER scaling, draws that bitmap itself, turned by a stored
 * angle and centred in a rectangle fitted to the view. setImageDrawable picks out the bitmap and
 * tells any RecyclingBitmapDrawable, including ones nested in layers, whether it is shown. Every
 * invalidate recomputes the fitted rectangle first, so size changes and rotations refit the image.
 * rotate either turns the bitmap's pixels and stores them at a path, or adds to the display angle.
 */
package fr.ralrevex.android.fwk.cacheUtility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import fr.ralrevex.android.fwk.utilitaires.Utils;

public class RecyclingImageView extends ImageView {

    private Bitmap _myBitmap;
    private RectF _myBitmapRect;
    private int _myRotation;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {

        Bitmap lBitmap = _myBitmap;
        RectF lBitmapRect = _myBitmapRect;

        // The custom path needs both the bitmap and its rectangle; without them ImageView draws
        // normally.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && getScaleType() == ScaleType.FIT_CENTER && lBitmap != null && lBitmapRect != null) {

            canvas.save();
            // Turns about the canvas centre, then shifts so the rectangle is centred: a 400x300
            // canvas with a 300x300 rectangle is shifted by 50, 0.
            canvas.rotate(_myRotation, canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F);
            canvas.translate((canvas.getWidth() - lBitmapRect.width()) / 2, (canvas.getHeight() - lBitmapRect.height()) / 2);
            canvas.drawBitmap(lBitmap, null, lBitmapRect, null);
            canvas.restore();

        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setRotation(float rotation) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && getScaleType() == ScaleType.FIT_CENTER) {
            // The angle is kept as whole degrees, so 45.7 becomes 45, and onDraw applies it
            // instead of the view property.
            _myRotation = (int) rotation;
            invalidate();
        } else {
            super.setRotation(rotation);
        }
    }

    public void rotate(int pDegrees,String pPath) {
        if (_myBitmap != null) {
            // The pixels themselves are turned and written to pPath, leaving _myRotation
            // unchanged.
            _myBitmap = Utils.rotateBitmap(_myBitmap, pDegrees);
            Utils.storeBitmapInSdCard(_myBitmap, pPath,"", false);
            invalidate();
        } else {
            // Without a bitmap, pDegrees is added to the stored angle under FIT_CENTER, or to the
            // view's own rotation otherwise.
            setRotation(((getScaleType() == ScaleType.FIT_CENTER) ? _myRotation : (int) getRotation()) + pDegrees);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable innerDrawable = drawable;
        if (drawable instanceof LayerDrawable) {
            // For a layered drawable, the bitmap is taken from the layer at index 1.
            innerDrawable = ((LayerDrawable) drawable).getDrawable(1);
        }
        // Any other drawable, or none, clears the bitmap so onDraw falls back to ImageView's own
        // drawing of it.
        _myBitmap = innerDrawable instanceof BitmapDrawable ? ((BitmapDrawable) innerDrawable).getBitmap() : null;
        // The previous drawable must be read before super replaces it, so it can then be marked as
        // no longer displayed.
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        notifyDrawable(drawable, true);
        notifyDrawable(previousDrawable, false);
    }

    private void notifyDrawable(Drawable drawable, final boolean isDisplayed) {

        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Recurses so nested layers are reached too.
            for (int i = layerDrawable.getNumberOfLayers() - 1; i >= 0; i--) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }

    private void calculateBitmapRect() {
        if (_myBitmap != null) {
            float lWidth = getWidth();
            float lHeight = getHeight();
            // At 90 or 270 degrees the bitmap's width and height are swapped before fitting. The
            // smaller scale wins: a 400x300 view with a 200x100 bitmap at 0 degrees gives scales 2
            // and 3, so the rectangle is 400x200.
            float lBitmapWidth = _myRotation % 180 == 0 ? _myBitmap.getWidth() : _myBitmap.getHeight();
            float lBitmapHeight = _myRotation % 180 == 0 ? _myBitmap.getHeight() : _myBitmap.getWidth();
            float lWidthScale = lWidth / lBitmapWidth;
            float lHeightScale = lHeight / lBitmapHeight;



            if (lWidthScale < lHeightScale) {
                lHeight = lBitmapHeight * lWidthScale;
            } else if (lWidthScale > lHeightScale) {
                lWidth = lBitmapWidth * lHeightScale;
            }



            // Swaps back for rotated drawing: at 90 degrees the same case fits 150x300, stored as
            // 300x150.
            float lRectWidth = (_myRotation % 180 == 0 ? lWidth : lHeight);
            lHeight = (_myRotation % 180 == 0 ? lHeight : lWidth);
            _myBitmapRect = new RectF(0, 0, lRectWidth, lHeight);
        }
    }

    @Override
    public void invalidate() {
        // Every redraw request, including ones raised by ImageView itself, refits the rectangle
        // first.
        calculateBitmapRect();
        super.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {

        // Clearing the drawable drops the bitmap and marks the current drawable as not displayed.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
