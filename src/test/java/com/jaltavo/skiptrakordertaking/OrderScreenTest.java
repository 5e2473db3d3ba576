/*
 * Checks the order screen on its own: the defaults it opens with from the local tables, customer
 * search, the net weight sum, the extra-item rows that appear one slot at a time, the drawer's
 * Settings link, and the fetch it runs first when no skip types are stored.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderScreenTest extends AppTestBase {

	private String selected(SkiptrakOrderTaking order, int spinner) {
		return ((Spinner) order.findViewById(spinner)).getSelectedItem().toString();
	}

	@Test
	public void opensWithTablesAndDefaults() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		assertEquals(3, ((Spinner) order.findViewById(R.id.sp_driver)).getCount());
		assertEquals(3, ((Spinner) order.findViewById(R.id.sp_found_customer)).getCount());
		assertEquals(3, ((Spinner) order.findViewById(R.id.sp_add_item_1)).getCount());
		assertEquals("{RESOURCENAME=TIPPING IN YARD}", selected(order, R.id.sp_driver));
		assertEquals("{NAME=1 Load}", selected(order, R.id.sp_container));
		assertEquals("{CODE=38110}", selected(order, R.id.sp_sic));
		assertEquals("{CODE=17 09 04 : Mixed Construction}", selected(order, R.id.sp_ewc));
		assertEquals("{TYPE=ACCOUNT}", selected(order, R.id.sp_acc_type));
		// The shown time has only minute precision, so it is checked just to lie within two
		// minutes (120000 ms) of now.
		long shown = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(text(order, R.id.item_date_time)).getTime();
		assertTrue(Math.abs(new Date().getTime() - shown) < 120000);
		assertEquals(View.GONE, order.findViewById(R.id.tableRow15).getVisibility());
	}

	@Test
	public void searchListsMatchingCustomers() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		backOffice("INSERT INTO CUSTSITE (SITENO, SALES_NO, SITE_NAME) VALUES (1, 'ACME01', 'Yard')");
		// The lower-case "acme" still finds Acme Building Ltd, and the keyboard's search action
		// starts the search.
		type(order, R.id.item_waste_carrier, "acme");
		((EditText) order.findViewById(R.id.item_waste_carrier)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Spinner found = order.findViewById(R.id.sp_found_customer);
		assertEquals(1, found.getCount());
		assertEquals("{COMPANY=Acme Building Ltd}", found.getItemAtPosition(0).toString());
	}

	@Test
	public void nettIsGrossLessTare() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		type(order, R.id.item_gross, "12.5");
		type(order, R.id.item_tare, "3");
		// 12.5 - 3 gives 9.5, and changing gross to 20 recomputes it as 17.0, in the decimal form
		// of a double.
		assertEquals("9.5", text(order, R.id.item_Nett));
		type(order, R.id.item_gross, "20");
		assertEquals("17.0", text(order, R.id.item_Nett));
	}

	@Test
	public void extraItemShowsPriceAndQuantityAndTheNextSlot() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		// The second slot's row stays hidden until the first slot has an item, and each choice
		// fills in its price and a quantity of 1.
		assertEquals(View.GONE, order.findViewById(R.id.tableRow19).getVisibility());
		choose(order, R.id.sp_add_item_1, "Mattress");
		assertEquals(View.VISIBLE, order.findViewById(R.id.trAddItem1Price).getVisibility());
		assertEquals("15.00", text(order, R.id.item_add_item_1_price));
		assertEquals("1", text(order, R.id.item_add_item_1_qty));
		assertEquals(View.VISIBLE, order.findViewById(R.id.tableRow19).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.tableRow20).getVisibility());
		choose(order, R.id.sp_add_item_2, "Tyre");
		assertEquals("8.50", text(order, R.id.item_add_item_2_price));
		assertEquals(View.VISIBLE, order.findViewById(R.id.tableRow20).getVisibility());
	}

	@Test
	public void drawerSettingsOpensOptions() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		drawer(order, R.id.nav_Settings);
		assertEquals(Options.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withNoSkipTypesStoredTheTablesAreFetchedFirst() throws Exception {
		pointAtStub();
		sampleBackOffice();
		// Without localTables the local store has no skip types, so launching shows a "Please
		// wait..." progress dialog while the tables come from the stub.
		SkiptrakOrderTaking order = (SkiptrakOrderTaking) launch();
		Dialog wait = ShadowDialog.getShownDialogs().get(0);
		assertTrue(wait instanceof ProgressDialog);
		assertEquals("Please wait...", shadowOf(wait).getTitle());
		waitFor(() -> !wait.isShowing());
		// Once the dialog closes, the three sample skip types are stored locally.
		assertEquals(3, new DBManager(app).sqlite().populateContainers().size());
	}
}
