/*
 * Stand-in for the AR SDK's server, tag.jalrilio.com (the "bleam router"), for runs and tests on this machine.
 * It serves the tag descriptions it is given: a directory with one <ubCode>.json file a tag and a files/ folder
 * with the files they name. "{base}" in a description becomes this server's own address, so the icon, AR image
 * and sound URLs point back here. It answers
 *   POST /bleam-router/v4/mobile/bleams/{ubCode}/scans   that tag's description, or 404 for an unknown tag;
 *   GET  /files/{name}                                    a file of the files/ folder, or 404;
 *   POST /bleam-router/v4/mobile/qrcodes                  204, after recording the report (body + Authorization).
 * It listens on the loopback address only. Point the SDK at it with -Djalrilio.server=http://127.0.0.1:<port>.
 * Run alone: java com.jalrilio.stubserver.TagServer <tags directory> [port]
 */
package com.jalrilio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TagServer {

    private static final String SCANS = "/bleam-router/v4/mobile/bleams/";
    private static final String QRCODES = "/bleam-router/v4/mobile/qrcodes";
    private static final String FILES = "/files/";

    /** A QR-code report as received. */
    public static final class Report {
        public final String body;
        public final String authorization;

        Report(String body, String authorization) {
            this.body = body;
            this.authorization = authorization;
        }
    }

    private final File dir;
    private final HttpServer server;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public TagServer(File dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** This server's address, e.g. http://127.0.0.1:40123 */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The QR-code reports received so far. */
    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** "METHOD path" of every request received so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (method.equals("POST") && path.equals(QRCODES)) {
                reports.add(new Report(new String(body, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Authorization")));
                send(ex, 204, null, null);
            } else if (method.equals("POST") && path.startsWith(SCANS) && path.endsWith("/scans")) {
                File tag = file(dir, path.substring(SCANS.length(), path.length() - "/scans".length()) + ".json");
                if (tag == null) {
                    send(ex, 404, null, null);
                } else {
                    String json = new String(Files.readAllBytes(tag.toPath()), StandardCharsets.UTF_8).replace("{base}", base());
                    send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("GET") && path.startsWith(FILES)) {
                File f = file(new File(dir, "files"), path.substring(FILES.length()));
                if (f == null) {
                    send(ex, 404, null, null);
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
            } else {
                send(ex, 404, null, null);
            }
        } finally {
            requests.add(method + " " + path);
        }
    }

    /** The plain file of that name directly in the folder, or null. */
    private static File file(File folder, String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File f = new File(folder, name);
        return f.isFile() ? f : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] content) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, content == null ? -1 : content.length);
        if (content != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        TagServer s = new TagServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Tag server at " + s.base() + " serving " + args[0]);
    }
}
