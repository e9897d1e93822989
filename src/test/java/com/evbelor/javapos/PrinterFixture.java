/*
 * Connects JavaPOS services to a PrinterStandIn on a local TCP port, and lets tests observe two
 * results: the bytes the PrinterStandIn writes to a temporary file, and the events the service
 * fires back through EventCallbacks. A test makes one fixture and opens services through it by
 * their jpos.xml logical names. It then polls printed() or the event list until what it expects
 * shows up. At the end it calls close() so that each opened service and the PrinterStandIn shut
 * down. The event list is read and written only inside synchronized methods, so a read never
 * overlaps a fire.
 */
package com.evbelor.javapos;

import static org.junit.Assert.fail;

import com.evbelor.javapos.services.CashDrawerService;
import com.evbelor.javapos.services.ServiceFactory;
import com.evbelor.javapos.services.ThermalPrinterService;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import jpos.BaseControl;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.events.DataEvent;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.JposEvent;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceLoader;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;
import printer.PrinterStandIn;

/**
 * Joins a service to the printer stand-in the way a JavaPOS host does: the entry comes from
 * jpos.xml through JCL, pointed at the stand-in's port, and ServiceFactory builds the service.
 * It records every event the service fires.
 */
public class PrinterFixture implements EventCallbacks {
    /**
     * The ports of every stand-in of this test run: ConnectionService keeps a connection per
     * port for the life of the process, so a port that repeats would reach an earlier, dead one.
     */
    private static final Set<Integer> usedPorts = new HashSet<Integer>();

    /**
     * The PrinterStandIn the services reach, on a port no earlier fixture of this run used.
     */
    public final PrinterStandIn printer;
    /**
     * Temporary file whose path the PrinterStandIn is given; printed() reads it whole and
     * awaitPrinted polls it.
     */
    public final File output;
    public final ServiceFactory factory = new ServiceFactory();
    /**
     * Events in arrival order; read it through statuses() or events() so the read holds the same
     * lock as the fire methods.
     */
    public final List<JposEvent> events = new ArrayList<JposEvent>();
    /**
     * Services opened through open(), each closed in turn by close().
     */
    private final List<BaseService> opened = new ArrayList<BaseService>();

    /**
     * Keeps making PrinterStandIns until one reports a port not yet in usedPorts, closing each
     * rejected one, so the instance kept has a port new to this process.
     */
    public PrinterFixture(long drawerCloseDelay) throws IOException {
        output = File.createTempFile("printed", ".bin");
        output.deleteOnExit();
        PrinterStandIn standIn = new PrinterStandIn(0, output.getPath(), drawerCloseDelay);
        // usedPorts is shared by every fixture of the run, so the check and the add happen under
        // its lock.
        synchronized (usedPorts) {
            while (!usedPorts.add(standIn.getPort())) {
                PrinterStandIn another = new PrinterStandIn(0, output.getPath(), drawerCloseDelay);
                standIn.close();
                standIn = another;
            }
        }
        printer = standIn;
    }

