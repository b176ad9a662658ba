package fr.ralrevex.android.fwk.utilitaires;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import fr.ralrevex.android.fwk.R;

/**
 * <ul>
 * <li>
 * Ancetre g&eacute;n&eacute;rique des taches asynchrones</li>
 * <li>
 * Un wakelock partiel garde le processeur actif pendant la t&acirc;che.
 * </li>
 * <li>Exemple d'appel : <strong>new
 * AsyncTaskAncestor(Activity_Principale.this,
 * PROGRESS_ON).execute(AsyncTaskAncestor.class).get();</strong>
 * 
 * <li>{@link #doInBackground(Object...)}<strong> </strong> : M&eacute;thode contenant
 * l'ensemble des instructions &agrave; appliquer dans un processus Asynch
 * (&agrave; surcharger)</li>
 * <li>{@link #onPreExecute()} : Proc&eacute;dure start de la t&acirc;che
 * asynchrone : acquiert le wakelock et affiche le ProgressDialog</li>
 * <li>{@link #onPostExecute(String)} : Proc&eacute;dure de fin de la t&acirc;che
 * asynchrone : ferme le ProgressDialog et lib&egrave;re le wakelock</li>
 * <li>{@link #onProgressUpdate(String...)} : Mis &agrave; jour du message du ProgressDialog</li>
 * </ul>
 * 
 */
public class AsyncTaskAncestor extends AsyncTask<Object, String, String> {

	/**
	 * Type d'affichage du ProgressBar
	 */
	public enum DisplayProgresStatus {
		/**
		 * Progress affich&eacute;
		 */
		PROGRESS_ON,
		/**
		 * Progress non affich&eacute;
		 */
		PROGRESS_OFF
	}

	/**
	 * L'activité courante de l'application
	 */
	protected final Context _myContext;

	/**
	 * Dialog displayed while the task runs.
	 */
	private ProgressDialog _myProgress;

	/**
	 * Wakelock to keep CPU on while the task runs.
	 */
	private final PowerManager.WakeLock _myWakeLock;

	/**
	 * Progress dialog message.
	 */
	private CharSequence _myProgressMessage;

	/**
	 * Titre du msg du Progress dialog.
	 */
	private CharSequence _myProgressTitle;

	// --- CONSTRUCTEURS ---------------------------------------------------------------------------------------------------

	/**
	 * Default constructor with empty message
	 *
	 * @param pContext
	 *            L'activité courante de l'application
	 * @param pDisplayMode
	 *            Type d'affichage du ProgressBar
	 */
	public AsyncTaskAncestor(Context pContext, DisplayProgresStatus pDisplayMode) {
		this._myContext = pContext;
		// A partial wake lock keeps the CPU running while the screen may still turn off. Each task
		// creates its own lock.
		this._myWakeLock = (((PowerManager) pContext
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "ThreadImportData"));
		// The dialog exists only in PROGRESS_ON mode. Every later dialog call checks for null, so
		// PROGRESS_OFF tasks only store the texts.
		if (pDisplayMode == DisplayProgresStatus.PROGRESS_ON) {
			this._myProgress = new ProgressDialog(pContext);
			// Defaults: the title is the LOADING string, and the dialog cannot be cancelled by the
			// user.
			setProgressTitle(R.string.LOADING);
			setProgressCancelable(false);
		}
	}

	/**
	 * Default constructor
	 *
	 * @param pContext
	 *            L'activité courante de l'application
	 * @param pDisplayMode
	 *            Type d'affichage du ProgressBar
	 * @param pProgressMessage
	 *            R&eacute;f&eacute;rence du message &agrave; diffuser
	 */
	public AsyncTaskAncestor(Context pContext, DisplayProgresStatus pDisplayMode, int pProgressMessage) {
		this(pContext, pDisplayMode);
		// This runs after the other constructor has set the title, so the dialog shows both a
		// title and this message.
		setProgressMessage(pProgressMessage);
	}

	//
	// --- utilitaires ----------------------------------------------------------------------------------------------------------------
	//

