/*
 * Checks ClientDataSet's state machine (BROWSE, INSERT, EDIT), its current position, its searches,
 * sorting and serialization, through the notifications an adapter listener receives. setUp builds
 * three fields (an integer, a string and a float with two decimals) and records each row and value
 * event as text. The append helper runs the Append, set and Post sequence, and rows() prints the
 * names in order followed by the current position. Refused operations are checked through the
 * alert dialog Robolectric records.
 */
package fr.ralrevex.android.fwk.clientdataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet.CDS_State;
import fr.ralrevex.android.fwk.listeners.OnClientDataSetAdapterListener;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * ClientDataSet's editing, moving and searching rules, and the adapter notifications the order list
 * (ListAdapterAncestor_ClientDataSet: redraws on a row change seen in INSERT or DELETE) and the
 * totals footer (Adapter_Base) rely on. Robolectric: refused operations show a message dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientDataSetTest {
	private ClientDataSet _myCDS;
	/** "row STATE position/size" and "value FIELD=value", as the adapter listener saw them */
	private final List<String> _myEvents = new ArrayList<>();

	@Before
	public void setUp() {
		// ContextLGI is process-wide, so it is released before each test to keep state from an
		// earlier test from leaking into this one.
		ContextLGI.release();
		_myCDS = new ClientDataSet(RuntimeEnvironment.getApplication());
		_myCDS.myFieldsDef.add(new FieldDef("NO", FieldDef.DataTypeField.dtfInteger));
		_myCDS.myFieldsDef.add(new FieldDef("NAME", FieldDef.DataTypeField.dtfString));
		_myCDS.myFieldsDef.add(new FieldDef("PRICE", 2, FieldDef.DataTypeField.dtfFloat));
		_myCDS.putOnClientDataSetAdapterListener(new OnClientDataSetAdapterListener() {
			@Override
			public void onRowCDSChange(ClientDataSet pCDS) {
				_myEvents.add("row " + pCDS.getState() + " " + pCDS.getPosition() + "/" + pCDS.size());
			}

			@Override
			public void onValueCDSChanged(ClientDataSet pCDS, String pValue, String pFieldName) {
				_myEvents.add("value " + pFieldName + "=" + pValue);
			}
		});
	}

	/**
	 * Both Append and Post are asserted, so a refused step fails the test here rather than further
	 * on.
	 */
	private void append(String pNo, String pName, String pPrice) {
		assertNotNull(_myCDS.Append());
		_myCDS.fieldByName("NO").set_StringValue(pNo);
		_myCDS.fieldByName("NAME").set_StringValue(pName);
		_myCDS.fieldByName("PRICE").set_StringValue(pPrice);
		assertTrue(_myCDS.Post());
	}

	/** The rows' names, then "@position". */
	private String rows() {
		StringBuilder lText = new StringBuilder();
		// ClientDataSet is iterable over its Row objects in their current order.
		for (Row lRow : _myCDS) lText.append(lRow.fieldByName("NAME").asValue()).append(' ');
		return lText.append('@').append(_myCDS.getPosition()).toString();
	}

	@Test
	public void appendPostNotifiesTheRowThenEachChangedValue() {
		Row lRow = _myCDS.Append();
		assertNotNull(lRow);
		assertEquals(CDS_State.INSERT, _myCDS.getState());
		_myCDS.fieldByName("NAME").set_StringValue("Rosier");
		_myCDS.fieldByName("NAME").set_StringValue("Rosier"); // same value: no notification
		_myCDS.fieldByName("PRICE").set_StringValue("12.5");
		// A second Append while an insert is pending adds nothing.
		assertNull(_myCDS.Append());
		assertTrue(_myCDS.Post());
		assertEquals(CDS_State.BROWSE, _myCDS.getState());

		append("2", "Tulipe", "3");
		// Append reports the row with its position and with a size that already counts it (0/1).
		// Each field whose value changes then follows in the order it was set. NO was never set on
		// the first row, so it has no event there.
		assertEquals(List.of("row INSERT 0/1", "value NAME=Rosier", "value PRICE=12.5",
				"row INSERT 1/2", "value NO=2", "value NAME=Tulipe", "value PRICE=3"), _myEvents);
		assertEquals("Rosier Tulipe @1", rows());
		// Row 0 is read while position 1 stays current, and asValue gives the stored "12.5" rather
		// than the two-decimal display text.
		assertEquals("12.5", _myCDS.getInfosOfRowWithoutMovePosition(0).fieldByName("PRICE").asValue());
	}

	@Test
	public void editPostCancelAndChangesRefusedOutsideEditing() {
		append("1", "Rosier", "12.5");
		append("2", "Tulipe", "3");
		assertTrue(_myCDS.moveTo(0));
		_myCDS.Edit();
		assertEquals(CDS_State.EDIT, _myCDS.getState());
		_myCDS.fieldByName("NAME").set_StringValue("Lys");
		assertTrue(_myCDS.Post());

		// Cancel of an edit restores the values of the last post, and says so to the adapters.
		_myCDS.Edit();
		_myCDS.fieldByName("NAME").set_StringValue("Iris");
		_myEvents.clear();
		_myCDS.Cancel();
		assertEquals(CDS_State.BROWSE, _myCDS.getState());
		assertEquals(List.of("value NAME=Lys"), _myEvents);
		assertEquals("Lys Tulipe @0", rows());

		// Cancel of an insert removes the new row (seen by the list as a DELETE) and steps back.
		_myCDS.Append();
		_myEvents.clear();
		_myCDS.Cancel();
		assertEquals(CDS_State.BROWSE, _myCDS.getState());
		// A cancelled insert is reported as DELETE, with the removed row's position (2) and the
		// size after removal (2).
		assertEquals("row DELETE 2/2", _myEvents.get(0));
		assertEquals("Lys Tulipe @1", rows());

		// Outside Edit/Append a value change is refused with a message.
		_myEvents.clear();
		_myCDS.fieldByName("NAME").set_StringValue("Iris");
		// The refused value is not stored and no value event is sent.
		assertEquals("Tulipe", _myCDS.fieldByName("NAME").asValue());
		assertTrue(_myEvents.isEmpty());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		// No edit on an empty data set; an insert cancelled there leaves no current row.
		_myCDS.clear();
		_myCDS.Edit();
		assertEquals(CDS_State.BROWSE, _myCDS.getState());
		_myCDS.Append();
		_myCDS.Cancel();
		// "@-1" means no rows and no current row.
		assertEquals("@-1", rows());
	}

	@Test
	public void deleteNotifiesInDeleteStateAndKeepsAValidPosition() {
		append("1", "A", "1");
		append("2", "B", "2");
		append("3", "C", "3");
		_myCDS.moveTo(1);
		_myEvents.clear();

		_myCDS.Delete(); // middle row: the next row takes its place
		assertEquals("A C @1", rows());
		// After the middle row is deleted, C moves to position 1 and the size is 2.
		assertEquals(List.of("row DELETE 1/2"), _myEvents);
		assertEquals(CDS_State.BROWSE, _myCDS.getState());

		_myCDS.Delete(); // last row: back to the new last one
		assertEquals("A @0", rows());
		_myCDS.Delete();
		assertEquals("@-1", rows());
		_myEvents.clear();
		_myCDS.Delete(); // empty: nothing happens
		assertTrue(_myEvents.isEmpty());
		assertEquals(CDS_State.BROWSE, _myCDS.getState());
	}

	@Test
	public void locateMovesOnDisplayTextWhileIndexOfMatchesStoredValues() {
		append("1", "Rosier", "12.5");
		append("2", "Tulipe", "3");
		append("3", "Rosier", "7");
		_myCDS.moveTo(1);

		assertEquals(1, _myCDS.indexOf(new String[]{"NO"}, new String[]{"2"}));
		assertEquals(2, _myCDS.indexOf(new String[]{"NAME", "PRICE"}, new String[]{"Rosier", "7"}));
		// indexOf compares stored text exactly: "12.5" matches, "12.50" does not, and a name with
		// no value gives -1 instead of matching.
		assertEquals(0, _myCDS.indexOf(new String[]{"PRICE"}, new String[]{"12.5"}));
		assertEquals(-1, _myCDS.indexOf(new String[]{"PRICE"}, new String[]{"12.50"}));
		assertEquals(-1, _myCDS.indexOf(new String[]{"NAME", "PRICE"}, new String[]{"Rosier", "3"}));
		assertEquals(-1, _myCDS.indexOf(new String[]{"NAME", "NO"}, new String[]{"Rosier"}));
		assertEquals(1, _myCDS.getPosition()); // indexOf never moves

		// locate compares display text: PRICE shows "12.50" for row 0 and "3.00" for row 1, so
		// "12.50" is found and "3" is not.
		assertTrue(_myCDS.locate(new String[]{"NAME", "NO"}, new String[]{"Rosier", "3"}));
		assertEquals(2, _myCDS.getPosition());
		assertTrue(_myCDS.locate(new String[]{"PRICE"}, new String[]{"12.50"}));
		assertEquals(0, _myCDS.getPosition());
		_myEvents.clear();
		assertFalse(_myCDS.locate(new String[]{"PRICE"}, new String[]{"3"}));
		assertFalse(_myCDS.locate(new String[]{"NO"}, new String[]{"9"}));
		assertEquals(0, _myCDS.getPosition());
		// A failed locate neither moves nor notifies.
		assertTrue(_myEvents.isEmpty());
	}

	@Test
	public void moveToStaysInBoundsAndClearResets() {
		append("1", "A", "1");
		append("2", "B", "2");
		append("3", "C", "3");
		_myEvents.clear();

		// Positions outside 0..size-1 are refused and the current row stays 2, the last one
		// appended.
		assertFalse(_myCDS.moveTo(-1));
		assertFalse(_myCDS.moveTo(3));
		assertTrue(_myCDS.moveTo(2)); // already there: no notification
		assertTrue(_myEvents.isEmpty());
		assertTrue(_myCDS.moveTo(0));
		assertEquals(List.of("row BROWSE 0/3"), _myEvents);

		// A pending edit is posted before moving.
		_myCDS.Edit();
		_myCDS.fieldByName("NAME").set_StringValue("Z");
		// The pending EDIT on row 0 is posted ("Z") before the move, which leaves the set in
		// BROWSE.
		assertTrue(_myCDS.moveTo(1));
		assertEquals(CDS_State.BROWSE, _myCDS.getState());
		assertEquals("Z B C @1", rows());

		// clear drops a pending edit too and tells the adapters.
		_myCDS.Edit();
		_myEvents.clear();
		_myCDS.clear();
		assertEquals("@-1", rows());
		assertEquals(CDS_State.BROWSE, _myCDS.getState());
		// clear sends one row event with no current row and size 0.
		assertEquals(List.of("row BROWSE -1/0"), _myEvents);
		// With no current row, fieldByName still returns a field, and that field shows an empty
		// text.
		assertEquals("", _myCDS.fieldByName("PRICE").asString());
		assertNotNull(_myCDS.Append()); // usable again
		assertEquals(0, _myCDS.getPosition());
	}

	@Test
	public void sortByADateWithEmptyOnesThenCancelAllSortRestoresTheOrder() {
		// The date field is added before any row exists, so each appended row has it, left unset.
		_myCDS.myFieldsDef.add(new FieldDef("DAY", FieldDef.DataTypeField.dtfDate));
		append("1", "B", "1");
		append("2", "A", "2");
		append("3", "C", "3");
		_myCDS.moveTo(2);
		_myCDS.Edit();
		_myCDS.fieldByName("DAY").set_DateValue("2024-03-05");
		_myCDS.Post();
		_myCDS.moveTo(0);
		_myCDS.Edit();
		_myCDS.fieldByName("DAY").set_DateValue(null); // cleared
		_myCDS.Post();

		LinkedHashMap<String, ClientDataSet.SortType> lSort = new LinkedHashMap<>();
		lSort.put("DAY", ClientDataSet.SortType.DESC);
		lSort.put("NAME", ClientDataSet.SortType.ASC);
		// DAY descending puts C (the only date) first. A (never set) and B (cleared) tie on DAY,
		// so NAME ascending orders A before B.
		_myCDS.sort(lSort);
		assertEquals("C A B @0", rows());
		_myCDS.cancelAllSort();
		// cancelAllSort goes back to the order the rows were appended in, B A C.
		assertEquals("B A C @0", rows());
	}

	@Test
	public void aRestoredDataSetKeepsItsRowsAndTakesListenersAfterInit() throws Exception {
		append("1", "Rosier", "12.5");
		append("2", "Tulipe", "3");
		ByteArrayOutputStream lBytes = new ByteArrayOutputStream();
		try (ObjectOutputStream lOut = new ObjectOutputStream(lBytes)) {
			lOut.writeObject(_myCDS);
		}
		ClientDataSet lRestored = (ClientDataSet) new ObjectInputStream(new ByteArrayInputStream(lBytes.toByteArray())).readObject();
		// The restored set is given a context through init before it is used or given a listener.
		lRestored.init(RuntimeEnvironment.getApplication());

		assertEquals(2, lRestored.size());
		// The restored set keeps its current row as well: Tulipe, position 1.
		assertEquals("Tulipe", lRestored.fieldByName("NAME").asValue());
		final List<String> lSeen = new ArrayList<>();
		// Only onRowCDSChange is overridden here, and a listener added after init is the one
		// notified.
		lRestored.putOnClientDataSetAdapterListener(new OnClientDataSetAdapterListener() {
			@Override
			public void onRowCDSChange(ClientDataSet pCDS) {
				lSeen.add("row " + pCDS.getPosition());
			}
		});
		assertTrue(lRestored.moveTo(0));
		assertEquals("Rosier", lRestored.fieldByName("NAME").asValue());
		lRestored.clear();
		// moveTo(0) and clear each notify once, the second with no current row.
		assertEquals(List.of("row 0", "row -1"), lSeen);
	}
}
