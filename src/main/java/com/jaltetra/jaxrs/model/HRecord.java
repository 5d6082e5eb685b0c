/*
 * Wraps one table of one schema for JDBC access: each instance borrows a connection from
 * DBConnection and runs selects, inserts, updates, deletes and full-text searches. The latest
 * ResultSet is kept in a shared cursor field that each query method replaces. Row accessors such
 * as getString, update and insertRow then read or write the row that cursor is on, so a query, and
 * usually next(), must come first. JSON input becomes parameterised SQL with backtick-quoted
 * column names. close() closes the cursor and hands the connection back.
 */
package com.jaltetra.jaxrs.model;

import com.jaltetra.common.log.HLogger;
import com.jaltetra.db.model.IHSCSCommon;
import com.jaltetra.util.HUtil;

import hscs.connection.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class HRecord extends AbstractHRecord {

	private HLogger logger = new HLogger(HRecord.class.getName());

	private static final String COMMA = ",";

	private static final String SINGLE_QUOTE = "'";

	/**
	 * These templates take the schema as %1$s and the table as %2$s; the id is bound as the last
	 * parameter.
	 */
	private static final String UPDATE_BY_ID = "Update \u0060%1$s\u0060.%2$s SET %3$s where u_id=?";

	private static final String SELECT_BY_ID = "Select * from   \u0060%1$s\u0060.%2$s where u_id=? LIMIT 0,20";

	private static final String DELETE_BY_ID = "DELETE FROM \u0060%1$s\u0060.%2$s where u_id=?";

	/**
	 * The column list is %2$s and the table %3$s; the search text is bound twice, once for the
	 * score and once for the filter.
	 */
	private static final String FULLTEXT_SEARCH_BY_PARAM = "SELECT *,"
			+ " MATCH(%2$s) AGAINST(? IN NATURAL LANGUAGE MODE) "
			+ " as score FROM \u0060%1$s\u0060.%3$s  WHERE MATCH(%2$s)"
			+ " AGAINST(? IN NATURAL LANGUAGE MODE) ORDER BY score DESC";

	private ResultSet current = null;

	private DBConnection dbConnection = DBConnection.getDBConnection();

	/**
	 * Obtained lazily in getConnection and reused until DBConnection reports it released.
	 */
	private Connection connection = null;

	public HRecord(String schema, String tableName) throws Exception {
		super(schema, tableName);
	}

	/**
	 * Takes a new connection when none is held or the held one is released; on failure the trace
	 * is printed and the field is returned as it stands, possibly null.
	 */
	public Connection getConnection() {
		if (connection == null || dbConnection.isReleased(connection)) {
			try {
				connection = dbConnection.getConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return connection;
	}

	public void setDBConnection(DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	/**
	 * @return TRUE if value NOT EXIST IN DB
	 */
	public boolean isUnique(String schema, String field, String value) throws Exception {
		// The field is backtick-quoted and the value bound; the schema comes from the argument,
		// not from this record.
		String statement = "Select " + quoteIdentifier(field) + " from `" + schema + "`." + getTable() + " Where "
				+ quoteIdentifier(field) + "=?";
		current = prepareStatement(statement, value).executeQuery();
		// An empty result means no row holds the value, so true is returned; the result set stays
		// in current.
		return !current.next();
	}

	private PreparedStatement prepareStatement(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = getConnection().prepareStatement(sql);
		// The statement closes itself once its result set is closed, so callers that keep only the
		// ResultSet do not hold it open.
		stmt.closeOnCompletion();
		for (int i = 0; i < params.length; i++) {
			// JDBC parameters are 1-based, so params[0] binds to the first placeholder.
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}

	private void executePrepared(String sql, Object... params) throws SQLException {
		PreparedStatement stmt = prepareStatement(sql, params);
		try {
			stmt.execute();
		} finally {
			// Closed in finally so a failed execution does not leave the statement open.
			stmt.close();
		}
	}

	/**
	 * Example: a`b becomes `a``b`, so a key cannot end the identifier early.
	 */
	private static String quoteIdentifier(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	/**
	 * Numbers become BigDecimal to keep their precision, and JSON null becomes SQL NULL; arrays
	 * and objects reach the default branch and are bound as their JSON text.
	 */
	private static Object toParameter(JsonValue value) {
		switch (value.getValueType()) {
		case STRING:
			return ((JsonString) value).getString();
		case NUMBER:
			return ((JsonNumber) value).bigDecimalValue();
		case TRUE:
			return Boolean.TRUE;
		case FALSE:
			return Boolean.FALSE;
		case NULL:
			return null;
		default:
			return value.toString();
		}
	}

	/**
	 * Scrollable, updatable cursor over the whole table; on SQLException the trace is printed and
	 * null is returned.
	 */
	public ResultSet createUpdatableResultSet() throws Exception {
		try {
			Statement statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			statement.closeOnCompletion();
			String statementStr = String.format(ICommonStrings.SELECT_BASIC, getSchema(), getTable());
			ResultSet rs = statement.executeQuery(statementStr);
			current = rs;
			return current;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The where text is placed after WHERE as given, so it must be valid SQL for this table.
	 */
	public ResultSet createUpdatableResultSet(String where) throws Exception {
		try {
			Statement statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			statement.closeOnCompletion();
			String statementStr = String.format(ICommonStrings.SELECT_ALL_WITH_WHERE, getSchema(), getTable(), where);
			ResultSet rs = statement.executeQuery(statementStr);
			current = rs;
			return current;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The cursor is moved to the insert row with u_id preset to a new UUID; the caller fills other
	 * columns, then calls insertRow.
	 */
	public ResultSet createNew() throws Exception {

		Statement statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
		statement.closeOnCompletion();
		String statementString = String.format(ICommonStrings.SELECT_ALL_WITH, getSchema(), getTable());
		ResultSet rs = statement.executeQuery(statementString);
		rs.moveToInsertRow();
		rs.updateString(IHSCSCommon.U_ID, getUniqueId());
		current = rs;
		return current;
	}

	/*
	 * Release DBConnection
	 */
	public void close() {
		try {
			// Each step is skipped when the cursor is already closed or the pool reports the
			// connection released.
			if (current != null && current.isClosed() == false) {
				current.close();
			}

			if (connection != null && dbConnection.isReleased(connection) == false) {
				dbConnection.releaseConnection(connection);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public String getValue(String fieldName) {
		try {
			// Any SQLException, such as an unknown column, yields an empty string.
			return current.getString(fieldName);
		} catch (SQLException e) {
		}
		return "";
	}

	public boolean next() {
		try {
			// Returns false when no query has run, when the rows run out or when the driver
			// throws.
			if (current == null)
				return false;
			return current.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void query() throws Exception {
		// An empty sort and -1 limits give a plain, unlimited SELECT of the whole table.
		query("", -1, -1);
	}

	public void query(int limitFrom, int limitCount) throws Exception {
		query("", limitFrom, limitCount);
	}

	public ResultSet executeQueryStatement(String statement, Object... params) throws Exception {
		PreparedStatement stmt = prepareStatement(statement, params);
		ResultSet rs = stmt.executeQuery();
		current = rs;
		return current;
	}

	/**
	 * Runs unparameterised SQL; by JDBC rules the result is true only when the first result is a
	 * ResultSet.
	 */
	public boolean executeStatement(String statement) throws Exception {
		Statement stmt = getConnection().createStatement();
		boolean success = stmt.execute(statement);
		stmt.close();
		return success;
	}

	public void query(String whereClause) throws Exception {
		String statement = String.format(ICommonStrings.SELECT_ALL_WITH_WHERE, getSchema(), getTable(), whereClause);
		executeQueryStatement(statement);
	}

	public void query(String sql, String sortBy, Object... params) throws Exception {
		executeQueryStatement(sql, params);
	}

	/**
	 * Example: query("name", 10, 5) gives an ORDER BY on the backticked name followed by LIMIT
	 * 10,5.
	 */
	public void query(String sortBy, int limitFrom, int limitCount) throws Exception {
		String statement = "";
		if (sortBy.isEmpty() == false)
			statement = String.format(ICommonStrings.SELECT_STATEMENT_WITH_SORT, getSchema(), getTable(), sortBy);
		else
			statement = String.format(ICommonStrings.SELECT_STATEMENT, getSchema(), getTable());

		// Both bounds must be positive; a limitFrom of 0 leaves out LIMIT and returns all rows.
		if (limitFrom > 0 && limitCount > 0) {
			statement += " LIMIT " + limitFrom + "," + limitCount;
		}
		executeQueryStatement(statement);
	}

	/**
	 * Like query(String), but the cursor is updatable, so update, updateString and updateRow can
	 * write back to the matched rows.
	 */
	public void updateableQuery(String whereClause) throws Exception {
		String statementStr = String.format(ICommonStrings.SELECT_ALL_WITH_WHERE, getSchema(), getTable(), whereClause);
		Statement statement = getConnection().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
		statement.closeOnCompletion();
		ResultSet rs = statement.executeQuery(statementStr);

		current = rs;
	}

	public ResultSet queryForId(String id) throws Exception {

		String statement = String.format(SELECT_BY_ID, getSchema(), getTable());

		current = prepareStatement(statement, id).executeQuery();
		return current;
	}

	/**
	 * Saves at once; the cursor must be updatable and on a row.
	 */
	public void update(String fieldName, String fieldValue) throws SQLException {
		current.updateString(fieldName, fieldValue);
		current.updateRow();
	}

	public void update(String fieldName, int fieldValue) throws SQLException {
		current.updateInt(fieldName, fieldValue);
		current.updateRow();
	}

	/**
	 * Example: {u_id:"x", name:"a"} gives SET `name`=? where u_id=?, with parameters a, then x.
	 * u_id is required; with no other keys nothing runs and the id is returned.
	 */
	public String update(String schema, JSONObject json) throws Exception {

		String values = "";
		List<Object> params = new ArrayList<Object>();

		Set<String> keys = json.keySet();
		String u_id = json.getString("u_id");
		for (String key : keys) {
			if (key.equals("u_id")) {
				continue;
			}
			// Values are bound in key order, matching the placeholders built in the same loop.
			String val = json.getString(key);

			values += quoteIdentifier(key) + "=?";
			params.add(val);

			values += ",";

		}
		if (values.isEmpty())
			return u_id;
		// Drops the trailing comma left by the loop.
		values = values.trim().substring(0, values.length() - 1);
		// The id binds last, to the where u_id=? placeholder.
		params.add(u_id);
		String statement = String.format(UPDATE_BY_ID, schema, getTable(), values);
		executePrepared(statement, params.toArray());

		return u_id;
	}

	/**
	 * Inserts when u_id is "-1" and updates otherwise; the u_id and tablename keys are never
	 * written as columns.
	 */
	public String update(String schema, JsonObject json) throws Exception {

		String values = "";
		String keysString = "";
		String valuesString = "";
		List<Object> params = new ArrayList<Object>();

		Set<String> keys = json.keySet();
		String u_id = json.getString("u_id");
		for (String key : keys) {
			if (key.equals("u_id") || key.equals("tablename")) {
				continue;
			}
			JsonValue val0 = json.get(key);
			params.add(toParameter(val0));

			values += quoteIdentifier(key) + "=?";

			values += ",";

			// Column and placeholder lists grow alongside the SET list, so either statement can be
			// issued after the loop.
			keysString += quoteIdentifier(key);
			keysString += ",";

			valuesString += "?";
			valuesString += ",";
		}
		// An existing id with no other keys leaves nothing to update.
		if (values.isEmpty() && !u_id.equals("-1"))
			return u_id;
		values = values.trim().substring(0, values.length() - 1);
		keysString = keysString.trim().substring(0, keysString.length() - 1);
		String statement = null;

		// Example: {u_id:"-1", name:"a"} gives ( `name`,u_id ) VALUES ( ?,? ) with parameters a,
		// then a new UUID, which is returned.
		if (u_id.equals("-1")) {
			u_id = getUniqueId();
			keysString = keysString + ",u_id";

			// valuesString keeps its trailing comma because this placeholder completes it.
			valuesString = valuesString + "?";
			params.add(u_id);
			statement = String.format(ICommonStrings.INSERT_STATEMENT, schema, getTable(), keysString, valuesString);
		} else {
			params.add(u_id);
			statement = String.format(UPDATE_BY_ID, schema, getTable(), values);
		}

		executePrepared(statement, params.toArray());

		return u_id;
	}

	/**
	 * Matches the exact column name in the current cursor's metadata and returns the lower-case
	 * type name; with no match or no metadata it returns varchar.
	 */
	public String getColumnType(String name) {
		try {
			ResultSetMetaData rmd = current.getMetaData();
			for (int i = 1; i <= rmd.getColumnCount(); i++)
				if (rmd.getColumnName(i).equals(name))
					return rmd.getColumnTypeName(i).toLowerCase();
		} catch (Exception e) {
		}
		return ISQLDataType.VARCHAR;
	}

	/**
	 * Inserts one row into this record's table under a fresh UUID, which is returned; any u_id in
	 * the input is ignored.
	 */
	public String createNew(JSONObject json) throws Exception {
		String statement = "";
		if (getConnection() == null) {
			logger.debug("Fail to connect");
			throw new SQLException();
		}

		String values = "";
		String fields = "";
		List<Object> params = new ArrayList<Object>();

		Set<String> keys = json.keySet();
		int index = 0;
		int len = keys.size();
		for (String key : keys) {

			String val;
			if (key.equals(IHSCSCommon.U_ID)) {
				len--;
				continue;
			}
			/*
			 * CHECK FORMATTING OF INCOMING JSON
			 */
			fields += quoteIdentifier(key);

			// Non-object values lose all double quotes; text starting with { loses its single
			// quotes instead.
			val = "-";
			if (json.keySet().contains(key)) {
				Object val0 = json.get(key);
				val = String.valueOf(val0);
				if (val.startsWith("{") == false) {
					val = val.replaceAll("\"", "");
				} else {
					val = val.replaceAll("'", "");

				}
			}
			// Types come from the current cursor, so without an earlier query on this table every
			// column counts as varchar.
			String columnType = getColumnType(key);
			values += "?";
			if (columnType.equals(EFieldTypes.tinyint.toString())) {

				// tinyint columns get the raw JSON value rather than its text.
				params.add(json.get(key));
			} else {

				// A value that ends with a single quote is taken as already quoted.
				if (val.endsWith("'"))
					params.add(HUtil.getStringNoQuote(val));
				else
					params.add(val);
			}

			// len leaves out u_id keys, but when u_id is not the last key a trailing comma
			// remains.
			if (index < len - 1) {
				fields += COMMA;
				values += COMMA;
			}
			index++;
		}
		String uniqueId = getUniqueId();

		if (fields.trim().isEmpty()) {
			fields += IHSCSCommon.U_ID;
			// The id is written as a literal, so the parameter list matches only the JSON fields'
			// placeholders.
			values += SINGLE_QUOTE + uniqueId + SINGLE_QUOTE;
		} else {
			fields += COMMA + IHSCSCommon.U_ID;
			values += COMMA + SINGLE_QUOTE + uniqueId + SINGLE_QUOTE;
		}

		statement = String.format(ICommonStrings.INSERT_STATEMENT, getSchema(), getTable(), fields, values);
		// Example: keys a, b, u_id in that order give `a`,`b`,,u_id; this collapses the double
		// comma.
		statement = statement.replaceAll(COMMA + COMMA, COMMA);
		try {
			executePrepared(statement, params.toArray());
			return uniqueId;
		} catch (Exception e) {
			// The failing SQL text is appended to the driver message.
			String message = e.getMessage() + ICommonStrings.NEW_LINE + statement;
			throw new Exception(message);
		}

	}

	/**
	 * Stages a value without saving; follow with update(), updateRow() or insertRow().
	 */
	public void updateString(String columnName, String value) throws SQLException {
		current.updateString(columnName, value);
	}

	public void update() throws SQLException {
		current.updateRow();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return current.getMetaData();
	}

	public String getString(int index) throws SQLException {
		return current.getString(index);
	}

	/**
	 * Returns defaultValue when the column is absent or cannot be read.
	 */
	public String getString(String name, String defaultValue) {
		int index = getColumnIndex(name);
		if (index > -1)
			try {
				return current.getString(index);
			} catch (Exception e) {
				return defaultValue;
			}
		return defaultValue;
	}

	/**
	 * Returns the 1-based position of the exactly matching column, or -1 when none matches or the
	 * metadata fails.
	 */
	private int getColumnIndex(String name) {

		try {
			int count = current.getMetaData().getColumnCount();
			for (int index = 1; index <= count; index++) {
				String columnName = current.getMetaData().getColumnName(index);
				if (columnName.equals(name)) {
					return index;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Uses the given schema and table, which need not be this record's.
	 */
	public void delete(String schema, String tableName, String id) throws Exception {
		String statement = String.format(DELETE_BY_ID, schema, tableName);
		executePrepared(statement, id);

	}

	/**
	 * Rows with a score column go to current, best match first; the column text is placed into the
	 * SQL as given.
	 */
	public void runFullTestSearch(String columnName, String searchString) throws Exception {
		String statement = String.format(FULLTEXT_SEARCH_BY_PARAM, getSchema(), columnName, getTable());
		current = prepareStatement(statement, searchString, searchString).executeQuery();
	}

	/**
	 * Skips the three audit columns; with no cursor the object is empty, and on error the columns
	 * read so far are returned.
	 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();

		if (current == null)
			return json;

		try {
			int columnCount = current.getMetaData().getColumnCount();
			for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
				String columnName = current.getMetaData().getColumnName(columnIndex);
				if (columnName.equals("rec_created") || columnName.equals("rec_updated")
						|| columnName.equals("rec_updated_by")) {
					continue;
				}
				Object value = current.getObject(columnIndex);
				json.put(columnName, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	public static void main(String[] args) {

		System.out.println(HRecord.getUniqueId());

	}

	public String getString(String columnName) throws SQLException {
		return current.getString(columnName);
	}

	public int getInt(String columnName) throws SQLException {
		return current.getInt(columnName);
	}

	/**
	 * Reports closed when the cursor is closed or its state cannot be read.
	 */
	public String toString() {
		try {
			if (current.isClosed())
				return "Table " + getTable() + " Closed";
		} catch (SQLException e) {
			return "Table " + getTable() + " Closed";
		}
		return "Table " + getTable() + " " + getJson();
	}

	public void updateRow() throws SQLException {
		current.updateRow();
	}

	public void updateInt(String columnName, int value) throws SQLException {
		current.updateInt(columnName, value);
	}

	/**
	 * Saves the insert row prepared by createNew() together with its staged values.
	 */
	public void insertRow() throws SQLException {
		current.insertRow();
	}

	public boolean isClosed() {
		try {
			// Any failure, including a missing cursor, counts as closed.
			return current.isClosed();
		} catch (Exception e) {
			return true;
		}
	}
}