	/**
	 * Set the ATA activity progress text.
	 *
	 * @param pProgressTitle
	 *            Progress title.
	 * @param pProgressMessage
	 *            Progress message.
	 */
	private void setProgressText(CharSequence pProgressTitle, CharSequence pProgressMessage) {
		if (this._myProgress != null) { // only if the progress dialog exists
			// title and message when both are set, otherwise the one given as message
			if (pProgressTitle != null && pProgressMessage != null) {
				this._myProgress.setTitle(pProgressTitle);
				this._myProgress.setMessage(pProgressMessage);
			} else if (pProgressTitle != null) {
				this._myProgress.setMessage(pProgressTitle);
			} else {
				this._myProgress.setMessage(pProgressMessage);
			}
		}
		// The texts are stored even without a dialog, so a later title-only or message-only call
		// combines with the value kept here.
		this._myProgressTitle = pProgressTitle;
		this._myProgressMessage = pProgressMessage;
	}

	/**
	 * Set the ATA activity progress text.
	 *
	 * @param pProgressTitle
	 *            Progress title.
	 */
	public void setProgressTitle(CharSequence pProgressTitle) {
		setProgressText(pProgressTitle, this._myProgressMessage);
	}

	/**
	 * Set the ATA activity progress text.
	 *
	 * @param pProgressResid
	 *            Progress title ressource id.
	 */
	public void setProgressTitle(int pProgressResid) {
		setProgressTitle(this._myContext.getString(pProgressResid));
	}

	/**
	 * Set the ATA activity progress message.
	 *
	 * @param pProgressMessage
	 *            Progress message.
	 */
	public void setProgressMessage(CharSequence pProgressMessage) {
		setProgressText(this._myProgressTitle, pProgressMessage);
	}

	/**
	 * Set the ATA activity progress message.
	 *
	 * @param pProgressMsgId
	 *            Progress message resource id.
	 */
	public void setProgressMessage(int pProgressMsgId) {
		setProgressMessage(this._myContext.getString(pProgressMsgId));
	}

	/**
	 * Set whether the progress dialog can be cancelled, which cancels the task.
	 *
	 * @param pCancelable
	 *            <b>true</b> if cancelable.
	 */
	public void setProgressCancelable(boolean pCancelable) {
		if (this._myProgress != null) {
			this._myProgress.setCancelable(pCancelable);
			this._myProgress.setCanceledOnTouchOutside(pCancelable);
			// A cancelable dialog cancels the task with interruption. A non-cancelable one removes
			// any previous listener.
			this._myProgress.setOnCancelListener(pCancelable ? new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					AsyncTaskAncestor.this.cancel(true);
				}
			} : null);
		}
	}

	//
	// --- BACKGROUND THREAD EVENTS ---------------------------------------------------------------------------------------------------
	//

	@Override
	protected String doInBackground(Object... pParams) {
		// Subclasses override this; the base task does nothing and returns null.
		return null;
	}

	//
	// --- MANAGED IN UI THREAD EVENTS ------------------------------------------------------------------------------------------------
	//

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// An AsyncTask runs only once, so the lock is acquired once here. It is released exactly
		// once, in onPostExecute or onCancelled, thanks to the isHeld checks.
		this._myWakeLock.acquire();
		if (this._myProgress != null) { // don't show if null
			this._myProgress.show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// dismiss can throw when the window's activity is already gone. Errors are ignored so that
		// the finally block always drops the dialog and releases the lock.
		try {
			if ((this._myProgress != null) && (this._myProgress.isShowing())) {
				this._myProgress.dismiss();
			}
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		} finally {
			this._myProgress = null;
			if (this._myWakeLock.isHeld()) {
				this._myWakeLock.release();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// After cancel, onPostExecute is not called, so the wake lock must be released here.
		if (this._myWakeLock.isHeld()) {
			this._myWakeLock.release();
		}
	}

	@Override
	protected void onProgressUpdate(String... pProgressValues) {
		super.onProgressUpdate(pProgressValues);
		// Only the first value is shown; a call with no values leaves the message unchanged.
		if (pProgressValues.length > 0) {
			setProgressMessage(pProgressValues[0]);
		}
	}
}
