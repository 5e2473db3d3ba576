/*
 * Holds one customer as plain fields and turns it into ContentValues keyed by the column-name
 * constants. Fields are set through the constructors, with telephone the only one that can change
 * afterwards. getValues writes all fourteen columns, including those a two-argument customer
 * leaves null.
 */
package com.jaltavo.skiptrakordertaking.tables;

import android.content.ContentValues;

/**
 * Row holder for the CUSTOMER table. POMANDATORY is a BOOLEAN column held as 0 or 1.
 */
public class CustomerTable {

    /**
     * Column names of the local table; the PHONE column is filled from the telephone field.
     */
    public static final String KEY_ACCOUNT = "ACCOUNT";
    public static final String KEY_ACCOUNTTYPE = "ACCOUNTTYPE";
    public static final String KEY_COMPANY = "COMPANY";
    public static final String KEY_ADDRESS_1 = "ADDRESS_1";
    public static final String KEY_ADDRESS_2 = "ADDRESS_2";
    public static final String KEY_ADDRESS_3 = "ADDRESS_3";
    public static final String KEY_ADDRESS_4 = "ADDRESS_4";
    public static final String KEY_ADDRESS_5 = "ADDRESS_5";
    public static final String KEY_POSTCODE = "POSTCODE";
    public static final String KEY_PHONE = "PHONE";
    public static final String KEY_MOBILE = "MOBILE";
    public static final String KEY_CONTACT = "CONTACT";
    public static final String KEY_EMAIL = "EMAIL";
    public static final String KEY_POMANDATORY = "POMANDATORY";

    String account;
    String company;
    String accounttype;
    String address1;
    String address2;
    String address3;
    String address4;
    String address5;
    String postcode;
    String telephone;
    String mobile;
    String contact;
    String email;
    /**
     * A primitive, so it is false unless the full constructor sets it.
     */
    boolean pomandatory;

    /**
     * Every string field stays null and pomandatory stays false.
     */
    public CustomerTable(){}

    /**
     * Sets only the account and the company, as the customer lists need.
     */
    public CustomerTable(String account, String company){

        this.account = account;
        this.company = company;
    }

    /**
     * Company comes before accounttype here, while the key constants list ACCOUNTTYPE before
     * COMPANY, so arguments must follow this order.
     */
    public CustomerTable(String account, String company, String accounttype, String address1, String address2,
            String address3, String address4, String address5, String postcode, String telephone, String mobile,
            String contact, String email, boolean pomandatory){

        this.account = account;
        this.company = company;
        this.accounttype = accounttype;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.address5 = address5;
        this.postcode = postcode;
        this.telephone = telephone;
        this.mobile = mobile;
        this.contact = contact;
        this.email = email;
        this.pomandatory = pomandatory;
    }

	public String getAccount() {
		return account;
	}

	public String getCompany() {
		return company;
	}

	public String getAccounttype() {
		return accounttype;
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

	public String getTelephone() {
		return telephone;
	}

	/**
	 * The only setter, so telephone is the only field that can change after construction.
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContact() {
		return contact;
	}

	public String getEmail() {
		return email;
	}

	public boolean isPomandatory() {
		return pomandatory;
	}

    /**
     * Fourteen entries, one for each key constant; null fields go in as they are.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();

        values.put(CustomerTable.KEY_ACCOUNT, getAccount() );
        values.put(CustomerTable.KEY_ACCOUNTTYPE, getAccounttype() );
        values.put(CustomerTable.KEY_COMPANY, getCompany() );
        values.put(CustomerTable.KEY_ADDRESS_1, getAddress1() );
        values.put(CustomerTable.KEY_ADDRESS_2, getAddress2() );
        values.put(CustomerTable.KEY_ADDRESS_3, getAddress3() );
        values.put(CustomerTable.KEY_ADDRESS_4, getAddress4() );
        values.put(CustomerTable.KEY_ADDRESS_5, getAddress5() );
        values.put(CustomerTable.KEY_POSTCODE, getPostcode() );
        // The field is named telephone but its column is PHONE.
        values.put(CustomerTable.KEY_PHONE, getTelephone() );
        values.put(CustomerTable.KEY_MOBILE, getMobile() );
        values.put(CustomerTable.KEY_CONTACT, getContact() );
        values.put(CustomerTable.KEY_EMAIL, getEmail() );
        // The boolean is stored under POMANDATORY as a Boolean value.
        values.put(CustomerTable.KEY_POMANDATORY, isPomandatory() );

        return values;
    }

}
