/*
 * Checks that ListAdapterAncestor_ClientDataSet binds a boolean field to a check box in a row
 * inflated from rowlv_store. It also checks that building the row for position 0 leaves the data
 * set's current row where it was. The subclass adds the check box in the row-creation hook and
 * leaves the per-widget hook empty.
 */
package fr.ralrevex.android.fwk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import fr.fendato.android.msmonitor.R;
import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.FieldDef.DataTypeField;
import fr.ralrevex.android.fwk.clientdataset.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ListAdapterAncestor_ClientDataSet's binding of a row (the order list's row layout, plus a check
 * box tagged with a field).
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterAncestor_ClientDataSetTest {

	@Test
	public void bindingACheckBoxLeavesTheCurrentRow() {
		Context lContext = RuntimeEnvironment.getApplication();
		ClientDataSet lCDS = new ClientDataSet(lContext);
		lCDS.myFieldsDef.add(new FieldDef("ODLARTDESIGN", DataTypeField.dtfString));
		lCDS.myFieldsDef.add(new FieldDef("CHECKED", DataTypeField.dtfString));
		// Row 0 is checked and row 1 unchecked; after the loop the current row is the last one
		// appended, index 1.
		for (String lChecked : new String[]{"true", "false"}) {
			lCDS.Append();
			lCDS.fieldByName("CHECKED").set_BoolValue(Boolean.parseBoolean(lChecked));
			lCDS.Post();
		}
		ListAdapterAncestor_ClientDataSet lAdapter = new ListAdapterAncestor_ClientDataSet(lContext, R.layout.rowlv_store, lCDS) {
			@Override
			protected View ManageLayoutOnCreateRow(View pConvertView, Row pRowCDS, int pRowCDS_Position) {
				// Tagged with the field name, so binding finds it the same way as the layout's own
				// views.
				CheckBox lCheckBox = new CheckBox(pConvertView.getContext());
				lCheckBox.setTag("CHECKED");
				((ViewGroup) pConvertView).addView(lCheckBox);
				return pConvertView;
			}

			@Override
			protected void ManageWidgetOnFirstBuildAdapter(View pWidget, View pRow, String pFieldName, Row pRowCDS, int pRowCDS_Position) {
			}
		};

		// The row for position 0 is built with no recycled view.
		View lRow = lAdapter.getView(0, null, new FrameLayout(lContext));
		assertTrue(((CheckBox) lRow.findViewWithTag("CHECKED")).isChecked());
		// Still 1: binding row 0 did not move the current row.
		assertEquals(1, lCDS.getPosition());
	}
}
