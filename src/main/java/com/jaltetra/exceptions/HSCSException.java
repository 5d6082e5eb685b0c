/*
 * Checked exception that carries only a message.
 */
package com.jaltetra.exceptions;

public class HSCSException extends Exception {

	public HSCSException(String message) {
		super(message);
	}

}
