/*
 * Column type names whose toString gives the SQL type text.
 */
package com.jaltetra.jaxrs.model;

public enum EFieldTypes {
	tinyint("tinyint");

	private String name = "";

	EFieldTypes(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
