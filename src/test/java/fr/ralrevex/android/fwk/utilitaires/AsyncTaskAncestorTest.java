/*
 * Runs two AsyncTaskAncestor tasks on a set-up activity, takes each one's wake lock from
 * ShadowPowerManager right after execute(), waits for the task to finish and checks that the lock
 * is no longer held.
 */
package fr.ralrevex.android.fwk.utilitaires;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PowerManager;

import fr.ralrevex.android.fwk.utilitaires.AsyncTaskAncestor.DisplayProgresStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The partial wake lock taken in onPreExecute is given back however the task ends. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskAncestorTest {

	/**
	 * Polls for at most ten seconds, idling the main looper each round: the status only becomes
	 * FINISHED once the end of the task has run on the main thread. On timeout it simply returns,
	 * and the following assertion fails.
	 */
	private static void waitForEnd(AsyncTask<?, ?, ?> pTask) throws InterruptedException {
		long lEnd = System.currentTimeMillis() + 10000;
		while (pTask.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < lEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void theWakeLockIsReleasedWhenCancelledOrWhenTheScreenIsGone() throws Exception {
		Activity lActivity = Robolectric.buildActivity(Activity.class).setup().get();

		AsyncTaskAncestor lCancelled = new AsyncTaskAncestor(lActivity, DisplayProgresStatus.PROGRESS_OFF);
		lCancelled.execute();
		// execute() runs onPreExecute on the calling thread, so the lock exists as soon as it
		// returns.
		PowerManager.WakeLock lLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lLock.isHeld());
		lCancelled.cancel(true);
		waitForEnd(lCancelled);
		assertFalse(lLock.isHeld());

		// The screen's windows are gone, so dismissing the progress dialog throws.
		AsyncTaskAncestor lOrphan = new AsyncTaskAncestor(lActivity, DisplayProgresStatus.PROGRESS_ON);
		lOrphan.execute();
		lLock = ShadowPowerManager.getLatestWakeLock();
		Dialog lDialog = ShadowDialog.getLatestDialog();
		// Detaching the dialog's view directly, without dismissing the dialog, leaves it with no
		// window while the task still runs.
		lActivity.getWindowManager().removeViewImmediate(lDialog.getWindow().getDecorView());
		waitForEnd(lOrphan);
		assertFalse(lLock.isHeld());
	}
}
