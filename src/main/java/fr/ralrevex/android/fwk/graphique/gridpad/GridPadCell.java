/*
 * Makes a text cell clickable and gives it a transparent background that turns into a translucent
 * highlight while pressed.
 */
package fr.ralrevex.android.fwk.graphique.gridpad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.TextView;

/**
 * Clickable GridPad cell, highlighted while pressed.
 */
public class GridPadCell extends TextView {
    private static final int sPressedColor = 0xAA00DDFF;

    public GridPadCell(Context pContext) {
        super(pContext);

        init(pContext);
    }

    public GridPadCell(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);

        init(pContext);
    }

    public GridPadCell(Context pContext, AttributeSet pAttrs, int defStyle) {
        super(pContext, pAttrs, defStyle);

        init(pContext);
    }

    private void init(Context pContext) {
        // Without this the TextView would never enter the pressed state, so the highlight would
        // not show.
        setClickable(true);

        // The pressed colour is layered on top of a transparent base.
        LayerDrawable lLayerDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT),
                new ColorDrawable(sPressedColor)
        });

        StateListDrawable lStateListDrawable = new StateListDrawable();
        // The pressed entry must come before the wildcard, because the first matching state wins.
        lStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, lLayerDrawable);
        lStateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        setBackgroundDrawable(lStateListDrawable);
    }
}
