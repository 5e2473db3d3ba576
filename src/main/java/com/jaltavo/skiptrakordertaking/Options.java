/*
 * Shows and edits the server connection settings and the local order defaults, using a navigation
 * drawer that switches between two panels and triggers save, cancel or a supplementary-table
 * download. onCreate asks for storage permission, builds the layout through an AppCompat delegate,
 * opens the settings and params databases and starts the background thread. It then calls
 * linkLayouts, populateSpinners and setValues in that order, because setValues selects spinner
 * positions that exist only once the adapters are set. Saving writes the connection config through
 * Parameters and the settings through DBManager, then goToMainClass swaps this screen for the main
 * one. A download runs in BtnGetSupp, and handler refreshes the spinners when a message with what
 * 2 arrives.
 */
package com.jaltavo.skiptrakordertaking;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.jaltavo.skiptrakordertaking.configuration.Parameters;
import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.handlers.UIHandler;
import com.jaltavo.skiptrakordertaking.tables.ParamsTable;
import com.jaltavo.skiptrakordertaking.tables.SettingsTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends plain Activity, so it implements AppCompatCallback in order to host an
 * AppCompatDelegate, which supplies the toolbar and action bar.
 */
public class Options extends Activity implements NavigationView.OnNavigationItemSelectedListener, AppCompatCallback {

	/**
	 * Built in onCreate on uiThread's looper, so its messages are handled on that background
	 * thread rather than the main one.
	 */
	public UIHandler uiHandler;


	protected HandlerThread uiThread = new HandlerThread("UIHandler");
	protected ProgressDialog pd;

	private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;

    private Context context;
	private DBManager db;

	private TextView item_engine, item_host, item_param, item_port, item_uid;
	private EditText item_default_site;
	private Switch item_customer_sites;
	private  Spinner spContainer, spDriver;


	private NavigationView navigationView;
	
	protected SettingsTable settings;
	protected ParamsTable config;
	protected ConfigDBHandler configdb;

	private String deviceId;

	/**
	 * Raw rows from the settings database, one map per row. Being static, they are shared by every
	 * instance, and setValues reads them to find the saved driver and container.
	 */
	protected static ArrayList<HashMap<String, String>> container = new ArrayList<HashMap<String, String>>();
	protected static ArrayList<HashMap<String, String>> drivers = new ArrayList<HashMap<String, String>>();
	/**
	 * Backing lists for the spinner adapters. Index 0 is always a blank entry, so row k of
	 * container or drivers sits at spinner position k+1.
	 */
	ArrayList<String> containerList = new ArrayList<String>();
	ArrayList<String> driverList = new ArrayList<String>();



	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			try {
				// Request Storage permission
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// The request is asynchronous, and setup below goes on without waiting for the
					// user's answer.
					ActivityCompat.requestPermissions(Options.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
				}
			}catch (Exception e){e.printStackTrace();}

