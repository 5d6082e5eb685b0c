/*
 * Checked exception whose constructors pass the message, the cause and the suppression and
 * writable-stack-trace flags straight to Exception, so it acts like a plain Exception with its own
 * type.
 */
package com.jaltetra.exceptions;

public class HSCSSessionException extends Exception {

	public HSCSSessionException() {
		super();
	}

	public HSCSSessionException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public HSCSSessionException(String message, Throwable cause) {
		super(message, cause);
	}

	public HSCSSessionException(String message) {
		super(message);
	}

	public HSCSSessionException(Throwable cause) {
		super(cause);
	}

}
