package com.midenor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (the vendor's web site, not available here): a small HTTP server
 * on 127.0.0.1 that answers the requests the app sends, from state it keeps in memory. Each area of
 * the app registers its operations in its own class (see the calls in the constructor).
 * Start: java -cp target/classes:target/test-classes com.midenor.backend.BackendServer [port]
 */
public class BackendServer {

    /** One request: path, query parameters and the body (the "file1" part of a multipart POST). */
    public static class Request {
        public String path;
        public String method;
        public Map<String, String> query = new HashMap<String, String>();
        public byte[] body = new byte[0];

        public String Param(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        public String BodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public interface Op {
        byte[] Handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Op> ops = new ConcurrentHashMap<String, Op>();
    /** Every request received, newest last, as "path?op" (for a look at what the app sent). */
    public final List<Request> Received = new java.util.concurrent.CopyOnWriteArrayList<Request>();

    /** The port asked for (0: any free port). */
    public final int RequestedPort;

    public final BaseOps Base;
    public final MoneyOps Money;
    public final ShareOps Share;
    public final AccountOps Account;
    public final WordsOps Words;
    public final StudyOps Study;
    public final LetterOps Letter;
    public final SupportOps Support;

    public BackendServer(int port) throws IOException {
        RequestedPort = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::Serve);
        Base = new BaseOps(this);
        Money = new MoneyOps(this);
        Share = new ShareOps(this);
        Account = new AccountOps(this);
        Words = new WordsOps(this);
        Study = new StudyOps(this);
        Letter = new LetterOps(this);
        Support = new SupportOps(this);
    }

    /** Registers an operation for a path, optionally for one value of its "op" parameter. */
    public void On(String path, String op, Op handler) {
        ops.put(op == null ? path : path + "?op=" + op, handler);
    }

    public BackendServer Start() {
        server.start();
        return this;
    }

    public void Stop() {
        server.stop(0);
        try {
            Account.Stop();
        } catch (IOException ee) {
        }
    }

    public int Port() {
        return server.getAddress().getPort();
    }

    /** host:port for the app's app.server setting. */
    public String Address() {
        return "127.0.0.1:" + Port();
    }

    public static byte[] Utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private void Serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.path = exchange.getRequestURI().getPath();
        request.method = exchange.getRequestMethod();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                request.query.put(key, value);
            }
        }
        request.body = FilePart(ReadAll(exchange.getRequestBody()));
        Received.add(request);
        Op op = ops.get(request.path + "?op=" + request.Param("op"));
        if (op == null) {
            op = ops.get(request.path);
        }
        byte[] reply;
        int status = 200;
        try {
            reply = op == null ? null : op.Handle(request);
        } catch (Exception ee) {
            reply = null;
        }
        if (reply == null) {
            status = 404;
            reply = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] ReadAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The app's uploads are one-part multipart bodies (boundary "*****"); the part's content is the data. */
    static byte[] FilePart(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 512), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("--*****")) {
            return body;
        }
        int start = head.indexOf("\r\n\r\n") + 4;
        byte[] tail = "\r\n--*****--".getBytes(StandardCharsets.ISO_8859_1);
        int end = body.length;
        for (int i = body.length - tail.length; i >= start; i--) {
            boolean match = true;
            for (int j = 0; j < tail.length && match; j++) {
                match = body[i + j] == tail[j];
            }
            if (match) {
                end = i;
                break;
            }
        }
        byte[] part = new byte[end - start];
        System.arraycopy(body, start, part, 0, part.length);
        return part;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port).Start();
        System.out.println("backend stand-in on http://" + server.Address() + " (app setting: -Dapp.server=" + server.Address() + ")");
    }
}
