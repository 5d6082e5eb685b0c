package com.jaltetra.rest;

import hscs.connection.DefaultIDBConnection;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Rebuilds database hscs_test from schema.sql and fixture.sql, and reads it back for assertions.
 */
public final class TestDatabase {
	public static final String SCHEMA = "hscs_test";

	public static void reset() throws Exception {
		// Splitting on ";" means schema.sql and fixture.sql must not contain ";" inside a
		// statement, for example in a string literal.
		String drop = "DROP DATABASE IF EXISTS " + SCHEMA + ";CREATE DATABASE " + SCHEMA + ";USE " + SCHEMA + ";";
		execute((drop + read("/schema.sql") + read("/fixture.sql")).split(";"));
	}

	/** Runs each statement; a "$" in it stands for "hscs_test.". */
	public static void execute(String... statements) throws Exception {
		try (Connection connection = new DefaultIDBConnection().getRemoteConnection();
				Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				// The split leaves blank pieces, such as the text after the last ";", and these
				// are skipped.
				if (!sql.isBlank()) {
					// Every "$" is replaced, so a literal "$" cannot be used in the SQL.
					statement.execute(sql.replace("$", SCHEMA + "."));
				}
			}
		}
	}

	/** The first column of the first row, or null when there is no row; "$" as in execute. */
	public static String value(String sql) throws Exception {
		try (Connection connection = new DefaultIDBConnection().getRemoteConnection();
				ResultSet rs = connection.createStatement().executeQuery(sql.replace("$", SCHEMA + "."))) {
			// Returns the value as text, so a count arrives as "0" rather than 0.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static String read(String resource) throws Exception {
		try (InputStream in = TestDatabase.class.getResourceAsStream(resource)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
