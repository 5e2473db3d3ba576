/*
 * Exercises DBManager against the query engine stub: reading rows, failed statements, next-id
 * lookup and an unreachable engine. Each test first points the app at the stub's port so that the
 * engine URL is set.
 */
package com.jaltavo.skiptrakordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltavo.skiptrakordertaking.handlers.DBManager;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.w3c.dom.Document;

public class DBManagerTest extends AppTestBase {

	@Test
	public void answersAreReadRowByRowWithNullsAsBlanks() throws Exception {
		pointAtStub();
		// The quote, ampersand and angle brackets must survive URL encoding on the way in and XML
		// on the way back.
		backOffice("INSERT INTO CUSTOMER (ACCOUNT, COMPANY, ONSTOP) VALUES ('A1', 'O''Neil & Sons <Ltd>', NULL)");
		DBManager db = new DBManager(app);
		Document doc = db.query("SELECT ACCOUNT, COMPANY, ONSTOP FROM CUSTOMER WHERE COMPANY LIKE 'O''Neil%'");
		assertTrue(db.queryStatus(doc));
		HashMap<String, String> row = db.getList(doc).get(0);
		assertEquals("O'Neil & Sons <Ltd>", row.get("COMPANY"));
		assertEquals("", row.get("ONSTOP"));
		assertEquals(0, db.parseInt(row.get("ONSTOP")));
		// "x1" fails Integer.parseInt and gives 0, while " 12" is trimmed first and gives 12.
		assertEquals(0, db.parseInt("x1"));
		assertEquals(12, db.parseInt(" 12"));
	}

	@Test
	public void failedStatementHasAFalseStatus() throws Exception {
		pointAtStub();
		DBManager db = new DBManager(app);
		// The stub answers a bad column with a document whose status is not "ok", whose message
		// names the column, and which has no row elements.
		Document doc = db.query("SELECT NOSUCHCOLUMN FROM CUSTOMER");
		assertFalse(db.queryStatus(doc));
		assertTrue(doc.getDocumentElement().getAttribute("message").contains("NOSUCHCOLUMN"));
		assertEquals(0, db.getList(doc).size());
	}

	@Test
	public void nextIdFollowsTheHighestStored() throws Exception {
		pointAtStub();
		DBManager db = new DBManager(app);
		// On an empty JOB table COALESCE(MAX(ID), 0) + 1 gives 0 + 1 = 1, and after ID 41 it gives
		// 42.
		assertEquals(1, db.getNextID("JOB.ID"));
		backOffice("INSERT INTO JOB (ID) VALUES (41)");
		assertEquals(42, db.getNextID("JOB.ID"));
	}

	@Test
	public void unreachableEngineGivesNullAndNoNextId() throws Exception {
		pointAtStub();
		// The stub is stopped after its port has been saved, so every call below fails to connect.
		stub.stop(0);
		DBManager db = new DBManager(app);
		assertNull(db.query("SELECT 1"));
		assertFalse(db.queryStatus(null));
		try {
			db.getNextID("JOB.ID");
			fail();
		} catch (IOException expected) {
		}
		// The catch takes any IOException, whether it comes from the failed connection or from the
		// status check.
		try {
			db.sendCsigDsig(1, new byte[] { 1 }, new byte[] { 2 });
			fail();
		} catch (IOException expected) {
		}
	}
}
