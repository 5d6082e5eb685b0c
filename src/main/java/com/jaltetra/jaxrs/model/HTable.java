/*
 * Names one schema-qualified table and empties it with TRUNCATE on request, borrowing a connection
 * from the shared DBConnection for that call only.
 */
package com.jaltetra.jaxrs.model;

import com.jaltetra.common.log.HLogger;

import hscs.connection.DBConnection;

import java.sql.Connection;
import java.sql.Statement;

public class HTable {
	private HLogger logger = new HLogger(HTable.class.getName());
	private static final String TRUNCATE_STATEMENT = "TRUNCATE \u0060%1$s\u0060.%2$s ";

	private String schema;
	private String table;

	private Connection conn;

	public HTable(String schema, String table) {
		this.schema = schema;
		this.table = table;
	}

	/**
	 * Errors are logged at debug level and not rethrown; the connection is released in finally
	 * whether or not the truncate succeeded.
	 */
	public void truncate() {
		try {

			conn = DBConnection.getDBConnection().getConnection();
			Statement statement = conn.createStatement();
			String st = String.format(TRUNCATE_STATEMENT, getSchema(), getTable());

			statement.executeUpdate(st);
			statement.close();
		} catch (Exception e) {
			logger.debug(e.getMessage());
		} finally {
			DBConnection.getDBConnection().releaseConnection(conn);
		}
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}
}
