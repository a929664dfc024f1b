// Stand-in for the outside servers the app talks to (cloud config, stats, ad SDK hosts, adx, quick-game list): a local server, see below.
package com.ralrobex.stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Stands in for the outside servers the app talks to (cloud config, the two stats servers, the ad
 * SDK's time / region / report hosts, the in-house ad server and the quick-game list server). It
 * listens on 127.0.0.1 only, answers only the paths the code calls, and builds each answer from
 * the request and from the files of its data folder:
 * <ul>
 * <li>{@code config/<module>.json}: the key/values of one cloud config module;</li>
 * <li>{@code games.json}: the quick-game list (the "data" array), {@code games.expired}: its
 * lifetime in seconds (3600 when absent);</li>
 * <li>{@code region.txt}: the region the SDK's region call returns.</li>
 * </ul>
 * Every upload is appended to {@code received/<name>.log} of the data folder and kept in memory.
 */
public class StubServer {

    /** One upload as it arrived. */
    public static class Upload {
        public final String path;
        public final String body;
        public final Headers headers;

        Upload(String path, String body, Headers headers) {
            this.path = path;
            this.body = body;
            this.headers = headers;
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final List<Upload> uploads = new ArrayList<>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL, e.g. http://127.0.0.1:41234 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The uploads received so far whose path ends with the given suffix. */
    public synchronized List<Upload> received(String pathSuffix) {
        List<Upload> list = new ArrayList<>();
        for (Upload u : uploads) {
            if (u.path.endsWith(pathSuffix)) {
                list.add(u);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Hosts of the code end in "/" and paths start with "/", so URLs may hold "//", which
            // URI would read as an authority: the request target is split by hand.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            String query = q < 0 ? null : target.substring(q + 1);
            String body = readBody(ex.getRequestBody());
            if (path.endsWith("/cc/fetch")) {
                config(ex);
            } else if (path.endsWith("/game") || path.endsWith("/game/")) {
                games(ex);
            } else if (path.endsWith("/timestamp")) {
                long now = System.currentTimeMillis();
                send(ex, 200, "{\"milliseconds\":" + now + ",\"seconds\":" + now / 1000 + "}");
            } else if (path.endsWith("/data3.php")) {
                String region = read(new File(dataDir, "region.txt"));
                if (region == null) {
                    send(ex, 404, "");
                } else {
                    send(ex, 200, region.trim());
                }
            } else if (path.endsWith("/api/openrtb")) {
                // No ad: an empty "data" list, which the ad code reads as no fill.
                String key = param(query, "key");
                send(ex, 200, "{\"ret\":0,\"expired\":0,\"result\":{\"id\":\"" + escape(key)
                        + "\",\"time\":" + System.currentTimeMillis() / 1000 + ",\"data\":[]}}");
            } else if (path.endsWith("/dot_common.php") || path.endsWith("/dot2")
                    || path.endsWith("/dot/common") || path.endsWith("/api/statistics")) {
                keep(ex, path, query, body);
                send(ex, 200, "{\"ret\":0}");
            } else if (path.endsWith("/statistics") || path.endsWith("/statistics/")) {
                keep(ex, path, query, body);
                send(ex, 200, "{\"result\":1}");
            } else if (path.endsWith("/ea") || path.endsWith("/ea/")) {
                keep(ex, path, query, body);
                send(ex, 200, "ok");
            } else {
                send(ex, 404, "");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** {module:{data:base64(json)}} from config/*.json, with the Ctime header in seconds. */
    private void config(HttpExchange ex) throws IOException {
        String uinfo = ex.getRequestHeaders().getFirst("Uinfo");
        if (uinfo == null || uinfo.split("\\|", -1).length != 10) {
            send(ex, 400, "");
            return;
        }
        File[] files = new File(dataDir, "config").listFiles((d, n) -> n.endsWith(".json"));
        StringBuilder sb = new StringBuilder("{");
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String module = f.getName().substring(0, f.getName().length() - 5);
                String data = Base64.getEncoder().encodeToString(read(f).getBytes(StandardCharsets.UTF_8));
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append('"').append(escape(module)).append("\":{\"data\":\"").append(data).append("\"}");
            }
        }
        sb.append('}');
        ex.getResponseHeaders().add("Ctime", String.valueOf(System.currentTimeMillis() / 1000));
        send(ex, 200, sb.toString());
    }

    /** {result:1, expired, data:[...]} from games.json; result 0 when there is no list. */
    private void games(HttpExchange ex) throws IOException {
        String list = read(new File(dataDir, "games.json"));
        String expired = read(new File(dataDir, "games.expired"));
        if (list == null) {
            send(ex, 200, "{\"result\":0,\"expired\":0,\"data\":[]}");
            return;
        }
        send(ex, 200, "{\"result\":1,\"expired\":" + (expired == null ? "3600" : expired.trim())
                + ",\"data\":" + list.trim() + "}");
    }

    private synchronized void keep(HttpExchange ex, String path, String query, String body) throws IOException {
        uploads.add(new Upload(path, body, ex.getRequestHeaders()));
        File dir = new File(dataDir, "received");
        dir.mkdirs();
        String name = path.replaceAll("^/+|/+$", "").replace('/', '_');
        String line = System.currentTimeMillis() + " " + path + (query == null ? "" : "?" + query) + " " + body + "\n";
        Files.write(new File(dir, name + ".log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String read(File f) throws IOException {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** java -cp target/classes com.ralrobex.stub.server.StubServer [port] [data folder] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        StubServer s = new StubServer(port, dir).start();
        String b = s.baseUrl();
        System.out.println("stand-in listening on " + b + ", data in " + dir.getAbsolutePath());
        System.out.println("app hosts: -Dhost.cloud_config=" + b + "/cc/fetch -Dhost.stats1=" + b + "/dot_common.php"
                + " -Dhost.stats2=" + b + "/dot2 -Dhost.quick_game=" + b + "/game/ -Dhost.adx=" + b + "/api/openrtb"
                + " -Dhost.adx_stats=" + b + "/api/statistics");
        System.out.println("SDK hosts: -Dhost.pkg_host=" + b + "/pkg/ -Dhost.wp_host=" + b + "/wp/ -Dhost.la_host="
                + b + "/la/ -Dhost.ea_host=" + b + "/ea/ -Dhost.a_host=" + b + "/a/");
    }
}
