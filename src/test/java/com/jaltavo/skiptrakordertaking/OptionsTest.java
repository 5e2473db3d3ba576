/*
 * Exercises the Options screen: the server fields and device id it shows, the drawer that swaps
 * its two panels, and the Save, Cancel and get-tables drawer items. Save is checked through the
 * query-engine address Parameters builds, through the order screen that follows, and by reopening
 * Options to see what was stored. The get-tables tests then read the app's local SQLite tables
 * through DBManager, to show what a fetch from the stub adds and what survives when the fetch
 * fails.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.jaltavo.skiptrakordertaking.configuration.Parameters;
import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.handlers.SQLiteHandler;
import com.jaltavo.skiptrakordertaking.tables.ParamsTable;

import org.junit.Test;

public class OptionsTest extends AppTestBase {

	private Options options() {
		return (Options) open(new Intent(app, Options.class));
	}

	/**
	 * Options spinners hold plain names, so toString gives "Dan Driver", while the order screen's
	 * spinners show map entries such as {RESOURCENAME=Dan Driver}.
	 */
	private String selected(Options options, int spinner) {
		return ((Spinner) options.findViewById(spinner)).getSelectedItem().toString();
	}

	@Test
	public void showsServerSettingsAndDeviceIdAndSwitchesPanels() throws Exception {
		// The device id field shows the platform's ANDROID_ID, which is set here to a known value.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c1e77d03b58");
		Options options = (Options) launch();
		assertEquals("http://10.0.0.1", text(options, R.id.item_host));
		assertEquals("8080", text(options, R.id.item_port));
		assertEquals("/skiptrak/query.php", text(options, R.id.item_engine));
		assertEquals("?query=", text(options, R.id.item_param));
		assertEquals("4f2a9c1e77d03b58", text(options, R.id.item_UID));
		View params = options.findViewById(R.id.paramsheadergrid);
		View settings = options.findViewById(R.id.optionsgrid);
		// The settings panel starts hidden, and each drawer choice shows its own panel and hides
		// the other.
		assertEquals(View.GONE, settings.getVisibility());
		drawer(options, R.id.nav_Options);
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(View.GONE, params.getVisibility());
		drawer(options, R.id.nav_parameters);
		assertEquals(View.VISIBLE, params.getVisibility());
		assertEquals(View.GONE, settings.getVisibility());
	}

	@Test
	public void saveWritesParametersAndSettings() throws Exception {
		localTables();
		// Port 1 is stored first, so the field reading "1" proves the screen loads saved values.
		Parameters.saveConfig(app, new ParamsTable("", "", "http://localhost", 1, "/skiptrak/query.php", "?query="));
		Options options = options();
		assertEquals("1", text(options, R.id.item_port));
		type(options, R.id.item_host, "http://127.0.0.1");
		type(options, R.id.item_port, String.valueOf(stub.getAddress().getPort()));
		type(options, R.id.item_engine, "/engine.php");
		drawer(options, R.id.nav_Options);
		((Switch) options.findViewById(R.id.item_customer_sites)).setChecked(true);
		type(options, R.id.item_default_site, "Yard, 1 Road,,,,,AB1 2CD");
		choose(options, R.id.sp_driver, "Dan Driver");
		choose(options, R.id.sp_type, "8 Yard");
		drawer(options, R.id.nav_save);
		// The parameter part is still ?query= from the stored config, since only host, port and
		// engine were edited.
		assertEquals("http://127.0.0.1:" + stub.getAddress().getPort() + "//engine.php?query=", Parameters.getQueryEngine());

		SkiptrakOrderTaking order = (SkiptrakOrderTaking) follow(options);
		// The driver and skip type chosen in Options become the order screen's selections. With
		// customer sites on, tableRow15 shows, where a default screen keeps it GONE.
		assertEquals("{RESOURCENAME=Dan Driver}", ((Spinner) order.findViewById(R.id.sp_driver)).getSelectedItem().toString());
		assertEquals("{NAME=8 Yard}", ((Spinner) order.findViewById(R.id.sp_container)).getSelectedItem().toString());
		assertEquals(View.VISIBLE, order.findViewById(R.id.tableRow15).getVisibility());

		// Reopening reads every value back from storage, not from the screen just closed.
		Options again = options();
		assertEquals("http://127.0.0.1", text(again, R.id.item_host));
		assertEquals(String.valueOf(stub.getAddress().getPort()), text(again, R.id.item_port));
		assertEquals("/engine.php", text(again, R.id.item_engine));
		assertTrue(((Switch) again.findViewById(R.id.item_customer_sites)).isChecked());
		assertEquals("Yard, 1 Road,,,,,AB1 2CD", text(again, R.id.item_default_site));
		assertEquals("Dan Driver", selected(again, R.id.sp_driver));
		assertEquals("8 Yard", selected(again, R.id.sp_type));
	}

	@Test
	public void saveWithAPortThatIsNotANumberKeepsTheScreenOpen() throws Exception {
		pointAtStub();
		Options options = options();
		type(options, R.id.item_host, "http://127.0.0.2");
		type(options, R.id.item_port, "");
		// An empty port is rejected with a toast, so the screen stays open and the stored server
		// keeps its earlier value despite the edited host.
		drawer(options, R.id.nav_save);
		assertEquals("Port must be a number", latestToast());
		assertFalse(options.isFinishing());
		assertEquals("http://127.0.0.1", new ConfigDBHandler(app).getConfig().getServer());
	}

	@Test
	public void cancelLeavesParametersAndSettings() throws Exception {
		localTables();
		Options options = options();
		type(options, R.id.item_host, "http://127.0.0.2");
		type(options, R.id.item_default_site, "Elsewhere");
		// Cancel must discard both the edited host and the edited default site, yet still move on
		// to the order screen.
		drawer(options, R.id.nav_cancel);
		assertTrue(follow(options) instanceof SkiptrakOrderTaking);

		Options again = options();
		assertEquals("http://127.0.0.1", text(again, R.id.item_host));
		assertEquals("EXAMPLE WASTE LTD, UNIT 1, SAMPLE ROAD, SAMPLE PARK, SAMPLETOWN,,AB1 2CD", text(again, R.id.item_default_site));
	}

	@Test
	public void getTablesFillsEveryLocalTable() throws Exception {
		pointAtStub();
		sampleBackOffice();
		// A price matrix row for ACME01 lets the test check that the fetch stores it.
		backOffice("INSERT INTO PRICEMATRIX VALUES ('ACME01', '8 Yard', 180, 0, 0, 0, 0, 0)");
		Options options = options();
		// Two drivers before the fetch and four after show that the spinner is reloaded from the
		// fetched table.
		assertEquals(2, ((Spinner) options.findViewById(R.id.sp_driver)).getCount());
		drawer(options, R.id.nav_get_supp_tables);
		waitFor(() -> "Complete".equals(latestToast()));

		SQLiteHandler local = new DBManager(app).sqlite();
		assertEquals(3, local.populateCustomers().size());
		assertEquals("0456", local.getCustomer("Bolt Builders").getTelephone());
		assertTrue(local.getCustomer("Bolt Builders").isPomandatory());
		assertEquals(3, local.populateContainers().size());
		assertEquals("2", local.getDriver("Dan Driver").getId());
		assertEquals(2, local.populateSIC().size());
		assertEquals("{CODE=17 09 04 : Mixed Construction}", local.populateEWC().get(1).toString());
		assertEquals("15.00", local.getAddItem("Mattress").getPrice());
		assertEquals("20.00", local.getSetup().getDeftaxrate());
		// Prices come back with two decimals, so the 180 inserted above reads as 180.00.
		assertEquals("180.00", local.getPriceMatrix("ACME01", "8 Yard").getPrice());
		assertEquals(4, ((Spinner) options.findViewById(R.id.sp_driver)).getCount());
	}

	@Test
	public void getTablesReportsAnUnreadableRequiredField() throws Exception {
		pointAtStub();
		sampleBackOffice();
		// A POMANDATORY of 'yes' can't be read as a required-field flag, so the whole fetch is
		// reported as failed.
		backOffice("UPDATE CUSTOMER SET POMANDATORY = 'yes' WHERE ACCOUNT = 'BOLT01'");
		Options options = options();
		drawer(options, R.id.nav_get_supp_tables);
		waitFor(() -> "Unable to fetch required fields".equals(latestToast()));
	}

	@Test
	public void getTablesKeepsTheLocalTablesWhenTheEngineIsUnreachable() throws Exception {
		localTables();
		// With the stub stopped the fetch fails, and the tables that localTables filled must be
		// left as they were, down to the driver spinner's four entries.
		stub.stop(0);
		Options options = options();
		drawer(options, R.id.nav_get_supp_tables);
		waitFor(() -> "Unable to fetch required fields".equals(latestToast()));
		SQLiteHandler local = new DBManager(app).sqlite();
		assertEquals(3, local.populateCustomers().size());
		assertEquals(3, local.populateContainers().size());
		assertEquals("2", local.getDriver("Dan Driver").getId());
		assertEquals("15.00", local.getAddItem("Mattress").getPrice());
		assertEquals("20.00", local.getSetup().getDeftaxrate());
		assertEquals(4, ((Spinner) options.findViewById(R.id.sp_driver)).getCount());
	}
}
