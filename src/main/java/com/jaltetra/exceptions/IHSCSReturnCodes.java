package com.jaltetra.exceptions;

/**
 * Interface fields are implicitly public, static and final, so these codes cannot be reassigned.
 */
public interface IHSCSReturnCodes {
	/**
	 * Return code signalling that the server session has expired.
	 */
	public static int HSCS_SESSION_TIMEOUT = 999;
}
