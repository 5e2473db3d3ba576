/*
 * Runs on its own thread and refreshes a local copy of eight lookup tables from remote queries
 * made through DBManager. Each section turns the query's XML result into a list of column maps,
 * clears the local table when the query reports success, and inserts one row per map. Each section
 * catches its own exceptions, so a failure in one does not stop the rest. Failures in the
 * customer, skip type, SIC, EWC and setup sections clear the shared success flag; failures in the
 * others are only logged. After the last section, one message carrying that flag is posted to the
 * handler.
 */
package com.jaltavo.skiptrakordertaking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.tables.AddItemsTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerTable;
import com.jaltavo.skiptrakordertaking.tables.DriversTable;
import com.jaltavo.skiptrakordertaking.tables.EwcTable;
import com.jaltavo.skiptrakordertaking.tables.PricematrixTable;
import com.jaltavo.skiptrakordertaking.tables.SetupTable;
import com.jaltavo.skiptrakordertaking.tables.SicTable;
import com.jaltavo.skiptrakordertaking.tables.SkipTypesTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Background job that refills the local copy of each lookup table from its remote query, emptying
 * it first once the engine has answered, then posts one message to the handler.
 */
public class BtnGetSupp extends Thread {

	private Context context;
	private Handler handler;
	private DBManager db;
	/**
	 * A value of 0 makes run post a message from the handler's no-argument obtainMessage; any
	 * other value is used as the message's what code.
	 */
	private int message = 0;
	/**
	 * Starts true and is only ever set to false, so the posted value is true only if none of the
	 * counted sections failed.
	 */
	boolean success = true;
	
	public BtnGetSupp(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
		// The DBManager is created on the thread that builds this object, not on the worker
		// thread.
		db = new DBManager(context);
	}
	
	public BtnGetSupp(Context context,Handler handler,int message){
		this(context,handler);
		this.message = message;
	}
	
