/*
 * Column names of the app_view_list table, plus the shared common column names it inherits.
 */
package com.jaltetra.db.model;

public interface IAPP_VIEW_LIST extends IHSCSCommon {
	public final static String TABLE = "app_view_list";
	public final static String VIEW_NAME = "app_view_name";
	public final static String TABLE_NAME = "table_name";
	public final static String VIEW_DISPLAY_NAME = "view_display_name";
}
