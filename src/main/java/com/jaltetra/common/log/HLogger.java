/*
 * Wraps a log4j SimpleLogger that writes to standard output, with overloads that join a message
 * and its detail (a string, an exception's message or a number) into one line before passing it to
 * info, debug, warn, error or trace. Each instance builds its own logger, named after the given
 * class name and set to Level.ALL, with a date-time pattern and a formatted message factory.
 */
package com.jaltetra.common.log;

import java.net.URL;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.FormattedMessageFactory;
import org.apache.logging.log4j.simple.SimpleLogger;
import org.apache.logging.log4j.util.PropertiesUtil;

public class HLogger {

	private Logger logger ;

	private static Properties props = new Properties();
	private static String prefix = "org.apache.logging.log4j.simplelog.";
	/**
	 * Shared by all instances, these properties are loaded through PropertiesUtil from the named
	 * resource and handed to each SimpleLogger that is built.
	 */
	private static PropertiesUtil propertiesutil = new PropertiesUtil("hoplon.properties");
	
	public HLogger( String className)
	{
		
		String key = prefix  + className + ".level"  ; 
		props.setProperty( key , ""); 
		
		// Level.ALL lets every level through, so trace and debug calls are written too, each
		// stamped using the day/month/year pattern given here.
		logger= new SimpleLogger(className, Level.ALL, true, true, true, false, "dd/MM/yyyy HH:mm:ss.SSS", new FormattedMessageFactory(), propertiesutil, System.out);
		
		
	}

	public void info(String message) {

		logger.info(message);

	}
	public void info(String message , String info) {

		logger.info(message+ " "  + info);

	}

	public void info(String message, Exception e) {
		// Only the exception's message is logged, not its stack trace, and a null exception throws
		// here.
		logger.info(message+"\n" + e.getMessage());

	}
	public void debug(String message) {

		logger.debug(message);

	}
	public void debug(String message, Exception e) {

		logger.debug(message+"\n" +e.getMessage());

	}
	public void debug(String message, String detail) {

		logger.debug(message+"\n" +detail+ "\n");

	}
	public void debug(String message, int value) {

		logger.debug(message+"\n " +value+ "\n");

	}

	public void debug(String message, String detail1 , String detail2) {

		logger.debug(message+"\n " +detail1 +"\n"+detail2+ "\n");

	}
	public void debug(String message, URL url ) {


	}
	public void debug(String message, Object blob ) {


	}


	public void debug(StringBuilder sb ) {

		logger.debug(sb.toString());
	}


	public void warn(String message) {

		logger.warn(message);

	}
	public void error(String message) {
		logger.error(message);

	}
	public void error(String message , Exception ex ) {
		logger.error(message+"\n" +ex.getMessage());

	}

	public void trace(String sql, long duration) {
		// The two {} placeholders are filled in order by the formatted message factory, so "select
		// 1" with 12 gives "select 1 12".
		logger.trace("{} {}", sql, duration);
	}
	
	public void debug(String message, long value) {

		logger.debug("{} {}", message, value);
	}

}
