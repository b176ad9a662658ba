/*
 * Checks how DM_StoreOrder applies order header and order line maps to its two client data sets,
 * on repeated, partial, unknown and null input. lines() renders the line set as text followed by
 * its current position, so that a single comparison checks both content and cursor.
 * addThreeLines() builds the three-line state that two of the tests start from.
 */
package fr.fendato.android.msmonitor.datamodule;

import static org.junit.Assert.assertEquals;

import fr.ralrevex.android.fwk.clientdataset.ClientDataSet;
import fr.ralrevex.android.fwk.singleton.ContextLGI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The order data module's rules for the header and line messages, on edge inputs. */
@RunWith(RobolectricTestRunner.class)
public class DM_StoreOrderTest {
	private DM_StoreOrder _myDM;

	@Before
	public void setUp() {
		ContextLGI.release();
		// A new data module per test, built right after the singleton is released, so no lines are
		// left from an earlier test.
		_myDM = new DM_StoreOrder(RuntimeEnvironment.getApplication());
	}

	private static HashMap<String, String> map(String... pPairs) {
		HashMap<String, String> lMap = new HashMap<>();
		// Arguments alternate key and value, e.g. map("A", "1", "B", "2") gives {A=1, B=2}.
		for (int i = 0; i < pPairs.length; i += 2) lMap.put(pPairs[i], pPairs[i + 1]);
		return lMap;
	}

	/** Each line as "no:designation:quantity", then "@position". */
	private String lines() {
		// Rows are read with getInfosOfRowWithoutMovePosition, so building the text never moves
		// the cursor that "@" then prints.
		ClientDataSet lLines = _myDM.myCDS_Orderline;
		StringBuilder lText = new StringBuilder();
		for (int i = 0; i < lLines.size(); i++) {
			lText.append(lLines.getInfosOfRowWithoutMovePosition(i).fieldByName("ODLNOORDERLINE").asValue()).append(':')
					.append(lLines.getInfosOfRowWithoutMovePosition(i).fieldByName("ODLARTDESIGN").asValue()).append(':')
					.append(lLines.getInfosOfRowWithoutMovePosition(i).fieldByName("ODLQUANTITYORDER").asValue()).append(' ');
		}
		// For example, three lines with the cursor on the second give "1:Rosier:2 2:Tulipe:1
		// 3:Lys:5 @1".
		return lText.append('@').append(lLines.getPosition()).toString();
	}

	private void addThreeLines() {
		// addToCDS_OrderLine returns the position of the appended row: 0, 1 and 2 for three
		// successive lines.
		assertEquals(0, _myDM.addToCDS_OrderLine(map("ODLNOORDERLINE", "1", "ODLARTDESIGN", "Rosier", "ODLQUANTITYORDER", "2")));
		assertEquals(1, _myDM.addToCDS_OrderLine(map("ODLNOORDERLINE", "2", "ODLARTDESIGN", "Tulipe", "ODLQUANTITYORDER", "1")));
		assertEquals(2, _myDM.addToCDS_OrderLine(map("ODLNOORDERLINE", "3", "ODLARTDESIGN", "Lys", "ODLQUANTITYORDER", "5")));
	}

	@Test
	public void fillCDS_OrderReplacesTheHeaderWithOneRow() {
		_myDM.fillCDS_Order(map("ORDHTTOTAL", "25", "ISDET", "true", "ORDDISCOUNTNET", "1.5"));
		// The second call replaces the header row instead of adding a second one; asString formats
		// 32.4 with two decimals and a euro sign.
		_myDM.fillCDS_Order(map("ORDHTTOTAL", "32.4"));

		ClientDataSet lOrder = _myDM.myCDS_Order;
		assertEquals(1, lOrder.size());
		assertEquals(0, lOrder.getPosition());
		assertEquals(ClientDataSet.CDS_State.BROWSE, lOrder.getState());
		assertEquals("32.40 \u20ac", lOrder.fieldByName("ORDHTTOTAL").asString());
		// Fields absent from the new message are not kept from the previous header.
		assertEquals("", lOrder.fieldByName("ISDET").asValue());
		assertEquals("", lOrder.fieldByName("ORDDISCOUNTNET").asValue());
	}

	@Test
	public void addReturnsTheNewPositionAndUpdateChangesOnlyTheMatchingLine() {
		addThreeLines();
		// No row is left in edit or insert state after the adds.
		assertEquals(ClientDataSet.CDS_State.BROWSE, _myDM.myCDS_Orderline.getState());

		// Only the fields of the message change; the designation stays.
		assertEquals(1, _myDM.updateCDS_OrderLine(map("ODLNOORDERLINE", "2", "ODLQUANTITYORDER", "4")));
		assertEquals("1:Rosier:2 2:Tulipe:4 3:Lys:5 @1", lines());
		assertEquals(ClientDataSet.CDS_State.BROWSE, _myDM.myCDS_Orderline.getState());

		// An unknown line number: -1, no line, value or position changes.
		assertEquals(-1, _myDM.updateCDS_OrderLine(map("ODLNOORDERLINE", "9", "ODLQUANTITYORDER", "7")));
		assertEquals("1:Rosier:2 2:Tulipe:4 3:Lys:5 @1", lines());
	}

	@Test
	public void deleteRowRemovesOnlyAKnownLine() {
		addThreeLines();
		_myDM.myCDS_Orderline.moveTo(0);

		// A null map deletes nothing and leaves the cursor on row 0.
		_myDM.deleteRow(null);
		assertEquals("1:Rosier:2 2:Tulipe:1 3:Lys:5 @0", lines());

		// Unknown or missing line number: nothing deleted, the position goes to the last line.
		_myDM.deleteRow(map("ODLNOORDERLINE", "9"));
		assertEquals("1:Rosier:2 2:Tulipe:1 3:Lys:5 @2", lines());
		_myDM.myCDS_Orderline.moveTo(0);
		// A map without ODLNOORDERLINE behaves like an unknown number: the cursor goes from 0 to
		// the last row, 2.
		_myDM.deleteRow(map("ODLARTDESIGN", "Tulipe"));
		assertEquals("1:Rosier:2 2:Tulipe:1 3:Lys:5 @2", lines());

		_myDM.deleteRow(map("ODLNOORDERLINE", "2"));
		// After the middle line is deleted, the cursor is at position 1, which now holds Lys.
		assertEquals("1:Rosier:2 3:Lys:5 @1", lines());
		_myDM.deleteRow(map("ODLNOORDERLINE", "1"));
		_myDM.deleteRow(map("ODLNOORDERLINE", "3"));
		// An empty line set reports position -1.
		assertEquals("@-1", lines());
		assertEquals(ClientDataSet.CDS_State.BROWSE, _myDM.myCDS_Orderline.getState());
	}
}
