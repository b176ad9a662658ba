package fr.ralrevex.android.fwk.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.ralrevex.android.fwk.R;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.thread.ThreadExec;
import fr.ralrevex.android.fwk.utilitaires.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Dialog (hors support v4) qui exécute une liste de ThreadExec l'un après l'autre et affiche :
 * la date de début, la barre de progression, chaque ligne de progression, la date de fin et le
 * texte de résultat.
 * Un thread qui retourne "" a réussi, tout autre retour est un texte d'erreur ajouté aux lignes.
 * Le dialog n'est pas annulable tant que les threads tournent ; le bouton OK n'est actif qu'à la
 * fin.
 */
public class DialogFragExecThreadNotV4 extends DialogFragment {

    /** Threads à exécuter, dans l'ordre */
    private ThreadExec[] _myListThreadExec;

    /** Format des dates de début et de fin */
    private String _myDateFormat;

    /** Ressources de l'application (gardées pour les retours des threads hors de l'activité) */
    private Resources _myRes;

    private int _myTitle;
    private int _myIcon;
    private int _myOkResult;
    private int _myKoResult;
    private OnActionListener _myActionListener;

    /** Index du thread en cours, -1 avant le démarrage */
    private int _myIndexThread = -1;
    /**
     * Stays true until a thread returns a non-empty result. An empty list therefore ends as a
     * success.
     */
    private boolean _myIsAllSuccess = true;
    private boolean _myIsFinished;

    // Etat affiché, gardé sur l'instance (retenue) pour reconstruire les vues après une recréation
    private String _myStartDate;
    private String _myEndDate;
    private String _myResultText;
    private final ArrayList<String> _myDetailLines = new ArrayList<String>();
    private int _myProgress;
    /**
     * A default of 100 means progress is a percentage until a thread declares an operation count.
     */
    private int _myProgressMax = 100;

    // Vues du dialog courant
    private TextView _myTxtStartDate;
    private TextView _myTxtEndDate;
    private TextView _myTxtResult;
    private ProgressBar _myProgressBar;
    private ArrayAdapter<String> _myDetailsAdapter;

    /**
     * Créé une nouvelle instance du dialog
     *
     * @param pContext context
     * @param pContextLGI contexte de l'application (format des dates)
     * @param pListThreadExec threads à exécuter l'un après l'autre
     * @return l'instance
     */
    public static DialogFragExecThreadNotV4 newInstance(Context pContext, ContextLGI pContextLGI, ThreadExec[] pListThreadExec) {
        // These fields are set directly, not through arguments. They survive an activity
        // recreation only because the instance is retained. If the list is null, startNextThread
        // finishes at once.
        DialogFragExecThreadNotV4 lDialog = (DialogFragExecThreadNotV4) Fragment.instantiate(pContext, DialogFragExecThreadNotV4.class.getName());
        lDialog._myListThreadExec = pListThreadExec;
        lDialog._myDateFormat = pContextLGI.myDisplayFormatDateTimeForJava;
        // Resources are held so thread callbacks can still get strings while no activity is
        // attached.
        lDialog._myRes = pContext.getResources();
        // Made cancelable again once every thread is done.
        lDialog.setCancelable(false);
        return lDialog;
    }

    public void setTitle(int pTitleResId) {
        _myTitle = pTitleResId;
    }

    public void setIcon(int pIconResId) {
        _myIcon = pIconResId;
    }

    /**
     * @param pOkResId texte affiché quand tous les threads ont réussi
     * @param pKoResId texte affiché quand au moins un thread a échoué
     */
    public void setResultTexts(int pOkResId, int pKoResId) {
        _myOkResult = pOkResId;
        _myKoResult = pKoResId;
    }

    public void setOnActionListener(OnActionListener pOnActionListener) {
        _myActionListener = pOnActionListener;
    }

