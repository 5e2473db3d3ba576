/*
 * Checks on a background thread whether a customer account is on stop and posts the answer to the
 * caller's handler as a Boolean in message 6. The constructor unwraps the company string and loads
 * the customer. run then queries ONSTOP by that customer's account.
 */
package com.jaltavo.skiptrakordertaking.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.handlers.UIHandler;
import com.jaltavo.skiptrakordertaking.tables.CustomerTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class CheckCustomerOnStop extends Thread {

	private DBManager db;
	private String _company;
	private CustomerTable customer;
	private Context context;
	private Handler handler;
	private UIHandler uiHandler;
	
	public CheckCustomerOnStop(Context context, Handler handler, UIHandler uiHandler, String company) {
		this.context = context;
		this.handler = handler;
		this.uiHandler = uiHandler;
		db = new DBManager(this.context);
		_company = company;
		// Strips a "{COMPANY=...}" wrapper, so "{COMPANY=ABC}" becomes "ABC"; a bare name passes
		// unchanged.
		_company = _company.replace("{COMPANY=", "");
		_company = _company.replace("}", "");
		// Runs on the constructing thread, before start() is called.
		customer = db.sqlite().getCustomer(_company);
	}

	@Override
	public void run() {
		boolean onstop = false;
		try {
			// Upper-cased like the column; single quotes are doubled so the account stays inside the
			// SQL string literal.
			Document doc = db.query("SELECT ONSTOP FROM CUSTOMER WHERE UPPER(ACCOUNT) = '" + String.valueOf(customer.getAccount()).toUpperCase().replace("'", "''") + "'");
			if (doc != null) {
				ArrayList<HashMap<String, String>> queryList = db.getList(doc);
				if (queryList.size() > 0) {
					for (HashMap<String, String> o : queryList) {
						// With several rows the last row's value wins; no rows leaves onstop
						// false.
						onstop = intToBool(db.parseInt(o.get("ONSTOP")));
					}
				}
			}
			// Also sent when nothing matched, so the receiver gets false; an exception skips the
			// message entirely.
			Message msg = handler.obtainMessage(6);
			msg.obj = onstop;
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any non-zero value counts as on stop, e.g. 1 or -1.
	 */
	private boolean intToBool(int intValue) {
		return intValue != 0;
	}
}
