/*
 * Stand-in for the thermal receipt printer and the cash drawer it drives; no printer is attached
 * here. It listens on 127.0.0.1, appends every byte it receives to a file, except the real-time
 * status queries DLE EOT n that it answers, and opens the drawer on ESC p, which closes by itself
 * after a delay. Tests may set cover open, paper empty or near empty and offline on it directly,
 * and close it.
 *
 * Usage: java stubs/printer/PrinterStandIn.java <port> <output file> <drawer close delay ms>
 */
package printer;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn {
    private final ServerSocket server;
    private final OutputStream file;
    private final long drawerCloseDelay;
    private final List<Socket> connections = new ArrayList<>();
    private volatile boolean coverOpen;
    private volatile boolean paperEmpty;
    private volatile boolean paperNearEmpty;
    private volatile boolean offline;
    private volatile long drawerOpenUntil;

    public PrinterStandIn(int port, String fileName, long drawerCloseDelay) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.file = new FileOutputStream(fileName, true);
        this.drawerCloseDelay = drawerCloseDelay;
        Thread acceptor = new Thread(this::accept, "printer-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void setCoverOpen(boolean coverOpen) {
        this.coverOpen = coverOpen;
    }

    public void setPaperEmpty(boolean paperEmpty) {
        this.paperEmpty = paperEmpty;
    }

    public void setPaperNearEmpty(boolean paperNearEmpty) {
        this.paperNearEmpty = paperNearEmpty;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** Stops listening and drops every connection, as a printer that is switched off. */
    public void close() throws IOException {
        server.close();
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
        synchronized (file) {
            file.close();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                synchronized (connections) {
                    connections.add(socket);
                }
                Thread t = new Thread(() -> serve(socket), "printer-stand-in-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** The answer to DLE EOT n, bits as the printer's real-time status bytes. */
    private int status(int n) {
        switch (n) {
            case 1:
                return (System.currentTimeMillis() < drawerOpenUntil ? 0 : 0x04) | (offline ? 0x08 : 0);
            case 2:
                return coverOpen ? 0x04 : 0;
            case 4:
                // paper end sensor bits 5 and 6; an empty roll is near its end too, bits 2 and 3
                return (paperEmpty ? 0x60 : 0) | (paperEmpty || paperNearEmpty ? 0x0C : 0);
            // DLE EOT 3 always answers 0 here, while a real printer reports cutter and other
            // errors in it.
            default:
                return 0;
        }
    }

    private void serve(Socket socket) {
        int[] last = new int[5]; // the last five bytes printed, to see ESC p m t1 t2
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == 0x10) {
                    in.mark(2);
                    int c = in.read();
                    int n = in.read();
                    // Only DLE EOT is answered; other DLE real-time commands, such as DLE DC4, are
                    // written to the file as data, while a real printer acts on them.
                    if (c == 0x04 && n >= 1 && n <= 4) {
                        out.write(status(n));
                        out.flush();
                        continue;
                    }
                    in.reset();
                }
                System.arraycopy(last, 1, last, 0, 4);
                last[4] = b;
                if (last[0] == 0x1B && last[1] == 0x70) {
                    drawerOpenUntil = System.currentTimeMillis() + drawerCloseDelay;
                }
                synchronized (file) {
                    file.write(b);
                }
            }
        } catch (IOException e) {
            // the service closed the connection
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PrinterStandIn printer = new PrinterStandIn(Integer.parseInt(args[0]), args[1], Long.parseLong(args[2]));
        System.out.println("Printer stand-in on 127.0.0.1:" + printer.getPort() + ", printing to " + args[1]);
        Thread.currentThread().join();
    }
}
