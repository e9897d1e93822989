/*
 * A JPOS illegal-argument error whose getMessage explains the extended code.
 */
package com.evbelor.javapos.commands.exceptions;

import jpos.JposConst;
import jpos.JposException;

public class InvalidParameterException extends JposException
{
	/**
	 * Every instance reports this main code, so callers tell cases apart by the extended code.
	 */
	private static final int ERROR_CODE = JposConst.JPOS_E_ILLEGAL;

	public static final int UNDEFINED_VALUE = 100;
	public static final int UNSUPPORTED_VALUE = 101;

	public InvalidParameterException(int errorCodeExtended) {
		this(errorCodeExtended, "");
	}

	public InvalidParameterException(int errorCodeExtended, String message) {
		super(ERROR_CODE, errorCodeExtended, message);
	}

	public String getMessage() {
		// Example: message "width" with code 101 gives "width: an unsupported parameter value was
		// set."; an unknown code leaves the trailing colon and space.
		String errorMessage = super.getMessage();
		if (errorMessage == null)
			errorMessage = "";
		else
			errorMessage += ": ";

		switch (errorCodeExtended) {
			case UNDEFINED_VALUE:
				errorMessage += "an undefined parameter value was set.";
				break;

			case UNSUPPORTED_VALUE:
				errorMessage += "an unsupported parameter value was set.";
				break;
		}

		return errorMessage;
	}
}
