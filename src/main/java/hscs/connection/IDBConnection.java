/*
 * Supplies the JDBC connection that each pool slot holds.
 */
package hscs.connection;

import java.sql.Connection;

public interface IDBConnection {
	public Connection getRemoteConnection();

}
