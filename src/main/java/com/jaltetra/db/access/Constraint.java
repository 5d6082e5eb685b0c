/*
 * Holds one key-column row as five strings and turns it into JSON; the constructor reads positions
 * 1 to 5 of the current HRecord row, which match the column order of the query in DBMetaData.
 */
package com.jaltetra.db.access;

import com.jaltetra.jaxrs.model.HRecord;

import java.sql.SQLException;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

public class Constraint {

	/**
	 * The caller must have positioned hr on a row. If a read throws, the fields not yet read keep
	 * their empty-string defaults, which the field initializers set before this body runs.
	 */
	public Constraint(HRecord hr) {
		try {
			table_name = hr.getString(1);
			column_name = hr.getString(2);
			constraint_name = hr.getString(3);
			referenced_table_name = hr.getString(4);
			referenced_column_name = hr.getString(5);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private String table_name = "";
	private String column_name = "";
	private String constraint_name ="";
	private String referenced_table_name ="";
	private String referenced_column_name="";
	
	public JsonObject toJson() {
		JsonObjectBuilder builder = Json.createObjectBuilder();

		// The referenced columns are null when the key is not a foreign key.
		builder.add("table_name", getTable_name());
		// JSON-P add throws NullPointerException for a null string, so these three names must not
		// be null.
		builder.add("column_name", getColumn_name());
		builder.add("constraint_name", getConstraint_name());
		builder.add("referenced_table_name", getReferenced_table_name() == null ? JsonValue.NULL : Json.createValue(getReferenced_table_name()));
		builder.add("referenced_column_name", getReferenced_column_name() == null ? JsonValue.NULL : Json.createValue(getReferenced_column_name()));
		JsonObject json = builder.build();
		return json;
	}


	@Override
	public String toString() {

		return toJson().toString();

	}
	public String getTable_name() {
		return table_name;
	}

	public String getColumn_name() {
		return column_name;
	}

	public String getConstraint_name() {
		return constraint_name;
	}


	public String getReferenced_table_name() {
		return referenced_table_name;
	}


	public String getReferenced_column_name() {
		return referenced_column_name;
	}
	
	
}
