/*
 * Describes the SKIPTYPES table, one row per skip type with its name, price, weight pricing,
 * included and minimum weight, and category. The static strings create or drop the table, and an
 * instance holds one row. getValues converts that row to ContentValues keyed by the column
 * constants.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

public class SkipTypesTable {

    public static final String TABLE_NAME = "SKIPTYPES";
    
    public static final String KEY_NAME = "NAME";
    public static final String KEY_PRICE = "PRICE";
    public static final String KEY_WGHTPRICE = "WGHTPRICE";
    public static final String KEY_WGTUPTO = "WGTUPTO";
    public static final String KEY_MINWGHT = "MINWGHT";
    public static final String KEY_CATEGORY = "CATEGORY";
    
    /**
     * All columns are TEXT with no key or constraint, so duplicate names are accepted and numeric
     * fields come back as strings.
     */
    public static final String CREATE_TABLE
    = "CREATE TABLE " + TABLE_NAME + "("
    		+ KEY_NAME + " TEXT,"
    		+ KEY_PRICE + " TEXT,"
    		+ KEY_WGHTPRICE + " TEXT,"
    		+ KEY_WGTUPTO + " TEXT," // Weight included,
    		+ KEY_MINWGHT + " TEXT," // Minimum weight,
    		+ KEY_CATEGORY + " TEXT)";
	
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    String name;
    String price;
    String wghtprice;
    String wgtupto;
    String minwght;
    String category;
    
    public SkipTypesTable(){}

    /**
     * Name-only form. The other five fields stay null, so getValues on such an instance writes
     * NULL for them.
     */
    public SkipTypesTable(String name){
        
        this.name = name;
        }

    /**
     * Included weight comes before minimum weight here, matching the column order. The PRICEMATRIX
     * constructor takes them in the reverse order, minimum weight first.
     */
    public SkipTypesTable(String name, String price, String wghtprice, String wgtupto, String minwght, String category){
        
        this.name = name;
        this.price = price;
        this.wghtprice = wghtprice;
        this.wgtupto = wgtupto;
        this.minwght = minwght;
        this.category = category;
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

	public String getWgtupto() {
		return wgtupto;
	}

	public void setWgtupto(String wgtupto) {
		this.wgtupto = wgtupto;
	}

	public String getMinwght() {
		return minwght;
	}

	public void setMinwght(String minwght) {
		this.minwght = minwght;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	
    /**
     * Puts six columns, one per field, so every column is written even when its field is null.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
    
        values.put(SkipTypesTable.KEY_NAME, getName() );
        values.put(SkipTypesTable.KEY_PRICE, getPrice() );
        values.put(SkipTypesTable.KEY_WGHTPRICE, getWghtprice() );
        values.put(SkipTypesTable.KEY_WGTUPTO, getWgtupto() );
        values.put(SkipTypesTable.KEY_MINWGHT, getMinwght() );
        values.put(SkipTypesTable.KEY_CATEGORY, getCategory() );
         
       
        return values;
    }

}
