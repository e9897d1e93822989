/*
 * Each method returns a JposException without throwing it, with a fixed error code and a message
 * built from its argument; the caller throws it.
 */
package com.evbelor.javapos.utilities;

import com.evbelor.javapos.commands.exceptions.ExtendedErrorCode;
import com.evbelor.javapos.commands.exceptions.InvalidParameterException;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;

/**
 * Builds the JposExceptions that the services throw.
 */
public class ErrorUtil {
    public static JposException invalidParamException(String name) {
        // Carries the extended code InvalidParameter_UNSUPPORTED_VALUE, with the parameter's name
        // quoted in the message.
        return new InvalidParameterException(ExtendedErrorCode.InvalidParameter_UNSUPPORTED_VALUE, "Invalid parameter \"" + name + "\"");
    }

    public static JposException illegalRequestException(String reason) {
        return new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: " + reason);
    }

    public static JposException stationNotSupportException(int station) {
        return new JposException(JposConst.JPOS_E_ILLEGAL, "Illegal request: the station " + station + " is unsupported.");
    }

    public static JposException badImageException() {
        // The reason is in the extended code JPOS_EPTR_BADFORMAT under JPOS_E_EXTENDED, so callers
        // must read getErrorCodeExtended to tell it apart.
        return new JposException(JposConst.JPOS_E_EXTENDED, POSPrinterConst.JPOS_EPTR_BADFORMAT, "The image cannot be read.");
    }

    public static JposException missingConfigException(String propName, String typeName) {
        return new JposException(JposConst.JPOS_E_NOEXIST, "Configuration property \"" + propName + "\" of type " + typeName + " is not properly set.");
    }
}
