/*
 * Runs the order-taking screen: on start it loads settings and lookup lists from the local
 * database into spinners, then lets the user pick a customer, site, container, extra items,
 * weights and two signatures before saving a job. Worker threads do the slow work, such as the
 * customer on-stop check, the site lookup, a data fetch when no containers are stored, and job
 * creation. They report back to the main-thread handler by message code, which updates spinners or
 * shows the result dialog. Signatures come back through onActivityResult, where isDriver, set by
 * the button that launched the capture, decides which byte array receives the image. createJob
 * checks the required values in a fixed order and only then starts the job thread, so both
 * signatures must be captured before a save can go through.
 */
package com.jaltavo.skiptrakordertaking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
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
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.skiptrakordertaking.configuration.ConfigDBHandler;
import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.handlers.UIHandler;
import com.jaltavo.skiptrakordertaking.tables.AddItemsTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerTable;
import com.jaltavo.skiptrakordertaking.tables.SettingsTable;
import com.jaltavo.skiptrakordertaking.thread.CheckCustomerOnStop;
import com.jaltavo.skiptrakordertaking.thread.CreateJobThread;
import com.jaltavo.skiptrakordertaking.thread.FindCustomerSites;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extends plain Activity and drives the toolbar through an AppCompat delegate, so it implements
 * AppCompatCallback itself; it is also the click listener for the two signature buttons and the
 * save button.
 */
public class SkiptrakOrderTaking extends Activity implements AppCompatCallback, NavigationView.OnNavigationItemSelectedListener, OnClickListener{
	/**
	 * Request code for the storage permission prompt made in onCreate.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
	private Spinner sp_container;
	private Spinner sp_driver;
	private Spinner sp_found_customers;
	private Spinner sp_ewc;
	private Spinner sp_sic;
	private Spinner sp_waste_origin;
	private Spinner sp_acc_type;
	private Spinner sp_add_item_1;
	private Spinner sp_add_item_2;
	private Spinner sp_add_item_3;
	private Spinner sp_add_item_4;

	private EditText item_date_time;
	private EditText item_waste_origin;
	private EditText item_waste_carrier;
	private EditText item_gross;
	private EditText item_tare;
	private EditText item_nett;
	private EditText item_orderno;
	private EditText item_vehicle;

	private EditText item_price;

	private Button btnSave;
	private Button btn_carrier_signature;
	private Button btn_acceptance_signature;
	
	/**
	 * JPEG bytes of the carrier and acceptance signatures; each stays null until its capture
	 * returns, and createJob refuses to save while either is null.
	 */
	private byte[] carrier;
	private byte[] acceptance;
	/**
	 * Passed to startActivityForResult; it holds Java's default 0 unless set, and onActivityResult
	 * does not check it, relying on isDriver instead.
	 */
	private int requestCode;
	private Bitmap bitmap;
	private String deviceId;
	private Context context;

	private ConfigDBHandler configdb;
	private DBManager db;
	/**
	 * Starts as an empty settings object so later reads have a target even if loading from the
	 * database in onCreate throws.
	 */
	private SettingsTable settings = new SettingsTable();
	/**
	 * Background looper for uiHandler; started in onCreate and quit on destroy, before the screen
	 * restarts after a job, and when leaving for settings.
	 */
	protected HandlerThread uiThread = new HandlerThread("UIHandler");
	public UIHandler uiHandler;

	/**
	 * Which signature the pending capture belongs to: true for acceptance, false for carrier.
	 */
	private boolean isDriver;

	private TableRow tableRow15;
	private TableRow tableRow19;
	private TableRow tableRow20;
	private TableRow tableRow21;

	private TableRow trAddItem1Price;
	private TableRow trAddItem1Qty;
	private TableRow trAddItem2Price;
	private TableRow trAddItem2Qty;
	private TableRow trAddItem3Price;
	private TableRow trAddItem3Qty;
	private TableRow trAddItem4Price;
	private TableRow trAddItem4Qty;

	private EditText item_add_item_1_price;
	private EditText item_add_item_1_qty;
	private EditText item_add_item_2_price;
	private EditText item_add_item_2_qty;
	private EditText item_add_item_3_price;
	private EditText item_add_item_3_qty;
	private EditText item_add_item_4_price;
	private EditText item_add_item_4_qty;

