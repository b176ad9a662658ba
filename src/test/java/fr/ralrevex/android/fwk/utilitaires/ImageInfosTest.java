/*
 * Checks that ImageInfos, given a path with no readable image, reports -1 for latitude and
 * longitude.
 */
package fr.ralrevex.android.fwk.utilitaires;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ImageInfos of an image whose EXIF data cannot be read. */
@RunWith(RobolectricTestRunner.class)
public class ImageInfosTest {

	@Test
	public void noExifGivesNoLocation() {
		ImageInfos lInfos = new ImageInfos("/nonexistent/photo.jpg");
		// A delta of 0 demands exactly -1.
		assertEquals(-1f, lInfos.getImageLocationLatitude(), 0f);
		assertEquals(-1f, lInfos.getImageLocationLangitude(), 0f);
	}
}
