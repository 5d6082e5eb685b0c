/*
 * Exercises the Response methods of TableManager against hscs_test, which TestDatabase.reset
 * rebuilds before each test. Each result is checked both in the returned JSON and by querying the
 * tables directly. Request bodies are comma-separated key%value text. The json and column helpers
 * unwrap a 200 response and join one field of a row array, so most assertions compare an ordered,
 * comma-joined string of values. The login helper supplies the session row that the logout and
 * tracking tests need.
 */
package com.jaltetra.rest;

import static com.jaltetra.rest.TestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jaltetra.db.access.TableManager;
import com.jaltetra.exceptions.HSCSSessionException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Calls TableManager the way a REST resource does, against the tables of fixture.sql.
 */
public class TableManagerTest {
	private static final String SCHEMA = TestDatabase.SCHEMA;
	private final TableManager tableManager = TableManager.getInstance();

	@Before
	public void reset() throws Exception {
		TestDatabase.reset();
	}

	/**
	 * Fails the test unless the status is 200, then parses the entity text as a JSON object.
	 */
	private static JSONObject json(Response response) {
		assertEquals(200, response.getStatus());
		return new JSONObject(String.valueOf(response.getEntity()));
	}

	/**
	 * Joins the named field of each row with commas, in array order. optString turns a missing or
	 * null field into an empty slot, as in ",100,43,".
	 */
	private static String column(JSONArray rows, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			values.add(rows.getJSONObject(i).optString(name));
		}
		return String.join(",", values);
	}

	private JSONObject login(String password) throws Exception {
		return json(tableManager.doLogin("user_name%ada,password%" + password, SCHEMA, "test_users", "test_sessions"));
	}

	@Test
	public void loginWritesAnActiveSession() throws Exception {
		JSONObject login = login("secret");
		assertEquals("u1", login.getString("u_id"));
		assertEquals("admin", login.getString("role"));
		assertEquals("Login Success", login.getString("status"));
		assertEquals("H100", login.getString("status_code"));
		// Finds the session row by user and by the returned session_id; a status of 1 marks it
		// active.
		assertEquals("1", value("SELECT status FROM $test_sessions WHERE user_id='u1' AND session_id='"
				+ login.getString("session_id") + "'"));
	}

	@Test
	public void wrongPasswordFailsWithoutASession() throws Exception {
		JSONObject login = login("guess");
		assertEquals("Login Fail", login.getString("status"));
		assertEquals("H200", login.getString("status_code"));
		// Checks that test_sessions has no row at all after a failed login.
		assertNull(value("SELECT u_id FROM $test_sessions"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		String sessionId = login("secret").getString("session_id");
		assertEquals("logout", tableManager.logout("session_id%" + sessionId, SCHEMA, "test_sessions").getEntity());
		// Logout sets the row's status to 0 instead of deleting the row.
		assertEquals("0", value("SELECT status FROM $test_sessions WHERE session_id='" + sessionId + "'"));
	}

	/**
	 * An empty session_id value throws HSCSSessionException instead of returning a response.
	 */
	@Test(expected = HSCSSessionException.class)
	public void logoutWithoutASessionIdThrows() throws Exception {
		tableManager.logout("session_id%", SCHEMA, "test_sessions");
	}

	@Test
	public void sessionTrackingStampsTheSession() throws Exception {
		String sessionId = login("secret").getString("session_id");
		tableManager.startSessionTracking(sessionId, "test_sessions", SCHEMA);
		String lastUpdate = "SELECT last_update FROM $test_sessions WHERE session_id='" + sessionId + "'";
		// Tracking stamps last_update on another thread, so the test polls up to 50 times at 100
		// ms, about five seconds, before it asserts.
		for (int i = 0; i < 50 && value(lastUpdate) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(value(lastUpdate));
		tableManager.logout("session_id%" + sessionId, SCHEMA, "test_sessions");
		// After logout, a new tracking start must end on its own: the test waits up to five
		// seconds for the thread count taken before the start to come back.
		int threads = Thread.activeCount();
		tableManager.startSessionTracking(sessionId, "test_sessions", SCHEMA);
		for (int i = 0; i < 50 && Thread.activeCount() > threads; i++) {
			Thread.sleep(100);
		}
		assertEquals("an ended session's tracking stops", threads, Thread.activeCount());
	}

	@Test
	public void tableDataHoldsOnlyActiveRows() throws Exception {
		JSONArray rows = json(tableManager.getTableData(SCHEMA, "tablename%test_customers")).getJSONArray("data");
		// Only c1 and c2 are expected, so any other fixture rows must be inactive ones.
		assertEquals("c1,c2", column(rows, "u_id"));
	}

	@Test
	public void viewsAreTheIndependentOnes() throws Exception {
		// An empty body lists only view 1. View 2 depends on it, since getViewById returns view
		// 2's rows under DATA_DEPENDENT_2.
		assertEquals("1", column(json(tableManager.getViews(SCHEMA, "")).getJSONArray("views"), "u_id"));
	}

	@Test
	public void viewPageHasColumnsPagingAndJoinedRows() throws Exception {
		JSONObject page = json(tableManager.getViewData("viewid%2,page%1", SCHEMA));
		JSONObject metadata = page.getJSONObject("metadata");
		// Four orders fit on one page, so pages is 1. columns_def gives display names in
		// view-column order, while data rows use raw column names, and name comes joined from
		// test_customers.
		assertEquals(4, metadata.getInt("record_count"));
		assertEquals(1, metadata.getInt("pages"));
		assertEquals("Id,Item,Price,Customer",
				column(metadata.getJSONObject("columns_def").getJSONArray("columns"), "column_display_name"));
		assertEquals("Lamp,Desk,Chair,Rug", column(page.getJSONArray("data"), "item"));
		assertEquals("Ada,Ada,Ben,Ben", column(page.getJSONArray("data"), "name"));
	}

	@Test
	public void viewPageFiltersAndSorts() throws Exception {
		// In like, text between * marks matches anywhere, and @ separates alternatives that any
		// row may match, so three of the four items match. like and where combine so that both
		// must hold, which leaves one row.
		JSONObject liked = json(tableManager.getViewData("viewid%2,like%item='*La*@*De*@*Ru*'", SCHEMA));
		assertEquals("Lamp,Desk,Rug", column(liked.getJSONArray("data"), "item"));
		JSONObject likedAndWhere = json(tableManager.getViewData("viewid%2,like%item='*La*@*De*',where%price > 50", SCHEMA));
		assertEquals("Desk", column(likedAndWhere.getJSONArray("data"), "item"));
		// sortby takes SQL ordering text, so the two prices above 20 come back in descending
		// order.
		JSONObject sorted = json(tableManager.getViewData("viewid%2,where%price > 20,sortby%price DESC", SCHEMA));
		assertEquals("Desk,Chair", column(sorted.getJSONArray("data"), "item"));
	}

	@Test
	public void pagingPastTheLastPageGivesTheLastRows() throws Exception {
		// Adds 20 orders to the 4 fixture orders, making 24, which gives 2 pages of 20 rows.
		TestDatabase.execute("INSERT INTO $test_orders (u_id, item, customer_id)"
				+ " SELECT CONCAT('x', seq), 'Bulk', 'c2' FROM $seq_1_to_20");
		// Page 9 lies past the end, yet 20 rows come back from from_rec 4, which is rows 5 to 24
		// of 24. The last page is therefore a full page that ends at the final row.
		JSONObject page = json(tableManager.getViewData("viewid%2,page%9", SCHEMA));
		assertEquals(20, page.getJSONArray("data").length());
		assertEquals(2, page.getJSONObject("metadata").getInt("pages"));
		assertEquals(4, page.getJSONObject("metadata").getInt("from_rec"));
	}

	@Test
	public void viewDataRunsAGivenStatement() throws Exception {
		// A third argument replaces the built statement, and its rows come back exactly as that
		// SQL returns them.
		String statement = "SELECT u_id, item FROM " + SCHEMA + ".test_orders WHERE price > 50";
		assertEquals("Desk", column(json(tableManager.getViewData("viewid%2", SCHEMA, statement)).getJSONArray("data"), "item"));
		String scored = "SELECT u_id, IF(price > 30, price, NULL) AS score FROM " + SCHEMA + ".test_orders";
		// NULL scores become empty strings in the joined column, here at the first and last rows.
		assertEquals(",100,43,", column(json(tableManager.getViewData("viewid%2", SCHEMA, scored)).getJSONArray("data"), "score"));
	}

	@Test
	public void viewByIdHoldsTheDependentRows() throws Exception {
		// The c1 record of view 1 carries the view 2 rows that belong to it, under
		// DATA_DEPENDENT_2.
		JSONObject record = json(tableManager.getViewById(SCHEMA, "c1", "1"));
		assertEquals("Ada", column(record.getJSONArray("data"), "name"));
		assertEquals("Lamp,Desk", column(record.getJSONObject("DATA_DEPENDENT_2").getJSONArray("data"), "item"));
		// An id containing a quote returns status 200 with an empty data array, not an SQL error.
		assertEquals(0, json(tableManager.getViewById(SCHEMA, "c'1", "1")).getJSONArray("data").length());
	}

	@Test
	public void newViewDataInsertsARecord() throws Exception {
		// Given only a view id, the call inserts a new active record and returns it with a
		// generated u_id.
		JSONArray rows = json(tableManager.createNewViewData("viewid%1", SCHEMA)).getJSONArray("data");
		assertEquals("1", value("SELECT isActive FROM $test_customers WHERE u_id='" + column(rows, "u_id") + "'"));
	}

	@Test
	public void createNewInsertsTheValues() throws Exception {
		// createNew returns the new u_id as its entity, and a value containing a single quote must
		// be stored unchanged.
		Response response = tableManager.createNew(SCHEMA, "test_customers",
				new JSONObject().put("name", "Dov").put("city", "Acre"));
		assertEquals("Acre", value("SELECT city FROM $test_customers WHERE name='Dov' AND u_id='" + response.getEntity() + "'"));
		response = tableManager.createNew(SCHEMA, "test_customers", new JSONObject().put("name", "Ma'ayan"));
		assertEquals("Ma'ayan", value("SELECT name FROM $test_customers WHERE u_id='" + response.getEntity() + "'"));
	}

	@Test
	public void updateChangesARecordOrInsertsOne() throws Exception {
		// A given u_id updates that row, while a u_id of -1 inserts a new row and returns its id;
		// the JSONObject form takes the table name as a separate argument.
		tableManager.updateTableData(SCHEMA, "tablename%test_customers,u_id%c1,city%Jaffa");
		assertEquals("Jaffa", value("SELECT city FROM $test_customers WHERE u_id='c1'"));
		Response insert = tableManager.updateTableData(SCHEMA, "tablename%test_customers,u_id%-1,name%Eli");
		assertEquals("Eli", value("SELECT name FROM $test_customers WHERE u_id='" + insert.getEntity() + "'"));
		tableManager.updateTableData(SCHEMA, "test_customers", new JSONObject().put("u_id", "c2").put("city", "Ma'alot"));
		assertEquals("Ma'alot", value("SELECT city FROM $test_customers WHERE u_id='c2'"));
	}

	@Test
	public void deleteRemovesTheRecord() throws Exception {
		// doDelete takes the record's u_id under the key id.
		tableManager.doDelete(SCHEMA, "tablename%test_orders,id%o4");
		assertNull(value("SELECT u_id FROM $test_orders WHERE u_id='o4'"));
	}

	@Test
	public void viewColumnsAreTheViewsColumnRows() throws Exception {
		JSONArray columns = json(tableManager.getViewColumns(SCHEMA, "viewid%2")).getJSONArray("columns");
		// Columns come back as raw names in view-column order, and a joined column is qualified by
		// its table.
		assertEquals("u_id,item,price,test_customers.name", column(columns, "column_name"));
	}

	@Test
	public void csvExportPutsEachValueUnderItsHeader() throws Exception {
		TestDatabase.execute("UPDATE $test_orders SET item='Desk, oak' WHERE u_id='o2'");
		// The entity is a temp file name, which downloadTempFile turns into a path.
		Response csv = tableManager.getViewDataAsCSV("app", "schema%" + SCHEMA + ",viewid%2,page%1");
		List<String> lines = Files.readAllLines(Path.of(tableManager.downloadTempFile(String.valueOf(csv.getEntity()))));
		// Every line, header included, ends with a trailing comma. A value that contains a comma
		// is wrapped in double quotes so that it stays under its header.
		assertEquals("Id,Item,Price,Customer,", lines.get(0));
		assertEquals("o1,Lamp,12.50,Ada,", lines.get(1));
		assertEquals("o2,\"Desk, oak\",80.00,Ada,", lines.get(2));
		// Only the last element of the given name is kept, resolved inside TMP_DIR.
		assertEquals(TableManager.TMP_DIR + "/passwd", tableManager.downloadTempFile("../etc/passwd"));
		// Adding a test_customers.city column to view 2 makes the export throw.
		TestDatabase.execute("INSERT INTO $app_view_columns (view_id, column_name, column_display_name, `order`) VALUES (2, 'test_customers.city', 'City', 5)");
		assertThrows(Exception.class, () -> tableManager.getViewDataAsCSV("app", "schema%" + SCHEMA + ",viewid%2,page%1"));
	}

	@Test
	public void uniqueIdExistsOnlyForAStoredId() throws Exception {
		assertTrue(tableManager.isUniqueidExists(SCHEMA, "test_customers", "c1"));
		assertFalse(tableManager.isUniqueidExists(SCHEMA, "test_customers", "c9"));
	}

	@Test
	public void errorAndSessionTimeoutResponses() throws Exception {
		// respondWithError returns status 500 with a JSON body that holds the message and the
		// stack trace text, and respondWithSessionTimeout returns 999 even for a null argument.
		Response error = tableManager.respondWithError(new IllegalStateException("boom"));
		assertEquals(500, error.getStatus());
		JSONObject body = new JSONObject(String.valueOf(error.getEntity()));
		assertEquals("boom", body.getString("Message"));
		assertTrue(body.getString("stack_trace").contains("TableManagerTest.errorAndSessionTimeoutResponses"));
		assertEquals(999, tableManager.respondWithSessionTimeout(null).getStatus());
	}

	@Test(timeout = 30000)
	public void manyCallsHandTheirConnectionsBack() throws Exception {
		// A view 1 column that no table has breaks getViewById, while view 2 keeps working.
		TestDatabase.execute("INSERT INTO $app_view_columns (view_id, column_name, `order`) VALUES (1, 'nocolumn', 4)");
		// Each round mixes one successful call with failing calls and a 500 response. The 25
		// rounds under a timeout expect every call, failed or not, to give its connection back.
		for (int i = 0; i < 25; i++) {
			json(tableManager.getViewData("viewid%2,page%1", SCHEMA));
			tableManager.doDelete(SCHEMA, "tablename%test_orders,id%none");
			assertEquals(500, tableManager.updateTableData(SCHEMA, "tablename%test_customers,u_id%c1,nocolumn%x").getStatus());
			assertThrows(Exception.class, () -> tableManager.createNew(SCHEMA, "test_customers", new JSONObject().put("nocolumn", "x")));
			assertThrows(Exception.class, () -> tableManager.getTableData(SCHEMA, "tablename%test_none"));
			assertThrows(Exception.class, () -> tableManager.getViewData("viewid%2,where%nocolumn > 1", SCHEMA));
			assertThrows(Exception.class, () -> tableManager.getViewById(SCHEMA, "c1", "1"));
		}
	}
}
