/*
 * Checks that a TableViewWidget stops following an adapter once it is replaced by null, so a later
 * data change from that adapter leaves the widget without one.
 */
package fr.ralrevex.android.fwk.graphique;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import fr.ralrevex.android.fwk.adapters.ListAdapterAncestor_ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableViewWidgetTest {

	@Test
	public void oldAdapterNoLongerRebuildsTheTable() {
		ContextLGI.release();
		Context lContext = RuntimeEnvironment.getApplication();
		// An empty override is enough, since the test needs an adapter object and none of the
		// widgets it builds.
		ListAdapterAncestor_ClientDataSet lAdapter = new ListAdapterAncestor_ClientDataSet(lContext, 0, new ClientDataSet(lContext)) {
			@Override
			protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow, String pFieldName, Row pRowCDS, int pRowCDS_Position) {
			}
		};
		TableViewWidget lTable = new TableViewWidget(lContext, null);
		lTable.setAdapter(lAdapter);
		lTable.setAdapter(null);

		// If the widget still listened to the old adapter, this notification would reach it; the
		// widget must still have no adapter afterwards.
		lAdapter.notifyDataSetChanged();
		assertNull(lTable.getAdapter());
	}
}
