/*
 * Checks which RecyclerView range notifications the adapter sends when its ClientDataSet inserts,
 * posts, deletes or cancels rows. Each notification is recorded as text by an AdapterDataObserver.
 * The adapter helper builds one string field, posts the given rows, wraps the data set in an
 * adapter and registers that observer. The first test shows rows through a bound, so adapter
 * positions are data set positions minus the bound's start. The second test drags a laid-out list
 * and checks that an append is still reported.
 */
package fr.ralrevex.android.fwk.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import fr.fendato.android.msmonitor.R;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.FieldDef.DataTypeField;
import fr.ralrevex.android.fwk.clientdataset.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications RecyclerViewAdapterAncestor_ClientDataSet gives its RecyclerView when rows of
 * its data set are inserted or deleted (rows laid out with the order list's row layout).
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterAncestor_ClientDataSetTest {
	private final Context _myContext = RuntimeEnvironment.getApplication();
	private final ClientDataSet _myCDS = new ClientDataSet(_myContext);
	/** "inserted|removed|changed start+count", as the adapter told them */
	private final List<String> _myEvents = new ArrayList<>();

	/**
	 * The rows are posted before the observer is registered, so only the steps a test takes
	 * afterwards show up in _myEvents.
	 */
	private RecyclerViewAdapterAncestor_ClientDataSet adapter(String... pNames) {
		_myCDS.myFieldsDef.add(new FieldDef("ODLARTDESIGN", DataTypeField.dtfString));
		for (String lName : pNames) {
			_myCDS.Append();
			_myCDS.fieldByName("ODLARTDESIGN").set_StringValue(lName);
			_myCDS.Post();
		}
		// The widget hook does nothing because these tests look only at notifications, not at the
		// views bound to rows.
		RecyclerViewAdapterAncestor_ClientDataSet lAdapter = new RecyclerViewAdapterAncestor_ClientDataSet(_myContext, R.layout.rowlv_store, _myCDS) {
			@Override
			protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow, String pFieldName, Row pRowCDS, int pPosition) {
			}
		};
		lAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int pStart, int pCount) {
				_myEvents.add("inserted " + pStart + "+" + pCount);
			}

			@Override
			public void onItemRangeRemoved(int pStart, int pCount) {
				_myEvents.add("removed " + pStart + "+" + pCount);
			}

			@Override
			public void onItemRangeChanged(int pStart, int pCount, Object pPayload) {
				_myEvents.add("changed " + pStart + "+" + pCount);
			}
		});
		return lAdapter;
	}

	@Test
	public void insertsDeletesAndCancelledAppendsAreToldAtTheirAdapterPositions() {
		// Rows from B on are shown: B, C, D at adapter positions 0 to 2.
		adapter("A", "B", "C", "D").setCDSItemsBounds(1, 10);
		// With C current at data set position 2, Insert puts X there, which is adapter position 1
		// under a bound starting at 1.
		_myCDS.moveTo(2);
		_myCDS.Insert(); // A B X C D
		_myCDS.Post();
		_myCDS.Delete(); // A B C D
		_myCDS.Append();
		_myCDS.Cancel();
		// Each step, traced: X goes in at adapter position 1 (inserted 1+1) and C and D shift to
		// 2..3 (changed 2+2). Deleting X removes 1 and C and D move back to 1..2. The appended row
		// lands at data set position 4, adapter position 3, and Cancel removes it again.
		assertEquals(List.of("inserted 1+1", "changed 2+2", "removed 1+1", "changed 1+2", "inserted 3+1", "removed 3+1"), _myEvents);
	}

	@Test
	public void rowsInsertedWhileTheUserDragsTheListAreTold() {
		RecyclerView lList = new RecyclerView(_myContext);
		lList.setLayoutManager(new LinearLayoutManager(_myContext));
		lList.setAdapter(adapter("A", "B"));
		// Measuring and laying out the list gives it child views, so the touch events below can
		// start a drag.
		lList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lList.layout(0, 0, 480, 800);
		long lTime = SystemClock.uptimeMillis();
		lList.onTouchEvent(MotionEvent.obtain(lTime, lTime, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A 200-pixel move from the ACTION_DOWN point is what puts the list into the dragging
		// state.
		lList.onTouchEvent(MotionEvent.obtain(lTime, lTime + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, lList.getScrollState());

		_myCDS.Append();
		// With A and B shown, the appended row is at position 2.
		assertEquals(List.of("inserted 2+1"), _myEvents);
	}
}
