/*
 * Checks that DialogFragmentFWK, when removed with no arguments set, reports RESULT_OK and the
 * request code to its target fragment's onActivityResult. PlainDialog fills in the abstract
 * members with no menu and no fixed size, and Caller records the result as "requestCode
 * resultCode".
 */
package fr.ralrevex.android.fwk.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DialogFragmentFWK's result to the fragment that started it for a result. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentFWKTest {

	/** DialogFragmentFWK is abstract: no menu, default size. */
	public static class PlainDialog extends DialogFragmentFWK {
		/**
		 * Returning null means no fixed size.
		 */
		@Override protected int[] getFixedSize() { return null; }
		@Override protected boolean hasMenu() { return false; }
	}

	/** The fragment waiting for the result: "requestCode resultCode". */
	public static class Caller extends Fragment {
		String _myResult;
		@Override public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
			_myResult = pRequestCode + " " + pResultCode;
		}
	}

	@Test
	public void closedWithoutArgumentsReportsToTheCaller() {
		FragmentActivity lActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentManager lManager = lActivity.getSupportFragmentManager();
		Caller lCaller = new Caller();
		PlainDialog lDialog = DialogFragmentFWK.newInstance(lActivity, PlainDialog.class, false);
		// Request code 7 is the one the caller expects to receive back.
		lDialog.setTargetFragment(lCaller, 7);
		lManager.beginTransaction().add(lCaller, "caller").add(lDialog, "dialog").commit();
		lManager.executePendingTransactions();

		// Removing the dialog is how it is closed here, before any arguments were set.
		lManager.beginTransaction().remove(lDialog).commit();
		lManager.executePendingTransactions();

		// The result reaches the caller as RESULT_OK together with request code 7.
		assertEquals("7 " + Activity.RESULT_OK, lCaller._myResult);
	}
}
