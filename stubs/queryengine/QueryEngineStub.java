/*
 * Stand-in for the back office's query engine, whose own web script can't be had here. An HTTP
 * server on 127.0.0.1 that runs every SQL statement it is sent on an embedded H2 database built
 * from stubs/schema.sql, and answers the XML that the app's DBManager reads:
 *   <result status="ok"><row><col name="COLUMN">value</col>...</row>...</result>
 *   <result status="ok" updated="N"/> for a statement that returns no rows
 *   <result status="error" message="the database's message"/>
 * GET ...?query=<URL-encoded SQL> runs a statement as it is; a POST body
 *   <query sql="... ? ..."><param>value</param><param type="base64">...</param></query>
 * binds its values to the statement's parameters (base64 ones as bytes). The path is not checked.
 *
 * Start: QueryEngineStub <port> [SQL script to load after the schema, e.g. stubs/sample.sql]
 */
package queryengine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.h2.tools.RunScript;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QueryEngineStub {

	/** The back office's database, in memory for as long as the process runs. */
	public static final String DATABASE = "jdbc:h2:mem:backoffice;DB_CLOSE_DELAY=-1";

	public static void main(String[] args) throws Exception {
		String[] scripts = new String[args.length - 1];
		System.arraycopy(args, 1, scripts, 0, scripts.length);
		HttpServer server = start(Integer.parseInt(args[0]), scripts);
		System.out.println("Query engine stand-in at http://127.0.0.1:" + server.getAddress().getPort());
	}

	/**
	 * Builds the database anew from stubs/schema.sql and the given scripts, then serves it on
	 * 127.0.0.1 at port (0: a free one).
	 */
	public static HttpServer start(int port, String... scripts) throws Exception {
		Connection db = DriverManager.getConnection(DATABASE);
		try (Statement statement = db.createStatement()) {
			statement.execute("DROP ALL OBJECTS");
		}
		run(db, "stubs/schema.sql");
		for (String script : scripts) {
			run(db, script);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// The default executor answers one request at a time, so the one connection is never shared.
		server.createContext("/", exchange -> answer(db, exchange));
		server.start();
		return server;
	}

	private static void run(Connection db, String script) throws Exception {
		try (Reader reader = new FileReader(script, StandardCharsets.UTF_8)) {
			RunScript.execute(db, reader);
		}
	}

	private static void answer(Connection db, HttpExchange exchange) throws IOException {
		try {
			Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element result = answer.createElement("result");
			answer.appendChild(result);
			try (PreparedStatement statement = statement(db, exchange)) {
				if (statement.execute()) {
					rows(statement.getResultSet(), answer, result);
				} else {
					result.setAttribute("updated", String.valueOf(statement.getUpdateCount()));
				}
				result.setAttribute("status", "ok");
			} catch (Exception e) {
				result.setAttribute("status", "error");
				result.setAttribute("message", String.valueOf(e.getMessage()));
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(out));
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** The statement of a GET's query parameter, or of a POST body with its values bound. */
	private static PreparedStatement statement(Connection db, HttpExchange exchange) throws Exception {
		if (!"POST".equals(exchange.getRequestMethod())) {
			String query = exchange.getRequestURI().getRawQuery();
			String sql = query.substring(query.indexOf("query=") + "query=".length());
			return db.prepareStatement(URLDecoder.decode(sql, StandardCharsets.UTF_8));
		}
		Element body = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(exchange.getRequestBody()).getDocumentElement();
		PreparedStatement statement = db.prepareStatement(body.getAttribute("sql"));
		NodeList params = body.getElementsByTagName("param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			if ("base64".equals(param.getAttribute("type"))) {
				statement.setBytes(i + 1, Base64.getDecoder().decode(param.getTextContent()));
			} else {
				statement.setString(i + 1, param.getTextContent());
			}
		}
		return statement;
	}

	private static void rows(ResultSet rs, Document answer, Element result) throws Exception {
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			Element row = answer.createElement("row");
			for (int c = 1; c <= meta.getColumnCount(); c++) {
				Element col = answer.createElement("col");
				col.setAttribute("name", meta.getColumnLabel(c));
				String value = rs.getString(c);
				if (value != null) {
					col.setTextContent(value);
				}
				row.appendChild(col);
			}
			result.appendChild(row);
		}
	}
}
