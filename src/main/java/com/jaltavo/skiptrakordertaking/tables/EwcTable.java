/*
 * Holds one code and its description and turns them into ContentValues for the CODE and DESC
 * columns. With no empty constructor, both values are always supplied.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

/**
 * Row holder for the EWCCODE table: a code and its description.
 */
public class EwcTable {

    public static final String KEY_CODE = "CODE";
    public static final String KEY_DESC = "DESC";

    String code;
    String desc;

    public EwcTable(String code, String desc){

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
     * A code and a description passed as null are put as null.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put(EwcTable.KEY_CODE, getCode() );
        values.put(EwcTable.KEY_DESC, getDesc() );

        return values;
    }

}
