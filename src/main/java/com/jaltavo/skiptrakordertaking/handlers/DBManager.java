package com.jaltavo.skiptrakordertaking.handlers;

import android.content.Context;
import android.util.Base64;

import com.jaltavo.skiptrakordertaking.configuration.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Access to the local database and to the back office's query engine at
 * Parameters.getQueryEngine(). The engine runs the SQL it is sent and answers XML:
 * {@code <result status="ok|error" message="..."><row><col name="COLUMN">value</col>...</row>...</result>}.
 */
public class DBManager {

	/**
	 * One SQLiteHandler for the application, shared by every DBManager on every thread, so that
	 * their reads and writes go through the same connection pool.
	 */
	private static SQLiteHandler shared;
	private static Context sharedContext;

	private final SQLiteHandler sqlite;

	public DBManager(Context context) {
		Context app = context.getApplicationContext();
		synchronized (DBManager.class) {
			if (shared == null || sharedContext != app) {
				shared = new SQLiteHandler(app);
				sharedContext = app;
			}
			sqlite = shared;
		}
	}

	public SQLiteHandler sqlite() {
		return sqlite;
	}

	/**
	 * Sends the statement with an HTTP GET; null when the engine can't be reached or its answer
	 * can't be read.
	 */
	public Document query(String sql) {
		try {
			URL url = new URL(Parameters.getQueryEngine() + URLEncoder.encode(sql, "UTF-8"));
			return answer((HttpURLConnection) url.openConnection());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Document answer(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * One map per row, column name to value; an SQL NULL is "".
	 */
	public ArrayList<HashMap<String, String>> getList(Document doc) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		NodeList rows = doc.getElementsByTagName("row");
		for (int r = 0; r < rows.getLength(); r++) {
			HashMap<String, String> row = new HashMap<String, String>();
			NodeList cols = ((Element) rows.item(r)).getElementsByTagName("col");
			for (int c = 0; c < cols.getLength(); c++) {
				Element col = (Element) cols.item(c);
				row.put(col.getAttribute("name"), col.getTextContent());
			}
			list.add(row);
		}
		return list;
	}

	public boolean queryStatus(Document doc) {
		return doc != null && "ok".equals(doc.getDocumentElement().getAttribute("status"));
	}

	/**
	 * 0 for a blank or non-numeric value.
	 */
	public int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The next free value of a "TABLE.COLUMN"; throws when the engine gives no answer.
	 */
	public int getNextID(String field) throws IOException {
		String[] name = field.split("\\.");
		Document doc = query("SELECT COALESCE(MAX(" + name[1] + "), 0) + 1 AS NEXTID FROM " + name[0]);
		if (!queryStatus(doc)) {
			throw new IOException("The query engine gave no next " + field);
		}
		return parseInt(getList(doc).get(0).get("NEXTID"));
	}

	/**
	 * Stores the carrier's and the acceptance signature JPEGs as the JOBIMAGE row of job id. The
	 * statement and its values go to the engine in a POST body, the images base64-encoded:
	 * {@code <query sql="..."><param>id</param><param type="base64">...</param>...</query>}. Throws
	 * when they are not stored.
	 */
	public void sendCsigDsig(int id, byte[] carrier, byte[] acceptance) throws Exception {
		Document body = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element query = body.createElement("query");
		query.setAttribute("sql", "INSERT INTO JOBIMAGE (ID, CSIG, DSIG) VALUES (?, ?, ?)");
		body.appendChild(query);
		query.appendChild(body.createElement("param")).setTextContent(String.valueOf(id));
		for (byte[] image : new byte[][] { carrier, acceptance }) {
			Element param = body.createElement("param");
			param.setAttribute("type", "base64");
			param.setTextContent(Base64.encodeToString(image, Base64.NO_WRAP));
			query.appendChild(param);
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(Parameters.getQueryEngine()).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(body), new StreamResult(out));
		}
		if (!queryStatus(answer(connection))) {
			throw new IOException("The query engine did not store the signatures of job " + id);
		}
	}
}
