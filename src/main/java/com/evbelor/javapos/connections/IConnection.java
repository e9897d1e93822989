/*
 * Contract for a shared printer connection: raw byte reads and writes, the polled printer status,
 * a caller-kept usage count, and close.
 */
package com.evbelor.javapos.connections;

public interface IConnection {
	String getConnectionString();
	int writeData(byte[] writeBuffer, int offset, int size) throws ConnectionException;
	int readData(byte[] readBuffer, int offset, int size) throws ConnectionException;
	PrinterStatus getPrinterStatus() throws ConnectionException;

	int getRefCount();

	void addRef();

	void decRef();

	void close() throws ConnectionException;
}