    /**
     * Affiche le dialog
     * @param pContext context (l'activité)
     */
    public void show(Context pContext) {
        if (pContext instanceof Activity) {
            show(((Activity) pContext).getFragmentManager(), this.getClass().getName());
        } else {
            Utils.showDialog(pContext, pContext + " n'est pas une Activity");
        }
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // The threads, the listener and the lines live on this instance, so it is kept across an
        // activity recreation instead of being rebuilt empty.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exec_thread, null);
        _myTxtStartDate = (TextView) lView.findViewById(R.id.TxtDialogExecThread_StartDate);
        _myTxtEndDate = (TextView) lView.findViewById(R.id.TxtDialogExecThread_EndDate);
        _myTxtResult = (TextView) lView.findViewById(R.id.TxtResultExecThread);
        _myProgressBar = (ProgressBar) lView.findViewById(R.id.progressBarExecThread);
        // The adapter works on _myDetailLines itself, so lines added before a recreation stay.
        _myDetailsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.rowlv_execthread_details, _myDetailLines);
        ((ListView) lView.findViewById(R.id.ListdetailsExecThread)).setAdapter(_myDetailsAdapter);
        refreshViews();

        AlertDialog.Builder lBuilder = new AlertDialog.Builder(getActivity());
        lBuilder.setView(lView);
        // Without a click listener the button just dismisses the dialog, which reaches onDismiss.
        lBuilder.setPositiveButton(android.R.string.ok, null);
        if (_myTitle != 0) {
            lBuilder.setTitle(_myTitle);
        }
        if (_myIcon != 0) {
            lBuilder.setIcon(_myIcon);
        }
        return lBuilder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The AlertDialog buttons exist once the dialog is shown, which super.onStart does.
        refreshButton();
        // Only the first start launches the threads. After a recreation the index is already 0 or
        // more, so running threads are not started again.
        if (_myIndexThread < 0) {
            startNextThread();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is set here because the dialog's window exists only once it is shown.
        getDialog().getWindow().setLayout(_myRes.getDimensionPixelSize(R.dimen.FragExecThread_Width),
                _myRes.getDimensionPixelSize(R.dimen.FragExecThread_Height));
    }

    @Override
    public void onDestroyView() {
        // When the activity is recreated, the old dialog is dismissed with the view; clearing its
        // dismiss message keeps that from reaching onDismiss (and the listener).
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
        _myTxtStartDate = null;
        _myTxtEndDate = null;
        _myTxtResult = null;
        _myProgressBar = null;
        _myDetailsAdapter = null;
    }

    @Override
    public void onDismiss(DialogInterface pDialog) {
        // The listener is notified on every dismissal the base class delivers, including OK at the
        // end.
        super.onDismiss(pDialog);
        if (_myActionListener != null) {
            _myActionListener.onDismiss();
        }
    }

    /**
     * Lance le thread suivant de la liste, ou termine quand il n'en reste plus
     */
    private void startNextThread() {
        // The index is incremented before the bounds check. After the last thread it equals the
        // length and finishExec runs.
        _myIndexThread++;
        if (_myListThreadExec != null && _myIndexThread < _myListThreadExec.length) {
            ThreadExec lThreadExec = _myListThreadExec[_myIndexThread];
            // A thread that declares its operation count publishes the operation index; the
            // others publish a percentage.
            int lNbreOperations = lThreadExec.getNbreOperations();
            // For example, 5 declared operations give a maximum of 5, while 0 gives 100 percent
            // steps.
            _myProgressMax = lNbreOperations > 0 ? lNbreOperations : 100;
            _myProgress = 0;
            refreshViews();
            // Each thread gets its own listener, and the next thread starts only from
            // onPostExecute.
            lThreadExec.setThreadExecEventListener(new ExecEventListener()).execute();
        } else {
            finishExec();
        }
    }

    /**
     * Fin de tous les threads : date de fin, texte de résultat, dialog annulable
     */
    private void finishExec() {
        _myIsFinished = true;
        _myEndDate = getDateNow();
        // The bar is shown full at the end, whatever the last reported progress.
        _myProgress = _myProgressMax;
        int lResultResId = _myIsAllSuccess ? _myOkResult : _myKoResult;
        // A result resource of 0 shows no result text.
        _myResultText = lResultResId != 0 ? _myRes.getString(lResultResId) : "";
        setCancelable(true);
        refreshViews();
        refreshButton();
        // There is no failure callback. Only onDismiss follows once the user closes the dialog.
        if (_myIsAllSuccess && _myActionListener != null) {
            _myActionListener.onSuccess();
        }
    }

