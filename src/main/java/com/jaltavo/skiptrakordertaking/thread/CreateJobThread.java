/*
 * Builds and stores one waste-in job on a background thread from the values gathered for an order.
 * run() looks up the customer, skip type, driver, site, price matrix, setup and SIC records
 * through DBManager. It then works out the hire end date, the skip price and VAT, and up to four
 * extra item charges. It inserts one JOB row and, only when that insert reports success, writes
 * the JOBITEMS rows, the two signature byte arrays and the JOBIMAGE signer details. The result
 * goes back through the Handler as message 3 on success or 5 on a caught failure, and fields such
 * as price and account_type are rewritten along the way.
 */
package com.jaltavo.skiptrakordertaking.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;
import com.jaltavo.skiptrakordertaking.handlers.UIHandler;
import com.jaltavo.skiptrakordertaking.tables.AddItemsTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerSiteTable;
import com.jaltavo.skiptrakordertaking.tables.CustomerTable;
import com.jaltavo.skiptrakordertaking.tables.DriversTable;
import com.jaltavo.skiptrakordertaking.tables.PricematrixTable;
import com.jaltavo.skiptrakordertaking.tables.SetupTable;
import com.jaltavo.skiptrakordertaking.tables.SicTable;
import com.jaltavo.skiptrakordertaking.tables.SkipTypesTable;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;

public class CreateJobThread extends Thread {
    private Context context;
    private Handler handler;
    private UIHandler uiHandler;
    private String start;
    private String finish;

    private String customer_name;
    private String container;
    private String sic_code;
    private String ewc_code_desc;
    private String ewc_code ;
    private String ewc_desc;
    private String account_type;
    private String vehicle;
    private String driver;
    private String site_address;
    private String waste_origin;
    private String print_name;
    private String sign_time;
    /**
     * Signature images, passed unchanged to sendCsigDsig once the JOB row has been stored.
     */
    byte[] carrier;
    byte[] acceptance;

    private String man_price;
    /**
     * Pricing values default to "0" so that an empty entry in the price matrix or skip type still
     * gives a numeric SQL literal; excprice and excwght stay "0" unless a price matrix row is
     * found.
     */
    private String price = "0";
    private String wghtprice = "0";
    private String wghtupto = "0";
    private String minwght = "0";
    private String excprice = "0";
    private String excwght = "0";
    private String category = "";
    /**
     * The constructor always replaces gross, tare and nett, so these initial values never reach
     * the query; empty arguments become "0" later in run().
     */
    private String gross = "0";
    private String tare = "0";
    private String nett = "";
    private String orderno;
    private String item_1;
    private String item_1_price;
    private String item_1_qty;
    private String item_2;
    private String item_2_price;
    private String item_2_qty;
    private String item_3;
    private String item_3_price;
    private String item_3_qty;
    private String item_4;
    private String item_4_price;
    private String item_4_qty;

    /**
     * Money totals are kept as float, computed in run() and written straight into the JOB insert.
     */
    float vat =0;
    float nettTotal = 0;
    float skipTotal = 0;
    float grossTotal = 0;
    float totalVat = 0;

    /**
     * Lookup results, each replaced in run() before use; the initial instances are discarded.
     */
    SkipTypesTable skiptypes = new SkipTypesTable();
    PricematrixTable pricematrix = new PricematrixTable();
    CustomerTable customer = new CustomerTable();
    SetupTable setup = new SetupTable();
    SicTable sic = new SicTable();
    CustomerSiteTable site = new CustomerSiteTable();
    DriversTable drivers = new DriversTable();

    private DBManager db;

