/*
 * Keeps a local SQLite database of order-taking reference data and gives read and write access to
 * it: customers and their sites, container types, prices, drivers, extra items, SIC and EWC codes,
 * setup and settings. SQLiteOpenHelper opens the file on the first getReadableDatabase or
 * getWritableDatabase call, running onCreate for a new file or onUpgrade when the version rises.
 * Most tables are refreshed by a delete-all method followed by one add call per row. Populate
 * methods turn rows into lists of one-key maps holding display text, and get methods turn a chosen
 * key back into a full row object. SETTINGS is seeded at creation and afterwards changed only
 * through updateSettings.
 */
package com.jaltavo.skiptrakordertaking.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltavo.skiptrakordertaking.configuration.Parameters;
import com.jaltavo.skiptrakordertaking.tables.AddItemsTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerSiteTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerTable;
import com.jaltavo.skiptrakordertaking.tables.DriversTable;
import com.jaltavo.skiptrakordertaking.tables.EwcTable;
import com.jaltavo.skiptrakordertaking.tables.PricematrixTable;
import com.jaltavo.skiptrakordertaking.tables.SettingsTable;
import com.jaltavo.skiptrakordertaking.tables.SetupTable;
import com.jaltavo.skiptrakordertaking.tables.SicTable;
import com.jaltavo.skiptrakordertaking.tables.SkipTypesTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * No method here closes the database, only its cursors, so the connection opened by the helper is
 * reused from one call to the next.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    /**
     * Every method below declares a local variable also named db, which hides this field inside
     * that method.
     */
    protected DBManager db;

    /**
     * Package-private, so only classes in the handlers package can create the helper; constructing
     * it does not open or create the file, which happens on the first database access.
     */
    SQLiteHandler(Context context) {

        // Name and version come from Parameters; raising DATABASE_VERSION makes the next open call
        // onUpgrade, which rebuilds every table.
        super(context, Parameters.DATABASE_NAME, null, Parameters.DATABASE_VERSION);
    }

    /**
     * Runs when the database file does not yet exist, and again from onUpgrade. No table has a
     * primary key or unique constraint, so adding the same data twice stores duplicate rows, and
     * the by-key get methods then read only the first match.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PARAMS(QUERYSERIAL TEXT,QUERYPATH TEXT,QUERYSERVER TEXT,QUERYPORT INTEGER,QUERYENGINE TEXT,QUERYPARAM TEXT)");
        db.execSQL("CREATE TABLE CUSTOMER(ACCOUNT TEXT,ACCOUNTTYPE TEXT,COMPANY TEXT,ADDRESS_1 TEXT,ADDRESS_2 TEXT,ADDRESS_3 TEXT,ADDRESS_4 TEXT,ADDRESS_5 TEXT,POSTCODE TEXT,PHONE TEXT,MOBILE TEXT,CONTACT TEXT,EMAIL TEXT,POMANDATORY BOOLEAN)");
        // Prices and weights are stored as TEXT, so getSkipType and getPriceMatrix hand them back
        // as the strings read from the cursor.
        db.execSQL("CREATE TABLE SKIPTYPES(NAME TEXT,PRICE TEXT,WGHTPRICE TEXT,WGTUPTO TEXT,MINWGHT TEXT,CATEGORY TEXT)");
        db.execSQL("CREATE TABLE SIC(CODE TEXT,DESC TEXT)");
        db.execSQL("CREATE TABLE EWCCODE(CODE TEXT,DESC TEXT)");
        db.execSQL("CREATE TABLE SETUP(HIREDAYSCASH TEXT,HIREDAYSACC TEXT,DEFTAXCODE TEXT,DEFTAXRATE TEXT)");
        db.execSQL("CREATE TABLE PRICEMATRIX(ACCOUNT TEXT,NAME TEXT,PRICE TEXT,WGHTPRICE TEXT,MINWGHT TEXT,WGTUPTO TEXT,EXCWPRICE TEXT,EXCWGHT TEXT)");
        db.execSQL("CREATE TABLE CUSTOMERSITE(SITENO TEXT,ACCOUNT TEXT,SITE_NAME TEXT,SITE_ADD1 TEXT,SITE_ADD2 TEXT,SITE_ADD3 TEXT,SITE_ADD4 TEXT,SITE_ADD5 TEXT,SITE_PCODE TEXT,CONTACT TEXT,PHONE TEXT,MOBILE TEXT,EMAIL TEXT)");
        // A column declared BOOLEAN gets NUMERIC affinity in SQLite, so its values are stored as
        // integers and read back with getInt and intToBool.
        db.execSQL("CREATE TABLE SETTINGS(CUSTOMER_SITES BOOLEAN,WASTE_ORIGIN TEXT,DEF_DRIVER TEXT,DEF_CONTAINER TEXT)");
        // Seeds the single SETTINGS row that getSettings reads and updateSettings overwrites;
        // CUSTOMER_SITES 0 reads back as false. Without this row updateSettings would change
        // nothing, because an update never inserts.
        db.execSQL("INSERT INTO SETTINGS(CUSTOMER_SITES, WASTE_ORIGIN, DEF_DRIVER, DEF_CONTAINER ) VALUES (0, 'EXAMPLE WASTE LTD, UNIT 1, SAMPLE ROAD, SAMPLE PARK, SAMPLETOWN,,AB1 2CD', 'TIPPING IN YARD', '1 Load')");
        db.execSQL("CREATE TABLE DRIVERS(RESOURCEID TEXT,RESOURCENAME TEXT)");
        db.execSQL("CREATE TABLE ADDITEMS(NAME TEXT,PRICE TEXT,QTYOWNED TEXT,NOMCODE TEXT,WEIGHTUNIT TEXT,CODE TEXT,TAX_CODE TEXT)");

    }

    /**
     * SQLiteOpenHelper calls this when the stored version is lower than
     * Parameters.DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, so all downloaded data is discarded and has to be added again
        // after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS PARAMS");
        db.execSQL("DROP TABLE IF EXISTS  CUSTOMER");
        db.execSQL("DROP TABLE IF EXISTS SKIPTYPES");
        db.execSQL("DROP TABLE IF EXISTS SIC");
        db.execSQL("DROP TABLE IF EXISTS EWCCODE");
        db.execSQL("DROP TABLE IF EXISTS SETUP");
        db.execSQL("DROP TABLE IF EXISTS PRICEMATRIX");
        db.execSQL("DROP TABLE IF EXISTS CUSTOMERSITE");
        db.execSQL("DROP TABLE IF EXISTS  SETTINGS");
        db.execSQL("DROP TABLE IF EXISTS  DRIVERS");
        db.execSQL("DROP TABLE IF EXISTS ADDITEMS");

        // Rebuilding through onCreate keeps both paths on one schema and restores the default
        // SETTINGS row, so settings changed by updateSettings are lost.
        onCreate(db);

    }
    
    //Add Items
    public ArrayList<HashMap<String, String>> populateAddItems() {
		
    	// The list is returned even when the table is empty; it then holds only the blank entry.
    	ArrayList<HashMap<String, String>> itemsList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Only CODE and NAME are read, and only the name is kept, so getAddItem later looks the
        // item up by that name.
        Cursor cursor = db.query("ADDITEMS", new String[] { "CODE",
                "NAME" }, null, null, null, null, null,null);

        // A blank first entry gives callers an empty choice at position 0, so cursor row i lands
        // at position i+1; with three stored items the list holds four maps.
        HashMap<String, String> blankHash = new HashMap<String,String>();
        blankHash.put("NAME", "");

        itemsList.add(blankHash);

        if (cursor.moveToFirst()) {

            do {
                // looping through all rows and adding to list

            	// 0 code, 1 name
                AddItemsTable items = new AddItemsTable(
                    cursor.getString(0),
                    cursor.getString(1)
                );

                // Each map has the single key NAME, the same key as the blank entry, so every
                // element can be shown through one key.
                HashMap<String, String> itemHash = new HashMap<String,String>();
                itemHash.put("NAME", items.getName());

                itemsList.add(itemHash);

            } while (cursor.moveToNext());
        }

        // Closing releases the cursor only; the database stays open for later calls.
        cursor.close();

        return itemsList;

    }
    
    /**
     * Returns the first ADDITEMS row whose NAME equals the argument exactly, or an empty
     * AddItemsTable when none matches, never null. Names are not unique, so a duplicated name
     * yields whichever matching row SQLite returns first.
     */
    public AddItemsTable getAddItem(String name) {

        AddItemsTable item = new AddItemsTable();

        SQLiteDatabase db = this.getReadableDatabase();

        // The column order here fixes the constructor argument order below, from index 0 NAME
        // through index 6 TAX_CODE.
        Cursor cursor = db.query("ADDITEMS",  new String[] { "NAME", "PRICE", "QTYOWNED", "NOMCODE", "WEIGHTUNIT", "CODE", "TAX_CODE" }, "NAME = ?", new String[] { name}, null, null, null, null);

        if (cursor.moveToFirst()) {

            item = new AddItemsTable(
                cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6));

            // The cursor is closed on both paths before returning.
            cursor.close();
            return item;
        }

        cursor.close();

        return item;

    }
    
    /**
     * A null where clause deletes every row; this is the first half of a refresh that continues
     * with one addAddItem per item.
     */
    public void deleteAddItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ADDITEMS", null, null);
    }
    
    public void addAddItem(AddItemsTable table) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = table.getValues();

        // Column names come from the table object's ContentValues, so they have to match the
        // ADDITEMS schema created in onCreate.
        db.insert("ADDITEMS", null, values);

    }
    
    //Drivers
    public ArrayList<HashMap<String, String>> populateDrivers() {
		
    	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("DRIVERS", new String[] { "RESOURCEID",
                "RESOURCENAME" }, null, null, null, null, null,null);

        // Same blank-first pattern as populateAddItems, keyed by RESOURCENAME; the resource id is
        // read but not put in the map, and getDriver recovers it from the name.
        HashMap<String, String> blankHash = new HashMap<String,String>();
        blankHash.put("RESOURCENAME", "");

        driverList.add(blankHash);

        if (cursor.moveToFirst()) {

            do {
                // looping through all rows and adding to list

            	// 0 resource id, 1 resource name
                DriversTable driver = new DriversTable(
                    cursor.getString(0),
                    cursor.getString(1)
                );

                HashMap<String, String> driverHash = new HashMap<String,String>();
                driverHash.put("RESOURCENAME", driver.getName());

                driverList.add(driverHash);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return driverList;

    }
    
    public DriversTable getDriver(String name) {

    	DriversTable driver = new DriversTable();

        SQLiteDatabase db = this.getReadableDatabase();

        // Only the first driver with this exact name is used; the returned object carries that
        // row's id together with the name passed in, or is an empty DriversTable when nothing
        // matches.
        Cursor cursor = db.query("DRIVERS",  new String[] { "RESOURCEID", "RESOURCENAME" }, "RESOURCENAME = ?", new String[] { name}, null, null, null, null);

        if (cursor.moveToFirst()) {

            driver = new DriversTable(
                cursor.getString(0),
                name);

            cursor.close();
            return driver;
        }

        cursor.close();

        return driver;

    }
    
    /**
     * Removes all drivers so a fresh list can be added through addDriver.
     */
    public void deleteDrivers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("DRIVERS", null, null);
    }
    
    public void addDriver(DriversTable table) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = table.getValues();

        db.insert("DRIVERS", null, values);

    }
    
    /**
     * Reads the first SETTINGS row, normally the one seeded by onCreate; when the table is empty a
     * default SettingsTable is returned instead.
     */
    public SettingsTable getSettings() {

    	SettingsTable settings = new SettingsTable();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("SETTINGS",  new String[] { "CUSTOMER_SITES", "WASTE_ORIGIN", "DEF_DRIVER", "DEF_CONTAINER" }, null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
        	// CUSTOMER_SITES is stored as an integer, so 0 becomes false and any other value true.
        	boolean customerSites = intToBool(cursor.getInt(0));
        	settings = new SettingsTable(customerSites, cursor.getString(1), cursor.getString(2), cursor.getString(3));
            cursor.close();
            return settings;
        }

        cursor.close();

        return settings;

    }
    
    /**
     * With no where clause the update applies to every SETTINGS row. The returned count is 1 while
     * the seeded row is the only one, and 0 if the table were empty.
     */
    public int updateSettings(SettingsTable settings) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = settings.getValues();

        return db.update("SETTINGS", values,null, null);
    }
    
    //Customer Sites
    public void deleteAllCustomerSites() {
        // Clears the sites of every account at once; there is no per-account delete here.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("CUSTOMERSITE", null, null);
    }
    
    public void addCustomerSite(CustomerSiteTable custSite) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = custSite.getValues();
        db.insert("CUSTOMERSITE", null, values);
    }
    
    /**
     * Builds one display line per site under the key SITENO, after a blank first entry. All
     * thirteen columns are read, though only site name, first address line, postcode and site
     * number reach the string.
     */
    public ArrayList<HashMap<String, String>> populateCustomerSites() {
		
    	ArrayList<HashMap<String, String>> siteList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CUSTOMERSITE", new String[] { "SITENO",
                "ACCOUNT", "SITE_NAME", "SITE_ADD1", "SITE_ADD2", "SITE_ADD3", "SITE_ADD4", "SITE_ADD5", "SITE_PCODE", "CONTACT", "PHONE", "MOBILE", "EMAIL" }, null, null, null, null, null,null);

        HashMap<String, String> blankHash = new HashMap<String,String>();
        blankHash.put("SITENO", "");

        siteList.add(blankHash);

        if (cursor.moveToFirst()) {

            do {

                CustomerSiteTable site = new CustomerSiteTable(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12)
                );

                HashMap<String, String> siteHash = new HashMap<String,String>();

                String siteStr = "";

                // Each part is added only when it is neither null nor empty; name and address line
                // carry a trailing ", " separator, the postcode does not.
                if (site.getSite_name() != null && !site.getSite_name().equals("")) {
                    siteStr = siteStr + site.getSite_name() + ", ";
                }

                if (site.getAddress1() != null && !site.getAddress1().equals("")) {
                    siteStr = siteStr + site.getAddress1() + ", ";
                }

                if (site.getPostcode() != null && !site.getPostcode().equals("")) {
                    siteStr = siteStr + site.getPostcode();
                }

                // The site number is always appended after " : ". For example name "Depot",
                // address "1 Mill Lane", postcode "PC1" and site "7" give "Depot, 1 Mill Lane, PC1
                // : 7"; with no postcode it is "Depot, 1 Mill Lane,  : 7", and with no parts at
                // all " : 7".
                siteStr = siteStr + " : " + site.getSiteno();
                
                siteHash.put("SITENO", siteStr);

                // Adding sites entry to list
                siteList.add(siteHash);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return siteList;

    }
    
    /**
     * Despite the parameter name, the match is on SITENO, not on the site name, so a whole display
     * line from populateCustomerSites does not match; its site number is the text after the last "
     * : ". Returns an empty CustomerSiteTable when nothing matches.
     */
    public CustomerSiteTable getCustomerSite(String name) {

        CustomerSiteTable custSite = new CustomerSiteTable();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CUSTOMERSITE",  new String[] { "SITENO",
                "ACCOUNT", "SITE_NAME", "SITE_ADD1", "SITE_ADD2", "SITE_ADD3", "SITE_ADD4", "SITE_ADD5", "SITE_PCODE", "CONTACT", "PHONE", "MOBILE", "EMAIL" }, "SITENO = ?", new String[] { name}, null, null, null, null);

        if (cursor.moveToFirst()) {

           custSite = new CustomerSiteTable(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7),
                    cursor.getString(8),
                    cursor.getString(9),
                    cursor.getString(10),
                    cursor.getString(11),
                    cursor.getString(12)
            );

            cursor.close();
            return custSite;
        }

        cursor.close();

        return custSite;

    }
    

    //Customer

    public void deleteAllCustomers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("CUSTOMER", null, null);
    }

    public void addCustomer(CustomerTable cust) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = cust.getValues();
        db.insert("CUSTOMER", null, values);
    }
    
    /**
     * Looks a customer up by exact COMPANY text, the value that populateCustomers and findCustomer
     * put in their maps. Returns an empty CustomerTable when no row matches.
     */
    public CustomerTable getCustomer(String name) {

        CustomerTable customer = new CustomerTable();

        SQLiteDatabase db = this.getReadableDatabase();

        // COMPANY is left out of this list, so the argument is passed as the second constructor
        // argument and cursor indexes run one behind: index 1 ACCOUNTTYPE is the third argument,
        // and index 12 POMANDATORY becomes a boolean through intToBool.
        Cursor cursor = db.query("CUSTOMER",  new String[] { "ACCOUNT",
                "ACCOUNTTYPE", "ADDRESS_1", "ADDRESS_2", "ADDRESS_3", "ADDRESS_4", "ADDRESS_5", "POSTCODE", "PHONE", "MOBILE", "CONTACT", "EMAIL", "POMANDATORY" }, "COMPANY = ?", new String[] { name}, null, null, null, null);

        if (cursor.moveToFirst()) {

        	customer = new CustomerTable(
                cursor.getString(0),
                name,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7),
                cursor.getString(8),
                cursor.getString(9),
                cursor.getString(10),
                cursor.getString(11),
                intToBool(cursor.getInt(12))
            );

            cursor.close();
            return customer;

        }

        cursor.close();

        return customer;

    }
    
    /**
     * Matches customers whose COMPANY contains the key anywhere, so key "oak" finds "Oakwood Ltd".
     * SQLite LIKE ignores ASCII case by default, % and _ in the key act as wildcards, and an empty
     * key matches every row with a non-null company. No blank entry is added, so no match gives an
     * empty list.
     */
    public ArrayList<HashMap<String, String>> findCustomer(String key) {
		
    	ArrayList<HashMap<String, String>> customerList = new ArrayList<HashMap<String, String>>();
    	

        SQLiteDatabase db = this.getReadableDatabase();

        // The pattern is bound as an argument rather than spliced into the SQL text, so quotes in
        // the key do not alter the statement.
        Cursor cursor = db.query("CUSTOMER", new String[] {"ACCOUNT",
                "COMPANY"}, "COMPANY LIKE ?", new String[] { "%" + key + "%"}, null, null, null,null);

            if (cursor.moveToFirst()) {

                do {

                    // id, company
                    CustomerTable cust = new CustomerTable(
                            cursor.getString(0),
                            cursor.getString(1)
                    );

                    HashMap<String, String> customerHash = new HashMap<String,String>();

                    customerHash.put("COMPANY", cust.getCompany());

                    customerList.add(customerHash);
                    System.out.println(cust.getCompany());

                } while (cursor.moveToNext());
            }

        cursor.close();
        return customerList;

    }
    
    /**
     * Lists every company after a blank entry; the account is read but not kept, so getCustomer
     * later resolves the chosen name back to its row.
     */
    public ArrayList<HashMap<String, String>> populateCustomers() {
		
    	ArrayList<HashMap<String, String>> customerList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("CUSTOMER", new String[] {"ACCOUNT",
                "COMPANY"}, null, null, null, null, null,null);

        HashMap<String, String> blankHash = new HashMap<String,String>();
        blankHash.put("COMPANY", "");

        customerList.add(blankHash);

        if (cursor.moveToFirst()) {

            do {

                // id, company
                CustomerTable cust = new CustomerTable(
                        cursor.getString(0),
                        cursor.getString(1)
                );

                HashMap<String, String> customerHash = new HashMap<String,String>();

                customerHash.put("COMPANY", cust.getCompany());

                customerList.add(customerHash);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return customerList;

    }
    
    /**
     * SKIPTYPES is the table behind the container methods; clearing it precedes reloading
     * containers with addContainer.
     */
    public void deleteAllContainers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("SKIPTYPES", null, null);
    }
    
    public void addContainer(SkipTypesTable custSkip) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = custSkip.getValues();
        db.insert("SKIPTYPES", null, values);
    }
    
    public ArrayList<HashMap<String, String>> populateContainers() {
		
    	ArrayList<HashMap<String, String>> containerList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Only NAME is read for the list; getSkipType fetches the pricing columns for the chosen
        // name.
        Cursor cursor = db.query("SKIPTYPES", new String[] { "NAME"}, null, null, null, null, null,null);

        HashMap<String, String> blankHash = new HashMap<String,String>();
        blankHash.put("NAME", "");

        containerList.add(blankHash);

        if (cursor.moveToFirst()) {

            do {

            	SkipTypesTable cont = new SkipTypesTable(
                    cursor.getString(0)
                );

                HashMap<String, String> containerHash = new HashMap<String,String>();
                containerHash.put("NAME", cont.getName());

                containerList.add(containerHash);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return containerList;

    }
    
    /**
     * Returns the first container with this exact name, or an empty SkipTypesTable. The name
     * argument is used in place of column 0, which holds the same text.
     */
    public SkipTypesTable getSkipType(String name) {

        SkipTypesTable skipTypes = new SkipTypesTable();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("SKIPTYPES",  new String[] {"NAME", "PRICE", "WGHTPRICE", "WGTUPTO", "MINWGHT", "CATEGORY" }, "NAME = ?", new String[] { name}, null, null, null, null);

        if (cursor.moveToFirst()) {

            // name, price, weight price, weight upto, min weight, category
        	skipTypes = new SkipTypesTable(
        		name,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5)
            );

            cursor.close();
            return skipTypes;

        }

        cursor.close();

        return skipTypes;

    }
    
    //SIC
    public void deleteAllSICCodes() {
        // Clears all SIC codes ahead of a reload through addSICCode.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("SIC", null, null);
    }

    public void addSICCode(SicTable sic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = sic.getValues();
        db.insert("SIC", null, values);
    }

    public SicTable getSIC(String code) {

        SicTable sic = new SicTable();

        SQLiteDatabase db = this.getReadableDatabase();

        // Only the first matching row is used. The SicTable that comes back carries the code that
        // was passed in.
        Cursor cursor = db.query("SIC", new String[] { "DESC" }, "CODE = ?", new String[] { code }, null, null, null, null);

        if (cursor.moveToFirst()) {

            sic = new SicTable(
                code,
                cursor.getString(0)
            );

            cursor.close();
            return sic;

        }

        cursor.close();

        return sic;

    }

    /**
     * Unlike most lists here, the SIC list has no blank first entry, so position 0 is the first
     * stored code; each map keeps only CODE, and getSIC supplies the description.
     */
    public ArrayList<HashMap<String, String>> populateSIC() {

        ArrayList<HashMap<String, String>> SICList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("SIC", new String[] { "CODE", "DESC" }, null, null, null, null, null,null);

        if (cursor.moveToFirst()) {

            do {
                // looping through all rows and adding to list

            	SicTable sic = new SicTable(
                    cursor.getString(0),
                    cursor.getString(1)
                );

                HashMap<String, String> SICHash = new HashMap<String, String>();
                SICHash.put("CODE", sic.getCode());

                SICList.add(SICHash);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return SICList;

    }

    //Price Matrix

    public void deleteAllPriceMatrix() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("PRICEMATRIX", null, null);
    }

    public void addPriceMatrix(PricematrixTable pricematrix) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = pricematrix.getValues();
        db.insert("PRICEMATRIX", null, values);
    }

    /**
     * Finds the price row for one account and one container name together; both have to match
     * exactly, otherwise an empty PricematrixTable is returned. Only the first match is read.
     */
    public PricematrixTable getPriceMatrix(String account, String container) {

        PricematrixTable pricematrix = new PricematrixTable();

        SQLiteDatabase db = this.getReadableDatabase();

        // ACCOUNT and NAME are selected but not read back; the arguments are passed to the
        // constructor instead, so cursor reading starts at index 2.
        Cursor cursor = db.query("PRICEMATRIX",  new String[] {"ACCOUNT", "NAME", "PRICE", "WGHTPRICE", "MINWGHT", "WGTUPTO", "EXCWPRICE", "EXCWGHT" }, "ACCOUNT = ? AND NAME = ?", new String[] { account, container}, null, null, null, null);

        if (cursor.moveToFirst()) {

            // account, name, price, weight price, min weight, weight upto, exceedprice, exceedweight
            pricematrix = new PricematrixTable(
                account,
                container,
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6),
                cursor.getString(7)
            );

            cursor.close();
            return pricematrix;

        }

        cursor.close();

        return pricematrix;

    }

    //Setup
    public void deleteSetup() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("SETUP", null, null);
    }

    public void addSetup(SetupTable setup) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = setup.getValues();
        db.insert("SETUP", null, values);
    }

    /**
     * Returns a default SetupTable when the table is empty. deleteSetup followed by a single
     * addSetup leaves one row, so the loop normally runs once.
     */
    public SetupTable getSetup() {

        SetupTable setup = new SetupTable();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("SETUP", new String[] { "HIREDAYSCASH", "HIREDAYSACC", "DEFTAXCODE", "DEFTAXRATE" }, null, null, null, null, null,null);

        if (cursor.moveToFirst()) {

            do {
                // the last row wins

                setup = new SetupTable(
                    cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3)
                );

            } while (cursor.moveToNext());
        }

        cursor.close();

        return setup;

    }

    //EWC
    public void deleteAllEWCCodes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("EWCCODE", null, null);
    }

    public void addEWCCode(EwcTable ewc) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = ewc.getValues();
        db.insert("EWCCODE", null, values);
    }

    /**
     * Like populateSIC, this list has no blank first entry, and an empty table gives an empty
     * list.
     */
    public ArrayList<HashMap<String, String>> populateEWC() {

        ArrayList<HashMap<String, String>> EWCList = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("EWCCODE", new String[] { "CODE", "DESC"}, null, null, null, null, null,null);

        if (cursor.moveToFirst()) {

            do {
                // looping through all rows and adding to list

            	EwcTable ewc = new EwcTable(
                        cursor.getString(0),
                        cursor.getString(1)
                );

                HashMap<String, String> EWCHash = new HashMap<String,String>();
                // Code and description are joined into one display string, so code "A1" with
                // description "Soil" gives "A1 : Soil".
                EWCHash.put("CODE", ewc.getCode() + " : " + ewc.getDesc());

                EWCList.add(EWCHash);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return EWCList;

    }

    /**
     * Maps the integer stored for a BOOLEAN column to Java: 0 is false, and any other value, such
     * as 1 or -1, is true.
     */
    private boolean intToBool(int inte) {
        return inte != 0;
    }

}
