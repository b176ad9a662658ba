package fr.ralrevex.android.fwk.graphique.gridpad;

import android.content.Context;

/**
 * Handler run in VIEW mode when a NORMAL button whose action matches is clicked.
 */
public interface GridPadEvent {
    /**
     * @param pContext   the pad's context
     * @param pBtnConfig the clicked button's configuration
     */
    void onEvent(Context pContext, GridPadButton.Configuration pBtnConfig);
}