	/**
	 * Storage format for timestamps: the job start time and the carrier signing time are both
	 * written with it.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

	protected ProgressDialog pd;

	private String print_name;

	private String sign_time;

	/**
	 * These spinner lists are static, so they outlive a single instance of the screen; onCreate
	 * reloads most of them, and acc_type is cleared before refilling so its two entries don't pile
	 * up on each restart.
	 */
	protected static ArrayList<HashMap<String, String>> container = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> waste_origin = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> sic = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> ewc = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> acc_type = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> found_customers = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> drivers = new ArrayList<HashMap<String, String>>();

	protected static ArrayList<HashMap<String, String>> addItems = new ArrayList<HashMap<String, String>>();

	/**
	 * Created during field initialisation on the thread that builds the activity, the main thread,
	 * so handleMessage runs there and may touch views. Worker threads report back to it by message
	 * code.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Codes below 3 close the progress dialog up front; codes 4 and 5 close it inside
			// their own cases, while 3 and 6 leave it open.
			if (msg.what < 3) {
				if (pd != null) {
					pd.dismiss();
				}
			}
			switch (msg.what) {
			case (2): {
				// Code 2 rebuilds the site spinner from the sites now held in the local database,
				// showing each by its SITENO value.
				ArrayList<HashMap<String, String>> list = db.sqlite().populateCustomerSites();
				sp_waste_origin.setAdapter(new SimpleAdapter(context, list, R.layout.spinner_item, new String[] { "SITENO" }, new int[] { R.id.text }));
			}
				break;
			case (3): {
				// Code 3 starts another background fetch with this handler and the value 4,
				// keeping the progress dialog up.
				new BtnGetSupp(context, handler, 4).start();
			}

				break;

			case (4): {
				// pd is dismissed here without a null check, so a dialog must have been shown
				// before code 4 or 5 arrives; both createJob and the empty-container path in
				// onCreate show one.
				pd.dismiss();

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Job Created").setCancelable(false);

				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// OK replaces this screen with a fresh instance so the form starts empty;
						// the background looper is quit first because the new instance starts its
						// own.
						Intent n = new Intent(context, SkiptrakOrderTaking.class);
						uiThread.quit();
						finish();
						startActivity(n);
					}
				});

				builder.show();

				break;
			}
			case (5): {

				pd.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("Error Creating Job").setCancelable(false);

				// The error dialog only closes, leaving the entered form and signatures in place
				// so the save can be retried.
				builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

				builder.show();

				break;
			}
			case 6:
				boolean onstop;
				try {
					// Code 6 carries a Boolean in obj; a null or wrong type throws inside this
					// try, is printed, and leaves the form as it was.
					onstop = (boolean) msg.obj;
					
					if (onstop) {
						// A customer on stop is rejected: the search text is cleared and the
						// customer spinner goes back to its first entry.
						Toast.makeText(context, "Customer is on stop", Toast.LENGTH_LONG).show();
						item_waste_carrier.setText("");
						sp_found_customers.setSelection(0);
					} else {
						// Otherwise the customer's sites are looked up on a worker thread.
						searchWasteOrigin();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			;
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
		// Asks for storage write permission if it is not yet granted; setup carries on at once
		// without waiting for the answer.
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
	        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
	    }
		}catch(Exception e){e.printStackTrace();}

		try {
			deviceId = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			context = this;

			configdb = new ConfigDBHandler(context);
			db = new DBManager(context);

			// If anything in this block throws, settings keeps its empty default and uiHandler
			// stays null, and the later blocks still run.
			settings = db.sqlite().getSettings();
			uiThread.start();
			// uiHandler processes messages on uiThread's looper, so the thread must be started
			// before this line; getLooper waits until that looper exists.
			uiHandler = new UIHandler(uiThread.getLooper(), context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			// The delegate, not the Activity, owns the content view and toolbar; views are looked
			// up only after setContentView, so findViewById can find them.
			final AppCompatDelegate delegate = AppCompatDelegate.create(this, this);

			delegate.onCreate(savedInstanceState);
			delegate.setContentView(R.layout.skiptrak_order_taking);

			Toolbar toolbar = findViewById(R.id.toolbar);
			delegate.setSupportActionBar(toolbar);
			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{

			item_date_time = findViewById(R.id.item_date_time);
			item_waste_carrier = findViewById(R.id.item_waste_carrier);
			item_waste_origin = findViewById(R.id.item_waste_origin);

			item_gross = findViewById(R.id.item_gross);
			// Nett is recomputed as gross minus tare on every edit of either field; for example,
			// gross 12.5 and tare 3 give 9.5. Empty or non-numeric text throws
			// NumberFormatException, which is swallowed, so nett keeps its last value.
			item_gross.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					try {
						item_nett.setText(String.valueOf(Float.valueOf(item_gross.getText().toString()) - Float.valueOf(item_tare.getText().toString())));
					} catch (Exception ne) {

					}

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {

						item_nett.setText(String.valueOf(Float.valueOf(item_gross.getText().toString()) - Float.valueOf(item_tare.getText().toString())));
					} catch (Exception ne) {

					}

				}

			});
			item_tare = findViewById(R.id.item_tare);
			// Same recomputation from the tare side. item_nett is looked up only after both
			// listeners are attached, which works because the listeners read the field when text
			// changes, not when they are created.
			item_tare.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					try {
						item_nett.setText(String.valueOf(Float.valueOf(item_gross.getText().toString()) - Float.valueOf(item_tare.getText().toString())));
					} catch (Exception ne) {

					}

				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						item_nett.setText(String.valueOf(Float.valueOf(item_gross.getText().toString()) - Float.valueOf(item_tare.getText().toString())));
					} catch (Exception ne) {

					}
				}

			});
			item_nett = findViewById(R.id.item_Nett);

			item_price = findViewById(R.id.item_price);
			item_orderno = findViewById(R.id.item_orderno);
			
			sp_container = findViewById(R.id.sp_container);
			sp_driver = findViewById(R.id.sp_driver);
			sp_waste_origin = findViewById(R.id.sp_waste_origin);
			sp_found_customers = findViewById(R.id.sp_found_customer);
			sp_sic = findViewById(R.id.sp_sic);
			sp_ewc = findViewById(R.id.sp_ewc);
			sp_acc_type = findViewById(R.id.sp_acc_type);
			sp_add_item_1 = findViewById(R.id.sp_add_item_1);
			sp_add_item_2 = findViewById(R.id.sp_add_item_2);
			sp_add_item_3 = findViewById(R.id.sp_add_item_3);
			sp_add_item_4 = findViewById(R.id.sp_add_item_4);
			item_vehicle = findViewById(R.id.item_vehicle);

			btn_carrier_signature = findViewById(R.id.btn_carrier_signature);
			btn_carrier_signature.setOnClickListener(this);
			btn_acceptance_signature = findViewById(R.id.btn_acceptance_signature);
			btn_acceptance_signature.setOnClickListener(this);
			btnSave = findViewById(R.id.btn_save);
			btnSave.setOnClickListener(this);

			tableRow15 = findViewById(R.id.tableRow15);
			tableRow19 = findViewById(R.id.tableRow19);
			tableRow20 = findViewById(R.id.tableRow20);
			tableRow21 = findViewById(R.id.tableRow21);

			trAddItem1Price = findViewById(R.id.trAddItem1Price);
			trAddItem1Qty = findViewById(R.id.trAddItem1Qty);
			item_add_item_1_price = findViewById(R.id.item_add_item_1_price);
			item_add_item_1_qty = findViewById(R.id.item_add_item_1_qty);

			trAddItem2Price = findViewById(R.id.trAddItem2Price);
			trAddItem2Qty = findViewById(R.id.trAddItem2Qty);
			item_add_item_2_price = findViewById(R.id.item_add_item_2_price);
			item_add_item_2_qty = findViewById(R.id.item_add_item_2_qty);

			sp_add_item_2 = findViewById(R.id.sp_add_item_2);

			trAddItem3Price = findViewById(R.id.trAddItem3Price);
			trAddItem3Qty = findViewById(R.id.trAddItem3Qty);
			item_add_item_3_price = findViewById(R.id.item_add_item_3_price);
			item_add_item_3_qty = findViewById(R.id.item_add_item_3_qty);

			trAddItem4Price = findViewById(R.id.trAddItem4Price);
			trAddItem4Qty = findViewById(R.id.trAddItem4Qty);
			item_add_item_4_price = findViewById(R.id.item_add_item_4_price);
			item_add_item_4_qty = findViewById(R.id.item_add_item_4_qty);

			// All extra-item price and quantity rows and tableRow19 to 21 start hidden; the item
			// spinners reveal them as selections are made.
			trAddItem1Price.setVisibility(View.GONE);
			trAddItem1Qty.setVisibility(View.GONE);

			trAddItem2Price.setVisibility(View.GONE);
			trAddItem2Qty.setVisibility(View.GONE);

			trAddItem3Price.setVisibility(View.GONE);
			trAddItem3Qty.setVisibility(View.GONE);

			trAddItem4Price.setVisibility(View.GONE);
			trAddItem4Qty.setVisibility(View.GONE);

			tableRow19.setVisibility(View.GONE);
			tableRow20.setVisibility(View.GONE);
			tableRow21.setVisibility(View.GONE);

			// The site row is shown only when customer sites are enabled in settings; createJob
			// reads the site spinner under the same setting.
			if (settings.getCustomersites() == false) {
				tableRow15.setVisibility(View.GONE);
			}

			// The search key on the customer text box runs the local customer search.
			item_waste_carrier.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						searchWasteCarrier();
						return true;
					}
					return false;
				}
			});

			// The container list must be loaded before the size check below and before its adapter
			// is built further down.
			container = db.sqlite().populateContainers();

				try {
					// With no containers stored locally, supplier data is fetched first behind a
					// progress dialog. The list always holds the blank entry first.
					if (container.size() == 1) {
						pd = ProgressDialog.show(this, "Please wait...", "Please Wait", false);
						new BtnGetSupp(context, handler, 4).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				addItems = db.sqlite().populateAddItems();

			sp_add_item_1.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// SimpleAdapter items are maps, so toString gives text like {NAME=Pallet}, and
					// {NAME=} is the blank entry, which is ignored. Picking a real item reveals
					// its price and quantity rows, sets quantity 1, fills in the stored price and
					// shows tableRow19; picking blank again later does not hide them.
					if (sp_add_item_1.getSelectedItem().toString().equals("{NAME=}") == false) {
						trAddItem1Price.setVisibility(View.VISIBLE);
						trAddItem1Qty.setVisibility(View.VISIBLE);
						// Strips the map wrapper, so {NAME=Pallet} becomes Pallet, before looking
						// the item up by name.
						String name = sp_add_item_1.getSelectedItem().toString().replace("{NAME=", "").replace("}", "");
						AddItemsTable item = db.sqlite().getAddItem(name);
						item_add_item_1_qty.setText("1");
						item_add_item_1_price.setText(item.getPrice());
						tableRow19.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			sp_add_item_2.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Same as slot 1, but it reveals tableRow20.
					if (sp_add_item_2.getSelectedItem().toString().equals("{NAME=}") == false) {
						trAddItem2Price.setVisibility(View.VISIBLE);
						trAddItem2Qty.setVisibility(View.VISIBLE);
						String name = sp_add_item_2.getSelectedItem().toString().replace("{NAME=", "").replace("}", "");
						AddItemsTable item = db.sqlite().getAddItem(name);
						item_add_item_2_qty.setText("1");
						item_add_item_2_price.setText(item.getPrice());

						tableRow20.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			sp_add_item_3.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Same as slot 1, but it reveals tableRow21.
					if (sp_add_item_3.getSelectedItem().toString().equals("{NAME=}") == false) {
						trAddItem3Price.setVisibility(View.VISIBLE);
						trAddItem3Qty.setVisibility(View.VISIBLE);
						String name = sp_add_item_3.getSelectedItem().toString().replace("{NAME=", "").replace("}", "");
						AddItemsTable item = db.sqlite().getAddItem(name);
						item_add_item_3_qty.setText("1");
						item_add_item_3_price.setText(item.getPrice());

						tableRow21.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			sp_add_item_4.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Same as slot 1; the last slot reveals no further row.
					if (sp_add_item_4.getSelectedItem().toString().equals("{NAME=}") == false) {
						trAddItem4Price.setVisibility(View.VISIBLE);
						trAddItem4Qty.setVisibility(View.VISIBLE);
						String name = sp_add_item_4.getSelectedItem().toString().replace("{NAME=", "").replace("}", "");
						AddItemsTable item = db.sqlite().getAddItem(name);
						item_add_item_4_qty.setText("1");
						item_add_item_4_price.setText(item.getPrice());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			drivers = db.sqlite().populateDrivers();
			found_customers = db.sqlite().populateCustomers();
			sic = db.sqlite().populateSIC();
			ewc = db.sqlite().populateEWC();
			// Account type has two fixed choices with ACCOUNT first, so ACCOUNT is the default.
			acc_type.clear();
			HashMap<String, String> account = new HashMap<String, String>();
			account.put("TYPE", "ACCOUNT");
			acc_type.add(account);
			HashMap<String, String> cash = new HashMap<String, String>();
			cash.put("TYPE", "CASH");
			acc_type.add(cash);

			SimpleAdapter adapter=new SimpleAdapter(this,acc_type,R.layout.spinner_item,new String[]{"TYPE"},new int[]{R.id.text});
			sp_acc_type.setAdapter(adapter);

			sp_driver.setAdapter(new SimpleAdapter(this, drivers, R.layout.spinner_item, new String[] { "RESOURCENAME" }, new int[] { R.id.text }));
			// Preselects the driver saved in settings by comparing it, ignoring case, with each
			// RESOURCENAME. The loop doesn't stop at a match, so if names repeat, the last
			// matching position wins.
			if(!settings.getDriver().equalsIgnoreCase("")){
			int pos = 0;
			for(HashMap<String,String> driver : drivers){
				if(settings.getDriver().equalsIgnoreCase(driver.get("RESOURCENAME").replace("{RESOURCENAME","").replace("}",""))){
					sp_driver.setSelection(pos);
				}
				pos++;
			}
			}
			
			sp_container.setAdapter(new SimpleAdapter(this, container, R.layout.spinner_item, new String[] { "NAME" }, new int[] { R.id.text }));
			// Same preselection for the container saved in settings, compared against NAME.
			if(!settings.getContainer().equalsIgnoreCase("")){
			int pos = 0;
			for(HashMap<String,String> cont : container){
				if(settings.getContainer().equalsIgnoreCase(cont.get("NAME").replace("{NAME","").replace("}",""))){
					sp_container.setSelection(pos);
				}
				pos++;
			}
			}
			
			// All four extra-item spinners share the same addItems list.
			sp_add_item_1.setAdapter(new SimpleAdapter(this, addItems, R.layout.spinner_item, new String[] { "NAME" }, new int[] { R.id.text }));
			sp_add_item_2.setAdapter(new SimpleAdapter(this, addItems, R.layout.spinner_item, new String[] { "NAME" }, new int[] { R.id.text }));
			sp_add_item_3.setAdapter(new SimpleAdapter(this, addItems, R.layout.spinner_item, new String[] { "NAME" }, new int[] { R.id.text }));
			sp_add_item_4.setAdapter(new SimpleAdapter(this, addItems, R.layout.spinner_item, new String[] { "NAME" }, new int[] { R.id.text }));

			// Bound to the static waste_origin list with the SITE_NAME key; message 2 later swaps
			// in a fresh adapter keyed by SITENO.
			sp_waste_origin.setAdapter(new SimpleAdapter(this, waste_origin, R.layout.spinner_item, new String[] { "SITE_NAME" }, new int[] { R.id.text }));
			sp_found_customers.setAdapter(new SimpleAdapter(this, found_customers, R.layout.spinner_item, new String[] { "COMPANY" }, new int[] { R.id.text }));
			sp_sic.setAdapter(new SimpleAdapter(this, sic, R.layout.spinner_item, new String[] { "CODE" }, new int[] { R.id.text }));

			sp_found_customers.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					return false;
				}
			});

			// Choosing a real customer, not the blank {COMPANY=} entry, starts the on-stop check,
			// whose answer the handler handles as code 6; the whole map text is passed as the
			// customer.
			sp_found_customers.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (sp_found_customers.getSelectedItem().toString().equals("{COMPANY=}") == false) {
						CheckCustomerOnStop checkCustomer = new CheckCustomerOnStop(context, handler, uiHandler, sp_found_customers.getSelectedItem().toString());
						checkCustomer.start();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
try{
			// Defaults the SIC spinner to the entry whose CODE is 38110, if there is one; a map
			// without a CODE key throws, which is caught here so setup continues.
			int pos = 0;
			for (HashMap<String, String> code : sic) {
				if (code.get("CODE").equalsIgnoreCase("38110")) {
					sp_sic.setSelection(pos);
					break;
				}
				pos++;
			}
			}catch(Exception e){e.printStackTrace();}

			sp_ewc.setAdapter(new SimpleAdapter(this, ewc, R.layout.spinner_item, new String[] { "CODE" }, new int[] { R.id.text }));

			try{
				// Same default for EWC, matched against the full code text.
				int pos = 0;
			for (HashMap<String, String> code : ewc) {
				if (code.get("CODE").equalsIgnoreCase("17 09 04 : Mixed Construction")) {
					sp_ewc.setSelection(pos);
					break;
				}
				pos++;
			}}catch(Exception e){e.printStackTrace();}

			// 24-hour clock, matching the format createJob() parses
			SimpleDateFormat screenFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			item_date_time.setText(screenFormat.format(new Date()));
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Takes the company name out of the selected map text and searches its sites on a worker
	 * thread that reports through handler.
	 */
	private void searchWasteOrigin() {
		String customer = sp_found_customers.getSelectedItem().toString().replace("{COMPANY=", "").replace("}", "");
		new FindCustomerSites(context, handler, uiHandler, customer).start();
	}

