/*
 * Checks MainActivity's static GET and POST helpers against a JDK HttpServer on a free loopback
 * port, with one server per test. Each context replies with a fixed status and body through reply,
 * which drains the request first. The /post context also keeps the body it read in lastPostBody,
 * so the test can inspect the multipart request. The GET test covers success, an error status, a
 * retry after a first failure and a port with no listener; the POST test covers the file part and
 * an error status.
 */
package com.midenor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** MainActivity's GET and POST helpers against a JDK HTTP server on 127.0.0.1. */
public class HttpHelpersTest {

    private HttpServer server;
    private String base;
    /**
     * JUnit makes a fresh instance for each test, so this count restarts and the first /flaky call
     * in each test gets 503.
     */
    private final AtomicInteger flakyCalls = new AtomicInteger();
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String lastPostBody = "";

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> reply(ex, 200, "hello"));
        server.createContext("/fail", ex -> reply(ex, 500, "broken"));
        server.createContext("/flaky", ex -> reply(ex, flakyCalls.incrementAndGet() == 1 ? 503 : 200, "second time"));
        server.createContext("/post", ex -> {
            lastPostBody = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            reply(ex, 200, "{\"ret\":\"success\"}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getReturnsTheBodyOnlyForStatus200AndRetries() {
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), MainActivity.SendHttpRequest(base + "/ok"));
        assertNull(MainActivity.SendHttpRequest(base + "/fail", 2));
        // With 2 as the last argument, the first call gets 503 and the repeat gets 200, so the
        // body is returned.
        assertEquals("second time", new String(MainActivity.SendHttpRequest(base + "/flaky", 2), StandardCharsets.UTF_8));
        assertNull("nothing listens there", MainActivity.SendHttpRequest("http://127.0.0.1:1/none", 300, 300, 1));
    }

    @Test
    public void postSendsTheDataAsTheFilePartAndFailsOnAnErrorStatus() {
        byte[] reply = MainActivity.PostDataCore(base + "/post", "log.txt", "{\"UserId\":\"1001\"}".getBytes(StandardCharsets.UTF_8), 2000, 2000);
        assertEquals("{\"ret\":\"success\"}", new String(reply, StandardCharsets.UTF_8));
        assertTrue(lastPostBody, lastPostBody.contains("filename=\"log.txt\"") && lastPostBody.contains("{\"UserId\":\"1001\"}"));
        assertNull(MainActivity.PostDataCore(base + "/fail", "", new byte[0], 2000, 2000));
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        readAll(ex.getRequestBody());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
