/*
 * Serves REST requests for a table-backed application: it turns request bodies into JSON, calls
 * the inherited view, table and record operations, and wraps their results in JAX-RS responses.
 * Many entry points pass the body through decryptRequest and parse before reading keys, and
 * several overloads only extract parameters before delegating to a more specific overload. Login,
 * logout and session tracking share the session table's status column. A successful login inserts
 * a row with status "1", logout sets it to "0", and the tracker refreshes last_update each minute
 * until it sees "0" or finds no row. CSV export writes a file under the temp directory and returns
 * its base name, which downloadTempFile turns back into a path.
 */
package com.jaltetra.db.access;

import com.jaltetra.common.log.HLogger;
import com.jaltetra.exceptions.HSCSSessionException;
import com.jaltetra.exceptions.IHSCSReturnCodes;
import com.jaltetra.jaxrs.model.HRecord;
import com.jaltetra.jaxrs.model.ICommonStrings;
import com.jaltetra.rest.IResponseStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and the only instance is created eagerly when the class
 * loads, so every caller of getInstance shares it and its logger.
 */
public class TableManager extends AbstractTableManager {
	/**
	 * JSON key names read from request bodies; user_name and password are read from the body even
	 * when the database columns are named differently.
	 */
	private static final String PASSWORD = "password";
	private static final String USER_NAME = "user_name";
	private static final String WHERE = "where";
	private static final String LIKE = "like";
	private static final String SORTBY = "sortby";
	private static final String TABLENAME = "tablename";
	/**
	 * Base directory for CSV exports: getViewDataAsCSV writes here, and downloadTempFile builds
	 * paths under it with a "/" separator.
	 */
	public static final String TMP_DIR = System.getProperty("java.io.tmpdir");
	private static TableManager tableManager = new TableManager();
	
	private HLogger logger = new HLogger(TableManager.class.getName());


	private TableManager() {

	}

	public static TableManager getInstance() {
		return tableManager;
	}

	/**
	 * Builds a 500 response whose JSON body holds the exception message, or "Unknown Error" when
	 * the message is null, plus the stack frames rendered by Arrays.toString as one bracketed,
	 * comma-separated string; the trace is also printed.
	 */
	public Response respondWithError(Exception e) {
		logger.debug(e.getMessage());
		JsonObjectBuilder builder = Json.createObjectBuilder();
		String message = "Unknown Error";
		if (e.getMessage() != null) {
			message = e.getMessage();
		}
		builder.add(IResponseStrings.MESSAGE, message);

		String trace = "";
		if (e.getStackTrace().toString() != null) {
			trace = Arrays.toString(e.getStackTrace());
		}
		builder.add("stack_trace", trace);
		e.printStackTrace();
		
		JsonObject json = builder.build();
		Response response = Response.status(Status.INTERNAL_SERVER_ERROR).entity(String.valueOf(json)).build();

		return response;

	}

	/**
	 * Uses the HSCS_SESSION_TIMEOUT code both as the HTTP status and as the "status" field of the
	 * JSON body, so clients can read it from either.
	 */
	public Response respondWithSessionTimeout(Exception e) {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		builder.add(IResponseStrings.MESSAGE, "Session Timeout");
		builder.add("status", IHSCSReturnCodes.HSCS_SESSION_TIMEOUT);
		JsonObject json = builder.build();
		Response response = Response.status(IHSCSReturnCodes.HSCS_SESSION_TIMEOUT).entity(String.valueOf(json)).build();
		return response;
	}

	/**
	 * Reads schema from the body parsed as is, then hands the same original body to the overload,
	 * which decrypts it and reads tablename from the decrypted content.
	 */
	public Response getTableData(Object requestBody) throws Exception {
		JsonObjectBuilder builder = parse(requestBody);
		JsonObject json = builder.build();
		String schema = json.getString("schema");
		return getTableData(schema, requestBody);
	}

	/**
	 * Decrypts the body, takes tablename and wraps the inherited getTableData result as a 200
	 * response; a missing tablename key makes getString throw.
	 */
	public Response getTableData(String schema, Object requestBody) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String name = json.getString(TABLENAME);

		JSONObject responseJson = getTableData(schema, name);
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	public Response getViews(String schema, Object requestBody) throws Exception {
		// The body is only logged; the view list depends on schema alone.
		logger.debug(" getViewList " + requestBody);
		JSONObject responseJson = getViewList(schema);
		String str = String.valueOf(responseJson);
		Response response = Response.status(Status.OK).entity(str).build();
		return response;
	}

