package cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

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
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        server = UpdateServer.start(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void updateEntrySendsHeaderAndShowsSuccess() {
        GameCanvas c = MenuTest.menu();
        MenuTest.choose(c, 5);
        GameScreen menu = c.playScreen;
        assertEquals(5, menu.state);
        assertEquals(5, menu.response[6] & 0xff);
        assertEquals(25, menu.response[16]);
        MenuTest.paint(c);
        tap(c, 53);
        assertEquals(0, menu.state);
    }

    @Test
    public void noServerSetsSendFailed() throws Exception {
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
        try {
            GameCanvas c = MenuTest.menu();
            MenuTest.choose(c, 5);
            assertNull(c.playScreen.response);
            assertTrue(c.playScreen.sendFailed);
            MenuTest.paint(c);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
    }
}
