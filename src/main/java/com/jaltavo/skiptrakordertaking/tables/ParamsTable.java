/*
 * Describes the PARAMS table, which holds the query connection settings: serial, path, server,
 * port, engine and param. Besides the create and drop DDL, it supplies one statement that deletes
 * every row and one that inserts a default row. An instance converts its fields to ContentValues
 * through getValues. Port is the only non-text column and is held as an int.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

public class ParamsTable {

    public static final String TABLE_NAME = "PARAMS";
    
    public static final String KEY_QUERYSERIAL = "QUERYSERIAL";
    public static final String KEY_QUERYPATH = "QUERYPATH";
    public static final String KEY_QUERYSERVER = "QUERYSERVER";
    public static final String KEY_QUERYPORT = "QUERYPORT";
    public static final String KEY_QUERYENGINE = "QUERYENGINE";
    public static final String KEY_QUERYPARAM = "QUERYPARAM";
    
    public static final String CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
    + KEY_QUERYSERIAL + " TEXT,"
    + KEY_QUERYPATH + " TEXT,"
    + KEY_QUERYSERVER + " TEXT,"
    + KEY_QUERYPORT + " INTEGER,"
    + KEY_QUERYENGINE + " TEXT," 
    + KEY_QUERYPARAM + " TEXT)";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Removes all rows but keeps the table. Running it before INSERT_DEFAULTS leaves exactly one
     * row, the defaults.
     */
    public static final String EMPTY_TABLE = "DELETE FROM " + TABLE_NAME;
    
    /**
     * Serial and path default to empty strings. The port is written as the quoted text '8080', but
     * SQLite's INTEGER column affinity converts it and stores the number 8080.
     */
    public static final String INSERT_DEFAULTS
    		= "INSERT INTO " + TABLE_NAME + "("
    	    + KEY_QUERYSERIAL + ", "
    	    + KEY_QUERYPATH + ", "
    	    + KEY_QUERYSERVER + ", "
    	    + KEY_QUERYPORT + ", "
    	    + KEY_QUERYENGINE + ", "
    	    + KEY_QUERYPARAM + ") VALUES "
    	    + "('', '', 'http://10.0.0.1', '8080', '/skiptrak/query.php', '?query=')";

    String serial;
    String path;
    String server;
    String engine;
    String param;
    /**
     * Primitive, so an instance made with the no-argument constructor has port 0, and getValues
     * stores 0 rather than NULL.
     */
    int port;

    public ParamsTable(){}

    public ParamsTable(String serial, String path, String server, int port, String engine, String param){
        
        this.serial = serial;
        this.path = path;
        this.server = server;
        this.engine = engine;
        this.param = param;
        this.port = port;
        }

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
    
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
    
        values.put(ParamsTable.KEY_QUERYSERIAL, getSerial() );
        values.put(ParamsTable.KEY_QUERYPATH, getPath() );
        values.put(ParamsTable.KEY_QUERYSERVER, getServer() );
        values.put(ParamsTable.KEY_QUERYPORT, getPort() );
        values.put(ParamsTable.KEY_QUERYENGINE, getEngine() );
        values.put(ParamsTable.KEY_QUERYPARAM, getParam() );
       
        return values;
    }

}
