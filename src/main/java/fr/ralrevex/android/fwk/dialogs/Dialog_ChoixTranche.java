package fr.ralrevex.android.fwk.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import fr.ralrevex.android.fwk.R;

/**
 * Custom dialog Android qui permet
 * de saisir une tranche de numéros
 *
 */
public class Dialog_ChoixTranche extends DialogPreference implements View.OnClickListener {

    /**
     * Keys under which the range is stored in the shared preferences of this preference.
     */
    public static String KEY_SELECTED_NUM_FROM = "NUM_FROM";
    public static String KEY_SELECTED_NUM_TO = "NUM_TO";

    //Attribut de class
    private Resources _myRes;
    private EditText _myEt_From;
    private EditText _my_Et_To;

    /**
     * CREATEUR.
     *
     *
     * @param pContext  le context.
     * @param pAttrs    les attributs xml de la vue.
     */
    public Dialog_ChoixTranche(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
        // on donne notre layout
        setDialogLayoutResource(R.layout.dialog_choix_tranche_num);
        _myRes = getContext().getResources();
    }

    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();
        // Refreshes only the summary, since the dialog views do not exist yet.
        initPrefConfig(false);
    }


    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();

        _myEt_From = (EditText) view.findViewById(R.id.et_from);
        _my_Et_To = (EditText) view.findViewById(R.id.et_to);

        {// bouton de validation
            Button lBtnValidate = (Button) view.findViewById(R.id.DialogChoixTranche_Validate);
            lBtnValidate.setOnClickListener(this);
        }
        { //Bouton Annuler
            Button lBtnCancel = (Button) view.findViewById(R.id.DialogChoixTranche_Cancel);
            lBtnCancel.setOnClickListener(this);
        }

        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The default buttons are removed, so the layout's own Validate and Cancel buttons are the
        // only way to close with a result.
        builder.setTitle("");
        // on supprime les boutons de base déclarés dans le DialogPreference
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        //on passe le builder amputé à la méthode mère
        super.onPrepareDialogBuilder(builder);
        // By now onCreateDialogView has created the edit fields, so the stored range can be put
        // back into them.
        initPrefConfig(true);
    }

    @Override
    public void onClick(View v) {
        int lID = v.getId();
        if(lID == R.id.DialogChoixTranche_Validate){
            validate();
            // Cancel dismisses without saving. Only Validate writes the preferences.
            getDialog().dismiss();
        }else if(lID == R.id.DialogChoixTranche_Cancel){
            getDialog().dismiss();
        }
    }

    //Methodes

    /**
     * Méthode qui enregistre la tranche saisie.
     */
    private void validate() {
        SharedPreferences.Editor editor = getEditor();
        // Both bounds are saved as typed, with no check of their order or that they are numbers.
        // Empty text is allowed.
        editor.putString(KEY_SELECTED_NUM_FROM, _myEt_From.getText().toString());
        editor.putString(KEY_SELECTED_NUM_TO, _my_Et_To.getText() + "");
        editor.apply();
        // Recomputes the summary from the values just written.
        initPrefConfig(false);
    }

    /**
     * initalise la configuration.
     *
     * @param pIsUpdateGUI si on veut réactualiser les données de la vue.
     */
    private void initPrefConfig(boolean pIsUpdateGUI) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String lFromNum = sharedPreferences.getString(KEY_SELECTED_NUM_FROM, "");
        String lToNum = sharedPreferences.getString(KEY_SELECTED_NUM_TO, "");
        if(pIsUpdateGUI) {
            // The stored values are put back only when both bounds are non-empty. Otherwise the
            // fields keep their layout defaults.
            if(!lFromNum.equals("") && !lToNum.equals("")) {
                _myEt_From.setText(lFromNum);
                _my_Et_To.setText(lToNum);
            }
        }
        if (!lFromNum.equals("") && !lToNum.equals("")) {
            StringBuffer lBuffer = new StringBuffer();
            // For example, with "10" and "20" the summary reads: the From label, 10, the To label,
            // 20, separated by spaces.
            lBuffer.append(_myRes.getString(R.string.DialogChoixTranche_From) + " " + lFromNum + " " + _myRes.getString(R.string.DialogChoixTranche_To) +" "+ lToNum);
            setSummary(lBuffer.toString());
        } else {
            setSummary(_myRes.getString(R.string.DialogChoixTranche_Summary));
        }
    }
}
