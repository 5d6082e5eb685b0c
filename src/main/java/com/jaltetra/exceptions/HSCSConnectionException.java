/*
 * SQLException subtype, so existing SQLException handlers also catch it; it wraps either a cause
 * or a message.
 */
package com.jaltetra.exceptions;

import java.sql.SQLException;

public class HSCSConnectionException extends SQLException {

	public HSCSConnectionException() {
		super();
	}

	public HSCSConnectionException(Exception e) {
		super(e);
	}

	public HSCSConnectionException(String message) {
		super(message);
	}

}
