/*
 * Checks what the order screen does once a customer is chosen: refusing one put on stop in the
 * back office, and filling the waste-origin spinner with that customer's sites. Both results
 * arrive from worker threads, so each test waits on the looper.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;

public class CustomerTest extends AppTestBase {

	@Test
	public void customerOnStopIsRefused() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		// The customer is put on stop only after the local tables are filled, so the refusal comes
		// from what the back office holds when the customer is chosen.
		backOffice("UPDATE CUSTOMER SET ONSTOP = 1 WHERE ACCOUNT = 'ACME01'");
		type(order, R.id.item_waste_carrier, "Acme");
		choose(order, R.id.sp_found_customer, "Acme");
		waitFor(() -> "Customer is on stop".equals(latestToast()));
		// A refused customer clears the carrier field the user typed in.
		assertEquals("", text(order, R.id.item_waste_carrier));
	}

	@Test
	public void chosenCustomersSitesAreFetched() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		backOffice("INSERT INTO CUSTSITE VALUES (7, 'ACME01', 'Yard', '1 Yard Rd', '', '', '', '', 'AB1 5JK', '', '', '', '')",
				"INSERT INTO CUSTSITE VALUES (8, 'ACME01', 'New Build', '', '', '', '', '', '', '', '', '', '')",
				"INSERT INTO CUSTSITE VALUES (9, 'BOLT01', 'Other', '', '', '', '', '', '', '', '', '', '')");
		choose(order, R.id.sp_found_customer, "Acme");
		Spinner sites = order.findViewById(R.id.sp_waste_origin);
		// Three items are one leading entry plus Acme's two sites; Bolt's site is left out.
		waitFor(() -> sites.getCount() == 3);
		assertEquals("{SITENO=Yard, 1 Yard Rd, AB1 5JK : 7}", sites.getItemAtPosition(1).toString());
		// With address and postcode both blank, the label keeps a trailing ", " before " : 8",
		// hence the two spaces.
		assertEquals("{SITENO=New Build,  : 8}", sites.getItemAtPosition(2).toString());
	}
}
