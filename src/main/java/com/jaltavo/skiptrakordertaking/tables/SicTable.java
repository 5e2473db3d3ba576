/*
 * Holds one code and its description and turns them into ContentValues for the CODE and DESC
 * columns.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

/**
 * Row holder for the SIC table: a code and its description.
 */
public class SicTable {

    public static final String KEY_CODE = "CODE";
    public static final String KEY_DESC = "DESC";

    String code;
    String desc;

    /**
     * Leaves code and desc null, and getValues would put them as null.
     */
    public SicTable(){}

    public SicTable(String code, String desc){

        this.code = code;
        this.desc = desc;
    }

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

    /**
     * Uses the same two key names as EwcTable.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put(SicTable.KEY_CODE, getCode() );
        values.put(SicTable.KEY_DESC, getDesc() );

        return values;
    }

}