		try {
			// Content view, toolbar and action bar must all go through the delegate, because this
			// Activity has no AppCompat support of its own.
			AppCompatDelegate delegate = AppCompatDelegate.create(this, this);
			delegate.onCreate(savedInstanceState);
			delegate.setContentView(R.layout.options);

			final Toolbar toolbar = findViewById(R.id.toolbar);
			delegate.setSupportActionBar(toolbar);
			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.addDrawerListener(toggle);
			toggle.syncState();

			navigationView = findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			context = this;
			// create db manager object
			db = new DBManager(context);
			configdb = new ConfigDBHandler(context);
			config = configdb.getConfig();
			settings = db.sqlite().getSettings();

			// Shown read-only in item_uid and never saved.
			deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

			// A HandlerThread can be started only once; goToMainClass quits it before the activity
			// finishes, and onDestroy when it is left any other way.
			uiThread.start();
			uiHandler = new UIHandler(uiThread.getLooper(), context);

			navigationView.getMenu().getItem(0).setChecked(true);
		}
			catch (Exception e){	e.printStackTrace();}
		// A failure in the setup above is only printed, so these calls still run, and each one
		// also catches its own exceptions.
		try{
			linkLayouts();
			populateSpinners();
			setValues();
			}
		catch (Exception e){	e.printStackTrace();}
	}


	private void linkLayouts() {
		try {
			item_host = findViewById(R.id.item_host);
			item_port = findViewById(R.id.item_port);
			item_engine = findViewById(R.id.item_engine);
			item_param = findViewById(R.id.item_param);
			item_uid = findViewById(R.id.item_UID);
			item_customer_sites = findViewById(R.id.item_customer_sites);
			item_default_site = findViewById(R.id.item_default_site);
			spContainer = findViewById(R.id.sp_type);
			spDriver = findViewById(R.id.sp_driver);
			paramsheadergrid = findViewById(R.id.paramsheadergrid);
			optionsGrid = findViewById(R.id.optionsgrid);



		}
		catch (Exception e){	e.printStackTrace();}
	}

	private void populateSpinners() {

		try{
			container = db.sqlite().populateContainers();
			drivers = db.sqlite().populateDrivers();
			containerList.clear();
			driverList.clear();
			// A blank first entry lets the user choose no container, which saveValues stores as an
			// empty string.
			containerList.add("");

			for (HashMap<String, String> s : container) {
				// Strips a "{NAME" prefix and a "}" suffix, so "{NAMEMini}" becomes "Mini". A
				// plain value passes through unchanged.
				String type = s.get("NAME").replace("{NAME","").replace("}","");
				containerList.add(type);
			}

			driverList.add("");
			for (HashMap<String, String> s : drivers) {
				System.out.println(s.get("RESOURCENAME"));
				String driver = s.get("RESOURCENAME").replace("{RESOURCENAME","").replace("}","");
				driverList.add(driver);

			}

			// Adapters are rebuilt on every call, so a reload after a download replaces the old
			// entries.
			spContainer.setAdapter(new ArrayAdapter<String>
					(this,android.R.layout.simple_spinner_item ,containerList ));
			spDriver.setAdapter(new ArrayAdapter<String>
					(this,android.R.layout.simple_spinner_item ,driverList ));

		}
		catch (Exception e){	e.printStackTrace();}

	}

	private void setValues() {
		try {
			item_host.setText(config.getServer());
			item_port.setText(String.valueOf(config.getPort()));
			item_engine.setText(config.getEngine());
			item_param.setText(config.getParam());
			item_uid.setText(deviceId);
			item_customer_sites.setChecked(settings.getCustomersites());
			item_default_site.setText(settings.getWasteorigin());
			// Counting starts at 1 because position 0 is the blank entry. If the saved driver
			// matches the third row, the loop ends with i = 3 and selects position 3. With no
			// match, the spinner stays on the blank entry.
			int i =1;

			String driver ;
			if (!(settings.getDriver().equals(""))){
				// Must walk the same list in the same order as populateSpinners, and strip each row
				// as it does, or the position counted here selects the wrong entry.
				for (HashMap<String, String> s : drivers) {
					driver = settings.getDriver().replace("{RESOURCENAME","").replace("}","");
					if (s.get("RESOURCENAME").replace("{RESOURCENAME","").replace("}","").equalsIgnoreCase(driver)){
						spDriver.setSelection(i);
						break;
					}

					else {i++;}
				}
			}

			String type ;
			if (!(settings.getContainer().equals("") )){
				// Reset here because the driver loop above may have left i anywhere.
				i=1;
				for (HashMap<String, String> s : container) {
				    type = settings.getContainer().replace("{NAME","").replace("}","");
					if (s.get("NAME").replace("{NAME","").replace("}","").equalsIgnoreCase(type)){
						spContainer.setSelection(i);
						break;
					}

					else {i++;}
				}
			}
		}
		catch (Exception e){	e.printStackTrace();}
	}

	/**
	 * Copies the on-screen values into config and settings and persists both. It returns false
	 * only for a bad port. Any other exception is printed and it still returns true, so the screen
	 * closes.
	 */
	private boolean saveValues() {
		try {
			config.setServer(item_host.getEditableText().toString());
			// An empty or non-numeric port throws NumberFormatException, so nothing is written to
			// either database and the screen stays open.
			config.setPort(Integer.parseInt((item_port.getEditableText().toString())));
			config.setEngine(item_engine.getEditableText().toString());
			config.setParam(item_param.getEditableText().toString());
			settings.setCustomersites(item_customer_sites.isChecked());
			settings.setWasteorigin(item_default_site.getText().toString());
			// Saves the displayed text, with wrappers already stripped, or "" for the blank entry.
			settings.setDriver(spDriver.getSelectedItem().toString());
			settings.setContainer(spContainer.getSelectedItem().toString());


			Parameters.saveConfig(context, config);
			// Reloads the static query parameters right after writing, so later requests use the
			// new server, port and engine.
			Parameters.loadConfig(context);
			db.sqlite().updateSettings(settings);
			// Closes the params helper opened in onCreate.
			configdb.close();
		}
		catch (NumberFormatException e) {
			Toast.makeText(context, "Port must be a number", Toast.LENGTH_LONG).show();
			return false;
		}
		catch (Exception e){	e.printStackTrace();}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the background looper, and any messages still queued on uiHandler are dropped.
		uiThread.quit();
		super.onDestroy();
	}

	/**
	 * Quits the background thread and finishes this screen before starting the main activity.
	 * onDestroy quits the thread again, which has no further effect on a looper that has already
	 * quit.
	 */
	private void goToMainClass() {
		Intent i = new Intent(context, SkiptrakOrderTaking.class);
		uiThread.quit();
		finish();
		startActivity(i);

	}

	/**
	 * Required by AppCompatCallback; no action-mode events need handling here.
	 */
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {

	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {

	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		// Returning null lets the delegate create its default action mode.
		return null;
	}



	/**
	 * The two content panels toggled by the drawer, assigned in linkLayouts.
	 */
	private RelativeLayout paramsheadergrid, optionsGrid;

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		try {
			// Handle navigation view item clicks here.
			int id = item.getItemId();
			// Both panels are hidden first, so exactly one is visible after a recognised item.
			paramsheadergrid.setVisibility(View.GONE);

			optionsGrid.setVisibility(View.GONE);
			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			drawer.closeDrawer(GravityCompat.START);

         	if (id == R.id.nav_save) {
				paramsheadergrid.setVisibility(View.VISIBLE);
				// On failure the screen stays open with the parameters panel showing, so the port
				// can be corrected.
				if (saveValues()) {
					goToMainClass();
				}
			} else if (id == R.id.nav_cancel) {
				paramsheadergrid.setVisibility(View.VISIBLE);
				configdb.close();
				goToMainClass();
			} else if (id == R.id.nav_get_supp_tables) {
				paramsheadergrid.setVisibility(View.VISIBLE);
				// Not cancelable, and dismissed only by handler when the what 2 message arrives.
				pd = ProgressDialog.show(this, "Please Wait...",
						"Please Wait", false);
				// The 2 matches the msg.what that handler checks.
				new BtnGetSupp(this, handler, 2).start();
			} else if (id == R.id.nav_Options) {
				optionsGrid.setVisibility(View.VISIBLE);

			} else if (id == R.id.nav_parameters) {
				paramsheadergrid.setVisibility(View.VISIBLE);
			}
		}
			catch (Exception e){	e.printStackTrace();	}
		return true;
	}


	/**
	 * Created while the activity is being constructed on the main thread, so it binds to the main
	 * looper and its callback may touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 2) {

				if (pd != null) {
					pd.dismiss();
				}
				// msg.obj is cast to Boolean: true shows success, false shows the failure toast.
				if ((Boolean) msg.obj) {
                     Toast.makeText(context, "Complete", Toast.LENGTH_LONG).show();
				} else  {
					    Toast.makeText(context, "Unable to fetch required fields", Toast.LENGTH_LONG).show();
				}
				// Re-reads the database so newly fetched containers and drivers appear, and
				// setValues reselects the saved choices.
				populateSpinners();
				setValues();
			}

			return true;
		}


	});




}
