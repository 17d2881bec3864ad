/*
 * Drives the menu's update entry, entry 5, over HTTP. Before the tests, UpdateServer runs on a
 * free local port and the JVM's proxy properties point at it, so the game's request reaches
 * 127.0.0.1. sendTo briefly repoints the proxy at a one-connection socket that replies with a
 * fixed raw answer, to check how lengths are handled, and restores the port afterwards.
 */
package cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import update.UpdateServer;

/** The update request reaches the server's stand-in on 127.0.0.1 through the HTTP proxy setting. */
public class UpdateTest extends Launched {
    static HttpServer server;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 picks a free port, which is then released for the server to bind.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        server = UpdateServer.start(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** The game's update entry, sent to a server that answers once with the raw head and body. */
    static GameCanvas sendTo(final String head, final byte[] body, final boolean[] closed) throws Exception {
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread answer = new Thread() {
            public void run() {
                try (ServerSocket s = socket; Socket client = s.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                    int length = 0;
                    // Reads the request's header lines up to the blank line and keeps
                    // Content-Length; 15 is the length of that prefix.
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    in.skip(length);
                    OutputStream out = client.getOutputStream();
                    out.write(head.getBytes("ISO-8859-1"));
                    out.write(body);
                    out.flush();
                    // After answering, waits up to 2 s for the client to hang up: a read of -1
                    // means closed, while a timeout or an extra byte gives false.
                    client.setSoTimeout(2000);
                    closed[0] = in.read() == -1;
                } catch (Exception e) {
                    closed[0] = false;
                }
            }
        };
        answer.start();
        // The override lasts only for this call; the finally block restores the main port even if
        // a step throws.
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            GameCanvas c = MenuTest.menu();
            MenuTest.choose(c, 5);
            // join ensures closed[0] is set before the caller reads it.
            answer.join();
            MenuTest.paint(c);
            return c;
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }

    @Test(timeout = 20000)
    public void answerShorterThanItsLengthIsAFailureAndTheConnectionIsClosed() throws Exception {
        boolean[] closed = new boolean[1];
        // The first answer promises 29 bytes but sends 10, which counts as a failure with no
        // response; the second sends all 29, and the client must close afterwards.
        GameCanvas c = sendTo("HTTP/1.1 200 OK\r\nContent-Length: 29\r\n\r\n", new byte[10], closed);
        assertTrue(c.menuScreen.sendFailed);
        assertNull(c.menuScreen.response);
        c = sendTo("HTTP/1.1 200 OK\r\nContent-Length: 29\r\n\r\n", new byte[29], closed);
        assertEquals(29, c.menuScreen.response.length);
        assertTrue(closed[0]);
    }

    @Test(timeout = 20000)
    public void answerWithoutLengthIsReadToItsEnd() throws Exception {
        // Without Content-Length the body is read until the server closes; bytes 6 and 28 are
        // marked to show that all 29 arrive in place, and an empty body gives an empty response,
        // not null.
        byte[] answer = new byte[29];
        answer[6] = 5;
        answer[28] = 7;
        GameCanvas c = sendTo("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", answer, new boolean[1]);
        assertEquals(29, c.menuScreen.response.length);
        assertEquals(7, c.menuScreen.response[28]);
        c = sendTo("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n", new byte[0], new boolean[1]);
        assertEquals(0, c.menuScreen.response.length);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void updateEntrySendsHeaderAndShowsSuccess() {
        GameCanvas c = MenuTest.menu();
        MenuTest.choose(c, 5);
        GameScreen menu = c.menuScreen;
        assertEquals(5, menu.state);
        // Byte 6 is 5 only for a well-formed request, and byte 16 comes back from the request
        // unchanged.
        assertEquals(5, menu.response[6] & 0xff);
        assertEquals(25, menu.response[16]);
        MenuTest.paint(c);
        tap(c, 53);
        assertEquals(0, menu.state);
    }

    @Test
    public void noServerSetsSendFailed() throws Exception {
        // The port is bound and then closed so nothing listens on it and the connection is
        // refused.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
        try {
            GameCanvas c = MenuTest.menu();
            MenuTest.choose(c, 5);
            assertNull(c.menuScreen.response);
            assertTrue(c.menuScreen.sendFailed);
            MenuTest.paint(c);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }
}
