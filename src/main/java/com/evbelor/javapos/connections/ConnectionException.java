package com.evbelor.javapos.connections;

/**
 * Failure of a printer port, carrying the port's numeric error code.
 */
public class ConnectionException extends Exception {
	private int errorCode;

	/**
	 * getErrorCode returns the code exactly as it was given here.
	 */
	public ConnectionException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
