/*
 * Checks that brightening past full lightness gives pure white.
 */
package fr.ralrevex.android.fwk.graphique;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;

/** Brightening a color. */
public class ColorUtilsTest {

	/**
	 * 204/255 is 0.8, and times 1.5 gives 1.2, above the 1.0 ceiling.
	 */
	@Test
	public void illuminateStopsAtWhite() {
		// lightness 0.8 x 1.5
		assertEquals(Color.WHITE, ColorUtils.illuminate(Color.rgb(204, 204, 204), 1.5f));
	}
}
