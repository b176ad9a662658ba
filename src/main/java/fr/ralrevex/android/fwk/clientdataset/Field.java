package fr.ralrevex.android.fwk.clientdataset;

import android.os.Looper;

import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.io.Serializable;

/**
 * Holds a field value as a string, the value at the last memorize point, and links to its row and
 * dataset; typed access parses the string.
 */
public class Field implements Serializable {

    private static final long serialVersionUID = -4865343933794338774L;
    FieldDef myFieldDef;
    String myFieldValue;

    /**
     * Starts equal to the initial value and changes only through MemorizeOldValue.
     */
    String myOldFieldValue;
    // Row parente
    private Row _myParentRow;
    // Objet ClientDataset parent
    private final ClientDataSet _myCDS;

    /**
     * Construction d'un champ
     * @param pFieldDef Définition du champ
     * @param pFieldValue Valeur du champ
     * @param pParentRow Row contenant ce champ
     * @param pCDS ClientDataset contenant ce champ
     */
    public Field(FieldDef pFieldDef, String pFieldValue, Row pParentRow, ClientDataSet pCDS) {
        myFieldDef = pFieldDef;
        myFieldValue = pFieldValue;
        myOldFieldValue = pFieldValue;
        _myParentRow = pParentRow;
        _myCDS = pCDS;

    }

