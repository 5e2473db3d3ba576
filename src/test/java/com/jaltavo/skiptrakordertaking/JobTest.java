/*
 * Drives the order screen through a full save against the query engine stub, then checks the back
 * office's tables directly over JDBC through the same in-memory database URL the stub serves.
 * signedOrder builds a screen that is ready to save, and each test adds its own inputs, presses
 * Save and waits on the latest alert dialog's message. The failure tests go through saveFails,
 * which also waits for every CreateJobThread to end before counting rows, so a late insert can't
 * slip past the check.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.widget.Spinner;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import com.jaltavo.skiptrakordertaking.thread.CreateJobThread;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import queryengine.QueryEngineStub;

public class JobTest extends AppTestBase {

	/** An order screen with both signatures captured and Acme Building Ltd chosen. */
	private SkiptrakOrderTaking signedOrder() throws Exception {
		SkiptrakOrderTaking order = orderScreen();
		sign(order, R.id.btn_carrier_signature, "Carl Carrier");
		sign(order, R.id.btn_acceptance_signature, null);
		choose(order, R.id.sp_found_customer, "Acme");
		Spinner sites = order.findViewById(R.id.sp_waste_origin);
		// Choosing a customer fills the waste origin spinner without blocking, so waiting until it
		// holds one entry keeps the save from racing that load.
		waitFor(() -> sites.getCount() == 1);
		type(order, R.id.item_price, "100");
		return order;
	}

	private String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null while no dialog has been shown, which lets waitFor keep polling instead of failing.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void savedJobLandsInTheBackOffice() throws Exception {
		SkiptrakOrderTaking order = signedOrder();
		choose(order, R.id.sp_add_item_1, "Mattress");
		choose(order, R.id.sp_add_item_2, "Tyre");
		type(order, R.id.item_add_item_2_qty, "2");
		type(order, R.id.item_gross, "12.5");
		type(order, R.id.item_tare, "3");
		type(order, R.id.item_orderno, "PO-1");
		order.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "Job Created".equals(dialogMessage()));

		try (Connection db = DriverManager.getConnection(QueryEngineStub.DATABASE)) {
			ResultSet job = db.createStatement().executeQuery("SELECT * FROM JOB");
			assertTrue(job.next());
			assertEquals(1, job.getInt("ID"));
			assertEquals("ACME01", job.getString("ACCOUNT"));
			assertEquals("1 Load", job.getString("SKIP_TYPE"));
			assertEquals("TIPPING IN YARD", job.getString("DRIVER"));
			assertEquals(1, job.getInt("RESOURCEID"));
			assertEquals("17 09 04", job.getString("EWCCODE"));
			assertEquals("Mixed Construction", job.getString("EWCDESC"));
			assertEquals("38110", job.getString("SICCODE"));
			assertEquals("EXAMPLE WASTE LTD", job.getString("SITE_NAME"));
			assertEquals("AB1 2CD", job.getString("S_POSTCODE"));
			assertEquals("EXAMPLE WASTE LTD, UNIT 1, SAMPLE ROAD, SAMPLE PARK, SAMPLETOWN, AB1 2CD", job.getString("SITEADD"));
			assertEquals("PO-1", job.getString("CUSTORDER"));
			assertEquals(28, job.getInt("HIREDAYS"));
			// The expected figures agree with a 20% rate: skip VAT 24 is 20% of 120, and the items
			// total 32 is Mattress 15 plus 2 Tyres at 8.50. 6.4 is 20% of 32, the total 152 is 120
			// + 32, VAT 30.4 is 24 + 6.4 and gross 182.4 is 152 + 30.4.
			assertEquals(120, job.getDouble("PRICE"), 0.001);
			assertEquals(24, job.getDouble("SKIPVAT"), 0.001);
			assertEquals(32, job.getDouble("ADDTOTAL"), 0.001);
			assertEquals(6.4, job.getDouble("ITEMSVAT"), 0.001);
			assertEquals(152, job.getDouble("TOTALPRICE"), 0.001);
			assertEquals(30.4, job.getDouble("VAT"), 0.001);
			assertEquals(182.4, job.getDouble("GROSS"), 0.001);
			// Net weight is gross less tare, 12.5 - 3 = 9.5, and WGHT is that figure divided by
			// 1000.
			assertEquals(9.5, job.getDouble("NETWGHT"), 0.001);
			assertEquals(0.0095, job.getDouble("WGHT"), 0.00001);

			// DESC is quoted because it is an SQL keyword, and ordering by it puts Mattress before
			// Tyre.
			ResultSet items = db.createStatement().executeQuery("SELECT \"DESC\", QTY, TOTALSALE, VATAMOUNT FROM JOBITEMS WHERE JOBNO = 1 ORDER BY \"DESC\"");
			assertTrue(items.next());
			assertEquals("Mattress", items.getString(1));
			assertEquals(15, items.getDouble(3), 0.001);
			assertTrue(items.next());
			assertEquals("Tyre", items.getString(1));
			assertEquals(2, items.getDouble(2), 0.001);
			// Tyre's VAT is 20% of its 17.00 line total, which is 2 × 8.50.
			assertEquals(3.4, items.getDouble(4), 0.001);
			assertTrue(!items.next());

			ResultSet image = db.createStatement().executeQuery("SELECT CSIG, DSIG, SIGPRINT, SIGNDATETIME FROM JOBIMAGE WHERE ID = 1");
			assertTrue(image.next());
			byte[] carrier = image.getBytes(1);
			// A value below 200 means the stored carrier image has ink on it and is not a blank
			// white page.
			assertTrue(SignaturesTest.darkest(BitmapFactory.decodeByteArray(carrier, 0, carrier.length)) < 200);
			// The acceptance signature was the last one saved to output.jpg.
			byte[] sent = SkiptrakOrderTaking.getBitmapAsByteArray(BitmapFactory.decodeFile(app.getCacheDir() + "/output.jpg"));
			// Encoding the file through the app's own getBitmapAsByteArray makes its bytes
			// comparable with the stored ones.
			assertArrayEquals(sent, image.getBytes(2));
			assertEquals("Carl Carrier", image.getString(3));
			// Only the shape yyyy-MM-dd HH:mm:ss is checked, since the stored time depends on when
			// the test runs.
			assertTrue(image.getString(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		}

		// Dismissing the Job Created dialog closes this screen and opens a fresh order screen in
		// its place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(order::isFinishing);
		assertEquals(SkiptrakOrderTaking.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unreachableEngineShowsErrorCreatingJob() throws Exception {
		SkiptrakOrderTaking order = signedOrder();
		// Stopping the stub at once makes the save's requests fail to connect.
		stub.stop(0);
		order.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "Error Creating Job".equals(dialogMessage()));
	}

	/** Saves, then waits for the error dialog and for the job thread to end; nothing may be stored. */
	private void saveFails(SkiptrakOrderTaking order) throws Exception {
		// Clearing old dialogs stops the message from an earlier save from satisfying the wait.
		ShadowAlertDialog.reset();
		order.findViewById(R.id.btn_save).performClick();
		waitFor(() -> "Error Creating Job".equals(dialogMessage()));
		// Any live CreateJobThread could still be writing, so the counts below mean something only
		// once none remain.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CreateJobThread));
		assertEquals("0", backOfficeValue("SELECT COUNT(*) FROM JOB"));
		assertEquals("0", backOfficeValue("SELECT COUNT(*) FROM JOBIMAGE"));
	}

	@Test
	public void jobWithFiguresThatAreNotNumbersIsNotStored() throws Exception {
		SkiptrakOrderTaking order = signedOrder();
		// A comma decimal is not read as a number. Each bad field is tried alone, with the earlier
		// one corrected, so each must block the save by itself.
		type(order, R.id.item_Nett, "9,5");
		saveFails(order);
		type(order, R.id.item_Nett, "9.5");
		choose(order, R.id.sp_add_item_1, "Mattress");
		type(order, R.id.item_add_item_1_price, "12,50");
		saveFails(order);
	}

	@Test
	public void jobThatTheBackOfficeRefusesShowsErrorCreatingJob() throws Exception {
		// Narrowing VEHICLE to 4 characters makes the back office reject the 8-character
		// registration typed below, and no JOBIMAGE row may be left either.
		backOffice("ALTER TABLE JOB ALTER COLUMN VEHICLE VARCHAR(4)");
		SkiptrakOrderTaking order = signedOrder();
		type(order, R.id.item_vehicle, "AB12 CDE");
		saveFails(order);
	}
}
