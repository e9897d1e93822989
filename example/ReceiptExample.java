/*
 * Does a JavaPOS control's part and no more: for each logical name in jpos.xml it asks the JavaPOS
 * Configuration Loader for the service, opens, claims and enables it, prints a short receipt on
 * the printer, opens the cash drawer and waits for it to close, then disables, releases and closes
 * both. Every event the services raise is printed. Run it from the project's root (see README).
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.BaseService;
import jpos.services.CashDrawerService114;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService114;

public class ReceiptExample {

    /**
     * Prints every event with the logical name it was opened under, so output from the printer and
     * the drawer can be told apart.
     */
    static class PrintingCallbacks implements EventCallbacks {
        private final String name;

        PrintingCallbacks(String name) {
            this.name = name;
        }

        public void fireDataEvent(DataEvent e) {
            System.out.println(name + ": DataEvent " + e.getStatus());
        }

        public void fireDirectIOEvent(DirectIOEvent e) {
            System.out.println(name + ": DirectIOEvent " + e.getEventNumber());
        }

        public void fireErrorEvent(ErrorEvent e) {
            System.out.println(name + ": ErrorEvent " + e.getErrorCode() + "/" + e.getErrorCodeExtended());
            // Answering clear makes the service drop the buffered output rather than retry it, so
            // a failed print cannot hold up the example.
            e.setErrorResponse(JposConst.JPOS_ER_CLEAR);
        }

        public void fireOutputCompleteEvent(OutputCompleteEvent e) {
            System.out.println(name + ": OutputCompleteEvent " + e.getOutputID());
        }

        public void fireStatusUpdateEvent(StatusUpdateEvent e) {
            System.out.println(name + ": StatusUpdateEvent " + e.getStatus());
        }

        public BaseControl getEventSource() {
            // No control object stands between this example and the service, so there is no source
            // to return.
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        List<BaseService> services = new ArrayList<>();
        // A connection that is dropped disconnects its service when it is garbage-collected, so
        // they are kept while the services are used.
        List<JposServiceConnection> connections = new ArrayList<>();
        // Every entry of jpos.xml is opened in turn; an entry that cannot be connected, opened or
        // claimed throws out of main.
        Enumeration<?> entries = JposServiceLoader.getManager().getEntryRegistry().getEntries();
        while (entries.hasMoreElements()) {
            String logicalName = ((JposEntry) entries.nextElement()).getLogicalName();
            JposServiceConnection connection = JposServiceLoader.findService(logicalName);
            connection.connect();
            connections.add(connection);
            BaseService service = (BaseService) connection.getService();
            service.open(logicalName, new PrintingCallbacks(logicalName));
            // Waits up to 1000 ms for exclusive access to the device.
            service.claim(1000);
            service.setDeviceEnabled(true);
            services.add(service);
        }

        for (BaseService service : services) {
            if (service instanceof POSPrinterService114) {
                POSPrinterService114 printer = (POSPrinterService114) service;
                // The UnifiedPOS escape prefix: cA centres, bC is bold, 2C is double-wide and uC
                // underlines, each for the rest of its line.
                String esc = "\u001b|";
                printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, esc + "cA" + esc + "bC" + esc + "2C" + "RECEIPT\n");
                printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Coffee            2.50\n" + esc + "uC" + "Total             2.50\n");
                // UPC-A takes 12 digits. Height 80 and width 300 are in the current map mode
                // units, dots unless it was changed.
                printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "123456789012", POSPrinterConst.PTR_BCS_UPCA,
                        80, 300, POSPrinterConst.PTR_BC_CENTER, POSPrinterConst.PTR_BC_TEXT_BELOW);
                // 100 percent asks for a full cut.
                printer.cutPaper(100);
                System.out.println("Receipt printed");
            }
        }
        // A separate pass runs after every printer's pass, so the receipt is sent before any
        // drawer opens.
        for (BaseService service : services) {
            if (service instanceof CashDrawerService114) {
                CashDrawerService114 drawer = (CashDrawerService114) service;
                drawer.openDrawer();
                // The printer reports the drawer's state at its next status poll.
                for (int i = 0; i < 50 && !drawer.getDrawerOpened(); i++) {
                    // Gives up after 50 polls of 100 ms, 5 s in all; the line below reports
                    // whatever state was reached.
                    Thread.sleep(100);
                }
                System.out.println("Drawer opened: " + drawer.getDrawerOpened() + ", waiting for it to close");
                // Beeps at 1000 Hz, 200 ms on and 200 ms off, once the drawer has stayed open for
                // 10 s, and returns only when it closes.
                drawer.waitForDrawerClose(10000, 1000, 200, 200);
                Thread.sleep(1500); // the last status events
                System.out.println("Drawer closed");
            }
        }

        // Undoes open, claim and enable in the reverse order.
        for (BaseService service : services) {
            service.setDeviceEnabled(false);
            service.release();
            service.close();
        }
        // Disconnecting comes only after every service is closed.
        for (JposServiceConnection connection : connections) {
            connection.disconnect();
        }
        // The shared connection's status thread does not end by itself.
        System.exit(0);
    }
}
