/*
 * Checks PermissionsChecker, which getInstance shares across activities. The first test shows that
 * a permission request goes to the activity given in the latest getInstance call. The second shows
 * that a result with empty arrays leaves the checker unauthorized. Robolectric's activity shadows
 * record which activity last asked for a permission.
 */
package fr.ralrevex.android.fwk.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PermissionsChecker, the process-wide checker each activity gets through getInstance. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsCheckerTest {
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

	@Test
	public void requestsGoToTheActivityThatAsked() {
		Activity lFirst = Robolectric.buildActivity(Activity.class).setup().get();
		// This call binds the checker to lFirst, so the next getInstance call has to rebind it to
		// lSecond.
		PermissionsChecker.getInstance(lFirst, PERMISSIONS);
		Activity lSecond = Robolectric.buildActivity(Activity.class).setup().get();

		PermissionsChecker.getInstance(lSecond, PERMISSIONS).sendPermissionsForAuthorizing(PermissionsChecker.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

		assertNotNull(shadowOf(lSecond).getLastRequestedPermission());
		// The earlier activity must see no request, so the activity passed most recently replaces
		// the one held before.
		assertNull(shadowOf(lFirst).getLastRequestedPermission());
	}

	@Test
	public void cancelledRequestCountsAsRefused() {
		Activity lActivity = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionsChecker lChecker = PermissionsChecker.getInstance(lActivity, PERMISSIONS);

		// The dialog was dismissed: the callback brings empty arrays.
		lChecker.checkPermissionsResult(PermissionsChecker.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, new String[0], new int[0]);

		// Empty results hold no grant, so nothing can be authorized.
		assertFalse(lChecker.is_myIsPermissionsAuthorized());
	}
}