    /**
     * Retourne la valeur d'entier contenue dans le champ sous peaux de type "String"
     * @return La valeur sous la forme d'un "int"
     */
    public int asInteger() {
        int lResult = 0;
        try {
            // Parsed as double and truncated, so "3.9" gives 3; null or unparsable text gives 0.
            lResult = (int) Double.parseDouble(myFieldValue);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return lResult;
    }

    public void set_IntegerValue(int pFieldValue) {

        String lValue = Integer.toString(pFieldValue);
        changeValue(lValue);
    }

    /**
     * Retourne la valeur flottante contenue dans le champ sous peaux de type "String"
     *
     * @return La valeur sous la forme d'un "float"
     */
    public float asFloat() {
        float lResult = 0;
        try {
            // Null or unparsable text gives 0.
            lResult = Float.parseFloat(myFieldValue);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return lResult;
    }

    /**
     * Retourne la valeur dans le champ sans tenir compte du type.
     *
     * @return La valeur sous la forme d'un "String"
     */
    public String asValue() {
        return myFieldValue;
    }

    public void set_FloatValue(float pFieldValue) {
        String lValue = Float.toString(pFieldValue);
        changeValue(lValue);
    }

    /**
     * Retourne la valeur de date contenue dans le champ sous peaux de type "String".
     *
     * @return La valeur sous la forme d'un format DateSQLite (String)
     */
    public String asDate() {
        return myFieldValue;
    }

    public void set_DateValue(String pFieldValue) {

        changeValue(pFieldValue);
    }

    /**
     * Retourne la valeur formatée contenue dans le champ sous peaux de type "String", après
     * passage éventuel par le listener du champ.
     *
     * @return La valeur sous la forme d'un "String"
     */
    public String asString() {
        String lReturn = "";
        if (myFieldValue != null) {
            try {
                // The type's format applies only to a non-null value; null falls through to the
                // listener as an empty string.
                lReturn = myFieldDef.myDataTypeField.manageFormat(this);
            } catch (NumberFormatException e) {
                Utils.printStackTrace(e);
                // A dialog is shown only on the main thread; other threads log the error instead.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Utils.ShowMessage("Erreur", "Format d'affichage décimal incorrect pour le champ : " + myFieldDef.myFieldName, _myCDS.myContext);
                } else {
                    Utils.printError("Format d'affichage décimal incorrect pour le champ : " + myFieldDef.myFieldName);
                }
                lReturn = myFieldValue;
            }
        }
        if (myFieldDef.onFieldListener != null) {
            lReturn = myFieldDef.onFieldListener.onGetText(lReturn, _myParentRow);
        }

        //Ajout du symbole de la monnaie pour l'affichage courant
        if (myFieldDef._myIsShowCurrency) {
            // The currency symbol is appended only when the text parses as a number, so formatted
            // or empty text is left alone.
            try {
                Float.parseFloat(lReturn);
                lReturn += " " + ContextLGI.getInstance().myCurrencySymbol;
            } catch (NumberFormatException ignored) {

            }
        }
        return lReturn;
    }

    public void set_StringValue(String pFieldValue) {

        if (myFieldDef.onFieldListener != null) {
            pFieldValue = myFieldDef.onFieldListener.onSetText(pFieldValue);
        }

        // Date and datetime input is converted to the SQLite date format after the listener has
        // run.
        pFieldValue = myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfDate || myFieldDef.myDataTypeField == FieldDef.DataTypeField.dtfDateTime ? Utils.TransDateToSQliteFormat(pFieldValue) : pFieldValue;
        changeValue(pFieldValue);
    }

    /**
     * Copie la valeur telle quelle dans le champ, sans traitement de modification
     *
     * @param pValue Valeur à copier
     */
    public void copyValue(String pValue) {
        // Skips the change checks, listeners and dataset notification.
        myFieldValue = pValue;
    }

    /**
     * Retourne la valeur contenue dans le champ sous peaux de type "boolean", par comparaison
     * avec la valeur "vrai" définie pour le champ.
     *
     * @return La valeur sous la forme d'un "boolean"
     */
    public boolean asBool() {
        // A null value is false. set_BoolValue stores the field's own true and false values.
        return myFieldDef._myDefaultTrue.equals(myFieldValue);
    }

    public void set_BoolValue(boolean pFieldValue) {

        String lValue = pFieldValue ? myFieldDef._myDefaultTrue : myFieldDef._myDefaultFalse;
        changeValue(lValue);
    }

    /**
     * Controle la valeur modifiée dans le champ et lance le cas échéant, les traitements de
     * modification.
     *
     * @param pValue Nouvelle valeur du champ
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private void changeValue(String pValue) {
        // Si nouvelle valeur différente à celle existant ...
        if ((myFieldValue != null && !myFieldValue.equals(pValue)) ||
                (myFieldValue == null && pValue != null)) {

            boolean lChanged = true;
            if (myFieldDef.onFieldListener != null) {

                lChanged = myFieldDef.onFieldListener.onBeforeValueChanged(_myCDS.myContext, pValue);
            }

            if (lChanged) { // ... on commence les opérations

                // While the dataset is filling only calculated fields may change; otherwise the
                // change is refused after reporting the error.
                if (_myCDS.myIsInFill) {
                    if (myFieldDef.myTypeField != FieldDef.TypeField.ftCalculated) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            Utils.ShowMessage("Erreur", "Impossible de modifier champ non calculé pendant le remplissage", _myCDS.myContext);
                        } else {
                            Utils.printError("Impossible de modifier champ non calculé pendant le remplissage");
                        }
                        Utils.printStackTrace();
                        return;
                    }
                } else if (_myCDS.myState == ClientDataSet.CDS_State.BROWSE) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        Utils.ShowMessage("Erreur", "Impossible de modifier un ClientDataSet en mode Browse", _myCDS.myContext);
                    } else {
                        Utils.printError("Impossible de modifier un ClientDataSet en mode Browse");
                    }

                    Utils.printStackTrace();
                    return;
                }
                // Si le champ n'autorise la valeur nulle
                if (myFieldDef.myIsNotEmpty && (pValue == null || pValue.equals(""))) {
                    // on remplace par une valeur binaire "vide"
                    switch (myFieldDef.myDataTypeField) {
                        case dtfInteger:
                            pValue = Integer.toString(0);
                            break;
                        case dtfFloat:
                            pValue = Float.toString(0);
                            break;
                    }
                }
                // Contrôle du format de la valeur entrée dans le champ
                myFieldDef.myDataTypeField.manageCorrectFormat(_myCDS.myContext, pValue);

                // ... on prend en charge la nouvelle valeur
                fullOnValueCDSChanged(pValue);


            }

        }
    }

  public  String getFieldName() {
        return myFieldDef.myFieldName;
    }

    public void setFieldName(String pFieldName) {
        myFieldDef.myFieldName = pFieldName;
    }

    public FieldDef getFieldDef() {
        return myFieldDef;
    }
    //-------------------------------- Champ.OnValueChanged --------------------------------//

    /**
     * Mise à jour de la valeur du champ, puis déclenchement du 'OnAfterValueChanged' du listener
     * du champ le cas échéant.
     * En fin de traitement, lancement du déclenchement du 'OnValueChanged' propre du ClientDataset.
     */
    public void fullOnValueCDSChanged(String pValue) {

        //On Change la valeur du champ
        myFieldValue = pValue;
        if (myFieldDef.onFieldListener != null) {
            myFieldDef.onFieldListener.onAfterValueChanged(_myCDS.myContext);
        }
        //on traite le listener du CDS avec le champs modifié
        _myCDS.fullOnValueCDSChanged(myFieldValue, myFieldDef.myFieldName);


    }

    /**
     * Called to set the reference value later returned by getOldValue.
     */
    void MemorizeOldValue() {
        myOldFieldValue = myFieldValue;
    }

    public Field copy(Row pRow) {

        // The copy takes the current value as both value and old value, and belongs to pRow's
        // dataset.
        return new Field(myFieldDef, myFieldValue, pRow, pRow._myCDS);
    }

    public String getOldValue() {
        return myOldFieldValue;
    }

    @Override
    public String toString() {
        return myFieldDef.myFieldName + " : " + myFieldValue;
    }


}
