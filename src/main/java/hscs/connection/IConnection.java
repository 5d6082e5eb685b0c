/*
 * Holds the MySQL JDBC driver class name and the local hscs database URL.
 */
package hscs.connection;

public interface IConnection {

	static final String JDBC_DRIVER = "com.mysql.cj.jdbc.Driver";
	static final String DB_URL = "jdbc:mysql://localhost/hscs?serverTimezone=UTC&characterEncoding=utf8&useUnicode=yes";

}
