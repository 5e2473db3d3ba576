/*
 * Drives the order screen's Save button against the query engine stub and checks which toast each
 * incomplete order gets. Each test fills in one more field after each refusal, so the expected
 * messages follow the order in which the screen runs its checks. After the last refusal the back
 * office's JOB table is checked to still be empty.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.tables.SettingsTable;

import org.junit.Test;

public class CreateJobChecksTest extends AppTestBase {

	/**
	 * Reads the newest toast, so if a save shows no toast this returns the message from an earlier
	 * one.
	 */
	private String save(SkiptrakOrderTaking order) {
		order.findViewById(R.id.btn_save).performClick();
		return latestToast();
	}

	@Test
	public void blankDriverStopsTheSave() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		sign(order, R.id.btn_carrier_signature, "Carl Carrier");
		sign(order, R.id.btn_acceptance_signature, null);
		((Spinner) order.findViewById(R.id.sp_driver)).setSelection(0);
		assertEquals("Driver not set", save(order));
		// The refused save must not have sent a job to the back office.
		assertEquals("0", backOfficeValue("SELECT COUNT(*) FROM JOB"));
		// Once a driver is set the next check is the customer, which is still blank.
		choose(order, R.id.sp_driver, "Dan Driver");
		assertEquals("Customer Not set", save(order));
	}

	@Test
	public void checksRunInOrder() throws Exception {
		// Bolt's one site is put in the back office before the screen exists, so it is there when
		// the customer is chosen.
		backOffice("INSERT INTO CUSTSITE VALUES (7, 'BOLT01', 'Yard', '1 Yard Rd', '', '', '', '', 'AB1 5JK', '', '', '', '')");
		localTables();
		// The setting is stored before launch, so the screen opens with customer sites turned on
		// and the site step below can be reached.
		SettingsTable settings = new DBManager(app).sqlite().getSettings();
		settings.setCustomersites(true);
		new DBManager(app).sqlite().updateSettings(settings);
		SkiptrakOrderTaking order = (SkiptrakOrderTaking) launch();

		assertEquals("Carriers Signature not captured", save(order));
		sign(order, R.id.btn_carrier_signature, "Carl Carrier");
		assertEquals("Acceptance Signature not captured", save(order));
		sign(order, R.id.btn_acceptance_signature, null);

		choose(order, R.id.sp_add_item_1, "Tyre");
		type(order, R.id.item_add_item_1_qty, "");
		assertEquals("Item has been set but no Quantity", save(order));
		type(order, R.id.item_add_item_1_qty, "1");
		type(order, R.id.item_add_item_1_price, "");
		assertEquals("Item has been set but no Price", save(order));
		type(order, R.id.item_add_item_1_price, "8.50");

		((Spinner) order.findViewById(R.id.sp_container)).setSelection(0);
		assertEquals("Container Type not set", save(order));
		choose(order, R.id.sp_container, "8 Yard");

		assertEquals("Customer Not set", save(order));
		choose(order, R.id.sp_found_customer, "Bolt");
		Spinner sites = order.findViewById(R.id.sp_waste_origin);
		// Sites arrive from a worker thread; a count of 2 is one leading entry plus Bolt's one
		// site.
		waitFor(() -> sites.getCount() == 2);
		// Bolt's sample row carries '1' where Acme's carries '0', which is why this customer needs
		// an order number.
		assertEquals("Customer Must Have Purchase Order", save(order));
		type(order, R.id.item_orderno, "PO-2");

		assertEquals("No Site address selected", save(order));
		choose(order, R.id.sp_waste_origin, "Yard");

		// Every earlier check now passes, and the order still stops at the price.
		assertEquals("No price set.", save(order));
		// Nine refused saves in turn, and none of them wrote a job.
		assertEquals("0", backOfficeValue("SELECT COUNT(*) FROM JOB"));
	}
}