    /**
     * Only stores the arguments; no lookup or parsing happens until run(), so bad input surfaces
     * there as message 5 or an uncaught exception.
     */
    public CreateJobThread(Context context, Handler handler, UIHandler uiHandler, String start, String customer_name, String container, String sic_code, String ewc_code_desc, String account_type, String vehicle, String driver, String site_address, String waste_origin, byte[] carrier, byte[] acceptance, String print_name, String sign_time, String gross, String tare, String nett, String man_price, String orderno, String item_1, String item_1_price, String item_1_qty, String item_2, String item_2_price, String  item_2_qty, String item_3, String item_3_price, String item_3_qty, String item_4, String item_4_price, String  item_4_qty) {
        this.context = context;
        this.handler = handler;
        this.uiHandler = uiHandler;
        this.start = start;
        this.customer_name = customer_name;
        this.container = container;
        this.sic_code = sic_code;
        this.ewc_code_desc = ewc_code_desc;
        this.account_type = account_type;
        this.vehicle = vehicle;
        this.driver = driver;
        this.site_address = site_address;
        this.waste_origin = waste_origin;
        this.print_name = print_name;
        this.sign_time = sign_time;
        this.carrier = carrier;
        this.acceptance = acceptance;
        this.gross = gross;
        this.tare = tare;
        this.nett = nett;
        this.man_price = man_price;
        this.orderno = orderno;
        this.item_1 = item_1;
        this.item_1_price = item_1_price;
        this.item_1_qty = item_1_qty;
        this.item_2 = item_2;
        this.item_2_price = item_2_price;
        this.item_2_qty = item_2_qty;
        this.item_3 = item_3;
        this.item_3_price = item_3_price;
        this.item_3_qty = item_3_qty;
        this.item_4 = item_4;
        this.item_4_price = item_4_price;
        this.item_4_qty = item_4_qty;

        // DBManager is built on the thread that creates this object, but all of its queries run
        // later on this thread inside run().
        db = new DBManager(context);
    }

    // Doubles single quotes so a value can sit inside an SQL string literal; null stays "null" as in plain concatenation
    private static String escapeSql(Object value) {
        // For example it's becomes it''s, so the quote ends neither the literal nor the statement.
        return String.valueOf(value).replace("'", "''");
    }

    // Writes a numeric value as a plain decimal literal; throws NumberFormatException if it is not a number
    private static String sqlNumber(String value) {
        // For example " 12.50 " gives "12.50" and "1E3" gives "1000", so exponent forms never
        // reach the SQL text.
        return new BigDecimal(value.trim()).toPlainString();
    }

