/*
 * Keeps a process-wide registry of printer connections so callers naming the same connection
 * string share one Connection instead of opening the port again. openConnection looks the string
 * up. On a miss it builds an IOPortStream and a Connection, which opens the port and starts status
 * polling, and records it; on a hit it raises the usage count. The public methods are synchronized
 * on the single instance.
 */
package com.evbelor.javapos.connections;

import com.evbelor.javapos.connections.streams.IOPortStream;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionService implements IConnectionService {
	private static final Logger logger = LoggerFactory.getLogger(ConnectionService.class);
	
	// 所有已打开端口
	private static final Vector connectionsShared = new Vector();
	private static ConnectionService singleton;
	
	static {
		singleton = new ConnectionService();
	}
	
	public static IConnectionService getInstance()
	{
		return singleton;
	}
	
	private ConnectionService()
	{		
	}
	
	public synchronized IConnection openConnection(String connectionString) throws ConnectionException
	{
		logger.debug("Open the connection,the connection string is '{}'",connectionString);
		Connection conn = getShareConnection(connectionString);
		if (conn == null) {
			conn = createConnection(connectionString);
		} else {
			if (!conn.getConnectionString().equals(connectionString)) {
				throw new ConnectionException(1, "This port is already opened, could not change its connectionString.");
			}
			conn.addRef();
		}
		return conn;
	}
	
	public synchronized void closeConnection(IConnection conn)
	{
		conn.decRef();
	}
	
	/**
	 * When collected, closes each recorded connection, ignoring close failures so the rest are
	 * still attempted.
	 */
	protected void finalize() throws Throwable
	{
		try 
		{
			for (Object conn : connectionsShared) {
		          try {
		            ((IConnection) conn).close();
		          }
		          catch (ConnectionException e)
		          {
		          }
		        }
		}
		finally
		{
			super.finalize();
		}
		
	}
	
	/**
	 * Matches on each connection's stream string, which for IOPortStream is the caller's original
	 * string, so keys must match exactly; returns null when none does.
	 */
	private synchronized Connection getShareConnection(String portName) {
		Connection portShared = null;

		for (int i = 0; i < connectionsShared.size(); i++) {
			Connection port = (Connection) connectionsShared.get(i);
			if (port.getConnectionString().equals(portName)) {
				portShared = port;
				break;
			}
		}

		return portShared;
	}
	
	private synchronized Connection createConnection(String connectionString) throws ConnectionException
	{
		logger.debug("Create the connection");
		IOPortStream stream = new IOPortStream(connectionString);
		Connection conn = new Connection(stream);
		connectionsShared.add(conn);
		
		return conn;
	}
}
