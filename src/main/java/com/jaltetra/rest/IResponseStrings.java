/*
 * Defines the "Status" and "Message" strings as shared constant keys.
 */
package com.jaltetra.rest;

public interface IResponseStrings {

	public static final String STATUS="Status";
	public static final String MESSAGE="Message";
}
