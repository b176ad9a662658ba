package fr.ralrevex.android.fwk.graphique.gridpad;

/**
 * Called in EDIT mode when a button is clicked, or right after an empty cell got a new button,
 * so that the button's configuration can be edited.
 */
public interface OnButtonEditListener {
    /**
     * The same call serves both a click and a newly created button. The argument alone does not
     * tell them apart.
     */
    void onEditButton(GridPadButton.Configuration pBtnConfig);
}
