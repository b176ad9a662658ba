/*
 * Lays out an ExpandableListView over ExpandableListAdapterAncestor_ClientDataSet. It uses one
 * ClientDataSet of groups and one ClientDataSet of children per group, measured and laid out so
 * the rows really bind. names builds single-field data sets, row builds group and child rows in
 * code, and text reads back a row found by its tag. The test checks that binding does not move the
 * children's current row and that later edits reach the row that shows them.
 */
package fr.ralrevex.android.fwk.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.FieldDef.DataTypeField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListAdapterAncestor_ClientDataSet in a laid-out ExpandableListView: two groups, the
 * first one expanded with two children. Rows are built in code (a TextView tagged NAME; the group
 * rows also hold a spinner tagged with an extra name).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableListAdapterAncestor_ClientDataSetTest {
	private final Context _myContext = RuntimeEnvironment.getApplication();

	/**
	 * Each name becomes one posted row of the single NAME field.
	 */
	private ClientDataSet names(String... pNames) {
		ClientDataSet lCDS = new ClientDataSet(_myContext);
		lCDS.myFieldsDef.add(new FieldDef("NAME", DataTypeField.dtfString));
		for (String lName : pNames) {
			lCDS.Append();
			lCDS.fieldByName("NAME").set_StringValue(lName);
			lCDS.Post();
		}
		return lCDS;
	}

	/**
	 * Group rows also hold a spinner tagged SPIN, the extra name given to the adapter.
	 */
	private View row(boolean pIsGroup) {
		LinearLayout lRow = new LinearLayout(_myContext);
		TextView lName = new TextView(_myContext);
		lName.setTag("NAME");
		lRow.addView(lName);
		if (pIsGroup) {
			Spinner lSpinner = new Spinner(_myContext);
			lSpinner.setTag("SPIN");
			lRow.addView(lSpinner);
		}
		return lRow;
	}

	/**
	 * Finds the row by its tag, then its NAME view. row sets no row tag, so tags like Group1 or
	 * Group0Child1 come from the adapter.
	 */
	private static String text(ExpandableListView pList, String pRowTag) {
		return ((TextView) pList.findViewWithTag(pRowTag).findViewWithTag("NAME")).getText().toString();
	}

	private static void rename(ClientDataSet pCDS, int pPosition, String pName) {
		pCDS.moveTo(pPosition);
		pCDS.Edit();
		pCDS.fieldByName("NAME").set_StringValue(pName);
		pCDS.Post();
	}

	@Test
	public void rowsBindWithoutMovingTheChildrenAndValueChangesReachTheirOwnRow() {
		ClientDataSet lGroups = names("G0", "G1");
		ClientDataSet lChildren = names("C0", "C1");
		lChildren.moveTo(0);
		ExpandableListView lList = new ExpandableListView(_myContext);
		// Children per group: lChildren for G0 and an empty set for G1. Copying into an ArrayList
		// makes the list mutable.
		lList.setAdapter(new ExpandableListAdapterAncestor_ClientDataSet(_myContext, lGroups, new ArrayList<>(List.of(lChildren, names())), 0, 0,
				null, new String[]{"SPIN"}) {
			@Override
			public View getGroupView(int pGroupPosition, boolean pIsExpanded, View pConvertView, ViewGroup pParent) {
				// A new row is built only when no recycled view is offered.
				return super.getGroupView(pGroupPosition, pIsExpanded, pConvertView != null ? pConvertView : row(true), pParent);
			}

			@Override
			public View getChildView(int pGroupPosition, int pChildPosition, boolean pIsLastChild, View pConvertView, ViewGroup pParent) {
				return super.getChildView(pGroupPosition, pChildPosition, pIsLastChild, pConvertView != null ? pConvertView : row(false), pParent);
			}

			// Empty hooks, so only the base class's binding is tested.
			@Override
			protected void ManageWidgetGroupOnFirstBuildAdapter(ViewGroup pParent, View pWidget, String pFieldName, View pConvertView, int pPosition) {
			}

			@Override
			protected void ManageWidgetChildrenOnFirstBuildAdapter(View pWidget, View pConvertView, String pFieldName, int pGroupPosition) {
			}
		});
		lList.expandGroup(0);
		// Measuring and laying out at 480 by 800 makes the list create its row views.
		lList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lList.layout(0, 0, 480, 800);

		// Two groups plus the two children of the expanded first group.
		assertEquals(4, lList.getChildCount());
		assertEquals("C1", text(lList, "Group0Child1"));
		// Binding child 1 left the children's current row at 0.
		assertEquals(0, lChildren.getPosition());

		// Edits posted on each data set after the layout.
		rename(lChildren, 1, "C1'");
		rename(lGroups, 1, "G1'");
		// Child 0 keeps its text, while child 1 and group 1 show their new names without another
		// layout.
		assertEquals("C0", text(lList, "Group0Child0"));
		assertEquals("C1'", text(lList, "Group0Child1"));
		assertEquals("G1'", text(lList, "Group1"));
	}
}