	private void searchWasteCarrier() {
		// Searches the local database for the typed text and replaces the customer spinner's list
		// with the results.
		ArrayList<HashMap<String, String>> waste_carriers = db.sqlite().findCustomer(item_waste_carrier.getText().toString());
		sp_found_customers.setAdapter(new SimpleAdapter(this, waste_carriers, R.layout.spinner_item, new String[] { "COMPANY" }, new int[] { R.id.text }));
	}

	@Override
	public void onClick(View view) {
		// Acceptance capture opens Signatures with print false; carrier capture passes print true,
		// and only that result is read for PRINT_NAME. isDriver records which capture is pending
		// for onActivityResult.
		if (view.equals(btn_acceptance_signature)) {
			btnSave.requestFocus();
			isDriver = true;
			Intent i = new Intent(this, Signatures.class);
			i.putExtra("print", false);
			startActivityForResult(i, requestCode);
		} else if (view.equals(btn_carrier_signature)) {
			btnSave.requestFocus();
			btn_carrier_signature.requestFocus();
			isDriver = false;
			Intent i = new Intent(this, Signatures.class);
			i.putExtra("print", true);
			startActivityForResult(i, requestCode);
		} else if (view.equals(btnSave)) {
			createJob();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts as a captured signature: the image is read from output.jpg in
		// the cache directory and compressed to JPEG bytes. Any other code keeps the earlier
		// signature, if there is one.
		if (resultCode == 1) {
			try {

				bitmap = BitmapFactory.decodeFile(this.getCacheDir() + "/output.jpg");
				if (isDriver) {
					acceptance = getBitmapAsByteArray(bitmap);

				} else {
					carrier = getBitmapAsByteArray(bitmap);
					// The carrier result also records the printed name and the capture time in
					// storage format.
					print_name = data.getExtras().getString("PRINT_NAME");
					sign_time = df.format(new Date());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		btnSave.requestFocus();
	}

	/**
	 * Compresses to JPEG at quality 0, the smallest-size end of the 0 to 100 range, and returns
	 * the bytes. A null bitmap, as when the file cannot be decoded, throws here; onActivityResult
	 * catches that.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 0, outputStream);
		return outputStream.toByteArray();
	}

	/**
	 * Collects the form values and stops with a toast at the first missing one, in this order:
	 * carrier and acceptance signatures, driver, each extra item's quantity and price, container,
	 * customer, purchase order when the customer requires one, site, then price. Only when all
	 * pass are the progress dialog shown and the job thread started; the handler's codes 4 and 5
	 * show the success and error dialogs.
	 */
	private void createJob() {
		
		String container_name;
		String driver;
		String addItem1;
		// Quantity and price stay empty strings for any item slot left blank.
		String item_1_qty = "";
		String item_1_price = "";
		String addItem2;
		String item_2_qty = "";
		String item_2_price = "";
		String addItem3;
		String item_3_qty = "";
		String item_3_price = "";
		String addItem4;
		String item_4_qty = "";
		String item_4_price = "";
		String acc_type;
		String company;
		CustomerTable customer;
		String sic;
		String ewc;
		String start;
		String site_address;
		String waste_origin;
		String gross;
		String tare;
		String nett;
		String price;

		if(carrier == null){
			Toast.makeText(context, "Carriers Signature not captured", Toast.LENGTH_LONG).show();
			return;
		}

		if(acceptance == null){
			Toast.makeText(context, "Acceptance Signature not captured", Toast.LENGTH_LONG).show();
			return;
		}

		// Each spinner value is unwrapped from its map text, so {RESOURCENAME=name} becomes name;
		// an empty result means the blank entry is selected.
		driver = sp_driver.getSelectedItem().toString();
		driver = driver.replace("{RESOURCENAME=", "");
		driver = driver.replace("}", "");

		if (driver.equals("")) {

			Toast.makeText(context, "Driver not set", Toast.LENGTH_LONG).show();
			return;
		}
		addItem1 = sp_add_item_1.getSelectedItem().toString();
		addItem1 = addItem1.replace("{NAME=", "");
		addItem1 = addItem1.replace("}", "");
		// A chosen item needs both a quantity and a price; an empty slot is sent with an empty
		// name, price and quantity.
		if (addItem1.equals("") == false) {
			if (item_add_item_1_qty.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Quantity", Toast.LENGTH_LONG).show();
				return;
			}
			if (item_add_item_1_price.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Price", Toast.LENGTH_LONG).show();
				return;
			}
			item_1_qty = item_add_item_1_qty.getText().toString();
			item_1_price = item_add_item_1_price.getText().toString();
		}

		addItem2 = sp_add_item_2.getSelectedItem().toString();
		addItem2 = addItem2.replace("{NAME=", "");
		addItem2 = addItem2.replace("}", "");
		if (addItem2.equals("") == false) {
			if (item_add_item_2_qty.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Quantity", Toast.LENGTH_LONG).show();
				return;
			}
			if (item_add_item_2_price.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Price", Toast.LENGTH_LONG).show();
				return;
			}
			item_2_qty = item_add_item_2_qty.getText().toString();
			item_2_price = item_add_item_2_price.getText().toString();
		}

		addItem3 = sp_add_item_3.getSelectedItem().toString();
		addItem3 = addItem3.replace("{NAME=", "");
		addItem3 = addItem3.replace("}", "");
		if (addItem3.equals("") == false) {
			if (item_add_item_3_qty.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Quantity", Toast.LENGTH_LONG).show();
				return;
			}
			if (item_add_item_3_price.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Price", Toast.LENGTH_LONG).show();
				return;
			}
			item_3_qty = item_add_item_3_qty.getText().toString();
			item_3_price = item_add_item_3_price.getText().toString();
		}

		addItem4 = sp_add_item_4.getSelectedItem().toString();
		addItem4 = addItem4.replace("{NAME=", "");
		addItem4 = addItem4.replace("}", "");
		if (addItem4.equals("") == false) {
			if (item_add_item_4_qty.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Quantity", Toast.LENGTH_LONG).show();
				return;
			}
			if (item_add_item_4_price.getText().toString().equals("")) {
				Toast.makeText(context, "Item has been set but no Price", Toast.LENGTH_LONG).show();
				return;
			}
			item_4_qty = item_add_item_4_qty.getText().toString();
			item_4_price = item_add_item_4_price.getText().toString();
		}

		container_name = sp_container.getSelectedItem().toString();
		container_name = container_name.replace("{NAME=", "");
		container_name = container_name.replace("}", "");

		if (container_name.equals("")) {
			Toast.makeText(context, "Container Type not set", Toast.LENGTH_LONG).show();
			return;
		}

		acc_type = sp_acc_type.getSelectedItem().toString();
		acc_type = acc_type.replace("{TYPE=", "").replace("}", "");

		company = sp_found_customers.getSelectedItem().toString();
		company = company.replace("{COMPANY=", "");
		company = company.replace("}", "");

		if (company.equals("")) {

			Toast.makeText(context, "Customer Not set", Toast.LENGTH_LONG).show();
			return;
		}

		// The customer record decides whether a purchase order number is mandatory.
		customer = db.sqlite().getCustomer(company);
		if (customer.isPomandatory()) {
			if (item_orderno.getText().toString().isEmpty()) {
				Toast.makeText(context, "Customer Must Have Purchase Order", Toast.LENGTH_LONG).show();
				return;
			}
		}

		sic = sp_sic.getSelectedItem().toString();
		sic = sic.replace("{CODE=", "");
		sic = sic.replace("}", "");

		ewc = sp_ewc.getSelectedItem().toString();
		ewc = ewc.replace("{CODE=", "");
		ewc = ewc.replace("}", "");

		start = item_date_time.getText().toString();
		SimpleDateFormat screenFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);

		// Without customer sites, the fixed origin from settings is used. With them, the selected
		// site text must contain ' : ', and the second part of the split is kept, so {SITENO=12 :
		// Yard} gives Yard.
		site_address = settings.getWasteorigin();
		if (settings.getCustomersites() == true) {
			site_address = sp_waste_origin.getSelectedItem().toString();
			if (site_address.equals("{SITENO=}")) {
				Toast.makeText(context, "No Site address selected", Toast.LENGTH_LONG).show();
				return;
			}
			String[] address = site_address.split(" : ");
			site_address = address[1].replace("}", "");
		}

		// Any SITENO wrapper in the typed origin text is stripped the same way.
		waste_origin = item_waste_origin.getText().toString();
		waste_origin = waste_origin.replace("{SITENO=", "");
		waste_origin = waste_origin.replace("}", "");

		gross = item_gross.getText().toString();
		tare = item_tare.getText().toString();
		nett = item_nett.getText().toString();
		price = item_price.getText().toString();

		// An empty or zero price stops the save.
		if (price == null || price.equals("") || price.equals("0")) {
			Toast.makeText(context, "No price set.", Toast.LENGTH_LONG).show();

			return;
		}
		
		String order_no = item_orderno.getText().toString();

		// Converts the on-screen dd/MM/yyyy HH:mm text to yyyy-MM-dd HH:mm:ss, with seconds 00; if
		// parsing fails, the screen text is sent unchanged.
		try {
			Date d = screenFormat.parse(start);
			start = df.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The dialog is shown before the thread starts, so a quick reply still finds a dialog
			// to dismiss.
			pd = ProgressDialog.show(this, "Please wait...", "Please Wait", false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The values are passed as strings and byte arrays in the fixed positional order that the
		// thread's constructor takes.
		CreateJobThread create = new CreateJobThread(context, handler, uiHandler, start,

		company, container_name, sic, ewc, acc_type, item_vehicle.getText().toString(), driver, site_address, waste_origin, carrier,
				acceptance, print_name, sign_time, gross, tare, nett, price, order_no,

				addItem1, item_1_price, item_1_qty, addItem2, item_2_price, item_2_qty, addItem3, item_3_price, item_3_qty, addItem4, item_4_price, item_4_qty

		);
		create.start();

	}

	@Override
	protected void onDestroy() {
		// Stops uiHandler's looper together with the screen.
		uiThread.quit();
		super.onDestroy();
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {

	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {

	}

	@Nullable
	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		// Returning null lets the delegate create its own action mode.
		return null;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {

		try {
			int id = item.getItemId();

			// Settings opens the Options screen and quits the background looper while this screen
			// stays underneath; the drawer is closed whichever item was chosen.
			if (id == R.id.nav_Settings) {
				Intent i = new Intent(this, Options.class);
				startActivity(i);
				uiThread.quit();
			}

			DrawerLayout drawer = findViewById(R.id.drawer_layout);
			drawer.closeDrawer(Gravity.START);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
