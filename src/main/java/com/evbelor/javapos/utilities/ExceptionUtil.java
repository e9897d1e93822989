package com.evbelor.javapos.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
    /**
     * The stack trace of the throwable as text, for the logs.
     */
    public static String getStackTrace(Throwable throwable) {
        // The text holds the causes too, since printStackTrace writes them.
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
