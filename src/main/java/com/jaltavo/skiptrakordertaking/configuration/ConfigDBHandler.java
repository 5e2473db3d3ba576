/*
 * SQLite helper for the separate params database, which holds one row of server connection
 * settings. getConfig reads the first row, seeding a default row and setting the static
 * freshInstall flag when the table is empty; the entry screen reads that flag to choose where to
 * go. updateConfig overwrites every row with a ParamsTable's values. haveNetworkConnection reports
 * the active connection type as a small integer.
 */
package com.jaltavo.skiptrakordertaking.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavo.skiptrakordertaking.tables.ParamsTable;

public class ConfigDBHandler extends SQLiteOpenHelper {

	/**
	 * Set to true by getConfig when it has to seed the table; nothing in this class sets it back.
	 */
	public static boolean freshInstall=false;

	// Params table and column names
	private static final String PARAMS_TABLE = "PARAMS";
	private static final String QUERY_SERIAL = "QUERYSERIAL";
	private static final String QUERY_PATH = "QUERYPATH";
	private static final String QUERY_SERVER = "QUERYSERVER";
	private static final String QUERY_PORT = "QUERYPORT";
	private static final String QUERY_ENGINE = "QUERYENGINE";
	private static final String QUERY_PARAM = "QUERYPARAM";

	public ConfigDBHandler(Context context) {
		super(context, Parameters.PARAMS_DATABASE, null, Parameters.PARAMS_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order must match paramTable, because getConfig reads the cursor by index 0 to 5.
		String CREATE_PARAMS_TABLE = "CREATE TABLE " + PARAMS_TABLE + "("
				+ QUERY_SERIAL + " TEXT," + QUERY_PATH + " TEXT,"
				+ QUERY_SERVER + " TEXT," + QUERY_PORT + " INTEGER,"
				+ QUERY_ENGINE + " TEXT," + QUERY_PARAM + " TEXT)";

		db.execSQL(CREATE_PARAMS_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + PARAMS_TABLE);

		// Create tables again
		onCreate(db);
	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	public ParamsTable getConfig() {
		// Opened writable because an empty table is seeded before being read.
		SQLiteDatabase db = this.getWritableDatabase();


		Cursor c = db.query(PARAMS_TABLE, paramTable(), null, null, null, null,
				null);

		if (!c.moveToFirst()) {
			c.close();
			// there aren't any rows in the PARAMS table. Must be a fresh install, or this is the first instance.

			freshInstall=true;
			db.execSQL("DELETE FROM " + PARAMS_TABLE);

			db.execSQL("INSERT INTO " + PARAMS_TABLE + "(" + QUERY_SERIAL
					+ ", " + QUERY_PATH + ", " + QUERY_SERVER + ", "
					+ QUERY_PORT + ", " + QUERY_ENGINE + ", " + QUERY_PARAM
					+ ") VALUES ('', '', 'http://10.0.0.1', '8080', '/skiptrak/query.php', '?query=')");

			// Queries again so the seeded row is read through the same path as an existing one. If
			// it is still missing, the method returns null, which loadConfig reports as failure.
			c = db.query(PARAMS_TABLE, paramTable(), null, null, null, null, null);
			if (!c.moveToFirst()) {
				return null;
			}
		}



		// Indexes follow paramTable order. The port was inserted as text, but INTEGER affinity
		// stores it as a number, so getInt reads it.
		ParamsTable cfg = new ParamsTable(c.getString(0), c.getString(1), c.getString(2),
						c.getInt(3), c.getString(4), c.getString(5));


		// return config
		c.close();
		db.close();
		return cfg;
	}

	// Get Params Table Columns names
	private String[] paramTable() {
		String[] cols = new String[] { QUERY_SERIAL, QUERY_PATH, QUERY_SERVER,
				QUERY_PORT, QUERY_ENGINE, QUERY_PARAM };

		return cols;
	}

	// Updating single record
	public int updateConfig(ParamsTable config) {
		// A null where clause updates every row. The return value is the number of rows changed,
		// which is 1 once getConfig has seeded the table.
		SQLiteDatabase db = this.getWritableDatabase();


		// get content values
		ContentValues values = config.getValues();

		// updating row
		return db.update(PARAMS_TABLE, values, null, null);
	}


	private boolean intToBool(int value) {
		boolean bool = false;

		if (value == 0) {
			bool = false;
		} else {
			bool = true;
		}

		return bool;
	}

	/**
	 * Returns 1 for a connected Wi-Fi network, 2 for a connected mobile network and 0 for neither.
	 * The first connected match in the array order wins.
	 */
	public int haveNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();

		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					return 1;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					return 2;
		}

		// No Connection
		return 0;
	}
}
