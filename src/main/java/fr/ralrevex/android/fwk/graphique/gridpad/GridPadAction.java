package fr.ralrevex.android.fwk.graphique.gridpad;

/**
 * An action a button can launch. A button keeps only the action's key, and GridPad runs the
 * GridPadEvent mapped to the action whose key matches.
 */
public interface GridPadAction {
    /**
     * @return the key stored in the button configuration
     */
    int key();
}
