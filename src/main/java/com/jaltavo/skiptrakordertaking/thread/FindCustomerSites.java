package com.jaltavo.skiptrakordertaking.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.handlers.UIHandler;
import com.jaltavo.skiptrakordertaking.tables.CustomerSiteTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Replaces the locally stored customer sites with those held for the given company's account, then
 * sends message 2 to the handler.
 */
public class FindCustomerSites extends Thread
{
	// declare variables
	private Context context;
	private Handler handler;
	private UIHandler uiHandler;
	private DBManager db;
	private String company;
	
	public FindCustomerSites(Context context, Handler handler, UIHandler uiHandler, String company)
	{
		// initialise variables
		this.context = context;
		this.handler = handler;
		this.uiHandler = uiHandler;
		this.company = company;
		
		db = new DBManager(context);
	}

	@Override
	public void run()
	{
		// delete all customer sites
		db.sqlite().deleteAllCustomerSites();
		// get current customer
		CustomerTable customer = db.sqlite().getCustomer(company);
		// escape quotes so the account cannot break out of the SQL literal
		String account = customer.getAccount();
		// Upper-cased like the column. Doubling each single quote keeps the value inside the quoted
		// literal, so an account of O'NEIL is sent as O''NEIL.
		String safeAccount = account == null ? null : account.toUpperCase().replace("'", "''");
		// query database
		Document doc = db.query("SELECT " +
				"SITENO, " +
				"SALES_NO, " +
				"SITE_NAME, " +
				"SITE_ADD1, " +
				"SITE_ADD2, " +
				"SITE_ADD3, " +
				"SITE_ADD4," +
				"SITE_ADD5, " +
				"SITE_PCODE, " +
				"CONTACT, " +
				"PHONE, " +
				"MOBILE, " +
				"EMAIL " +
				"FROM CUSTSITE " +
				"WHERE UPPER(SALES_NO) = '" + safeAccount + "'");
		// A null document means the query failed; the local sites were already deleted, so the
		// table stays empty.
		if (doc != null)
		{
			// get results
			ArrayList<HashMap<String, String>> queryList = db.getList(doc);
			if (queryList.size() > 0)
			{
				for(HashMap<String, String> o : queryList)
				{
					// create customer site
					CustomerSiteTable site = new CustomerSiteTable(o.get("SITENO"),
							o.get("SALES_NO"),
							o.get("SITE_NAME"),
							o.get("SITE_ADD1"),
							o.get("SITE_ADD2"),
							o.get("SITE_ADD3"),
							o.get("SITE_ADD4"),
							o.get("SITE_ADD5"),
							o.get("SITE_PCODE"),
							o.get("CONTACT"),
							o.get("PHONE"),
							o.get("MOBILE"),
							o.get("EMAIL"));
					// add to database
					db.sqlite().addCustomerSite(site);
				}
			}
			else
				System.out.println("No customer sites");
		}
		else
			System.out.println("Error getting customer sites");
		// notify handler
		Message msg = handler.obtainMessage(2);
		// Message 2 is sent on success, no rows or failure alike, so the receiver cannot tell
		// which happened.
		handler.sendMessage(msg);
	}
}
