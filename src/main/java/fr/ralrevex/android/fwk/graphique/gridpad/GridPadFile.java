package fr.ralrevex.android.fwk.graphique.gridpad;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A difference with Java File is that this one can indicate if file is in assets or internal storage.
 */
public class GridPadFile {
   // - Type  Enumeration -----------------------------------------------------------------------------------------------------------------------------
   public enum Type {
      NONE, ASSET, INTERNAL
   }

   private String _myPath;
   private String _myName;
   private Type _myType;

   public GridPadFile(String pPath, String pName, Type pType) {
      // Goes through setPath so that any trailing slash is removed.
      this.setPath(pPath);
      _myName = pName;
      _myType = pType;
   }

   /**
    * Returns if file can be renamed by the user.
    * @return True if the file can be renamed.
    */
   public boolean isRenamable() {
      return _myType != Type.ASSET;
   }

   /**
    * Returns if file can be removed by the user.
    * @return True if the file can be removed.
    */
   public boolean isDeletable() {
      return _myType != Type.ASSET;
   }

   /**
    * Rename the file to a new name.
    * @param pName The new file name.
    * @return Indicates if rename was complete or not. If the file is not renamable the rename will be not done and the result will be false.
    */
   public boolean renameTo(String pName) {
      boolean lResult = false;
      switch (_myType) {
         case INTERNAL: {
            File lOldFile = new File(_myPath, _myName);
            File lNewFile = new File(_myPath, pName);

            // File.renameTo reports failure through its return value; the name changes only when
            // it returns true.
            lResult = lOldFile.renameTo(lNewFile);

            // - Delete the file directly if the rename doesn't delete it (never when the rename
            //   failed, nor when the new name is the same file)
            if (lResult && !lOldFile.equals(lNewFile))
               lOldFile.delete();
            break;
         }
         // Assets and NONE are never renamed and give false.
         default:
            break;
      }

      if (lResult) {
         _myName = pName;
      }
      return lResult;
   }

   /**
    * Delete the file.
    * @return Indicates if file was removed correctly.
    */
   public boolean delete() {
      boolean lResult = false;
      switch (_myType) {
         case INTERNAL: {
            File lFile = new File(_myPath, _myName);
            lResult = lFile.delete();
            break;
         }

         default:
            break;
      }
      return lResult;
   }

   public void appendToName(String pSuffix) {
      // Inserts before the last dot, e.g. "pad.xml" with "_1" gives "pad_1.xml"; a name without a
      // dot gets the suffix at the end.
      int lIndex = _myName.lastIndexOf('.');
      if (lIndex < 0) {
         _myName = _myName + pSuffix;
         return;
      }

      String lFirstPart = _myName.substring(0, lIndex);
      String lExt = _myName.substring(lIndex);

      _myName = lFirstPart + pSuffix + lExt;
   }

   public InputStream openInputStream(Context pContext) throws IOException {
      InputStream lInput = null;

      switch (_myType) {
         case INTERNAL:
            lInput = new FileInputStream(new File(_myPath, _myName));
            break;
         case ASSET:
            // Asset paths always use '/', which setPath keeps from doubling.
            lInput = pContext.getAssets().open(_myPath + "/" + _myName);
            break;
         default:
            break;
      }

      // Returns null for type NONE; the caller closes the stream.
      return lInput;
   }

   // - S e t t e r s -------------------------------------------------------------------------------------------------------------------------------
   /**
    * Sets the type of file.
    * @param pType The file type.
    */
   public void setType(Type pType) {
      _myType = pType;
   }

   /**
    * Sets the relative path to the file.
    * @param pPath The path.
    */
   public void setPath(String pPath) {
      // - Retire '/' à la fin du chemin d'accès
      int lLen = pPath.length();
      // An empty path throws StringIndexOutOfBoundsException here, and a null path throws
      // NullPointerException.
      if (pPath.charAt(lLen - 1) == '/') {
         _myPath = pPath.substring(0, lLen - 1);
      } else {
         _myPath = pPath;
      }
   }

   /**
    * Sets the name of the file.
    * @param pName The file name.
    */
   public void setName(String pName) {
      _myName = pName;
   }

   /**
    * Return the name of the file.
    * @return The file name.
    */
   public String getName() {
      return _myName;
   }

   /**
    * Return the relative path where the file is placed.
    * @return The relative path;
    */
   public String getPath() {
      return _myPath;
   }

   /**
    * Return the file type.
    * @return The file type.
    */
   public Type getType() {
      return _myType;
   }

   @Override
   public boolean equals(Object pObject) {
      boolean isEqual = false;

      if (pObject instanceof GridPadFile) {
         GridPadFile lFile = (GridPadFile) pObject;
         // Compares name, path and type; hashCode is not overridden, so hash-based collections do
         // not match equal files.
         if (super.equals(pObject) || _myName.equals(lFile._myName) && _myPath.equals(lFile._myPath) && _myType.equals(lFile._myType)) {
            isEqual = true;
         }
      }

      return isEqual;
   }
}
