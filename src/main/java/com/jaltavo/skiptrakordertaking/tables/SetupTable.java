/*
 * Describes the SETUP table of four text settings: hire days for cash and for account customers,
 * and a default tax code and rate. It offers only create and drop DDL, with no default-row
 * statement. An instance turns its fields into ContentValues through getValues for storing.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

public class SetupTable {

    public static final String TABLE_NAME = "SETUP";
    
    public static final String KEY_HIREDAYSCASH = "HIREDAYSCASH";
    public static final String KEY_HIREDAYSACC = "HIREDAYSACC";
    public static final String KEY_DEFTAXCODE = "DEFTAXCODE";
    public static final String KEY_DEFTAXRATE = "DEFTAXRATE";
    
    /**
     * Every column, including the tax rate, is TEXT, so any number read back is a string that the
     * caller must parse.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_HIREDAYSCASH + " TEXT," // Hire days cash,
            + KEY_HIREDAYSACC + " TEXT," // Hire days account,
            + KEY_DEFTAXCODE + " TEXT," // defTaxCode,
            + KEY_DEFTAXRATE + " TEXT)"; // defTaxRate
            
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    String hiredayscash;
    String hiredaysacc;
    String deftaxcode;
    String deftaxrate;

    public SetupTable(){}

    /**
     * Argument order matches the column order in CREATE_TABLE.
     */
    public SetupTable(String hiredayscash,
            String hiredaysacc,
            String deftaxcode,
            String deftaxrate){
        
        this.hiredayscash = hiredayscash;
        this.hiredaysacc = hiredaysacc;
        this.deftaxcode = deftaxcode;
        this.deftaxrate = deftaxrate;
        }

	public String getHiredayscash() {
		return hiredayscash;
	}

	public void setHiredayscash(String hiredayscash) {
		this.hiredayscash = hiredayscash;
	}

	public String getHiredaysacc() {
		return hiredaysacc;
	}

	public void setHiredaysacc(String hiredaysacc) {
		this.hiredaysacc = hiredaysacc;
	}

	public String getDeftaxcode() {
		return deftaxcode;
	}

	public void setDeftaxcode(String deftaxcode) {
		this.deftaxcode = deftaxcode;
	}

	public String getDeftaxrate() {
		return deftaxrate;
	}

	public void setDeftaxrate(String deftaxrate) {
		this.deftaxrate = deftaxrate;
	}
	
    /**
     * Writes all four columns. A field left null, as after the no-argument constructor, is stored
     * as NULL.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
    
        values.put(SetupTable.KEY_HIREDAYSCASH, getHiredayscash() );
        values.put(SetupTable.KEY_HIREDAYSACC, getHiredaysacc() );
        values.put(SetupTable.KEY_DEFTAXCODE, getDeftaxcode() );
        values.put(SetupTable.KEY_DEFTAXRATE, getDeftaxrate() );
       
        return values;
    }

}