    /** The jpos.xml entry of that logical name, on the stand-in's port. */
    public JposEntry entry(String logicalName) {
        JposEntry entry = ((SimpleEntry) JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName)).copy();
        // The port is the only part of the setting that differs between fixtures; the rest is
        // fixed text.
        entry.modifyPropertyValue("portSettings", "TP80X|TCP/IP|127.0.0.1," + printer.getPort());
        return entry;
    }

    public <T extends BaseService> T open(String logicalName) throws JposException {
        // The cast is unchecked: the caller's T must match the class the factory builds for that
        // name, or a ClassCastException surfaces where the result is used.
        @SuppressWarnings("unchecked")
        T service = (T) factory.createInstance(logicalName, entry(logicalName));
        // Passing this fixture as the callbacks makes every event the service fires land in
        // events.
        service.open(logicalName, this);
        // Added only after open succeeds, so close() never sees a service that failed to open.
        opened.add(service);
        return service;
    }

    /** Opened, claimed and enabled. */
    public ThermalPrinterService enabledPrinter() throws JposException {
        ThermalPrinterService service = open("POSPrinter");
        // The claim waits up to 1000 ms; enabling after it is the step the lifecycle test sees
        // connect to the printer.
        service.claim(1000);
        service.setDeviceEnabled(true);
        return service;
    }

    public CashDrawerService enabledDrawer() throws JposException {
        CashDrawerService service = open("CashDrawer");
        service.claim(1000);
        service.setDeviceEnabled(true);
        return service;
    }

    public void close() throws Exception {
        // A failure on one service is swallowed so the other services and the PrinterStandIn still
        // close.
        for (BaseService service : opened) {
            try {
                service.close();
            } catch (JposException e) {
                // already closed or busy
            }
        }
        // The PrinterStandIn closes last, after the services that may still be talking to it.
        printer.close();
    }

    public byte[] printed() throws IOException {
        return Files.readAllBytes(output.toPath());
    }

    /**
     * Waits until the stand-in has received these bytes and its file stops growing, and returns
     * all it received.
     */
    public byte[] awaitPrinted(byte[] expected) throws Exception {
        // 100 rounds of at least 50 ms each, so at least 5 s before failing, and up to about 10 s
        // while the file keeps growing.
        for (int i = 0; i < 100; i++) {
            byte[] printed = printed();
            if (indexOf(printed, expected, 0) >= 0) {
                // A match alone is not enough: the file must keep its length across one 50 ms
                // pause, so bytes sent just after the expected ones are part of what is returned.
                Thread.sleep(50);
                byte[] settled = printed();
                if (settled.length == printed.length) {
                    return settled;
                }
            }
            Thread.sleep(50);
        }
        // fail throws AssertionError, so null is never returned.
        fail("not printed: " + hex(expected) + " in " + hex(printed()));
        return null;
    }

    public byte[] awaitPrinted(String text) throws Exception {
        return awaitPrinted(ascii(text));
    }

    /**
     * Each int is written as its low 8 bits, so values above 127, such as 0xFF or 0xCB, can be
     * given without casts.
     */
    public static byte[] bytes(int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values) {
            out.write(v);
        }
        return out.toByteArray();
    }

    /**
     * Forward search that returns -1 when part is longer than the rest of data or is absent; an
     * empty part matches at from when from is no greater than data.length.
     */
    public static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    /** Each part stands in the data, after the one before it. */
    public static void assertInOrder(byte[] data, byte[]... parts) {
        // Each search starts just past the previous match, so parts must come in the given order
        // without overlapping, and a missing part fails with the offset it was sought from.
        int at = 0;
        for (byte[] part : parts) {
            int found = indexOf(data, part, at);
            if (found < 0) {
                fail("missing " + hex(part) + " after offset " + at + " in " + hex(data));
            }
            at = found + part.length;
        }
    }

    public static byte[] ascii(String text) {
        // US-ASCII encoding puts '?' in place of any character outside ASCII.
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // %02x on a negative byte prints its unsigned value, so (byte) 0xCB shows as cb.
            sb.append(String.format("%02x ", b));
        }
        return sb.toString();
    }

    /** Waits for a StatusUpdateEvent with this status, within the job's few status polls. */
    public void awaitStatus(int status) throws InterruptedException {
        // 80 polls 100 ms apart give about 8 s.
        for (int i = 0; i < 80; i++) {
            if (statuses().contains(status)) {
                return;
            }
            Thread.sleep(100);
        }
        fail("no StatusUpdateEvent " + status + " in " + statuses());
    }

    /**
     * Builds a new list on each call, so callers can keep or change it without touching events.
     */
    public synchronized List<Integer> statuses() {
        List<Integer> statuses = new ArrayList<Integer>();
        for (JposEvent e : events) {
            if (e instanceof StatusUpdateEvent) {
                statuses.add(((StatusUpdateEvent) e).getStatus());
            }
        }
        return statuses;
    }

    /**
     * Keeps events that are instances of type, including subclasses, in arrival order.
     */
    public synchronized <T extends JposEvent> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (JposEvent e : events) {
            if (type.isInstance(e)) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public <T extends JposEvent> List<T> awaitEvents(Class<T> type, int count) throws InterruptedException {
        // Stops as soon as count events of that type exist; after about 5 s it returns what was
        // found, and the caller must check the size.
        for (int i = 0; i < 50 && events(type).size() < count; i++) {
            Thread.sleep(100);
        }
        return events(type);
    }

    public synchronized void fireDataEvent(DataEvent e) {
        events.add(e);
    }

    public synchronized void fireDirectIOEvent(DirectIOEvent e) {
        events.add(e);
    }

    public synchronized void fireErrorEvent(ErrorEvent e) {
        events.add(e);
        // Every error event is answered with JPOS_ER_CLEAR, set on the event object the service
        // passed in.
        e.setErrorResponse(JposConst.JPOS_ER_CLEAR);
    }

    public synchronized void fireOutputCompleteEvent(OutputCompleteEvent e) {
        events.add(e);
    }

    public synchronized void fireStatusUpdateEvent(StatusUpdateEvent e) {
        events.add(e);
    }

    /** A picture of black pixels, written in that format, for the bitmap jobs. */
    public static File picture(String format, int width, int height) throws IOException {
        // A new TYPE_INT_RGB image is all zeros, which is black, so no pixel needs setting.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        File file = File.createTempFile("picture", "." + format);
        file.deleteOnExit();
        // ImageIO.write returns false, writing nothing into the file, when no writer handles the
        // format; the formats used here are bmp, gif and jpg.
        ImageIO.write(image, format, file);
        return file;
    }

    /**
     * Runs an interactive health check: presses the dialog's button, closes the dialog and returns
     * CheckHealthText.
     */
    public static String interactiveCheckHealth(final BaseService service) throws Exception {
        // checkHealth runs on its own thread so that this thread stays free to find and answer the
        // dialog while the check waits on it.
        Thread check = new Thread(new Runnable() {
            public void run() {
                try {
                    service.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
                } catch (JposException e) {
                    // the dialog shows it
                }
            }
        });
        check.start();
        JDialog dialog = null;
        // Polls every 100 ms for about 10 s; when more than one dialog is showing, the last one
        // listed is taken.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        if (dialog == null) {
            fail("no check health dialog");
        }
        final JDialog shown = dialog;
        // Swing components are touched on the event dispatch thread, and invokeAndWait returns
        // only after the click and the dispose are done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog's root pane must have a default button, or this throws
                // NullPointerException.
                shown.getRootPane().getDefaultButton().doClick();
                shown.dispose();
            }
        });
        // Waits up to 5 s for checkHealth to finish before reading CheckHealthText; a join that
        // times out does not fail the test.
        check.join(5000);
        return service.getCheckHealthText();
    }

    /**
     * No BaseControl wraps the services in this setup, so null is given as the event source.
     */
    public BaseControl getEventSource() {
        return null;
    }
}
