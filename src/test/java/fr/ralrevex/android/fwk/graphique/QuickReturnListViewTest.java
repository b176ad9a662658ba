/*
 * Fills a QuickReturnListView with a 100 px header and twenty 50 px rows, calls computeScrollY
 * once the adapter is set, then scrolls, lays the list out and checks the scroll position it
 * reports.
 */
package fr.ralrevex.android.fwk.graphique;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scroll position the quick-return view follows, with the 100 px header and 50 px rows. */
@RunWith(RobolectricTestRunner.class)
public class QuickReturnListViewTest {

	@Test
	public void scrollYCountsTheHeader() {
		final Context lContext = RuntimeEnvironment.getApplication();
		QuickReturnListView lList = new QuickReturnListView(lContext);
		lList.addHeaderView(row(lContext, 100));
		// Twenty rows of 50 px make 1000 px, more than the 300 px viewport, so the list can
		// scroll.
		lList.setAdapter(new BaseAdapter() {
			public int getCount() { return 20; }
			public Object getItem(int pPosition) { return null; }
			public long getItemId(int pPosition) { return pPosition; }
			public View getView(int pPosition, View pView, ViewGroup pParent) { return row(lContext, 50); }
		});
		lList.computeScrollY();

		// header scrolled off, row 1 (the first row) 10 px above the top
		lList.setSelectionFromTop(1, -10);
		// setSelectionFromTop only takes effect at the next layout, so the list is measured and
		// laid out at a fixed 480 by 300.
		lList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		lList.layout(0, 0, 480, 300);
		// 100 px of header plus the 10 px of row 1 hidden above the top gives 110.
		assertEquals(110, lList.getComputedScrollY());
	}

	private static View row(Context pContext, int pHeight) {
		View lRow = new View(pContext);
		lRow.setMinimumHeight(pHeight);
		return lRow;
	}
}
