/*
 * Keeps one shared pool of JDBC connections, built on the first getDBConnection call from the
 * configured IDBConnection or a default one. getConnection claims the first slot not in use and
 * polls every 200 ms while all are taken. close and releaseConnection find the slot by its
 * Connection and clear its in-use flag, leaving the connection open for reuse.
 */
package hscs.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Fixed pool of twenty connections, opened when the pool is first asked for with the config set
 * by then.
 */
public class DBConnection {
	/**
	 * Sets both the array length and the number of connections opened.
	 */
	private static int INITIAL_POOL_SIZE = 20;
	private AtomicReferenceArray<ConnectionInstance> connectionPool = new AtomicReferenceArray<ConnectionInstance>(
			INITIAL_POOL_SIZE);
	/**
	 * Maps each pooled Connection back to its slot so that a release can find it.
	 */
	private Map<Connection, ConnectionInstance> map = new HashMap<Connection, ConnectionInstance>();
	private static DBConnection dbConnection;
	private long createdTime;

	private static IDBConnection staticIDBconnection;

	/**
	 * Only read when the pool is built, so it must be set before the first getDBConnection call.
	 */
	public static void setConnectionConfig(IDBConnection idbconnection) {
		staticIDBconnection = idbconnection;
	}

	
	private DBConnection() {
		if (staticIDBconnection == null) {
			staticIDBconnection = new DefaultIDBConnection();
		}
		try {
			// Loads the driver named in IConnection; a missing class becomes an
			// IllegalStateException.
			Class.forName(IConnection.JDBC_DRIVER);

			for (int i = 0; i < INITIAL_POOL_SIZE; i++) {
				// Each slot opens its connection in its own constructor.
				ConnectionInstance connectionInstance = new ConnectionInstance(i, staticIDBconnection);
				connectionPool.set(i, connectionInstance);
				map.put(connectionInstance.getConnection(), connectionInstance);
			}
			createdTime = System.currentTimeMillis();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	class ConnectionInstance {
		private Connection connection;
		private int index;
		private boolean isUsed = false;

		public ConnectionInstance(int index, IDBConnection idbconnection) {
			this.index = index;
			this.connection = idbconnection.getRemoteConnection();
		}

		public void setUsed(boolean isUsed) {
			this.isUsed = isUsed;
		}

		public boolean isUsed() {
			return this.isUsed;
		}

		public int getIndex() {
			return this.index;
		}

		public Connection getConnection() {
			return this.connection;
		}
	}

	public Connection getConnection() throws Exception {
		// Works on the static singleton whatever the receiver is, so getDBConnection must have run
		// first.
		if (dbConnection.connectionPool.length() == 0) {
			System.out.println(" Error connectionPool");
		}
		Connection connection = takeFreeConnection();
		if (connection == null) {
			// Waits with no limit until some caller releases a connection.
			while (connection == null) {
				connection = takeFreeConnection();
				Thread.sleep(200);
			}
		}
		return connection;
	}

	/**
	 * Synchronized so that two callers cannot claim the same slot; the scan always starts at index
	 * 0.
	 */
	private synchronized Connection takeFreeConnection() {
		Connection connection = null;
		for (int i = 0; i < dbConnection.connectionPool.length(); i++) {
			ConnectionInstance ci = dbConnection.connectionPool.get(i);
			if (ci != null) {
				if (!ci.isUsed()) {
					ci.setUsed(true);
					connection = ci.getConnection();
					break;
				}
			}
		}
		return connection;
	}

	public static final synchronized DBConnection getDBConnection() {
		if (dbConnection == null) {
			dbConnection = new DBConnection();
		}
		return dbConnection;
	}

	public boolean isReleased(Connection connection) {
		ConnectionInstance connectionInstance = dbConnection.map.get(connection);
		// A connection not from this pool has no entry, so the lookup returns null and this line
		// throws.
		return (connectionInstance.isUsed() == false);
	}

	/**
	 * Only marks the slot free; the Connection itself is not closed.
	 */
	public void close(Connection con) throws SQLException {
		releaseConnection(con);
	}

	/**
	 * Always returns true; releasing twice just leaves the flag false.
	 */
	public synchronized boolean releaseConnection(Connection connection) {
		ConnectionInstance connectionInstance = dbConnection.map.get(connection);
		connectionInstance.setUsed(false);
		return true;
	}

	@Override
	public String toString() {
		return "DBConnection Created at" + this.createdTime;
	}

}
