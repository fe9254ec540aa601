/*
 * Supplies the panel server's address to the tests. url() starts one server process for the whole
 * JVM on a free port and records its address in a system property. Every Robolectric sandbox loads
 * this class anew, and the property lets all of them find that same server. launch() starts a
 * server as a child java process running the source file and blocks until its first output line
 * says it is listening. It also registers a shutdown hook that ends the process when the JVM
 * exits.
 */
package testing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the stand-in panel server (stubs/panel/PanelServer.java) once for the test JVM, as the
 * README starts it, and gives its address.
 */
public final class Panel {

    private static final String PROPERTY = "panel.url";

    private Panel() {
    }

    /**
     * synchronized only orders callers within one loading of the class; the system property is
     * what is shared across the sandboxes' loaders.
     */
    public static synchronized String url() {
        // Robolectric loads this class once a sandbox: the JVM-wide property keeps one server.
        if (System.getProperty(PROPERTY) == null) {
            System.setProperty(PROPERTY, start());
        }
        return System.getProperty(PROPERTY);
    }

    private static String start() {
        int port = freePort();
        launch(port);
        return "http://127.0.0.1:" + port;
    }

    public static int freePort() {
        // Port 0 asks the system for any free port; the socket is closed again before returning,
        // so the server can bind the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A server of its own on that port, for a test that stops it. */
    public static Process launch(int port) {
        try {
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/panel/PanelServer.java", String.valueOf(port)).redirectErrorStream(true).start();
            // Ends the server when the test JVM exits, both for the shared server and for any
            // server a test launched.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Blocks until the server prints a line; readLine returns null if the process ends
            // without output, which is reported as a failed start.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (line == null || !line.contains("listening")) {
                throw new IllegalStateException("The panel stand-in did not start: " + line);
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
