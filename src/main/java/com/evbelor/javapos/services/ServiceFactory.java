/*
 * Builds JavaPOS services from the entry's deviceCategory property, choosing a thermal printer or
 * cash drawer service. Each service gets its config, a capability object built from that config,
 * and a one-element flag array that this factory keeps per logical name and category, so every
 * creation for one name receives the same array object.
 */
package com.evbelor.javapos.services;

import com.evbelor.javapos.services.capabilities.CashDrawerCapability;
import com.evbelor.javapos.services.capabilities.PrinterCapability;
import com.evbelor.javapos.services.capabilities.PrinterTP80XCapability;
import com.evbelor.javapos.services.config.CashDrawerConfig;
import com.evbelor.javapos.services.config.PrinterConfig;
import com.evbelor.javapos.utilities.ErrorUtil;

import java.util.HashMap;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/** Creates device services from a JavaPOS entry based on its device category,
 * or throws an error if the category is missing or not supported.
 */
public class ServiceFactory implements JposServiceInstanceFactory {
    /**
     * Maps a logical name to its one-element boolean array; printers and drawers use separate
     * maps, so a printer and a drawer with the same name never share an array.
     */
    private HashMap printerClaimLocks = new HashMap();
    private HashMap cashDrawerClaimLocks = new HashMap();

    @SuppressWarnings("unchecked")
    public JposServiceInstance createInstance(String logicalName, JposEntry entry)
            throws JposException {
        boolean[] claimLocks;
        String devCatName = "deviceCategory";
        // The && short-circuits, so the type is only read when the property exists; a property
        // holding a non-String value fails here too.
        if (!(entry.hasPropertyWithName(devCatName) && entry.getPropertyType(devCatName) == String.class)) {
            throw ErrorUtil.missingConfigException(devCatName, "String");
        }
        String deviceCategory = (String) entry.getPropertyValue(devCatName);
        if (deviceCategory.equals("POSPrinter")) {
            PrinterConfig config = new PrinterConfig(entry);
            claimLocks = (boolean[]) printerClaimLocks.get(logicalName);
            // The first request for a name creates and stores the array; later calls, e.g. a
            // second request for the same printer name, reuse it.
            if (claimLocks == null) {
                claimLocks = new boolean[1];
                printerClaimLocks.put(logicalName, claimLocks);
            }
            // The TP80X capability model is used for every printer entry.
            PrinterCapability capabilities=new PrinterTP80XCapability(config);
            return new ThermalPrinterService(config, capabilities,claimLocks);
        } else if (deviceCategory.equals("CashDrawer")) {
            CashDrawerConfig config = new CashDrawerConfig(entry);
            claimLocks = (boolean[]) cashDrawerClaimLocks.get(logicalName);
            if (claimLocks == null) {
                claimLocks = new boolean[1];
                cashDrawerClaimLocks.put(logicalName, claimLocks);
            }
            CashDrawerCapability capabilities = new CashDrawerCapability(config);
            return new CashDrawerService(config,capabilities,claimLocks);
        } else {
            // Matching is exact and case-sensitive, so "posprinter" ends here with
            // JPOS_E_NOSERVICE.
            throw new JposException(JposConst.JPOS_E_NOSERVICE, 
                            "The specified device category (\"" + 
                            deviceCategory + 
                            "\") is not supported.");
        }
    }
}
