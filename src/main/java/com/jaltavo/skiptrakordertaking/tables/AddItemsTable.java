/*
 * Describes the ADDITEMS SQLite table and carries one of its rows in memory. The static strings
 * give the column names and the DDL to create or drop the table. getValues turns an instance's
 * seven fields into ContentValues keyed by those same column names, ready for an insert or update.
 * Every column, including price and quantity, is TEXT, so values go in and come out as strings.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

public class AddItemsTable {
    public static final String TABLE_NAME = "ADDITEMS";
    
    public static final String KEY_NAME = "NAME";
    public static final String KEY_PRICE = "PRICE";
    public static final String KEY_QTYOWNED = "QTYOWNED";
    public static final String KEY_NOMCODE ="NOMCODE";
    public static final String KEY_WEIGHTUNIT ="WEIGHTUNIT";
    public static final String KEY_CODE ="CODE";
    public static final String KEY_TAX_CODE ="TAX_CODE";

    
    /**
     * Built from the KEY_ constants, so renaming a constant renames its column too. There is no
     * primary key or uniqueness constraint, so the same item can be inserted twice.
     */
    public static final String CREATE_TABLE
    = "CREATE TABLE " + TABLE_NAME + "("
    		+ KEY_NAME + " TEXT," + KEY_PRICE+ " TEXT," + KEY_QTYOWNED+ " TEXT," + KEY_NOMCODE+ " TEXT," + KEY_WEIGHTUNIT+ " TEXT,"+ KEY_CODE+ " TEXT,"+ KEY_TAX_CODE+" TEXT)";
 
    
 public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
   
    String name;
    String price;
    String qtyowned;
    String nomcode;
    String weightunit;
    String code;
    String taxcode;
    
   
   
    
    public AddItemsTable(){}
    
    /**
     * Sets only code and name. The other five fields stay null, and getValues writes them as NULL
     * columns.
     */
    public AddItemsTable(String code, String name){
       
        this.code = code;
        this.name = name;
    }
    public AddItemsTable(String name, String price, String qtyowned, String nomcode, String weightunit,String code, String taxcode){
      
    	this.name = name;
        this.price = price;
        this.qtyowned = qtyowned;
        this.nomcode = nomcode;
        this.weightunit = weightunit;
        this.code = code;
        this.taxcode = taxcode;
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

	public String getQtyowned() {
		return qtyowned;
	}

	public void setQtyowned(String qtyowned) {
		this.qtyowned = qtyowned;
	}

	public String getNomcode() {
		return nomcode;
	}

	public void setNomcode(String nomcode) {
		this.nomcode = nomcode;
	}

	public String getWeightunit() {
		return weightunit;
	}

	public void setWeightunit(String weightunit) {
		this.weightunit = weightunit;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTaxcode() {
		return taxcode;
	}

	public void setTaxcode(String taxcode) {
		this.taxcode = taxcode;
	}

	
    /**
     * Puts all seven columns even when a field is null, so an update with these values overwrites
     * every column. The order of the puts does not matter, since ContentValues is keyed by column
     * name.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
    
        values.put(AddItemsTable.KEY_NAME, getName() );
        values.put(AddItemsTable.KEY_PRICE, getPrice() );
        values.put(AddItemsTable.KEY_QTYOWNED, getQtyowned() );
        values.put(AddItemsTable.KEY_NOMCODE, getNomcode() );
        values.put(AddItemsTable.KEY_WEIGHTUNIT, getWeightunit() );
        values.put(AddItemsTable.KEY_CODE, getCode() );
        values.put(AddItemsTable.KEY_TAX_CODE,getTaxcode() );
       
        return values;
    }

}
