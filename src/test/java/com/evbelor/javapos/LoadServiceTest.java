/*
 * Loads services from jpos.xml through the JavaPOS Configuration Loader, with no fixture, and
 * checks what ServiceFactory needs from an entry: the right service class for each logical name,
 * and the error codes for a missing or unknown category and a missing or mistyped property.
 */
package com.evbelor.javapos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evbelor.javapos.services.CashDrawerService;
import com.evbelor.javapos.services.ServiceFactory;
import com.evbelor.javapos.services.ThermalPrinterService;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;

import org.junit.Test;

/** A service loaded from its JavaPOS entry. */
public class LoadServiceTest {

    @Test
    public void jclBuildsEachServiceFromJposXml() throws Exception {
        JposServiceConnection printer = JposServiceLoader.findService("POSPrinter");
        printer.connect();
        assertTrue(printer.getService() instanceof ThermalPrinterService);
        JposServiceConnection drawer = JposServiceLoader.findService("CashDrawer");
        drawer.connect();
        assertTrue(drawer.getService() instanceof CashDrawerService);
    }

    private static JposEntry entry(String logicalName) {
        // Works on a copy of the registry's entry, so removing or changing its properties leaves
        // the loaded registry unchanged for the other cases and tests.
        return ((SimpleEntry) JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName)).copy();
    }

    private static void assertRefused(JposEntry entry, int errorCode) {
        try {
            // Calls ServiceFactory directly, so the altered entry is used instead of the one the
            // registry holds.
            new ServiceFactory().createInstance(entry.getLogicalName(), entry);
            fail("accepted");
        } catch (JposException e) {
            assertEquals(errorCode, e.getErrorCode());
        }
    }

    @Test
    public void badCategoryOrMissingPropertyIsRefused() {
        JposEntry noCategory = entry("POSPrinter");
        noCategory.removeProperty("deviceCategory");
        assertRefused(noCategory, JposConst.JPOS_E_NOEXIST);

        JposEntry unknownCategory = entry("POSPrinter");
        unknownCategory.modifyPropertyValue("deviceCategory", "posprinter");
        // A category the factory does not know, here a lower-case name, yields JPOS_E_NOSERVICE
        // instead of JPOS_E_NOEXIST.
        assertRefused(unknownCategory, JposConst.JPOS_E_NOSERVICE);

        JposEntry noDpi = entry("POSPrinter");
        noDpi.removeProperty("dpi");
        assertRefused(noDpi, JposConst.JPOS_E_NOEXIST);

        JposEntry mistypedLineWidth = entry("POSPrinter");
        mistypedLineWidth.modifyPropertyValue("lineWidth", "576");
        // The value is replaced by a String, so a property of the wrong type counts as not set.
        assertRefused(mistypedLineWidth, JposConst.JPOS_E_NOEXIST);

        JposEntry noPulseWidth = entry("CashDrawer");
        noPulseWidth.removeProperty("firePulseWidth");
        assertRefused(noPulseWidth, JposConst.JPOS_E_NOEXIST);
    }
}
