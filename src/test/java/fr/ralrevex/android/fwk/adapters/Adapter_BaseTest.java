/*
 * Exercises Adapter_Base as it copies a ClientDataSet's current row into views found by tag in a
 * LinearLayout, one of them inside a nested block. setUp defines four fields, builds the layout
 * and an anonymous subclass. Its hook records each name it receives and sets two extra tags from
 * the row's values. One test refreshes by hand and shows that moving the row alone changes
 * nothing. The other connects the adapter and shows that appends, edits, cancels, deletes and
 * clears each update the views at once.
 */
package fr.ralrevex.android.fwk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.clientdataset.FieldDef;
import fr.ralrevex.android.fwk.clientdataset.FieldDef.DataTypeField;
import fr.ralrevex.android.fwk.clientdataset.Row;
import fr.ralrevex.android.fwk.listeners.OnFieldListener;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter_Base as the totals footer uses it: tagged views of a plain layout (nested too) show the
 * current row, extra tags go to the subclass hook (Act_Home hides the discount block there).
 */
@RunWith(RobolectricTestRunner.class)
public class Adapter_BaseTest {
	private ClientDataSet _myCDS;
	private LinearLayout _myLayout;
	private TextView _myTotal, _myName, _myHidden, _myLabel;
	private LinearLayout _myBlock;
	private Adapter_Base _myAdapter;
	/** The names the hook received, in order */
	private final List<String> _myHookCalls = new ArrayList<>();

	@Before
	public void setUp() {
		ContextLGI.release();
		Context lContext = RuntimeEnvironment.getApplication();
		_myCDS = new ClientDataSet(lContext);
		// Two decimals, plus a listener that adds a euro sign: 12.5 shows as 12.50 followed by the
		// sign.
		_myCDS.myFieldsDef.add(new FieldDef("TOTAL", 2, DataTypeField.dtfFloat, new OnFieldListener() {
			@Override
			public String onGetText(String pValue, Row pRow) {
				return pValue + " \u20ac";
			}
		}));
		_myCDS.myFieldsDef.add(new FieldDef("NAME", DataTypeField.dtfString));
		// The false argument marks the field as not shown: its view keeps its text and the hook
		// never gets its name.
		_myCDS.myFieldsDef.add(new FieldDef("HIDDEN", DataTypeField.dtfString, false));
		// No view carries this tag, so the name never reaches the hook.
		_myCDS.myFieldsDef.add(new FieldDef("NOWIDGET", DataTypeField.dtfString));

		_myLayout = new LinearLayout(lContext);
		_myTotal = text(lContext, _myLayout, "TOTAL");
		_myHidden = text(lContext, _myLayout, "HIDDEN");
		// Preset text that must survive every refresh, which shows the hidden field is never
		// written.
		_myHidden.setText("kept");
		_myBlock = new LinearLayout(lContext);
		_myBlock.setTag("llBlock");
		_myLayout.addView(_myBlock);
		_myLabel = text(lContext, _myBlock, "Label");
		_myName = text(lContext, _myBlock, "NAME");

		// Extra tags: a layout, a text view, and a name with no view, which the hook never
		// receives.
		_myAdapter = new Adapter_Base(lContext, _myCDS, _myLayout, new String[]{"llBlock", "Label", "NOTINLAYOUT"}) {
			@Override
			public void ManageWidgetOnFirstBuildAdapter(View pWidget, String pFieldName) {
				// The base call runs first, and the switch then sets the widget from the row
				// itself.
				super.ManageWidgetOnFirstBuildAdapter(pWidget, pFieldName);
				switch (pFieldName) {
					case "llBlock":
						assertSame(_myBlock, pWidget);
						_myHookCalls.add(pFieldName);
						// The block is hidden when the total is zero: Rosier's 12.5 shows it and
						// Tulipe's 0 hides it.
						pWidget.setVisibility(_myClientDataSet.fieldByName("TOTAL").asFloat() != 0 ? View.VISIBLE : View.GONE);
						break;
					case "Label":
						assertSame(_myLabel, pWidget);
						_myHookCalls.add(pFieldName);
						((TextView) pWidget).setText("for " + _myClientDataSet.fieldByName("NAME").asString());
						break;
					default:
						// Records the field names that the base class bound.
						_myHookCalls.add(pFieldName);
				}
			}
		};
	}

