/*
 * Gives the whole program one shared map from "schema.table" to that table's foreign-key
 * constraints, read from INFORMATION_SCHEMA.KEY_COLUMN_USAGE. Callers get the instance with
 * getInstance and read the map; no method here reloads it.
 */
package com.jaltetra.db.access;

import com.jaltetra.common.log.HLogger;
import com.jaltetra.jaxrs.model.HRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Eager singleton: foreign keys, keyed by schema.table, are loaded once when the class is loaded,
 * and load failures are printed, leaving the map partly filled or empty.
 */
public class DBMetaData {
	private HLogger logger = new HLogger(DBMetaData.class.getName());
	private static DBMetaData dBMetaData = new DBMetaData();
	private Map<String, ArrayList<Constraint>> foreignKeys = new HashMap<String, ArrayList<Constraint>>();

	private DBMetaData() {
		try {
			readForeignKeys();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readForeignKeys() throws Exception {

		// Matched against CONSTRAINT_NAME with exact, case-sensitive equality; rows with these
		// names are left out of the map.
		ArrayList<String> exclude = new ArrayList<String>();
		exclude.add("PRIMARY");
		exclude.add("HOST");
		exclude.add("USER");
		exclude.add("ACCOUNT");
		exclude.add("OBJECT");

		HRecord hr = new HRecord("HSCS", "INFORMATION_SCHEMA.KEY_COLUMN_USAGE");
		String statement = " SELECT TABLE_NAME,COLUMN_NAME,CONSTRAINT_NAME, REFERENCED_TABLE_NAME,REFERENCED_COLUMN_NAME, TABLE_SCHEMA FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE REFERENCED_TABLE_NAME IS NOT NULL";
		try {
			hr.query(statement, "");
			while (hr.next()) {
				// Column 6 is TABLE_SCHEMA, so a key looks like "sales.orders"; Constraint reads
				// columns 1 to 5 of this same row.
				String tableName = hr.getString(6) + "." + hr.getString(1);
				String constraint_name = hr.getValue("CONSTRAINT_NAME");

				if (exclude.indexOf(constraint_name) == -1) {
					if (foreignKeys.get(tableName) == null) {
						foreignKeys.put(tableName, new ArrayList<Constraint>());
					}
					foreignKeys.get(tableName).add(new Constraint(hr));
				}
			}
			hr.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static DBMetaData getInstance() {
		return dBMetaData;
	}

	/**
	 * Returns the live map, so a change made by one caller is seen by every other caller.
	 */
	public Map<String, ArrayList<Constraint>> getForeignKeys() {
		return foreignKeys;
	}

}
