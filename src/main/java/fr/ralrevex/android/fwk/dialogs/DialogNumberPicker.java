package fr.ralrevex.android.fwk.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Dialog de saisie d'un entier compris entre une valeur min et une valeur max.
 * OK transmet l'ancienne et la nouvelle valeur au listener, Annuler ferme sans rien transmettre.
 */
public class DialogNumberPicker {

    private final Context _myContext;
    private final int _myMinValue;
    private final int _myMaxValue;
    private OnValidateValueListener _myValidateValueListener;

    /**
     * CREATEUR.
     *
     * @param pContext  le context (une activité, pour afficher le dialog)
     * @param pMinValue valeur minimale
     * @param pMaxValue valeur maximale
     */
    public DialogNumberPicker(Context pContext, int pMinValue, int pMaxValue) {
        _myContext = pContext;
        _myMinValue = pMinValue;
        _myMaxValue = pMaxValue;
    }

    /**
     * Set this before show; when it is null, OK only closes the dialog.
     */
    public void setOnValidateValueListener(OnValidateValueListener pOnValidateValueListener) {
        _myValidateValueListener = pOnValidateValueListener;
    }

    /**
     * Affiche le dialog positionné sur la valeur courante
     *
     * @param pCurrentValue valeur courante, ramenée dans [min, max] pour l'affichage
     */
    public void show(final int pCurrentValue) {
        // A new picker is built on every call, so each dialog starts from the value passed to that
        // call.
        final NumberPicker lNumberPicker = new NumberPicker(_myContext);
        lNumberPicker.setMinValue(_myMinValue);
        lNumberPicker.setMaxValue(_myMaxValue);
        // Without wrapping, scrolling stops at min or max instead of jumping to the other end.
        lNumberPicker.setWrapSelectorWheel(false);
        // Clamped so the wheel opens inside [min, max]. For example, with min 1, max 10 and a
        // current value of 15, the wheel shows 10.
        lNumberPicker.setValue(Math.max(_myMinValue, Math.min(_myMaxValue, pCurrentValue)));

        new AlertDialog.Builder(_myContext)
                .setView(lNumberPicker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        // Losing focus commits a value typed in the picker's text field.
                        lNumberPicker.clearFocus();
                        if (_myValidateValueListener != null) {
                            // The old value is pCurrentValue as given, not the clamped one. With
                            // current 15 and max 10, OK with no change reports 15 then 10.
                            _myValidateValueListener.onValueValidated(pCurrentValue, lNumberPicker.getValue());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnValidateValueListener {
        void onValueValidated(int pOldValue, int pNewValue);
    }
}
