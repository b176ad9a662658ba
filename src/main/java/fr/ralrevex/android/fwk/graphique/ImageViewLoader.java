/*
 * Stacks a progress indicator over an image by inflating a layout into this frame and keeping its
 * two children, looked up by id once in the constructor. Callers fill the image through
 * getImageView and toggle the indicator separately.
 */
package fr.ralrevex.android.fwk.graphique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.cacheUtility.RecyclingImageView;

/**
 * Vue image avec un indicateur de chargement par-dessus, remplie par ImageFetcher.
 */
public class ImageViewLoader extends FrameLayout {

    private final RecyclingImageView _myImageView;
    private final ProgressBar _myProgress;

    public ImageViewLoader(Context pContext) {
        // Code-created instances go through the layout constructor with no attributes.
        this(pContext, null);
    }

    public ImageViewLoader(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        // Attaching the inflated layout to this frame is what lets the next two lookups find the
        // children.
        inflate(pContext, R.layout.layout_imageloader, this);
        _myImageView = (RecyclingImageView) findViewById(R.id.LImLoader_myImageView);
        _myProgress = (ProgressBar) findViewById(R.id.LImLoader_myProgress);
    }

    public RecyclingImageView getImageView() {
        return _myImageView;
    }

    /**
     * Affiche (true) ou masque l'indicateur de chargement.
     */
    public void setProgressVisibilty(boolean pVisible) {
        // GONE rather than INVISIBLE, so a hidden indicator takes no room in the frame.
        _myProgress.setVisibility(pVisible ? View.VISIBLE : View.GONE);
    }

    public void setScaleType(ImageView.ScaleType pScaleType) {
        _myImageView.setScaleType(pScaleType);
    }
}
