/*
 * Checks how Field shows and checks each FieldDef type, and how an OnFieldListener rewrites
 * display text. setUp fixes a French locale and builds one field per type, including a two-decimal
 * float with a listener that records its arguments and adds a euro sign. It then opens a single
 * inserted row that every test writes into. The show helper sets text and returns the display
 * text, so each assertion pairs an input with what the user sees. The context is null because none
 * of these paths reaches Android.
 */
package fr.ralrevex.android.fwk.clientdataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.ralrevex.android.fwk.clientdataset.FieldDef.DataTypeField;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;
import fr.ralrevex.android.fwk.listeners.OnFieldListener;
import fr.ralrevex.android.fwk.singleton.ContextLGI;
import fr.ralrevex.android.fwk.utilitaires.CustomErrorInvalidData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The field types' display and format-check rules and the OnFieldListener text path, as the order
 * list and the totals footer show them. Plain JUnit: none of these paths reaches Android.
 */
public class DataTypeFieldImplTest {
	/**
	 * The default locale is saved so tearDown can restore it after tests that change it.
	 */
	private final Locale _myLocale = Locale.getDefault();
	private ClientDataSet _myCDS;
	private final List<Object> _myTextCalls = new ArrayList<>();

	@Before
	public void setUp() {
		// The French locale sets the day-first date formats that the first date assertions expect.
		Locale.setDefault(Locale.FRANCE);
		ContextLGI.release();
		_myCDS = new ClientDataSet(null);
		_myCDS.myFieldsDef.add(new FieldDef("F2", 2, DataTypeField.dtfFloat));
		_myCDS.myFieldsDef.add(new FieldDef("F", DataTypeField.dtfFloat));
		_myCDS.myFieldsDef.add(new FieldDef("I", DataTypeField.dtfInteger));
		_myCDS.myFieldsDef.add(new FieldDef("S", DataTypeField.dtfString));
		_myCDS.myFieldsDef.add(new FieldDef("D", DataTypeField.dtfDate));
		_myCDS.myFieldsDef.add(new FieldDef("DT", DataTypeField.dtfDateTime));
		// The listener records the text it receives and the current row, then returns that text
		// with a euro sign.
		_myCDS.myFieldsDef.add(new FieldDef("EUR", 2, DataTypeField.dtfFloat, new OnFieldListener() {
			@Override
			public String onGetText(String pValue, Row pRow) {
				_myTextCalls.add(pValue);
				_myTextCalls.add(pRow);
				return pValue + " \u20ac";
			}
		}));
		// This single inserted row stays open for each test, so values can be set without Edit.
		_myCDS.Append();
	}

	@After
	public void tearDown() {
		Locale.setDefault(_myLocale);
		ContextLGI.release();
	}

	private Field field(String pName) {
		return _myCDS.fieldByName(pName);
	}

	private String show(String pName, String pValue) {
		field(pName).set_StringValue(pValue);
		return field(pName).asString();
	}

	@Test
	public void displayFollowsTheFieldType() {
		assertEquals("12.50", show("F2", "12.5"));
		assertEquals("0.13", show("F2", "0.125")); // half up
		assertEquals("3.00", show("F2", "3"));
		assertEquals("12.5", show("F", "12.5")); // no decimal count: as stored
		assertEquals("7", show("I", "007"));
		assertEquals(" Rosier  9 ", show("S", " Rosier  9 "));
		// An empty input shows as an empty text for every type, dates included.
		for (String lName : new String[]{"F2", "F", "I", "S", "D", "DT"})
			assertEquals(lName, "", show(lName, ""));
		// copyValue(null) clears the value, and the display is then empty as well.
		field("F2").copyValue(null);
		assertEquals("", field("F2").asString());
	}

	@Test
	public void datesAreEnteredAndShownInContextLGIFormats() {
		field("D").set_StringValue("05/03/2024");
		// asDate gives the SQLite form, with midnight added to a date that has no time.
		assertEquals("2024-03-05T00:00:00", field("D").asDate());
		assertEquals("05/03/2024", field("D").asString());
		field("DT").set_StringValue("05/03/2024 14:07:09");
		assertEquals("05/03/2024 14:07:09", field("DT").asString());
		field("D").set_DateValue("2024-12-31");
		assertEquals("31/12/2024", field("D").asString());

		Locale.setDefault(Locale.US);
		// Releasing ContextLGI after the locale change makes it take the US month-first formats.
		// The stored dates stay the same and only their display changes.
		ContextLGI.release();
		assertEquals("12/31/2024", field("D").asString());
		assertEquals("03/05/2024 14:07:09", field("DT").asString());
		// Entry follows the new display format too: "03/05/2024" under US order is March 5.
		field("D").set_StringValue("03/05/2024");
		assertEquals("2024-03-05T00:00:00", field("D").asDate());
	}

