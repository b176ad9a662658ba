package fr.ralrevex.android.fwk.activities;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Act_Start_FWK's crash handler across the activity's recreations. */
@RunWith(RobolectricTestRunner.class)
public class Act_Start_FWKTest {

	/** Act_Start_FWK is abstract: no crash activity. */
	public static class Start extends Act_Start_FWK {
		@Override protected Class<? extends Activity> onGetCrashActivity() { return null; }
	}

	@Test
	public void recreatedActivityHandsCrashesToTheFirstDefault() {
		// The process-wide default handler is saved first and restored in finally, so later tests
		// get it back.
		Thread.UncaughtExceptionHandler lDefault = Thread.getDefaultUncaughtExceptionHandler();
		try {
			// The first instance's onCreate runs before the recreation.
			Robolectric.buildActivity(Start.class).create();
			// Recreation (rotation): a new instance runs onCreate.
			Start lRecreated = Robolectric.buildActivity(Start.class).create().get();

			// The crash goes straight to the first default, not through the first instance's handler.
			assertSame(lDefault, lRecreated._myDefaultUEH);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(lDefault);
		}
	}
}
