package fr.ralrevex.android.fwk.graphique;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What stays of the typed text under a mask. */
@RunWith(RobolectricTestRunner.class)
public class MaskedWatcherTest {

	@Test
	public void typedCharacterEqualToItsSlotSymbolIsKept() {
		// With mask "AA-AA", a typed "A" sits in an "A" slot and must stay.
		assertEquals("A", typed("AA-AA", "A"));
		// A lower-case "u" in a "U" slot comes back as "U".
		assertEquals("U", typed("UU", "u"));
		// the literal after the last typed character is still dropped
		assertEquals("AB", typed("AA-AA", "AB"));
	}

	/**
	 * Runs the watcher directly on an editable, as after a keystroke, so no EditText is needed.
	 */
	private static String typed(String pMask, String pText) {
		SpannableStringBuilder lText = new SpannableStringBuilder(pText);
		new MaskedWatcher(pMask).afterTextChanged(lText);
		return lText.toString();
	}
}