	@Test
	public void onGetTextGetsTheFormattedTextAndTheRow() {
		field("EUR").set_StringValue("12.5");
		assertEquals("12.50 \u20ac", field("EUR").asString());
		assertEquals("12.5", field("EUR").asValue()); // the stored value is not touched
		// The listener receives the formatted "12.50", not the stored value, along with the
		// current row.
		assertEquals("12.50", _myTextCalls.get(0));
		assertSame(_myCDS.getRow(), _myTextCalls.get(1));
		field("EUR").set_StringValue("");
		assertEquals(" \u20ac", field("EUR").asString());

		// With no current row the field is a detached empty one, without the listener.
		_myCDS.clear();
		assertEquals("", field("EUR").asString());
	}

	@Test
	public void aValueOutOfTheTypeIsRejectedAndNotStored() {
		final List<String> lChanges = new ArrayList<>();
		_myCDS.putOnClientDataSetAdapterListener(new OnClientDataSetAdapterListener() {
			@Override
			public void onValueCDSChanged(ClientDataSet pCDS, String pValue, String pFieldName) {
				lChanges.add(pFieldName + "=" + pValue);
			}
		});
		field("F2").set_StringValue("12.5");
		field("I").set_StringValue("3");
		field("D").set_DateValue("2024-03-05");
		lChanges.clear();

		// Entered text goes through set_StringValue (a date in the display format), a date also
		// through set_DateValue (SQLite format).
		String[][] lBad = {{"F2", "12,5"}, {"F2", "abc"}, {"I", "3.5"}, {"I", "x"}, {"D", "5/3/2024"}, {"D", "2024/03/05", "date"}};
		for (String[] lCase : lBad) {
			Field lField = field(lCase[0]);
			String lBefore = lField.asValue();
			try {
				if (lCase.length > 2) lField.set_DateValue(lCase[1]);
				else lField.set_StringValue(lCase[1]);
				fail(lCase[0] + " accepted " + lCase[1]);
			} catch (CustomErrorInvalidData expected) {
				// The exception comes before storing, so the field keeps the value it had.
				assertEquals(lBefore, lField.asValue());
			}
		}
		assertEquals(ClientDataSet.CDS_State.INSERT, _myCDS.getState()); // the row is still open
		// Rejected values send no value notification.
		assertEquals(List.of(), lChanges);
		field("S").set_StringValue("12,5 abc"); // any text is a string
		assertEquals(List.of("S=12,5 abc"), lChanges);
	}

	@Test
	public void asIntegerAndAsFloatGiveZeroForNullAndUnparsableText() {
		field("S").set_StringValue("abc");
		field("F").set_StringValue("3.9");
		assertEquals(0, field("S").asInteger());
		assertEquals(0f, field("S").asFloat(), 0f);
		// asInteger truncates: 3.9 gives 3.
		assertEquals(3, field("F").asInteger());
		assertEquals(3.9f, field("F").asFloat(), 0f);
		field("F").copyValue(null);
		assertEquals(0, field("F").asInteger());
		assertEquals(0f, field("F").asFloat(), 0f);
		assertEquals(0f, field("I").asFloat(), 0f); // ""
	}

	@Test
	public void settersKeepTheFieldsOwnBooleanAndEmptyValues() {
		FieldDef lBool = new FieldDef("B", DataTypeField.dtfString);
		// A boolean here is stored as the field's own true and false texts, "O" and "N".
		lBool.set_DefaultTrue("O");
		lBool.set_DefaultFalse("N");
		_myCDS.myFieldsDef.add(lBool);
		_myCDS.myFieldsDef.add(new FieldDef("NE", DataTypeField.dtfInteger).notEmpty(true));
		_myCDS.clear();
		_myCDS.Append();

		field("B").set_BoolValue(true);
		assertEquals("O", field("B").asValue());
		assertTrue(field("B").asBool());
		field("B").set_BoolValue(false);
		assertEquals("N", field("B").asValue());
		assertFalse(field("B").asBool());
		field("B").copyValue(null);
		// A null value reads as false.
		assertFalse(field("B").asBool());

		field("NE").set_StringValue("5");
		field("NE").set_StringValue(null); // cleared: a not-empty integer keeps 0
		assertEquals("0", field("NE").asValue());
	}
}
