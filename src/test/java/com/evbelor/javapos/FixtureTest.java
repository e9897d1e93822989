package com.evbelor.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jpos.JposException;

import org.junit.After;
import org.junit.Before;

/** Starts a printer stand-in of its own for each test, and stops it after. */
public abstract class FixtureTest {
    protected static final String ESC = "\u001b|";
    protected PrinterFixture fixture;

    @Before
    public void startStandIn() throws Exception {
        // A fresh fixture for each test, so no events or bytes from an earlier test are seen.
        fixture = new PrinterFixture(4000);
    }

    @After
    public void stopStandIn() throws Exception {
        fixture.close();
    }

    protected interface Call {
        void run() throws Exception;
    }

    /** The call is refused with this error code. */
    protected static JposException assertRefused(int errorCode, Call call) throws Exception {
        // Returns the exception for further checks; exceptions other than JposException pass
        // through.
        try {
            call.run();
        } catch (JposException e) {
            assertEquals(e.getMessage(), errorCode, e.getErrorCode());
            return e;
        }
        fail("not refused");
        // fail throws, so this line only satisfies the compiler.
        return null;
    }
}