    private String getDateNow() {
        return new SimpleDateFormat(_myDateFormat).format(Calendar.getInstance().getTime());
    }

    /**
     * Recopie l'état dans les vues du dialog courant (s'il existe)
     */
    private void refreshViews() {
        // All views are set together in onCreateDialog and cleared together in onDestroyView, so
        // one null check covers them all.
        if (_myTxtStartDate == null) {
            return;
        }
        _myTxtStartDate.setText(_myStartDate != null ? _myRes.getString(R.string.msg_BeginExecThread) + " " + _myStartDate : "");
        _myProgressBar.setMax(_myProgressMax);
        _myProgressBar.setProgress(_myProgress);
        if (_myIsFinished) {
            // The end date and result text are written only once finished. Visibility is reapplied
            // on every refresh.
            _myTxtEndDate.setText(_myRes.getString(R.string.Synchronize_ExecThreadComplete) + " " + _myEndDate);
            _myTxtResult.setText(_myResultText);
        }
        _myTxtEndDate.setVisibility(_myIsFinished ? View.VISIBLE : View.GONE);
        _myTxtResult.setVisibility(_myIsFinished ? View.VISIBLE : View.GONE);
    }

    /**
     * Le bouton OK n'est actif qu'une fois tous les threads terminés
     */
    private void refreshButton() {
        Dialog lDialog = getDialog();
        if (lDialog instanceof AlertDialog) {
            View lButton = ((AlertDialog) lDialog).getButton(AlertDialog.BUTTON_POSITIVE);
            if (lButton != null) {
                lButton.setEnabled(_myIsFinished);
            }
        }
    }

    private void addDetailLine(String pLine) {
        // Going through the adapter refreshes the list view. The adapter is backed by
        // _myDetailLines, so the line is stored in both cases.
        if (_myDetailsAdapter != null) {
            _myDetailsAdapter.add(pLine);
        } else {
            _myDetailLines.add(pLine);
        }
    }

    /**
     * Reçoit les évènements du thread en cours (sur le thread principal)
     */
    private class ExecEventListener implements ThreadExec.ThreadExecEventListener {

        @Override
        public void onPreExecute() {
            // The start date is taken at the first thread only. Later threads keep it.
            if (_myStartDate == null) {
                _myStartDate = getDateNow();
                refreshViews();
            }
        }

        @Override
        public void onProgressUpdate(String... pProgress) {
            // { texte, progression }; an empty text (a sub-step update) adds no line.
            if (pProgress.length > 0 && pProgress[0] != null && pProgress[0].length() > 0) {
                addDetailLine(pProgress[0]);
            }
            // A second value that is not a number leaves the bar where it is.
            if (pProgress.length > 1 && pProgress[1] != null && pProgress[1].trim().matches("\\d{1,9}")) {
                // At most 9 digits, up to 999999999, always fits an int, so parseInt cannot
                // overflow. Signs and decimals are ignored.
                _myProgress = Integer.parseInt(pProgress[1].trim());
            }
            refreshViews();
        }

        @Override
        public void onPostExecute(String pResult) {
            // "" is a success; any other text is the thread's error, shown as a line. A null
            // result carries no error text and counts as a success.
            if (pResult != null && pResult.length() > 0) {
                _myIsAllSuccess = false;
                addDetailLine(_myRes.getString(R.string.ResultExecThread_Error) + " " + pResult);
            }
            startNextThread();
        }

        @Override
        public void onUpdateProgressMax(int pMax) {
            // A thread may change the maximum while running. The next startNextThread resets it.
            _myProgressMax = pMax;
            refreshViews();
        }
    }

    /**
     * Evènements du dialog
     */
    public interface OnActionListener {
        /** Tous les threads ont réussi */
        void onSuccess();

        /** Le dialog a été fermé */
        void onDismiss();
    }
}
