/*
 * Lower-case SQL type names; VARCHAR is HRecord's fallback column type.
 */
package com.jaltetra.jaxrs.model;

public interface ISQLDataType {
	public final static String VARCHAR = "varchar";
	public final static String DATETIME = "datetime";
}
