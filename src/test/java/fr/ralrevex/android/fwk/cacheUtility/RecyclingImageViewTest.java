/*
 * Checks that RecyclingImageView stops drawing a bitmap once its drawable is set to null, by
 * handing onDraw a Canvas that records every bitmap it is asked to draw.
 */
package fr.ralrevex.android.fwk.cacheUtility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** RecyclingImageView, the carousel's picture view (FIT_CENTER by default). */
@RunWith(RobolectricTestRunner.class)
public class RecyclingImageViewTest {

	@Test
	public void drawsNoOldPictureOnceItsDrawableIsRemoved() {
		RecyclingImageView lView = new RecyclingImageView(RuntimeEnvironment.getApplication());
		lView.layout(0, 0, 40, 40);
		lView.setImageDrawable(new BitmapDrawable(lView.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Clearing the drawable after a bitmap was shown is the case under test.
		lView.setImageDrawable(null);

		final List<Bitmap> lDrawn = new ArrayList<>();
		// Only the drawBitmap overload that takes a Rect source and a RectF destination is
		// recorded, so draws through other overloads are not seen here.
		lView.onDraw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap pBitmap, Rect pSrc, RectF pDst, Paint pPaint) {
				lDrawn.add(pBitmap);
			}
		});

		assertEquals(0, lDrawn.size());
	}
}
