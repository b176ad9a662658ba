package fr.ralrevex.android.fwk.graphique.gridpad;

/**
 * Optional filter of a button's action, saved with the pad in its XML file
 * (&lt;Filter id=".." type=".." name=".."&gt;value&lt;/Filter&gt;). A button has a filter only
 * when both name and value are set (GridPadButton.Configuration.haveFilter).
 */
public class Filter {
    /**
     * id and type are attributes in the XML and value is the element text. A filter with only id
     * and type set does not count.
     */
    public int id;
    public int type;
    public String name;
    public String value;
}
