/*
 * Describes the PRICEMATRIX table and one of its rows: a price entry for an account and name, with
 * the weight-related fields noted in the comments. It reuses several column names from SKIPTYPES
 * and adds ACCOUNT and the two excess columns, but it is a separate table. The static strings hold
 * the DDL, the fields hold one row, and getValues maps the fields back to the column names for
 * inserting.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

public class PricematrixTable {

    public static final String TABLE_NAME = "PRICEMATRIX";
    
    public static final String KEY_ACCOUNT = "ACCOUNT";
    public static final String KEY_NAME = "NAME";
    public static final String KEY_PRICE = "PRICE";
    public static final String KEY_WGHTPRICE = "WGHTPRICE";
    public static final String KEY_MINWGHT = "MINWGHT";
    public static final String KEY_WGTUPTO = "WGTUPTO";
    public static final String KEY_EXCWPRICE = "EXCWPRICE";
    public static final String KEY_EXCWGHT = "EXCWGHT";
   
    /**
     * All eight columns are TEXT, so prices and weights are stored as strings. Sorting or
     * comparing them in SQL is textual, which puts '10' before '9'.
     */
    public static final String CREATE_TABLE
            = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_ACCOUNT + " TEXT,"
            + KEY_NAME + " TEXT,"
            + KEY_PRICE + " TEXT,"
            + KEY_WGHTPRICE + " TEXT,"
            + KEY_MINWGHT + " TEXT,"
            + KEY_WGTUPTO + " TEXT,"
            + KEY_EXCWPRICE + " TEXT,"
            + KEY_EXCWGHT + " TEXT)";
 
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private String account;
    private String name;
    private String price;
    private String wghtprice;
    private String minwght; // Minimum weight
    private String wghtupto; // Standard weight
    private String excwprice;
    private String excwght; // Excess weight
    
    public PricematrixTable() {}

    /**
     * Arguments are taken in column order, account first and excess weight last. They are all
     * strings and none is checked, so null or non-numeric values are stored as given.
     */
    public PricematrixTable(String account,
            String name,
            String price,
            String wghtprice, // Price to weight
            String minwght, // Minimum weight
            String wghtupto, // Standard weight
            String excwprice, // Price per excess weight
            String excwght) {
        this.account = account;
        this.name = name;
        this.price = price;
        this.wghtprice = wghtprice;
        this.minwght = minwght; 
        this.wghtupto = wghtupto; 
        this.excwprice = excwprice; 
        this.excwght = excwght; 
    }

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWghtprice() {
		return wghtprice;
	}

	public void setWghtprice(String wghtprice) {
		this.wghtprice = wghtprice;
	}

	public String getMinwght() {
		return minwght;
	}

	public void setMinwght(String minwght) {
		this.minwght = minwght;
	}

	public String getWghtupto() {
		return wghtupto;
	}

	public void setWghtupto(String wghtupto) {
		this.wghtupto = wghtupto;
	}

	public String getExcwprice() {
		return excwprice;
	}

	public void setExcwprice(String excwprice) {
		this.excwprice = excwprice;
	}

	public String getExcwght() {
		return excwght;
	}

	public void setExcwght(String excwght) {
		this.excwght = excwght;
	}

	/**
	 * The WGTUPTO column is filled from the field and getter spelled wghtupto, so the constant and
	 * field names differ. Change them together when editing this mapping.
	 */
	public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put(PricematrixTable.KEY_ACCOUNT, getAccount());
        values.put(PricematrixTable.KEY_NAME, getName());
        values.put(PricematrixTable.KEY_PRICE, getPrice());
        values.put(PricematrixTable.KEY_WGHTPRICE, getWghtprice());
        values.put(PricematrixTable.KEY_MINWGHT, getMinwght());
        values.put(PricematrixTable.KEY_WGTUPTO, getWghtupto());
        values.put(PricematrixTable.KEY_EXCWPRICE, getExcwprice());
        values.put(PricematrixTable.KEY_EXCWGHT, getExcwght());
        return values;
    }

}
