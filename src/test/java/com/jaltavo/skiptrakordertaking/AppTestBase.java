package com.jaltavo.skiptrakordertaking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.skiptrakordertaking.base.JaltavoBaseActivity;
import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.jaltavo.skiptrakordertaking.configuration.Parameters;
import com.jaltavo.skiptrakordertaking.tables.ParamsTable;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import queryengine.QueryEngineStub;

/**
 * Starts the query engine's stand-in for each test; the app is pointed at it on 127.0.0.1 before
 * any screen opens. Graphics are drawn for real, so that signatures hold their strokes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected Application app;
	protected HttpServer stub;

	@Before
	public void startStub() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		stub = QueryEngineStub.start(0);
	}

	@After
	public void stopStub() {
		stub.stop(0);
	}

	/** Runs statements on the back office's database. */
	protected void backOffice(String... sql) throws Exception {
		try (Connection db = DriverManager.getConnection(QueryEngineStub.DATABASE); Statement st = db.createStatement()) {
			for (String s : sql) {
				st.execute(s);
			}
		}
	}

	/** The first column of the first row of a back-office query, as text. */
	protected String backOfficeValue(String sql) throws Exception {
		try (Connection db = DriverManager.getConnection(QueryEngineStub.DATABASE); Statement st = db.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Seeds PARAMS as a first start does, points it at the stub, and starts as a new process would. */
	protected void pointAtStub() {
		ParamsTable params = new ConfigDBHandler(app).getConfig();
		params.setServer("http://127.0.0.1");
		params.setPort(stub.getAddress().getPort());
		Parameters.saveConfig(app, params);
		Parameters.loadConfig(app);
		ConfigDBHandler.freshInstall = false;
	}

	/** A sample back office: a customer, a skip type, a driver, SIC and EWC codes, setup and two items. */
	protected void sampleBackOffice() throws Exception {
		backOffice("INSERT INTO CUSTOMER VALUES ('ACME01', 'Acme Building Ltd', 'ACCOUNT', '1 High St', 'Town', '', '', '', 'AB1 2CD', '0123', '', 'Ann', 'a@x', '0', 0)",
				"INSERT INTO CUSTOMER VALUES ('BOLT01', 'Bolt Builders', 'ACCOUNT', '2 Low Rd', '', '', '', '', 'AB1 3EF', '0456', '', 'Bob', '', '1', 0)",
				"INSERT INTO SKIPTYPES VALUES ('1 Load', 120, 0, 0, 0, 'WASTE'), ('8 Yard', 200, 0, 0, 0, 'SKIP')",
				"INSERT INTO DRIVER VALUES ('TIPPING IN YARD', 1), ('Dan Driver', 2)",
				"INSERT INTO SIC VALUES ('41201', 'Construction'), ('38110', 'Collection of waste')",
				"INSERT INTO CODES VALUES ('17 01 01', 'Concrete'), ('17 09 04', 'Mixed Construction')",
				"INSERT INTO SETUP VALUES (14, 28, 'S')", "INSERT INTO TAXRATES VALUES ('S', 20)",
				"INSERT INTO ADDITEMS VALUES ('Mattress', 15, 1, '4010', 'Each', 'MAT', 'S'), ('Tyre', 8.5, 1, '4011', 'Each', 'TYR', 'S')");
	}

	/** Fills the local tables from the back office through the app's own BtnGetSupp. */
	protected void fetchTables() {
		new BtnGetSupp(app, new Handler(Looper.getMainLooper())).run();
	}

	/** Starts the manifest's launcher and opens the activity that it starts. */
	protected Activity launch() {
		Activity launcher = Robolectric.buildActivity(JaltavoBaseActivity.class).setup().get();
		return follow(launcher);
	}

	/** Opens the activity that the given one started last. */
	protected Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return open(next);
	}

	@SuppressWarnings("unchecked")
	protected Activity open(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Points the app at the stub and fills the local tables from the sample back office. */
	protected void localTables() throws Exception {
		pointAtStub();
		sampleBackOffice();
		fetchTables();
	}

	/** The order screen, opened by the launcher with the local tables filled. */
	protected SkiptrakOrderTaking orderScreen() throws Exception {
		localTables();
		return (SkiptrakOrderTaking) launch();
	}

	/** Signs on the Signatures screen that the button starts: one stroke, the name if asked, Save. */
	protected Signatures sign(Activity order, int button, String name) {
		order.findViewById(button).performClick();
		Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
		Signatures screen = Robolectric.buildActivity(Signatures.class, request).setup().get();
		View pad = screen.findViewById(R.id.signature);
		float[][] stroke = { { 20, 20 }, { 120, 60 }, { 200, 90 } };
		for (int i = 0; i < stroke.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stroke[i][0], stroke[i][1], 0));
		}
		if (name != null) {
			((EditText) screen.findViewById(R.id.item_print_name)).setText(name);
		}
		screen.findViewById(R.id.btn_save_signature).performClick();
		shadowOf(order).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	/** Chooses the first item that holds the text; the spinner tells its listener at once. */
	protected void choose(Activity screen, int spinner, String text) {
		Spinner sp = screen.findViewById(spinner);
		for (int i = 0; i < sp.getCount(); i++) {
			if (sp.getItemAtPosition(i).toString().contains(text)) {
				sp.setSelection(i);
				return;
			}
		}
		throw new AssertionError(text + " is not in the spinner");
	}

	/** Picks an item of the screen's navigation drawer. */
	protected void drawer(Activity screen, int item) {
		((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
	}

	protected void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	protected String text(Activity screen, int field) {
		return ((TextView) screen.findViewById(field)).getText().toString();
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
