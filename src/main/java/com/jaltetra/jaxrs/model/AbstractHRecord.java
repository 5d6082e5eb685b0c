/*
 * Base for table-bound records: it stores the schema and table name given at construction and
 * creates the random UUID strings used as u_id values.
 */
package com.jaltetra.jaxrs.model;

import java.util.UUID;

public abstract class AbstractHRecord {

	private String fTableName;

	private String schema;

	protected AbstractHRecord(String schema, String tableName) {
		fTableName = tableName;
		this.schema = schema;

	}

	public String getTable() {
		return fTableName;
	}

	public String getSchema() {
		return this.schema;
	}

	public static String getUniqueId() {
		String uniqeid = String.valueOf(UUID.randomUUID());
		return uniqeid;
	}

}
