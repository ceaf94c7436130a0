/*
 * Stand-in for the app's backend, which is not available: a small working replacement written
 * only for local runs and tests. It serves data from a directory on disk (by default stubs/data).
 *
 * The app keeps its URLs exactly as written (http://backgrounds.example/..., http://appserver.example/...);
 * this server is reached as an HTTP proxy. Whoever starts it sets the JVM properties
 *   http.proxyHost=127.0.0.1   http.proxyPort=<port returned by start()>
 * so the request line carries the absolute URL. Routes are matched on the end of the path, for any host:
 *
 *   .../bgsbycat.php?cat=<category>
 *       application/json {"bgs":[{"f_ori":URL,"f_thum":URL,"f_size":bytes}, ...]} listing the picture
 *       files of dataDir/backgrounds/<category>/ sorted by name. Both URLs point back at this server
 *       (same scheme and host as the request) at <dir of the .php>/files/<category>/<file>, e.g.
 *       http://backgrounds.example/bgdata/files/Movie%20Style/bg1.png. f_size is the real byte count.
 *       An unknown category gives {"bgs":[]}.
 *
 *   .../files/<rest>   (everything after the first "/files/" in the path)
 *       the bytes of a file. If the path before "/files/" ends in "/bgdata" (the background URLs
 *       above) the file is dataDir/backgrounds/<rest>; otherwise it is dataDir/<rest>, so
 *       http://appserver.example/api/files/logos/logo.png is dataDir/logos/logo.png.
 *       Content type by extension (image/png by default), Content-Length set, 404 if missing.
 *       Segments "..", "." or containing '/' or '\' once decoded are refused (no escape from dataDir).
 *
 *   .../app.php
 *       the contents of dataDir/apps.json as application/json.
 *
 *   anything else: 404.
 *
 * Query parameters are decoded with URLDecoder (UTF-8); path segments are percent-decoded.
 * Any request method is accepted; HEAD gets the headers only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String BGDATA_PREFIX = "/bgdata";

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1 on a free port, starts serving and returns the port. */
    public int start() {
        return start(0);
    }

    /**
     * Binds 127.0.0.1 on the given port (0 = any free port), starts serving and returns the port.
     * Throws UncheckedIOException if the port cannot be bound.
     */
    public synchronized int start(int port) {
        if (server != null) {
            return server.getAddress().getPort();
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.createContext("/", this::handle);
        s.start();
        server = s;
        executor = pool;
        return s.getAddress().getPort();
    }

    /** Stops the server and its threads. Safe to call more than once. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void main(String[] args) {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer stub = new StubServer(dir);
        int bound = stub.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(bound);
        System.out.flush();
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        try {
            drain(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String rawPath = uri.getRawPath() == null ? "/" : uri.getRawPath();
            int filesAt = rawPath.indexOf("/files/");
            if (rawPath.endsWith("bgsbycat.php")) {
                listBackgrounds(ex, uri, rawPath);
            } else if (rawPath.endsWith("app.php")) {
                File apps = new File(dataDir, "apps.json");
                if (apps.isFile()) {
                    send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(apps.toPath()));
                } else {
                    notFound(ex);
                }
            } else if (filesAt >= 0) {
                String before = rawPath.substring(0, filesAt);
                String rest = rawPath.substring(filesAt + "/files/".length());
                File base = before.endsWith(BGDATA_PREFIX) ? new File(dataDir, "backgrounds") : dataDir;
                File f = resolve(base, rest);
                if (f != null && f.isFile()) {
                    send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                } else {
                    notFound(ex);
                }
            } else {
                notFound(ex);
            }
        } catch (Throwable t) {
            try {
                send(ex, 500, "text/plain; charset=utf-8",
                        String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Throwable ignored) {
                // headers may already be sent
            }
        } finally {
            ex.close();
        }
    }

    private void listBackgrounds(HttpExchange ex, URI uri, String rawPath) throws IOException {
        String cat = queryParam(uri.getRawQuery(), "cat");
        StringBuilder json = new StringBuilder("{\"bgs\":[");
        if (cat != null && safeSegment(cat)) {
            File dir = new File(new File(dataDir, "backgrounds"), cat);
            File[] files = dir.isDirectory() ? dir.listFiles(f -> f.isFile() && isPicture(f.getName())) : null;
            if (files != null) {
                Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
                String dirPath = rawPath.substring(0, rawPath.length() - "bgsbycat.php".length());
                String prefix = origin(ex, uri) + dirPath + "files/" + encodeSegment(cat) + "/";
                boolean first = true;
                for (File f : files) {
                    String url = prefix + encodeSegment(f.getName());
                    if (!first) {
                        json.append(',');
                    }
                    first = false;
                    json.append("{\"f_ori\":").append(quote(url))
                        .append(",\"f_thum\":").append(quote(url))
                        .append(",\"f_size\":").append(f.length())
                        .append('}');
                }
            }
        }
        json.append("]}");
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** scheme://host[:port] of the request: from the absolute request URI, else the Host header. */
    private String origin(HttpExchange ex, URI uri) {
        String scheme = uri.getScheme() != null ? uri.getScheme() : "http";
        String authority = uri.getRawAuthority();
        if (authority == null || authority.isEmpty()) {
            authority = ex.getRequestHeaders().getFirst("Host");
        }
        if (authority == null || authority.isEmpty()) {
            authority = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return scheme + "://" + authority;
    }

    /** Resolves a raw ("a%20b/c.png") relative path under base, or null if it is unsafe. */
    private static File resolve(File base, String rawRest) throws IOException {
        if (rawRest.isEmpty()) {
            return null;
        }
        File f = base;
        for (String raw : rawRest.split("/", -1)) {
            String seg = decodeSegment(raw);
            if (seg == null || !safeSegment(seg)) {
                return null;
            }
            f = new File(f, seg);
        }
        String root = base.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(root) ? f : null;
    }

    private static boolean safeSegment(String s) {
        return !s.isEmpty() && !s.equals(".") && !s.equals("..")
                && s.indexOf('/') < 0 && s.indexOf('\\') < 0 && s.indexOf('\0') < 0;
    }

    /** Percent-decodes a path segment ('+' stays '+'). */
    private static String decodeSegment(String raw) {
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String encodeSegment(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first value of the named query parameter, URLDecoder-decoded (UTF-8), or null. */
    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                if (name.equals(URLDecoder.decode(k, "UTF-8"))) {
                    return URLDecoder.decode(v, "UTF-8");
                }
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // malformed escape: skip this pair
            }
        }
        return null;
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\b': b.append("\\b"); break;
                case '\f': b.append("\\f"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    private static final List<String> PICTURE_EXTS =
            Arrays.asList("png", "jpg", "jpeg", "webp", "gif", "bmp");

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean isPicture(String name) {
        return PICTURE_EXTS.contains(extension(name));
    }

    private static String contentType(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "webp": return "image/webp";
            case "gif": return "image/gif";
            case "bmp": return "image/bmp";
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            default: return "image/png";
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        while (in.read(buf) >= 0) {
            // discard the request body
        }
    }
}
