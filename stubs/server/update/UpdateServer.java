/*
 * Stand-in for the game's update server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers POSTs to /platform/Main. A well-formed request Header (29 bytes, starting 'L','Y') gets a
 * Header-shaped answer with 5 in byte 6; anything else gets 0 there.
 * Run: java stubs/server/update/UpdateServer.java PORT
 */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class UpdateServer implements HttpHandler {
    static final int HEADER_LENGTH = 29;

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/platform/Main", new UpdateServer());
        server.start();
        return server;
    }

    /** The answer to one request body. */
    static byte[] answer(byte[] request) {
        boolean wellFormed = request.length == HEADER_LENGTH && request[0] == 'L' && request[1] == 'Y';
        byte[] answer = new byte[HEADER_LENGTH];
        answer[0] = 'L';
        answer[1] = 'Y';
        answer[6] = (byte) (wellFormed ? 5 : 0);
        if (wellFormed) {
            // The request's counter comes back in the same place.
            answer[15] = request[15];
            answer[16] = request[16];
        }
        return answer;
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[256];
        for (int n; (n = in.read(chunk)) != -1; ) {
            body.write(chunk, 0, n);
        }
        byte[] answer = answer(body.toByteArray());
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("update server stand-in on 127.0.0.1:" + args[0]);
    }
}