    /**
     * All the work happens here, and every step reads state set by an earlier one: lookups, then
     * dates, then prices, then totals, then the inserts. Steps before the first try block are not
     * caught, so an exception there ends the thread without sending any handler message.
     */
    @Override
    public void run() {

        customer = db.sqlite().getCustomer(customer_name);
        skiptypes = db.sqlite(). getSkipType(container);

        // Strips a map-style wrapper from the driver value, so "{RESOURCENAME=X}" becomes "X"
        // before the driver lookup.
        driver = driver.replace("{RESOURCENAME=","");
        driver = driver.replace("}","");

        drivers = db.sqlite().getDriver(driver);

        // A purely numeric value such as "12" or "12.0" is treated as a site number and looked up;
        // anything else is split on commas and the parts are handed to the CustomerSiteTable
        // constructor as a typed-in address.
        if(site_address.matches("\\d+(?:\\.\\d+)?")) {
            site = db.sqlite().getCustomerSite(site_address);
        }else{
            String[] address = site_address.split(",");
            site = new CustomerSiteTable(address);
        }

        // Price matrix rows are keyed by the customer's account and the container, so this must
        // follow the customer lookup.
        pricematrix = db.sqlite().getPriceMatrix(customer.getAccount(), container);

        setup = db.sqlite().getSetup();

        // The cash hire period is the default, and the account period replaces it only when
        // account_type is exactly "ACCOUNT"; either setup value must parse as an int or run()
        // throws here, uncaught.
        int hireDays = Integer.parseInt(setup.getHiredayscash());

        if(account_type.equals("ACCOUNT")){
            hireDays = Integer.parseInt(setup.getHiredaysacc());
        }

        sic = db.sqlite().getSIC(sic_code);

        // Expects "code : description"; a value without " : " throws
        // ArrayIndexOutOfBoundsException on the second split, which is outside any try block.
        ewc_code = ewc_code_desc.split(" : ")[0];
        ewc_desc = ewc_code_desc.split(" : ")[1];

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Job creation time, taken once so the JOB row records when this thread ran.
        String loggeddate = df.format(new Date());

        Calendar c = Calendar.getInstance();
        // finish is start plus hireDays in the same yyyy-MM-dd form, so with 7 hire days it is
        // seven calendar days later. If start does not parse, finish stays null and escapeSql
        // writes the text null into DUEBACK.
        try {
            c.setTime(sdf.parse(start));
            c.add(Calendar.DAY_OF_MONTH, hireDays);
            finish = sdf.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A matching price matrix row wins over the skip type's list prices, and only its
        // non-empty fields replace the "0" defaults.
        if (pricematrix.getAccount() != null) {
            if(!pricematrix.getPrice().equals("")){ price = pricematrix.getPrice(); }
            if(!pricematrix.getWghtprice().equals("")){ wghtprice = pricematrix.getWghtprice(); }
            if(!pricematrix.getWghtupto().equals("")){ wghtupto = pricematrix.getWghtupto(); }
            if(!pricematrix.getMinwght().equals("")){ minwght = pricematrix.getMinwght(); }
            if(!pricematrix.getExcwprice().equals("")){ excprice = pricematrix.getExcwprice(); }
            if(!pricematrix.getExcwght().equals("")){ excwght = pricematrix.getExcwght(); }
        }else{
            if(!skiptypes.getPrice().equals("")){ price = skiptypes.getPrice(); }
            if(!skiptypes.getWghtprice().equals("")){ wghtprice = skiptypes.getWghtprice(); }
            if(!skiptypes.getWgtupto().equals("")){ wghtupto = skiptypes.getWgtupto(); }
            if(!skiptypes.getMinwght().equals("")){ minwght = skiptypes.getMinwght(); }
        }

        // A price still equal to "0" after both sources takes the manually entered price, which
        // may itself be empty or null.
        if(price.equals("0")){ price = man_price; }
        if(skiptypes.getCategory() != null) { category = skiptypes.getCategory(); }

        // Any value other than "ACCOUNT" is stored as "Cash", and the hire days chosen above
        // follow the same test.
        if (account_type.equals("ACCOUNT")) {
            account_type = "Account";
        }else{
            account_type = "Cash";
        }

        // The skip charge is the single price, so skipTotal is fixed here before item charges are
        // added to nettTotal.
        nettTotal = 0;
        if (price != null && !price.isEmpty()) {
            nettTotal = Float.valueOf(price);
        }else{
            price = "0";
        }
        skipTotal = nettTotal;
        // With price 100 and a tax rate of 20, vat is 20 and grossTotal is 120.
        vat = skipTotal * (Float.valueOf(setup.getDeftaxrate())/100);
        grossTotal = nettTotal + vat;

        String nettTonnes = "0";
        // Converts the net weight to tonnes for the WGHT column, so 1500 becomes 1.5; a
        // non-numeric nett sends message 5 and stops before anything is written.
        if(!nett.equals("")){
            try {
                nettTonnes = String.valueOf(Float.valueOf(nett) / 1000); //convert to tonnes
            } catch (NumberFormatException e) {
                Message msg = handler.obtainMessage(5);
                handler.sendMessage(msg);
                e.printStackTrace();
                return;
            }
        }

        // Empty weights become "0" so sqlNumber can parse them in the insert.
        if(nett.equals("")){ nett = "0"; }
        if(tare.equals("")){ tare = "0"; }
        if(gross.equals("")){ gross = "0"; }

        AddItemsTable item1 = new AddItemsTable();
        AddItemsTable item2 = new AddItemsTable();
        AddItemsTable item3 = new AddItemsTable();
        AddItemsTable item4 = new AddItemsTable();

        float addTotal = 0;
        float itemVat = 0;
        float item1Total = 0;
        float item2Total = 0;
        float item3Total = 0;
        float item4Total = 0;
        float item1VAT = 0;
        float item2VAT = 0;
        float item3VAT = 0;
        float item4VAT = 0;
        // Any parse or lookup failure in the item blocks sends message 5 and returns, so no JOB
        // row is written with partial item totals.
        try {

            if (item_1.equals("") && item1.equals("null")) {
                System.out.println("Item not fonud");
            } else {
                float item1Price = 0;
                float item1Qty = 1;

                // An empty price counts as 0 and an empty quantity as 1, so naming an item with no
                // quantity charges it once.
                if(!item_1_price.equals("")) {item1Price = Float.parseFloat(item_1_price);}
                if(!item_1_qty.equals("")) {item1Qty = Float.parseFloat(item_1_qty);}

                // The stored item supplies name, code and weight unit, while the price and
                // quantity typed for this order overwrite its own values.
                item1 = db.sqlite().getAddItem(item_1);
                item1.setPrice(String.valueOf(item1Price));
                item1.setQtyowned(String.valueOf(item1Qty));
                addTotal += Float.parseFloat(item1.getPrice()) * Float.parseFloat(item1.getQtyowned());
                // Line total is price times quantity, so price 12.5 and quantity 2 give 25, and at
                // a tax rate of 20 item1VAT is 5.
                item1Total = (Float.parseFloat(item1.getPrice()) * Float.parseFloat(item1.getQtyowned()));
                itemVat += (Float.valueOf(setup.getDeftaxrate()) / 100) * addTotal;
                //vat for item1 only
                item1VAT = item1Total * (Float.valueOf(setup.getDeftaxrate()) / 100);
            }
            if (!(item_2.equals("")) || !(item2.equals("null"))) {
                float item2Price = 0;
                float item2Qty = 1;

                if(!item_2_price.equals("")) {item2Price = Float.parseFloat(item_2_price);}
                if(!item_2_qty.equals("")) {item2Qty = Float.parseFloat(item_2_qty);}

                item2 = db.sqlite().getAddItem(item_2);
                item2.setPrice(String.valueOf(item2Price));
                item2.setQtyowned(String.valueOf(item2Qty));
                addTotal += Float.parseFloat(item2.getPrice()) * Float.parseFloat(item2.getQtyowned());
                item2Total = (Float.parseFloat(item2.getPrice()) * Float.parseFloat(item2.getQtyowned()));
                itemVat += (Float.valueOf(setup.getDeftaxrate()) / 100) * addTotal;
                //vat for item2 only
                item2VAT = item2Total * (Float.valueOf(setup.getDeftaxrate()) / 100);
            }
            if (!(item_3.equals("")) || !(item3.equals("null"))) {
                float item3Price = 0;
                float item3Qty = 1;

                if(!item_3_price.equals("")) {item3Price = Float.parseFloat(item_3_price);}
                if(!item_3_qty.equals("")) {item3Qty = Float.parseFloat(item_3_qty);}

                item3 = db.sqlite().getAddItem(item_3);
                item3.setPrice(String.valueOf(item3Price));
                item3.setQtyowned(String.valueOf(item3Qty));
                addTotal += Float.parseFloat(item3.getPrice()) * Float.parseFloat(item3.getQtyowned());
                item3Total = (Float.parseFloat(item3.getPrice()) * Float.parseFloat(item3.getQtyowned()));
                itemVat += (Float.valueOf(setup.getDeftaxrate()) / 100) * addTotal;
                //vat for item3 only
                item3VAT = item3Total * (Float.valueOf(setup.getDeftaxrate()) / 100);

            }
            if (!(item_4.equals("")) || !(item4.equals("null"))) {
                System.out.println(item_4);
                float item4Price = 0;
                float item4Qty = 1;

                if(!item_4_price.equals("")) {item4Price = Float.parseFloat(item_4_price);}
                if(!item_4_qty.equals("")) {item4Qty = Float.parseFloat(item_4_qty);}

                item4 = db.sqlite().getAddItem(item_4);
                item4.setPrice(String.valueOf(item4Price));
                item4.setQtyowned(String.valueOf(item4Qty));
                addTotal += Float.parseFloat(item4.getPrice()) * Float.parseFloat(item4.getQtyowned());
                item4Total = (Float.parseFloat(item4.getPrice()) * Float.parseFloat(item4.getQtyowned()));
                itemVat += (Float.valueOf(setup.getDeftaxrate()) / 100) * addTotal;
                //vat for item4 only
                item4VAT = item4Total * (Float.valueOf(setup.getDeftaxrate()) / 100);
            }
            // itemVat is set to the sum of the four per-item VAT values, which is what goes into
            // ITEMSVAT and the totals below.
            itemVat = item1VAT + item2VAT + item3VAT + item4VAT;
            // With skip price 100, items totalling 25 and a tax rate of 20, totalVat is 25,
            // nettTotal is 125 and grossTotal is 150.
            totalVat = vat+itemVat;
            nettTotal += addTotal;
            grossTotal += (itemVat + addTotal);
        } catch (Exception e) {
            Message msg = handler.obtainMessage(5);
            handler.sendMessage(msg);
            e.printStackTrace();
            return;
        }

        try {
            // The job id comes from DBManager before the insert and is reused for the JOBITEMS
            // rows, the signatures and the JOBIMAGE update.
            int id = db.getNextID("JOB.ID");

            // Keeps at most the first 20 characters of the telephone number for the PHONE column;
            // a null telephone throws and is reported as message 5.
            customer.setTelephone(customer.getTelephone().substring(0, Math.min(customer.getTelephone().length(), 20)));
            String customerAccountType = customer.getAccounttype();
            // A customer with no account type is written to PAY_METH as "Account".
            if (customer.getAccounttype() == null || customer.getAccounttype().equals("")) {
                customerAccountType = "Account";
            }

            // Joins the non-empty site name, address lines and postcode with ", ", so a name X and
            // postcode Y with the rest empty give "X, Y".
            String siteAdd = "";
            if(!site.getSite_name().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getSite_name();
                }else {
                    siteAdd += ", " + site.getSite_name();
                }
            }
            if(!site.getAddress1().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getAddress1();
                }else {
                    siteAdd += ", " + site.getAddress1();
                }
            }
            if(!site.getAddress2().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getAddress2();
                }else {
                    siteAdd += ", " + site.getAddress2();
                }
            }
            if(!site.getAddress3().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getAddress3();
                }else {
                    siteAdd += ", " + site.getAddress3();
                }
            }
            if(!site.getAddress4().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getAddress4();
                }else {
                    siteAdd += ", " + site.getAddress4();
                }
            }
            if(!site.getAddress5().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getAddress5();
                }else {
                    siteAdd += ", " + site.getAddress5();
                }
            }
            if(!site.getPostcode().equals("")){
                if(siteAdd.equals("")){
                    siteAdd += site.getPostcode();
                }else {
                    siteAdd += ", " + site.getPostcode();
                }
            }

            // String fields go through escapeSql, and price and the three weights through
            // sqlNumber, so a non-numeric value throws here and is reported as message 5. The
            // other numbers are concatenated as they are. The column and value lists must stay in
            // the same order when either is changed.
            String qry = "INSERT INTO JOB (ID, ACCOUNTTYPE, ACCOUNT, SURNAME, DEL_COLL, SKIP_TYPE," +
                    "START, SICCODE, SICDESC, VEHICLE, EWCCODE, EWCDESC, ADDRESS_1, ADDRESS_2, " +
                    "ADDRESS_3, ADDRESS_4, ADDRESS_5, POSTCODE, PAY_METH, ZONE, AREACODE, TAXCODE, " +
                    "TAXRATE, FORENAMES, PHONE, MOBILE, EMAIL, DUEBACK, HIREDAYS, USERID, LOGGEDDATE, " +
                    "LOCATION, RET_YN, COMPLETE, PRINTED, QTYSKIPS, PRICE, WGHTPRICE, WGTUPTO, MINWGHT, " +
                    "EXCWPRICE, EXCWGHT, SKIPCAT, PAID_YN, PERMITYN, PERMTAXCODE, ADDQTY, ADDPRICE, PERMSTATUS, " +
                    "OPTIONS, SKIPVAT, TOTALPRICE,SKIPTOTAL, GROSS, VAT, LABELCOLOR, CUSTSITE, SITE_NAME, S_ADDRESS_1, " +
                    "S_ADDRESS_2, S_ADDRESS_3,S_ADDRESS_4, S_ADDRESS_5, S_POSTCODE, S_CONTACT, S_PHONE, S_MOBILE, S_EMAIL, " +
                    "GEN_NOTE, GROSSWGHT, TAREWGHT, NETWGHT, WGHT, DRIVER, RESOURCEID, CUSTORDER, SITEADD, ADDTOTAL, ITEMSVAT) "
                    + "VALUES (" + id + ", '" + escapeSql(account_type) + "','" + escapeSql(customer.getAccount()) + "', '" + escapeSql(customer.getCompany()) + "', 'WasteIn'" + ",'" + escapeSql(container) + "', '" + escapeSql(start) + "', '" + escapeSql(sic.getCode()) + "', '" + escapeSql(sic.getDesc()) + "','" + escapeSql(vehicle) + "', '" + escapeSql(ewc_code) + "', '" + escapeSql(ewc_desc) + "', '" + escapeSql(customer.getAddress1()) + "','"
                    + escapeSql(customer.getAddress2()) + "', '" + escapeSql(customer.getAddress3()) + "', '" + escapeSql(customer.getAddress4()) + "','" + escapeSql(customer.getAddress5()) + "', '" + escapeSql(customer.getPostcode()) + "', '" + escapeSql(customerAccountType) + "','1', '1', '" + escapeSql(setup.getDeftaxcode()) + "', " + setup.getDeftaxrate() + ", '"
                    + escapeSql(customer.getContact()) + "','" + escapeSql(customer.getTelephone()) + "', '" + escapeSql(customer.getMobile()) + "', '" + escapeSql(customer.getEmail()) + "','" + escapeSql(finish) + "', " + hireDays + ", 'PDA', '" + escapeSql(loggeddate) + "', '"
                    + "Off Road', " + "'N', 'Y', 'N', " + 1 + "," + sqlNumber(price) + ", " + wghtprice + ", " + wghtupto + ", " + minwght + ", " + excprice + ", " + excwght + ",'" + escapeSql(category) + "', 'N', 'No', '0', 0, 0, 'N/A', "
                    + 1 + ", " + vat + ", " + nettTotal + ", " + skipTotal + ", " + grossTotal + ", " + totalVat + ", 16777215, " + site.getSiteno() + ", '" + escapeSql(site.getSite_name()) + "','" +
                    escapeSql(site.getAddress1()) + "', '" + escapeSql(site.getAddress2()) + "', '" + escapeSql(site.getAddress3()) + "', '" + escapeSql(site.getAddress4()) + "','" + escapeSql(site.getAddress5()) + "', '" + escapeSql(site.getPostcode()) + "', '" + escapeSql(site.getContact()) + "', '" +
                    escapeSql(site.getPhone()) + "','" + escapeSql(site.getMobile()) + "', '" + escapeSql(site.getEmail()) + "', '" + escapeSql(waste_origin) + "', " + sqlNumber(gross) + ", " + sqlNumber(tare) + ", " + sqlNumber(nett) +  ", " + nettTonnes + ", '" + escapeSql(drivers.getName()) + "', " + drivers.getId() + ", '" + escapeSql(orderno) + "', '" + escapeSql(siteAdd) + "', "+ addTotal + ", " + itemVat +")";
                    // The query goes through DBManager and comes back as a DOM Document, which
                    // queryStatus reads to decide whether the job was stored.
                    Document doc = db.query(qry);
                    if (db.queryStatus(doc)) {

                        // An item row is written only when its lookup returned a code and a name
                        // was entered; cost is fixed at 0, so PROFIT equals the line total. These
                        // insert results are not checked.
                        if((item1.getCode() != null) && !(item_1.equals("")) ) {
                            String qry1 = "INSERT INTO JOBITEMS (JOBNO, \"DESC\", QTY, SALESPRICE, TOTALSALE, TAXRATE, VATAMOUNT, TAX_CODE, WEIGHTUNIT, COSTPRICE, TOTALCOST, PROFIT) VALUES (" + id + ", '" + escapeSql(item1.getName()) + "'," + item1.getQtyowned() + ", " + item1.getPrice() + ", " + item1Total + ", " + setup.getDeftaxrate() + ", " + item1VAT + ", '" + escapeSql(setup.getDeftaxcode()) + "', '" + escapeSql(item1.getWeightunit()) + "', 0,0," + item1Total + ")";
                            db.query(qry1);
                        }
                        if((item2.getCode() != null) && !(item_2.equals(""))  ) {
                            String qry1 = "INSERT INTO JOBITEMS (JOBNO, \"DESC\", QTY, SALESPRICE, TOTALSALE, TAXRATE, VATAMOUNT, TAX_CODE, WEIGHTUNIT, COSTPRICE, TOTALCOST, PROFIT) VALUES (" + id + ", '" + escapeSql(item2.getName()) + "'," + item2.getQtyowned() + ", " + item2.getPrice() + ", " + item2Total + ", " + setup.getDeftaxrate() + ", " + item2VAT + ", '" + escapeSql(setup.getDeftaxcode()) + "', '" + escapeSql(item2.getWeightunit()) + "', 0,0, " + item2Total + ")";
                            db.query(qry1);
                        }
                        if((item3.getCode() != null) && !(item_3.equals("")) ) {
                            String qry1 = "INSERT INTO JOBITEMS (JOBNO, \"DESC\", QTY, SALESPRICE, TOTALSALE, TAXRATE, VATAMOUNT, TAX_CODE, WEIGHTUNIT, COSTPRICE, TOTALCOST, PROFIT) VALUES (" + id + ", '" + escapeSql(item3.getName()) + "'," + item3.getQtyowned() + ", " + item3.getPrice() + ", " + item3Total + ", " + setup.getDeftaxrate() + ", " + item3VAT + ", '" + escapeSql(setup.getDeftaxcode()) + "', '" + escapeSql(item3.getWeightunit()) + "', 0,0," + item3Total + ")";
                            db.query(qry1);
                        }
                        if((item4.getCode() != null) && !(item_4.equals(""))) {
                            String qry1 = "INSERT INTO JOBITEMS (JOBNO, \"DESC\", QTY, SALESPRICE, TOTALSALE, TAXRATE, VATAMOUNT, TAX_CODE, WEIGHTUNIT, COSTPRICE, TOTALCOST, PROFIT) VALUES (" + id + ", '" + escapeSql(item4.getName()) + "'," + item4.getQtyowned() + ", " + item4.getPrice() + ", " + item4Total + ", " + setup.getDeftaxrate() + ", " + item4VAT + ", '" + escapeSql(setup.getDeftaxcode()) + "', '" + escapeSql(item4.getWeightunit()) + "', 0,0," + item4Total + ")";
                            db.query(qry1);
                        }

                        // Runs only after the JOB row is confirmed, and uses the same id as the
                        // JOB row.
                        db.sendCsigDsig(id,carrier,acceptance);

                        // Sets the signer's printed name and signing time on the JOBIMAGE rows
                        // with this job id.
                        db.query("UPDATE JOBIMAGE SET SIGPRINT='"+escapeSql(print_name)+"', SIGNDATETIME='"+escapeSql(sign_time)+"' WHERE ID="+id);
                    } else {
                        // Sends a failed JOB insert to the catch below, so the UI gets message 5
                        // and no item or signature data is sent.
                        throw new IOException("The query engine did not store job " + id);
                    }

            // Message 3 is sent only after the JOB row is confirmed and all follow-up queries have
            // returned without throwing.
            Message msg = handler.obtainMessage(3);
            handler.sendMessage(msg);

        } catch (Exception e) {
            // Any failure from the id request onward ends here with message 5; rows already
            // written are not removed.
            Message msg = handler.obtainMessage(5);
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
