/*
 * Port abstraction that Connection reads and writes through; open comes first, close releases it,
 * and read and write return byte counts.
 */
package com.evbelor.javapos.connections.streams;

import com.evbelor.javapos.connections.ConnectionException;

public interface IStream
{
	void open() throws ConnectionException;
	int read(byte[] readBuffer, int offset, int size) throws ConnectionException;
	int write(byte[] writeBuffer, int offset, int size) throws ConnectionException;
	void close() throws ConnectionException;
	String getConnectionString();
}