	/**
	 * Unlike the schema overload below, this one parses the body without decrypting it and takes
	 * schema from the body.
	 */
	public Response getViewById(Object requestBody) throws Exception {
		JsonObjectBuilder builder = parse(requestBody);
		JsonObject json = builder.build();
		String schema = json.getString("schema");
		String id = json.getString("id");
		String viewId = json.getString("viewid");
		return getViewById(schema, id, viewId);
	}

	public Response getViewById(Object requestBody, String schema) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String id = json.getString("id");
		String viewId = json.getString("viewid");
		return getViewById(schema, id, viewId);
	}

	/**
	 * Always asks for page 1; the inherited getViewById takes viewId before the page and id after
	 * it, so the argument order differs from this method's.
	 */
	public Response getViewById(String schema, String id, String viewId) throws Exception {
		int page = 1;
		JSONObject responseJson = getViewById(schema, viewId, page, id);
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	/**
	 * Takes schema, table name and credentials all from the decrypted body and ends up with the
	 * default column names through the five-argument doLogin.
	 */
	public Response doLogin(String requestBody, String sessionTable) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String schema = json.getString("schema");
		String tableName = json.getString(TABLENAME);
		String userName = json.getString(USER_NAME);
		String password = json.getString(PASSWORD);

		return doLogin(schema, tableName, sessionTable, userName, password);
	}

	private JsonObject readRequest(String requestBody) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		return json;
	}
	
	public Response doLogin(String requestBody, String schema, String tableName, String sessionTable)
			throws Exception {
		JsonObject json = readRequest(requestBody);
		String userName = json.getString(USER_NAME);
		String password = json.getString(PASSWORD);
		return doLogin(schema, tableName, sessionTable, userName, password);
	}

	/**
	 * Credentials are still read from the user_name and password keys of the body; the two
	 * field-name parameters only choose the database columns matched in the WHERE clause.
	 */
	public Response doLogin(String requestBody, String schema, String tableName, String sessionTable, String userNameFieldName, String passwordFieldName) throws Exception {
		JsonObject json = readRequest(requestBody);
		String userName = json.getString(USER_NAME);
		String password = json.getString(PASSWORD);
		return doLogin(schema, tableName, sessionTable, userName, password, userNameFieldName, passwordFieldName);
	}

	/**
	 * Looks the user up with the fixed password "*", so only accounts whose password column holds
	 * "*" can match here.
	 */
	public Response doGoogleLogin(String requestBody, String schema, String tableName, String sessionTable)
			throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String userName = json.getString(USER_NAME);
		String password = "*";
		return doLogin(schema, tableName, sessionTable, userName, password);
	}

	/**
	 * Takes session_id from the body parsed without decryption; a missing key makes getString
	 * throw before logout's own null check.
	 */
	public Response logout(Object requestBody, String schema, String sessionTable) throws Exception {
		JsonObjectBuilder builder = parse(requestBody);
		JsonObject json = builder.build();
		String session_id = json.getString("session_id");
		return logout(schema, sessionTable, session_id, null);
	}

	/**
	 * Default columns: the user name is matched against hscs_user_name and the password against
	 * password.
	 */
	public Response doLogin(String schema, String tableName, String sessionTable, String userName, String pwd)
			throws Exception {
		return doLogin(schema, tableName, sessionTable, userName, pwd, "hscs_user_name", "password");
	}

	// Escapes a value placed inside a single-quoted SQL literal; null is left as is.
	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Doubles backslashes and single quotes, e.g. O'Neil becomes O''Neil and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Finds the user with a WHERE clause built from escaped values; with the default columns, user
	 * O'Neil and password x give hscs_user_name='O''Neil' AND password='x'. Only the first
	 * matching row is read. On success it returns u_id, role, the name column, a fresh session id
	 * and LoginStatus.Success, and inserts an active session row; otherwise it returns
	 * LoginStatus.Fail. Both outcomes are HTTP 200, so callers must check status_code.
	 */
	public Response doLogin(String schema, String tableName, String sessionTable, String userName, String pwd, String userNameFieldName, String passwordFieldName)
			throws Exception {
		HRecord hr = new HRecord(schema, tableName);
		String whereCluase = userNameFieldName + "='" + escapeSqlLiteral(userName) + "' AND " + passwordFieldName + "='"
				+ escapeSqlLiteral(pwd) + "'";
		// The record is closed before rethrowing so a failed query does not leave it open.
		try {
			hr.query(whereCluase);
		} catch (Exception e) {
			hr.close();
			throw e;
		}
		boolean success = hr.next();

		JSONObject responseJson = new JSONObject();
		if (success) {
			String u_id = hr.getString("u_id");
			String role = hr.getString("role");
			String user_name = hr.getString(userNameFieldName);
			String sessionId = HRecord.getUniqueId();
			responseJson.put("u_id", u_id);
			responseJson.put("role", role);
			responseJson.put("user_user_name", user_name);
			responseJson.put("session_id", sessionId);
			responseJson.put("status", "Login Success");
			responseJson.put("status_code", LoginStatus.Success.getCode());

			// This row is what logout and the session tracker look up by session_id; status "1"
			// marks it active.
			HRecord hrSession = new HRecord(schema, sessionTable);
			try {
				ResultSet rs = hrSession.createNew();
				rs.updateString("user_id", u_id);
				rs.updateString("session_id", sessionId);
				rs.updateString("status", "1" /* is active */);
				rs.insertRow();
			} catch (Exception e) {
				// hr must be closed here because the exception skips the close after the if/else;
				// hrSession is closed by the finally block either way.
				hr.close();
				throw e;
			} finally {
				hrSession.close();
			}
		} else {
			responseJson.put("status", "Login Fail");
			responseJson.put("status_code", LoginStatus.Fail.getCode());
		}
		hr.close();
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	/**
	 * Rejects a null or empty session id with HSCSSessionException before touching the database;
	 * otherwise marks the session ended and returns 200 with the plain text "logout".
	 */
	public Response logout(String schema, String sessionTable, String session_id, Object obj) throws Exception {
		if (session_id == null) {
			throw new HSCSSessionException();
		}
		
		if (session_id.isEmpty()) {
			throw new HSCSSessionException();
		}

		logoutSession(schema, sessionTable, session_id);
		Response response = Response.status(Status.OK).entity("logout").build();
		return response;
	}

	/**
	 * Sets status to "0" on the row matching the escaped session id; when no row matches, the
	 * table is left unchanged. The tracker stops once it reads this "0".
	 */
	private void logoutSession(String schema, String sessionTable, String session_id) throws Exception {
		HRecord hrSession = new HRecord(schema, sessionTable);
		ResultSet rs = hrSession.createUpdatableResultSet("session_id='" + escapeSqlLiteral(session_id) + "'");
		if (rs.next()) {
			rs.updateString("status", "0");
			rs.updateRow();
			rs.close();
		}
		hrSession.close();
	}

	/**
	 * Each call creates its own single-thread scheduler that runs the tracker at once and then
	 * every 60 seconds. The task shuts the scheduler down itself when the session row is gone or
	 * has status "0", so tracking ends only after logout or removal of the row; exceptions are
	 * caught and printed inside run, so later runs still happen.
	 */
	public void startSessionTracking(String session_id, String sessionTable, String schema) {
		ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
		
		class TrackSession implements Runnable {
			private long start = System.currentTimeMillis();
			/**
			 * Set once the session has ended, so a run still queued after shutdown returns at
			 * once.
			 */
			private boolean cancel = false;

			public void setCancel() {
				cancel = true;
			}

			public boolean getCancel() {
				return cancel;
			}

			@Override
			public void run() {
				if (cancel)
					return;

				try {
					Date dt = new Date();
					// last_update receives local time in this pattern, on a 24-hour clock with
					// seconds precision.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String currentTime = sdf.format(dt);
					HRecord hrSession = new HRecord(schema, sessionTable);
					ResultSet rs = hrSession.createUpdatableResultSet("session_id='" + escapeSqlLiteral(session_id) + "'");
					if (!hrSession.next() || "0".equals(rs.getString("status"))) {
						// The session has ended: stop tracking it.
						setCancel();
						executor.shutdown();
					} else {
						rs.updateString("last_update", currentTime);
						rs.updateRow();
					}
					hrSession.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		executor.scheduleAtFixedRate(new TrackSession(), 0, 60, TimeUnit.SECONDS);
	}

	/**
	 * Returns the negation of HRecord.isUnique for the u_id column, so true means the id is not
	 * unique, that is, already present.
	 */
	public boolean isUniqueidExists(String schema, String tableName, String u_id) throws Exception {
		HRecord hr = new HRecord(schema, tableName);
		boolean isUnique = !hr.isUnique(schema, "u_id", u_id);
		hr.close();
		return isUnique;
	}

	@SuppressWarnings({ "unchecked" })
	public Response getViewColumns(String schema, Object requestBody) throws Exception {
		JsonObjectBuilder builder = parse(requestBody);
		JsonObject json = builder.build();
		String viewid = json.getString("viewid");
		JSONObject responseJson = new JSONObject();
		// create new App_View_List object
		HRecord hr = new HRecord(schema, "app_view_list");

		// create the relevant query
		String statement = "SELECT * FROM `" + schema + "`.app_view_list INNER JOIN `" + schema
		+ "`.app_view_columns ON `" + schema + "`.app_view_list.u_id = `" + schema
		+ "`.app_view_columns.view_id";
		String whereClause = " Where `" + schema + "`.app_view_list.u_id = '" + escapeSqlLiteral(viewid) + "'";
		statement = statement + whereClause;
		try {
			// get records using the query
			hr.query(statement, "");
		} catch (Exception e) {
			e.printStackTrace();
			hr.close();
			throw e;
		}
		// JSONObject.append makes "columns" an array even for a single row; with no rows the key
		// is absent and the body is {}.
		while (hr.next()) {
			responseJson.append("columns", hr.getJson());
		}
		hr.close();

		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();

		return response;
	}

	// Quotes a CSV value that holds a comma, a quote or a line break.
	private static String csvValue(String value) {
		// The (?s) flag lets the dot cross line breaks, so a value with an inner newline still
		// matches; a,b becomes "a,b" and say "x" becomes "say ""x""" with inner quotes doubled.
		return value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
	}

	// This method is inconsistent with the rest: the request is not decrypted.
	public Response getViewDataAsCSV(String appName, Object requestBody) throws Exception {
		JsonObjectBuilder builder = parse(requestBody);
		JsonObject json = builder.build();
		String viewid = json.getString("viewid");
		String page = json.getString("page");
		String schema = json.getString("schema");

		JSONObject columnsDefJson = new JSONObject();
		getViewColumnDef(columnsDefJson, schema, viewid);
		JSONObject dataJson = getViewData(schema, viewid, Integer.parseInt(page));
		String baseFileName = "File_" + UUID.randomUUID() + ".csv";
		String fileName = TMP_DIR + "/" + baseFileName;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			JSONArray jsonarray = dataJson.getJSONArray("data");
			JSONArray jsonCols = columnsDefJson.getJSONArray("columns");
			String header = "";

			for (Object colJson : jsonCols) {
				JSONObject col = (JSONObject) colJson;
				header += csvValue(col.getString("column_display_name"));
				header += ",";
			}

			// getBytes uses the platform default charset for both the header and the rows.
			byte[] bytes = header.getBytes();
			fos.write(bytes);
			fos.write(ICommonStrings.NEW_LINE.getBytes());

			for (Object rowJson : jsonarray) {
				String line = "";
				JSONObject jo = (JSONObject) rowJson;
				for (Object colJson : jsonCols) {
					String key = ((JSONObject) colJson).getString("column_name");
					// Row objects are keyed by the bare column name, so app_view_list.title is cut
					// after its last dot to title; a name without a dot is used whole because
					// lastIndexOf returns -1.
					line += csvValue(jo.getString(key.substring(key.lastIndexOf(".") + 1)));
					line += ",";
				}
				bytes = line.getBytes();
				fos.write(bytes);
				fos.write(ICommonStrings.NEW_LINE.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The stream is closed whether writing succeeded or threw.
			if (fos != null)
				fos.close();
		}
		Response response = Response.status(Status.OK).entity(baseFileName).build();
		return response;
	}

	@Deprecated //please use the schema one
	public Response getViewData(Object requestBody) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();

		String viewid = json.getString("viewid");
		String page = json.getString("page");
		String schema = json.getString("schema");

		JSONObject responseJson = getViewData(schema, viewid, Integer.parseInt(page));
		
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	/**
	 * page defaults to "-1" when absent, and sortby, like and where default to empty strings; all
	 * are passed on with an empty string and false to the inherited getViewData.
	 */
	public Response getViewData(Object requestBody, String schema) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();

		String viewid = json.getString("viewid");
		String page = "-1";
		if (json.containsKey("page")) {
			page = json.getString("page");
		}
		String sortby = "";
		if (json.containsKey(SORTBY)) {
			sortby = json.getString(SORTBY);
		}

		String likestring = "";
		String wherestring = "";
		if (json.containsKey(LIKE)) {
			likestring = json.getString(LIKE);
		}
		if (json.containsKey(WHERE)) {
			wherestring = json.getString(WHERE);
		}
		


		JSONObject responseJson = getViewData(schema, viewid, Integer.parseInt(page), "",
				false, sortby, likestring, wherestring);
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	/**
	 * Same defaults as the overload above, with preparedStatement passed through as a final
	 * argument.
	 */
	public Response getViewData(Object requestBody, String schema, String preparedStatement) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();

		String viewid = json.getString("viewid");
		String page = "-1";
		if (json.containsKey("page")) {
			page = json.getString("page");
		}
		String sortby = "";
		if (json.containsKey(SORTBY)) {
			sortby = json.getString(SORTBY);
		}

		String likestring = "";
		String wherestring = "";
		if (json.containsKey(LIKE)) {
			likestring = json.getString(LIKE);
		}
		if (json.containsKey(WHERE)) {
			wherestring = json.getString(WHERE);
		}

		JSONObject responseJson = getViewData(schema, viewid, Integer.parseInt(page), "",
				false, sortby, likestring, wherestring, preparedStatement);
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	public Response createNewViewData(Object requestBody) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String schema = json.getString("schema");
		// Passes the original body, not the decrypted content, so the overload decrypts it exactly
		// once itself.
		return createNewViewData(requestBody, schema);
	}
	
	public Response createNewViewData(Object requestBody, String schema) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String viewid = json.getString("viewid");
		// No page is read from the body; page -1 and the string "-1" are passed fixed.
		JSONObject responseJson = getViewData(schema, viewid, -1, "-1");
		Response response = Response.status(Status.OK).entity(String.valueOf(responseJson)).build();
		return response;
	}

	/**
	 * Only SQLException becomes a 500 carrying its message; other exceptions propagate. The record
	 * is closed in finally in both cases.
	 */
	public Response createNew(String schema, String tableName, JSONObject json) throws Exception {
		HRecord hr = new HRecord(schema, tableName);
		try {
			String retString = hr.createNew(json);
			return Response.status(Status.OK).entity(retString).build();
		} catch (SQLException e) {
			Response response = Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
			return response;
		} finally {
			hr.close();
		}
	}

	/**
	 * org.json variant; an SQLException is returned as a 500 with its message instead of being
	 * thrown.
	 */
	public Response updateTableData(String schema, String tableName, JSONObject json) throws Exception {
		
		HRecord hr = new HRecord(schema, tableName);
		Response response;
		try {
			String retString = hr.update(schema, json);
			response = Response.status(Status.OK).entity(retString).build();
		} catch (SQLException e) {
			response = Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
		}
		hr.close();
		return response;
	}	
	
	
	/**
	 * javax.json variant of the same flow, used by the request-body overload below.
	 */
	public Response updateTableData(String schema, String tableName, JsonObject json) throws Exception {
		HRecord hr = new HRecord(schema, tableName);
		Response response;
		try {
			String retString = hr.update(schema, json);
			response = Response.status(Status.OK).entity(retString).build();
		} catch (SQLException e) {
			response = Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
		}
		hr.close();
		return response;
	}


	/**
	 * tablename chooses the table, and the parsed object is handed to the javax.json
	 * updateTableData.
	 */
	public Response updateTableData(String schema, Object requestBody) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String tableName = json.getString(TABLENAME);
		json.remove(TABLENAME, tableName);
		Response response = updateTableData(schema, tableName, json);
		return response;
	}
	
	/**
	 * Keeps only the last path component of the given name, so sub/File_1.csv gives
	 * TMP_DIR/File_1.csv, matching the base name returned by getViewDataAsCSV.
	 */
	public String downloadTempFile(String fileString) {
		String fileName = TMP_DIR + "/" + new File(fileString).getName();
		return fileName;
	}

	/**
	 * Both tablename and id come from the decrypted body; responds 200 with no entity once the
	 * inherited doDelete returns.
	 */
	public Response doDelete(String schema, String requestBody) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String tableName = json.getString(TABLENAME);
		String id = json.getString("id");

		doDelete(schema, tableName, id);
		Response response = Response.status(Status.OK).build();
		return response;
	}

	/**
	 * The table comes from the caller and only id from the decrypted body.
	 */
	public Response doDelete(String schema, String tableName, String requestBody, String dummy) throws Exception {
		String content = decryptRequest(requestBody);
		JsonObjectBuilder builder = parse(content);
		JsonObject json = builder.build();
		String id = json.getString("id");
		if (id == null) return Response.status(Status.BAD_REQUEST).build();

		doDelete(schema, tableName, id);
		Response response = Response.status(Status.OK).build();
		return response;
	}

}
