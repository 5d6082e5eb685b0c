/*
 * Lazily creates one credentials holder whose user and password depend on the type given in the
 * first call. Later calls ignore their type.
 */
package hscs.connection;

public class HSCSCredentails {
	
	public static final int LOCAL=0;
	public static final int AWS=1;
	
	/**
	 * These are static but set only by the single constructor call.
	 */
	private static String USER;
	private static String PASS;

	private static HSCSCredentails instance;

	public static HSCSCredentails getInstance(int type) {
		if (instance == null) {
			instance = new HSCSCredentails(type);
		}
		return instance;
	}

	private HSCSCredentails(int type) {
		if(type==LOCAL) {
			USER = "root";
			PASS = "<LOCAL_DB_PASSWORD>";
		}
		else
		if(type==AWS) {
			USER = "dbuser";
			PASS = "<AWS_DB_PASSWORD>";
		}
		else {
			// Any type other than LOCAL or AWS gives empty values.
			USER = "";
			PASS = "";
		}
		
	}

	public String getUser() {
		return USER;
	}

	public String getPassword() {
		return PASS;
	}
}
