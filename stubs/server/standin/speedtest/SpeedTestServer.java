// Stand-in for the speed-test server network that app.speedtest.ServerFinder, PingTest, DownloadTest
// and UploadWorker talk to: one HTTP server on 127.0.0.1 (ephemeral port) that answers
//   GET  /config                  the client's position, looked up by the caller's address in servers.json
//   GET  /servers                 the server list of servers.json, each entry naming this server
//                                 (host:port from the request, upload URL http://host:port/<id>/upload)
//   GET  /                        a short answer (PingTest times it)
//   GET  /<id>/random<N>x<N>.jpg  N*N bytes to download
//   POST /<id>/upload             reads the body and counts its bytes per server id
// Start: SpeedTestServer.start(); the app finds it through the System property "speedtest.server" = url().
package standin.speedtest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServer {

    public static final Path DATA = Paths.get(System.getProperty("basedir", "."), "stubs/server/standin/speedtest/servers.json");
    private static final Pattern FILE = Pattern.compile("/([^/]+)/random(\\d+)x(\\d+)\\.jpg");
    private static final Pattern UPLOAD = Pattern.compile("/([^/]+)/upload");

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, AtomicLong> uploaded = new ConcurrentHashMap<>();
    private final AtomicLong downloaded = new AtomicLong();

    private SpeedTestServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "speedtest-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SpeedTestServer start() throws IOException {
        return new SpeedTestServer(new Gson().fromJson(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8), JsonObject.class));
    }

    /** Base URL, the value of the "speedtest.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Bytes of the upload bodies received for a server id. */
    public long uploadedBytes(String id) {
        AtomicLong count = uploaded.get(id);
        return count == null ? 0 : count.get();
    }

    public long downloadedBytes() {
        return downloaded.get();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Matcher file = FILE.matcher(path);
            Matcher upload = UPLOAD.matcher(path);
            if (method.equals("GET") && path.equals("/config")) {
                JsonObject client = client(exchange.getRemoteAddress().getAddress().getHostAddress());
                if (client == null) send(exchange, 404, "unknown client");
                else send(exchange, 200, client.toString());
            } else if (method.equals("GET") && path.equals("/servers")) {
                send(exchange, 200, servers(exchange.getRequestHeaders().getFirst("Host")).toString());
            } else if (method.equals("GET") && path.equals("/")) {
                send(exchange, 200, "speedtest");
            } else if (method.equals("GET") && file.matches() && known(file.group(1))) {
                long size = Long.parseLong(file.group(2)) * Long.parseLong(file.group(3));
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, size);
                byte[] chunk = new byte[65536];
                try (OutputStream out = exchange.getResponseBody()) {
                    for (long left = size; left > 0; left -= chunk.length) {
                        out.write(chunk, 0, (int) Math.min(chunk.length, left));
                        downloaded.addAndGet(Math.min(chunk.length, left));
                    }
                }
            } else if (method.equals("POST") && upload.matches() && known(upload.group(1))) {
                long size = 0;
                byte[] buffer = new byte[65536];
                try (InputStream in = exchange.getRequestBody()) {
                    for (int read; (read = in.read(buffer)) != -1; ) size += read;
                }
                uploaded.computeIfAbsent(upload.group(1), id -> new AtomicLong()).addAndGet(size);
                send(exchange, 200, "size=" + size);
            } else {
                send(exchange, 404, "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject client(String ip) {
        for (JsonElement client : data.getAsJsonArray("clients")) {
            if (client.getAsJsonObject().get("ip").getAsString().equals(ip)) return client.getAsJsonObject();
        }
        return null;
    }

    private boolean known(String id) {
        for (JsonElement server : data.getAsJsonArray("servers")) {
            if (server.getAsJsonObject().get("id").getAsString().equals(id)) return true;
        }
        return false;
    }

    private JsonArray servers(String host) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("servers")) {
            JsonObject server = element.getAsJsonObject().deepCopy();
            server.addProperty("host", host);
            server.addProperty("url", "http://" + host + "/" + server.get("id").getAsString() + "/upload");
            list.add(server);
        }
        return list;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