	private static TextView text(Context pContext, ViewGroup pParent, String pTag) {
		TextView lView = new TextView(pContext);
		lView.setTag(pTag);
		pParent.addView(lView);
		return lView;
	}

	/**
	 * Fills and posts one row, which stays the current row afterwards.
	 */
	private void append(String pTotal, String pName) {
		_myCDS.Append();
		_myCDS.fieldByName("TOTAL").set_StringValue(pTotal);
		_myCDS.fieldByName("NAME").set_StringValue(pName);
		_myCDS.fieldByName("HIDDEN").set_StringValue("h");
		_myCDS.Post();
	}

	/** total | name | hidden | label | block visibility */
	private String screen() {
		return _myTotal.getText() + "|" + _myName.getText() + "|" + _myHidden.getText() + "|" + _myLabel.getText()
				+ "|" + (_myBlock.getVisibility() == View.VISIBLE ? "shown" : "gone");
	}

	@Test
	public void refreshAdapterShowsTheCurrentRowAndHandsExtraTagsToTheHook() {
		append("12.5", "Rosier");
		append("0", "Tulipe");
		// Back to the first row before the first refresh.
		_myCDS.moveTo(0);

		_myAdapter.RefreshAdapter();
		assertEquals("12.50 \u20ac|Rosier|kept|for Rosier|shown", screen());
		// The hook sees each visible field's widget (filled by the base class), then the extra tags;
		// a hidden field and names without a widget are skipped.
		assertEquals(List.of("TOTAL", "NAME", "llBlock", "Label"), _myHookCalls);

		_myCDS.moveTo(1); // not connected: nothing follows until the next refresh
		assertEquals("12.50 \u20ac|Rosier|kept|for Rosier|shown", screen());
		_myAdapter.RefreshAdapter();
		// After the refresh the zero total hides the block and the label follows the new name.
		assertEquals("0.00 \u20ac|Tulipe|kept|for Tulipe|gone", screen());
	}

	@Test
	public void connectShowsTheRowAtOnceThenFollowsEveryChange() {
		_myTotal.setText("old");
		_myName.setText("old");
		_myAdapter.connect(); // empty data set: texts emptied, no listener text
		assertEquals("||kept|for |gone", screen());

		_myCDS.Append();
		_myCDS.fieldByName("TOTAL").set_StringValue("12.5");
		_myCDS.fieldByName("NAME").set_StringValue("Rosier");
		// The views follow field edits even before Post.
		assertEquals("12.50 \u20ac|Rosier|kept|for Rosier|shown", screen());
		_myCDS.Post();

		// The appended row becomes current, so the views switch to it.
		append("3", "Tulipe"); // a new row
		assertEquals("3.00 \u20ac|Tulipe|kept|for Tulipe|shown", screen());

		_myCDS.moveTo(0);
		_myCDS.Edit();
		_myCDS.fieldByName("TOTAL").set_StringValue("0");
		assertEquals("0.00 \u20ac|Rosier|kept|for Rosier|gone", screen());
		// Cancel restores the stored 12.5, and the block shows again.
		_myCDS.Cancel();
		assertEquals("12.50 \u20ac|Rosier|kept|for Rosier|shown", screen());

		// Deleting row 0 leaves Tulipe as the current row.
		_myCDS.Delete();
		assertEquals("3.00 \u20ac|Tulipe|kept|for Tulipe|shown", screen());
		_myCDS.clear();
		// Clearing the data set empties the texts, the same as connecting to an empty set.
		assertEquals("||kept|for |gone", screen());
	}
}
