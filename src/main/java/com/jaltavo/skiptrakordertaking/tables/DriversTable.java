/*
 * Holds one driver's id and name and turns them into ContentValues for the RESOURCEID and
 * RESOURCENAME columns.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

/**
 * Row holder for the DRIVERS table.
 */
public class DriversTable {

    public static final String KEY_RESOURCEID = "RESOURCEID";
    public static final String KEY_RESOURCENAME = "RESOURCENAME";

    String id;
    String name;

    public DriversTable(){}

    public DriversTable(String id, String name){

        this.id = id;
        this.name = name;
    }

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

    /**
     * The id is held as a String, so RESOURCEID gets text, and null for an object built with the
     * empty constructor.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put(DriversTable.KEY_RESOURCEID, getId() );
        values.put(DriversTable.KEY_RESOURCENAME, getName() );

        return values;
    }

}
