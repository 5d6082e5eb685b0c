/*
 * Holds the mail sender address and password as shared interface constants.
 */
package com.jaltetra.mail;

public interface IMail {
	
	public static final String HOST="sender@mail.example";
	public static final String HOST_PASSWORD="<MAIL_PASSWORD>";
	

}