	@Override
	public void run() {
		// Catches anything the per-section handlers do not, such as a failure while posting the
		// message; in that case no message reaches the handler.
		try{
		// A table is cleared only once the engine has answered its query, so a section whose
		// query can't reach the engine or fails there leaves the previous rows in place.
		
		try{
			Document xmldoc =	db.query("SELECT NAME, PRICE, QTYOWNED, NOMCODE, WEIGHTUNIT, CODE, TAX_CODE FROM ADDITEMS");
			if(xmldoc!=null){
				ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
				// The clear comes before the size check, so an answered query with zero rows
				// leaves the local table empty. Rows in data are inserted whether or not
				// queryStatus held.
				if(db.queryStatus(xmldoc)) db.sqlite().deleteAddItem();
				if(data.size()>0){
					for(HashMap<String,String> o:data){
						AddItemsTable item = new AddItemsTable(o.get("NAME"),o.get("PRICE"),o.get("QTYOWNED"),o.get("NOMCODE"),
								o.get("WEIGHTUNIT"),o.get("CODE"),o.get("TAX_CODE"));
						db.sqlite().addAddItem(item);
					}
				}else{
					System.out.println("No add items found");
				}
			}else{
				System.out.println("error getting items");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		try{
			 Document xmldoc = db.query("SELECT ACCOUNT, COMPANY, ACCOUNTTYPE, ADDRESS_1, ADDRESS_2, ADDRESS_3, ADDRESS_4, ADDRESS_5, POSTCODE, PHONE, MOBILE, CONTACT, EMAIL, POMANDATORY  FROM CUSTOMER");
				if(xmldoc!=null){
					ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
					if(db.queryStatus(xmldoc)) db.sqlite().deleteAllCustomers();
					if(data.size()>0){
						for(HashMap<String,String> o:data){
							boolean poOrder = false;
							String order = o.get("POMANDATORY");
							// An empty string leaves poOrder false, while "1" gives true and "0"
							// gives false. A null or non-numeric value throws, which ends this
							// section with success false and keeps only the customers already
							// inserted.
							if(!order.equals(""))
								poOrder = intToBool(Integer.valueOf(order));
							CustomerTable customer = new CustomerTable(o.get("ACCOUNT"),o.get("COMPANY"),o.get("ACCOUNTTYPE"),
									o.get("ADDRESS_1"),o.get("ADDRESS_2"),o.get("ADDRESS_3"),o.get("ADDRESS_4"),o.get("ADDRESS_5"),
									o.get("POSTCODE"),o.get("PHONE"),o.get("MOBILE"),o.get("CONTACT"),o.get("EMAIL"),poOrder);
							db.sqlite().addCustomer(customer);
						}
					}else{
						System.out.println("No customers found");
					}
				}else{
					System.out.println("Error getting cutomers");
					// A missing customer result counts as a failure, unlike the add items section
					// above, which only logs it.
					success = false;
				}
			
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}
		
		try{
			Document xmldoc = db.query("SELECT NAME, PRICE, WGHTPRICE, WGTUPTO, MINWGHT, CATEGORY FROM SKIPTYPES");
			if(xmldoc != null){
				ArrayList<HashMap<String, String>> data = db.getList(xmldoc);
				if(db.queryStatus(xmldoc)) db.sqlite().deleteAllContainers();
				if(data.size()>0){
					for(HashMap<String,String> o:data){
						SkipTypesTable container = new SkipTypesTable(o.get("NAME"),o.get("PRICE"),o.get("WGHTPRICE"),o.get("WGTUPTO"),o.get("MINWGHT"),o.get("CATEGORY"));
						db.sqlite().addContainer(container);
					}
				}else{
					System.out.println("No skip types fonud");
				}
				
			}else{
				System.out.println("Error getting skip types");
				success = false;
			}
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}
		
		try{
			Document xmldoc = db.query("SELECT RESOURCENAME, RESOURCEID FROM DRIVER");
			if(xmldoc != null){
				ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
				if(db.queryStatus(xmldoc)) db.sqlite().deleteDrivers();
				if(data.size()>0){
					for(HashMap<String,String> o:data){
						// The constructor takes the id first and the name second, the reverse of
						// the column order in the query.
						DriversTable driver = new DriversTable(o.get("RESOURCEID"),o.get("RESOURCENAME"));
						db.sqlite().addDriver(driver);
					}
				}else{
					System.out.println("No Drivers Found");
				}
			}else{
				System.out.println("Driver Query error");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			Document xmldoc = db.query("SELECT SICCODE, SICDESC FROM SIC");
			if(xmldoc != null){
				ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
				if(db.queryStatus(xmldoc)) db.sqlite().deleteAllSICCodes();
				if(data.size()>0){
					for(HashMap<String,String> o:data){
						SicTable sic = new SicTable(o.get("SICCODE"),o.get("SICDESC"));
						db.sqlite().addSICCode(sic);
					}
				}else{
					System.out.println("No SIC Found");
				}
			}else{
				System.out.println("error getting SIC");
				success = false;
			}
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}
		
		try{
			Document xmldoc = db.query("SELECT CODE, DESCRIPTION FROM CODES");
			if(xmldoc != null){
				ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
				if(db.queryStatus(xmldoc)) db.sqlite().deleteAllEWCCodes();
				if(data.size() > 0){
					for(HashMap<String,String> o:data){
						EwcTable ewc = new EwcTable(o.get("CODE"),o.get("DESCRIPTION"));
						db.sqlite().addEWCCode(ewc);	
					}
				}else{
					System.out.println("no ewc found");
				}
			}else{
				System.out.println("error getting ewc");
				success = false;
			}
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}
		
		try{
			Document xmldoc = db.query("SELECT HIREDAYSCASH, HIREDAYSACCT, DEFTAXCODE FROM SETUP");
			
			if(xmldoc != null){
				ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
				if(db.queryStatus(xmldoc)) db.sqlite().deleteSetup();
				if(data.size() > 0){
					for(HashMap<String,String > o:data){
						// The rate starts as an empty string and is replaced by setDeftaxrate
						// below when TAXRATES returns a row.
						SetupTable setup = new SetupTable(o.get("HIREDAYSCASH"),o.get("HIREDAYSACCT"),o.get("DEFTAXCODE"),"");
						// escape quotes so the tax code cannot break out of the SQL literal
						String taxCode = o.get("DEFTAXCODE");
						if(taxCode != null)
							taxCode = taxCode.replace("'", "''");
						// Runs once for each setup row. A null or empty result here only logs a
						// message, and the setup row is still stored without a rate.
						Document xmldoc1 = db.query("SELECT TAX_RATE FROM TAXRATES WHERE TAXCODE = '"+taxCode+"'");
						if(xmldoc1 != null ){
							ArrayList<HashMap<String,String>> data1 = db.getList(xmldoc1);
							if(data1.size()>0){
								for(HashMap<String,String> p:data1){
									// When several rows match, each one overwrites the last, so
									// the rate from the final row is kept.
									setup.setDeftaxrate(p.get("TAX_RATE"));
								}
							}else{
								System.out.println("vat rate not found");
							}
						}else{
							System.out.println("error getting vat rate");
						}
						// Stored only after the rate lookup, so the saved record includes any rate
						// that was found.
						db.sqlite().addSetup(setup);
					}
				}else{
					System.out.println("not setup found");
				}

			}else{
				System.out.println("error getting setup");
				success = false;
			}
		}catch(Exception e){
			success = false;
			e.printStackTrace();
		}
		
		try{
			Document xmldoc = db.query("SELECT SALES_NO, NAME, PRICE, WGHTPRICE, MINWGHT, WGTUPTO, EXCWPRICE, EXCWGHT FROM PRICEMATRIX");
			if(xmldoc != null){
				ArrayList<HashMap<String,String>> data = db.getList(xmldoc);
				if(db.queryStatus(xmldoc)) db.sqlite().deleteAllPriceMatrix();
				if(data.size() > 0 ){
					for(HashMap<String,String> o:data){
						PricematrixTable pricematrix = new PricematrixTable(o.get("SALES_NO"),o.get("NAME"),o.get("PRICE"),o.get("WGHTPRICE"),
								o.get("MINWGHT"),o.get("WGTUPTO"),o.get("EXCWPRICE"),o.get("EXCWGHT"));
						db.sqlite().addPriceMatrix(pricematrix);
					}
				}else{
					System.out.println("No Pricematrix found");
				}
			}else{
				// Like the driver and add items sections, a failure here is only logged and does
				// not change success.
				System.out.println("Error getting pricematrix");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Message msg;
		// This point is reached after every section has run, whatever each one's outcome.
		if(message != 0)
			msg = handler.obtainMessage(message);
		else
			msg = handler.obtainMessage();
		// success is boxed to a Boolean, so the receiver should cast obj to Boolean.
		msg.obj = success;
		handler.sendMessage(msg);
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Any non-zero value counts as true, so 2 and -1 both give true.
	 */
	private boolean intToBool(int intValue){
		return intValue != 0;
	}

}
