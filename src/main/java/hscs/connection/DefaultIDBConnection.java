/*
 * Opens a JDBC connection through DriverManager to IConnection.DB_URL, using the user and password
 * of the LOCAL HSCSCredentails instance; if connecting fails, it prints the stack trace and
 * returns null.
 */
package hscs.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connects to the local hscs database with the LOCAL credentials.
 */
public class DefaultIDBConnection implements IDBConnection {

	@Override
	public Connection getRemoteConnection() {
		HSCSCredentails credentails = HSCSCredentails.getInstance(HSCSCredentails.LOCAL);
		try {
			return DriverManager.getConnection(IConnection.DB_URL, credentails.getUser(), credentails.getPassword());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
}
