/*
 * Talks to a network printer over a plain socket on TCP port 9100. open() connects to the host
 * named after the first colon of the connection string. Reads never wait for data: they return 0
 * when nothing is buffered, and otherwise up to size bytes already received. Writes flush at once
 * and report the full size.
 */
package com.evbelor.javapos.connections.streams;

import com.evbelor.javapos.connections.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TCPStream implements IStream {
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private static final int PRINTER_TCP_PORT = 9100;
	
	private int readTimeout;
	private boolean isClosed;
	private String connectionString;
	
	TCPStream(String connectionString)
	{
		this.socket = null;
		this.out = null;
		this.readTimeout = 100;
		this.isClosed = true;
		this.connectionString = connectionString;
	}
	
	public synchronized void open() throws ConnectionException
	{
		// With no colon, indexOf gives -1 and the whole string becomes the host; for 'tcp:h' the
		// host is 'h'.
		int idx = this.connectionString.indexOf(':');
		String hostName = connectionString.substring(idx+1);
		
		try
		{
			this.socket = new Socket(hostName,PRINTER_TCP_PORT);
			// A 100 ms timeout bounds any blocking read on the socket.
			this.socket.setSoTimeout(readTimeout);			
			this.in = this.socket.getInputStream();
			this.out = this.socket.getOutputStream();
		}
		catch(IOException ioEx)
		{
			throw new ConnectionException(0,ioEx.getMessage());
		}
	}
	
	public String getConnectionString()
	{
		return connectionString;
	}
	
	public synchronized int write(byte[] writeBuffer,int offset, int size) throws ConnectionException
	{
		try
		{
			out.write(writeBuffer,offset, size);
			out.flush();
			
			// OutputStream.write either sends every byte or throws, so the full size is reported.
			return size;
		}
		catch(IOException ioEx)
		{
			throw new ConnectionException(0,ioEx.getMessage());
		}
	}
	
	public synchronized void flush() throws ConnectionException
	{
		try
		{
			out.flush();
		}
		catch(IOException ioEx)
		{
			throw new ConnectionException(0,ioEx.getMessage());
		}
	}
	
	public synchronized int read(byte[] readBuffer, int offset, int size) throws ConnectionException
	{
		try
		{
			// available() is checked first so reads only take bytes already buffered. With size 4
			// and 10 bytes waiting, len becomes 4.
			if(this.in.available()<=0)
				return 0;
			
			int len = in.available();
			if(len>size)
				len = size;
			
			return this.in.read(readBuffer, offset, len);
		}
		catch(SocketTimeoutException timeoutException)
		{
			throw new ConnectionException(0,timeoutException.getMessage());			
		}
		catch(IOException ioEx)
		{
			throw new ConnectionException(0,ioEx.getMessage());
		}
	}
	
	public synchronized void close() throws ConnectionException
	{
		// Never opened, or already closed: nothing to close.
		if (this.socket == null)
			return;
		try
		{
			this.in.close();
			this.out.close();
			this.socket.close();
			this.isClosed = true;
			
			in = null;
			out = null;
			socket = null;
		}
		catch(IOException ioEx)
		{
			throw new ConnectionException(0,ioEx.getMessage());
		}
	}

}
