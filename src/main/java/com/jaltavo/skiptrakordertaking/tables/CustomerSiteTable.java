/*
 * Holds one customer site as plain string fields and turns it into ContentValues keyed by the
 * column-name constants. A site comes either from a full constructor that sets all thirteen
 * fields, or from a comma-split address that fills only the name, address and postcode. getValues
 * is the only place the keys and fields meet, so a new column needs a constant, a field and a put
 * there.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

/**
 * Row holder for the CUSTOMERSITE table: the sites of the chosen customer's account.
 */
public class CustomerSiteTable {

    /**
     * Column names of the local table; getValues uses each one once as a key.
     */
    public static final String KEY_SITENO = "SITENO";
    public static final String KEY_ACCOUNT = "ACCOUNT";
    public static final String KEY_SITE_NAME = "SITE_NAME";
    public static final String KEY_SITE_ADD1 = "SITE_ADD1";
    public static final String KEY_SITE_ADD2 = "SITE_ADD2";
    public static final String KEY_SITE_ADD3 = "SITE_ADD3";
    public static final String KEY_SITE_ADD4 = "SITE_ADD4";
    public static final String KEY_SITE_ADD5 = "SITE_ADD5";
    public static final String KEY_SITE_PCODE = "SITE_PCODE";
    public static final String KEY_CONTACT = "CONTACT";
    public static final String KEY_PHONE = "PHONE";
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_EMAIL = "EMAIL";

    /**
     * Package-private and without setters, so outside this package a row can only be set through a
     * constructor.
     */
    String siteno;
    String account;
    String site_name;
    String address1;
    String address2;
    String address3;
    String address4;
    String address5;
    String postcode;
    String contact;
    String phone;
    String mobile;
    String email;

    /**
     * Leaves every field null, so getValues would put null for all thirteen columns.
     */
    public CustomerSiteTable(){}

    /**
     * The account comes second and the site name third, so callers must pass arguments in this
     * order rather than the column order.
     */
    public CustomerSiteTable(String siteno, String account, String site_name, String address1, String address2,
            String address3, String address4, String address5, String postcode, String contact, String phone,
            String mobile, String email){

        this.siteno = siteno;
        this.account = account;
        this.site_name = site_name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.address5 = address5;
        this.postcode = postcode;
        this.contact = contact;
        this.phone = phone;
        this.mobile = mobile;
        this.email = email;
    }

    /**
     * A site that is not on file, from an address split at its commas: site name, address 1 to 5,
     * postcode. A part that is missing is "", and so are the contact details; the site number
     * stays null.
     */
    public CustomerSiteTable(String[] address){

        // Seven slots, one for the site name, five for address lines and one for the postcode; any
        // parts after the seventh are dropped.
        String[] part = new String[7];
        for (int i = 0; i < part.length; i++) {
            // Each part is trimmed, so "Yard, 1 Yard Rd" gives site_name "Yard" and address1 "1
            // Yard Rd", with slots 2 to 6 set to "".
            part[i] = i < address.length ? address[i].trim() : "";
        }
        this.site_name = part[0];
        this.address1 = part[1];
        this.address2 = part[2];
        this.address3 = part[3];
        this.address4 = part[4];
        this.address5 = part[5];
        this.postcode = part[6];
        // Blank rather than null, so these columns get an empty string from getValues, while
        // siteno and account stay null.
        this.contact = "";
        this.phone = "";
        this.mobile = "";
        this.email = "";
    }

	public String getSiteno() {
		return siteno;
	}

	public String getSite_name() {
		return site_name;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getAddress3() {
		return address3;
	}

	public String getAddress4() {
		return address4;
	}

	public String getAddress5() {
		return address5;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

    /**
     * Puts every field under its column name, even when the field is null.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put(CustomerSiteTable.KEY_SITENO, getSiteno() );
        // There is no getter for account, so the field is read directly.
        values.put(CustomerSiteTable.KEY_ACCOUNT, account );
        values.put(CustomerSiteTable.KEY_SITE_NAME, getSite_name() );
        values.put(CustomerSiteTable.KEY_SITE_ADD1, getAddress1() );
        values.put(CustomerSiteTable.KEY_SITE_ADD2, getAddress2() );
        values.put(CustomerSiteTable.KEY_SITE_ADD3, getAddress3() );
        values.put(CustomerSiteTable.KEY_SITE_ADD4, getAddress4() );
        values.put(CustomerSiteTable.KEY_SITE_ADD5, getAddress5() );
        values.put(CustomerSiteTable.KEY_SITE_PCODE, getPostcode() );
        values.put(CustomerSiteTable.KEY_CONTACT, getContact() );
        values.put(CustomerSiteTable.KEY_PHONE, getPhone() );
        values.put(CustomerSiteTable.KEY_MOBILE, getMobile() );
        values.put(CustomerSiteTable.KEY_EMAIL, getEmail() );

        return values;
    }

}
