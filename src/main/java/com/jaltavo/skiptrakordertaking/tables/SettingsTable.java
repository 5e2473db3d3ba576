/*
 * Describes the SETTINGS table, which holds a customer-sites flag plus default waste origin,
 * driver and container text. It supplies create and drop DDL and a statement that inserts one
 * default row. An instance copies its fields into ContentValues through getValues.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

public class SettingsTable {

    public static final String TABLE_NAME = "SETTINGS";
    
    public static final String KEY_CUSTOMER_SITES = "CUSTOMER_SITES";
    public static final String KEY_WASTE_ORIGIN = "WASTE_ORIGIN";
    public static final String KEY_DEF_DRIVER = "DEF_DRIVER";
    public static final String KEY_DEF_CONTAINER= "DEF_CONTAINER";
    
    /**
     * SQLite has no separate boolean type, so the BOOLEAN column takes numeric affinity and the
     * flag is held as a number such as 0.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_CUSTOMER_SITES + " BOOLEAN,"
            + KEY_WASTE_ORIGIN + " TEXT,"
            + KEY_DEF_DRIVER + " TEXT,"
            + KEY_DEF_CONTAINER + " TEXT)";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS  " + TABLE_NAME;
    
    /**
     * The waste-origin default is one quoted string. Its commas, including the empty segment, stay
     * inside the value rather than starting new columns, so the four listed columns still get four
     * values.
     */
    public static final String INSERT_DEFAULTS
    		= "INSERT INTO " + TABLE_NAME + "("
    		+ KEY_CUSTOMER_SITES + ", "
    		+ KEY_WASTE_ORIGIN + ", "
    	    + KEY_DEF_DRIVER + ", "
    	    + KEY_DEF_CONTAINER + ") VALUES "
    	    + "(0, 'SAMPLE WASTE LTD, "
    		+ "UNIT ONE HOUSE, "
    		+ "MAIN STREET, "
    		+ "NORTHSIDE, "
    	    + "SAMPLETOWN,,"
    	    + "AB1 2CD', "
    	    + "'TIPPING IN YARD', '1 Load')";
    		
    /**
     * Primitive, while the constructor, getter and setter use Boolean. Passing null to the
     * constructor or setter throws NullPointerException on unboxing.
     */
    boolean customersites;
    String wasteorigin;
    String driver;
    String container;

    public SettingsTable(){}

    public SettingsTable(Boolean customersites, String wasteorigin, String driver, String container){

        this.customersites = customersites;
        this.wasteorigin = wasteorigin;
        this.driver = driver;
        this.container = container;
        }

	public Boolean getCustomersites() {
		return customersites;
	}

	public void setCustomersites(Boolean customersites) {
		this.customersites = customersites;
	}

	public String getWasteorigin() {
		return wasteorigin;
	}

	public void setWasteorigin(String wasteorigin) {
		this.wasteorigin = wasteorigin;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}
	
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
    
        values.put(SettingsTable.KEY_CUSTOMER_SITES, getCustomersites() );
        values.put(SettingsTable.KEY_WASTE_ORIGIN, getWasteorigin() );
        values.put(SettingsTable.KEY_DEF_DRIVER, getDriver() );
        values.put(SettingsTable.KEY_DEF_CONTAINER, getContainer() );
       
        return values;
    }

}
