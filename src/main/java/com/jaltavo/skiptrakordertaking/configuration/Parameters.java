/*
 * Static holder for the query connection parameters, plus the names and versions of the two
 * databases. loadConfig copies the stored ParamsTable into static fields, and getQueryEngine joins
 * them into a request prefix. saveConfig writes without reloading, so callers run loadConfig
 * afterwards, as Options does.
 */
package com.jaltavo.skiptrakordertaking.configuration;

import android.content.Context;

import com.jaltavo.skiptrakordertaking.tables.ParamsTable;

public class Parameters {
	public static final String DATABASE_NAME = "localhost";
	public static final int DATABASE_VERSION = 15;
	public static final String PARAMS_DATABASE = "parameters";
	/**
	 * Raising this makes ConfigDBHandler.onUpgrade drop and recreate the PARAMS table. getConfig
	 * then reseeds the defaults and sets freshInstall.
	 */
	public static final int PARAMS_VERSION = 3;

	// Base Query Parameter Variables
	private static String QUERY_PATH = "";
	private static String QUERY_SERIAL = "";
	private static String QUERY_SERVER = "";
	private static String QUERY_PORT = "";
	private static String QUERY_ENGINE = "";
	private static String QUERY_PARAM = "";

	public static String getQueryEngine() {
		// Adds a colon before the port and a slash before the engine. Server S, port 8080, engine
		// E and param Q give "S:8080/E" followed by Q.
		return QUERY_SERVER + ":" + QUERY_PORT + "/" + QUERY_ENGINE
				+ QUERY_PARAM;
	}
	
	public static String getJaltavoEngine() {
		return "http://registry.example:88/wwwroot/android/pda/query.php";
	}
	
	public static String getJaltavoRegistration() {
		return "http://registry.example:88/wwwroot/android/pda/querySerial.php?query=";
	}

	/**
	 * Returns false when no row can be read or anything throws. In that case, the static fields
	 * keep whatever values they held before.
	 */
	public static boolean loadConfig(Context context) {
		try {
			ConfigDBHandler configDB = new ConfigDBHandler(context);
			ParamsTable params = configDB.getConfig();

			if (params != null) {
				QUERY_PATH = params.getPath();
				QUERY_SERIAL = params.getSerial();
				QUERY_SERVER = params.getServer();
				QUERY_PORT = String.valueOf(params.getPort());
				QUERY_ENGINE = params.getEngine();
				QUERY_PARAM = params.getParam();
			} else
				return false;

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void saveConfig(Context context, ParamsTable params) {
		// Opens its own helper and closes it after the update, separately from any helper the
		// caller holds.
		ConfigDBHandler configDB = new ConfigDBHandler(context);
		configDB.updateConfig(params);
		configDB.close();
	}

}
