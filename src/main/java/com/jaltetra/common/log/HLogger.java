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
	private static PropertiesUtil propertiesutil = new PropertiesUtil("hoplon.properties");
	
	public HLogger( String className)
	{
		
		String key = prefix  + className + ".level"  ; 
		props.setProperty( key , ""); 
		
		logger= new SimpleLogger(className, Level.ALL, true, true, true, false, "dd/MM/yyyy HH:mm:ss.SSS", new FormattedMessageFactory(), propertiesutil, System.out);
		
		
	}

	public void info(String string) {

		logger.info(string);

	}
	public void info(String string , String info) {

		logger.info(string+ " "  + info);

	}

	public void info(String string, Exception e) {
		logger.info(string+"\n" + e.getMessage());

	}
	public void debug(String string) {

		logger.debug(string);

	}
	public void debug(String string, Exception e) {

		logger.debug(string+"\n" +e.getMessage());

	}
	public void debug(String string, String str) {

		logger.debug(string+"\n" +str+ "\n");

	}
	public void debug(String string, int str) {

		logger.debug(string+"\n " +str+ "\n");

	}

	public void debug(String string, String str1 , String str2) {

		logger.debug(string+"\n " +str1 +"\n"+str2+ "\n");

	}
	public void debug(String string, URL str1 ) {


	}
	public void debug(String string, Object blob ) {


	}


	public void debug(StringBuilder sb ) {

		logger.debug(sb.toString());
	}


	public void warn(String string) {

		logger.warn(string);

	}
	public void error(String string) {
		logger.error(string);

	}
	public void error(String string , Exception ex ) {
		logger.error(string+"\n" +ex.getMessage());

	}

	public void trace(String sql, long duration) {
		logger.trace("{} {}", sql, duration);
	}
	
	public void debug(String str, long long1) {

		logger.debug("{} {}", str, long1);
	}

}
