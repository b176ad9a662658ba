package fr.ralrevex.android.fwk.graphique.gridpad;

/**
 * GridPadView's mode of use.
 */
public enum GridPadMode {
   /**
    * The GridPadView works in view mode. Buttons can just have clics.
    */
   VIEW,

   /**
    * The GridPadView works in edition mode. Links and configurations can be created.
    */
   EDIT;

   /**
    * Return the correct Mode corresponding to the value.
    * @param pMode The mode value.
    * @return The correct mode.
    */
   public static GridPadMode from(int pMode) {
      GridPadMode lMode;

      // 1 gives EDIT; any other value, including unknown ones, falls back to VIEW.
      switch (pMode) {
         case 1:
            lMode = EDIT;
            break;
         case 0:
         default:
            lMode = VIEW;
            break;
      }

      return lMode;
   }
}
