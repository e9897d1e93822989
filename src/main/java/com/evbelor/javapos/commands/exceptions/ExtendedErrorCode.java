package com.evbelor.javapos.commands.exceptions;

/**
 * Aliases the extended codes so callers need not refer to the exception class.
 */
public class ExtendedErrorCode
{
	// A parameter is set to an undefined value
	public final static int InvalidParameter_UNDEFINED_VALUE = InvalidParameterException.UNDEFINED_VALUE;

	// The value of a Parameter is unsupported by the device
	public final static int InvalidParameter_UNSUPPORTED_VALUE = InvalidParameterException.UNSUPPORTED_VALUE;
}
