/*
 * Hands out shared connections by connection string and takes them back.
 */
package com.evbelor.javapos.connections;

public interface IConnectionService {
	IConnection openConnection(String connectionString) throws ConnectionException;

	void closeConnection(IConnection conn) throws ConnectionException;
}
