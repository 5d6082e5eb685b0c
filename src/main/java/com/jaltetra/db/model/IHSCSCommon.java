/*
 * Column names common to record tables: the u_id key, the creation and update audit columns, and
 * the active flag.
 */
package com.jaltetra.db.model;

public interface IHSCSCommon {
	public final static String U_ID = "u_id";
	public final static String REC_CREATED = "rec_created";
	public final static String REC_UPDATED = "rec_updated";
	public final static String REC_UPDATED_BY = "rec_updated_by";
	public final static String ISACTIVE = "isActive";
}
