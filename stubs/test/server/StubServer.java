/*
 * A small working replacement for the app's backend, which can't be had here. The app reaches it
 * as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=the port start() returns), so the
 * app's URLs stay as written and each request line carries the whole URL. Routes, for any host:
 *   .../bgsbycat.php?cat=<category>  {"bgs":[{"f_ori":..,"f_thum":..,"f_size":..}]} for the
 *       pictures in <data>/backgrounds/<category>/, by name, with URLs back to this server and
 *       each file's real size in bytes;
 *   /bgdata/files/<category>/<name>  that picture;  .../files/<path>  the file <data>/<path>;
 *   .../app.php  <data>/apps.json.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executors;

public class StubServer {
    private final File dataDir;
    private HttpServer server;

    public StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Serves on a free port of 127.0.0.1 and returns the port. */
    public int start() {
        return start(0);
    }

    private int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone: java server.StubServer [dataDir [port]]. */
    public static void main(String[] args) {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/data");
        System.out.println(new StubServer(dataDir).start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String type = "image/png";
        byte[] body = null;
        if (path.endsWith("/bgsbycat.php")) {
            type = "application/json";
            String category = uri.getQuery().replaceFirst("^(.*&)?cat=", "").replaceFirst("&.*", "");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + path.substring(0, path.lastIndexOf('/')) + "/files/"
                    + URLEncoder.encode(category, "UTF-8").replace("+", "%20") + "/";
            body = catalogue(new File(new File(dataDir, "backgrounds"), category), base);
        } else if (path.endsWith("/app.php")) {
            type = "application/json";
            body = read(new File(dataDir, "apps.json"));
        } else if (path.contains("/files/") && !path.contains("..")) {
            String rest = path.substring(path.indexOf("/files/") + "/files/".length());
            body = read(new File(path.startsWith("/bgdata/") ? new File(dataDir, "backgrounds") : dataDir, rest));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] catalogue(File folder, String base) {
        StringBuilder json = new StringBuilder("{\"bgs\":[");
        File[] pictures = folder.listFiles();
        if (pictures != null) {
            Arrays.sort(pictures);
            for (File picture : pictures) {
                String url = "\"" + base + picture.getName() + "\"";
                json.append(json.length() > 8 ? "," : "").append("{\"f_ori\":").append(url)
                        .append(",\"f_thum\":").append(url).append(",\"f_size\":").append(picture.length()).append('}');
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
