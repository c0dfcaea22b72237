// Stand-in for the app's API server, run in-process on loopback (com.sun.net.httpserver):
//  - the two server-list backends that ServerClient reaches through UrlPool: <base>signal/ and
//    <base>tracker/, each with v2/device/ (registration) and v2/server/ (the list, for a registered
//    device only);
//  - the token API of AccountServerFetcher (login, countries, credentials) and the server API of
//    ServerListFetcher (servers, server/{id}), whose replies are JSON encrypted with AES/ECB/PKCS5
//    under the key it is given (base64, the "cipher.data_key" setting), then base64-encoded;
//  - the remote settings read by ExperimentConfig (config) and the IP lookup of ServerClient (json).
// Every reply is computed from the request and from the servers in api-data.json next to this
// file. For each server IP listed there it also answers http://<ip>:81/hello.txt with "signal!\n",
// the probe that ServerPinger and AppService make.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {

    public static final File DATA = new File("stubs/server/standin/api/api-data.json");

    /** The settings (System properties) that useForApp sets. */
    public static final String[] SETTINGS = {"api.base_url", "api.signal_url", "api.tracker_url",
            "ip_api.url", "experiment.config.url", "cipher.data_key"};

    /** The values that useForApp replaced; restoreSettings puts them back. */
    private String[] replaced;
    private final JsonObject data;
    private final String dataKey;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<HttpServer> probes = new ArrayList<>();
    /** "backend:auth_id" to auth_token of each registered device. */
    private final Map<String, Long> registrations = new ConcurrentHashMap<>();
    /** Access token to the device (ANDROID_ID) that logged in with it. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A new random AES-128 key, base64. */
    public static String newKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    public static ApiServer start(String dataKey) throws IOException {
        return new ApiServer(dataKey);
    }

    private ApiServer(String dataKey) throws IOException {
        this.data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.dataKey = dataKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        Set<String> ips = new LinkedHashSet<>();
        for (JsonElement s : data.getAsJsonArray("servers")) ips.add(s.getAsJsonObject().get("ip").getAsString());
        for (String ip : ips) {
            try {
                HttpServer probe = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ip), 81), 0);
                probe.createContext("/hello.txt", exchange -> reply(exchange, 200, "text/plain", "signal!\n"));
                probe.start();
                probes.add(probe);
            } catch (IOException e) {
                System.err.println("api stand-in: no hello.txt on " + ip + ":81: " + e);
            }
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's settings (see SETTINGS) at this server and its key. */
    public ApiServer useForApp() {
        String[] values = {baseUrl(), baseUrl() + "signal/", baseUrl() + "tracker/", baseUrl() + "json",
                baseUrl() + "config", dataKey};
        replaced = new String[SETTINGS.length];
        for (int i = 0; i < SETTINGS.length; i++) replaced[i] = System.setProperty(SETTINGS[i], values[i]);
        return this;
    }

    public void restoreSettings() {
        for (int i = 0; i < SETTINGS.length; i++) {
            if (replaced[i] == null) System.clearProperty(SETTINGS[i]); else System.setProperty(SETTINGS[i], replaced[i]);
        }
    }

    public void stop() {
        server.stop(0);
        for (HttpServer probe : probes) probe.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String[] parts = path.split("/");
            if (parts.length == 4 && parts[2].equals("v2") && (parts[1].equals("signal") || parts[1].equals("tracker"))) {
                if (parts[3].equals("device")) {
                    register(exchange, parts[1]);
                } else if (parts[3].equals("server")) {
                    serverList(exchange, parts[1]);
                } else {
                    reply(exchange, 404, "text/plain", "");
                }
            } else if (path.equals("/login")) {
                encrypted(exchange, login(query.get("ai")));
            } else if (path.equals("/countries")) {
                encrypted(exchange, countries(query.get("t")));
            } else if (path.equals("/credentials")) {
                encrypted(exchange, credentials(query.get("t"), query.get("c")));
            } else if (path.equals("/servers")) {
                encrypted(exchange, servers());
            } else if (path.startsWith("/server/") && find("id", path.substring(8)) != null) {
                JsonObject reply = new JsonObject();
                reply.add("server", withCredentials(find("id", path.substring(8)), "device-" + path.substring(8)));
                encrypted(exchange, reply);
            } else if (path.equals("/config")) {
                reply(exchange, 200, "application/json", data.getAsJsonObject("remote_config").toString());
            } else if (path.equals("/json")) {
                JsonObject isp = data.getAsJsonObject("isp").deepCopy();
                isp.addProperty("status", "success");
                isp.addProperty("query", exchange.getRemoteAddress().getAddress().getHostAddress());
                reply(exchange, 200, "application/json", isp.toString());
            } else {
                reply(exchange, 404, "text/plain", "");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    /** POST v2/device/: registers the device of the JSON body and returns its auth id and token. */
    private void register(HttpExchange exchange, String backend) throws IOException {
        JsonObject device = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String devId = device.get("dev_id").getAsString();
        long authId = UUID.nameUUIDFromBytes((backend + devId).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
        // A device that registers again keeps its token, as two loads may register at once.
        long authToken = registrations.computeIfAbsent(backend + ":" + authId, key -> random.nextLong() & Long.MAX_VALUE);
        JsonObject reply = new JsonObject();
        reply.addProperty("auth_id", authId);
        reply.addProperty("auth_token", authToken);
        reply(exchange, 200, "application/json", reply.toString());
    }

    /** GET v2/server/: this backend's servers (VIP ones in the "vip" block), for a registered device only. */
    private void serverList(HttpExchange exchange, String backend) throws IOException {
        Long token = registrations.get(backend + ":" + exchange.getRequestHeaders().getFirst("s-auth-id"));
        if (token == null || !token.toString().equals(exchange.getRequestHeaders().getFirst("s-auth-token"))) {
            reply(exchange, 401, "text/plain", "not registered");
            return;
        }
        JsonArray servers = new JsonArray();
        JsonArray vipServers = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("servers")) {
            JsonObject server = element.getAsJsonObject();
            if (!server.get("backend").getAsString().equals(backend)) continue;
            boolean vip = server.has("vip") && server.get("vip").getAsBoolean();
            (vip ? vipServers : servers).add(server);
        }
        JsonObject reply = new JsonObject();
        reply.add("config", data.get("config"));
        reply.add("server", servers);
        if (vipServers.size() > 0) {
            JsonObject vip = new JsonObject();
            vip.add("config", data.get("config"));
            vip.add("server", vipServers);
            reply.add("vip", vip);
        }
        reply(exchange, 200, "application/json", reply.toString());
    }

    private JsonObject login(String androidId) {
        if (androidId == null || androidId.isEmpty()) return status("ERROR", "No device id");
        String token = UUID.randomUUID().toString();
        tokens.put(token, androidId);
        JsonObject reply = status("OK", null);
        reply.addProperty("token", token);
        return reply;
    }

    /** The countries of the listed servers, in their order, each once; for a logged-in device only. */
    private JsonObject countries(String token) {
        if (token == null || !tokens.containsKey(token)) return status("ERROR", "Invalid token");
        Set<String> codes = new LinkedHashSet<>();
        for (JsonElement s : data.getAsJsonArray("servers")) codes.add(s.getAsJsonObject().get("country").getAsString());
        JsonArray countries = new JsonArray();
        for (String code : codes) {
            JsonObject item = new JsonObject();
            item.addProperty("country_code", code);
            countries.add(item);
        }
        JsonObject reply = status("OK", null);
        reply.add("countries", countries);
        return reply;
    }

    /** The least loaded server of the country, with credentials for the logged-in device. */
    private JsonObject credentials(String token, String country) {
        if (token == null || !tokens.containsKey(token)) return status("ERROR", "Invalid token");
        JsonObject best = null;
        for (JsonElement element : data.getAsJsonArray("servers")) {
            JsonObject server = element.getAsJsonObject();
            if (server.get("country").getAsString().equals(country)
                    && (best == null || server.get("load").getAsInt() < best.get("load").getAsInt())) {
                best = server;
            }
        }
        if (best == null) return status("ERROR", "No server in " + country);
        JsonObject info = withCredentials(best, tokens.get(token));
        JsonObject reply = status("OK", null);
        for (String key : new String[]{"config", "ip", "user_name", "password"}) reply.add(key, info.get(key));
        return reply;
    }

    private JsonObject servers() {
        JsonArray servers = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("servers")) servers.add(info(s.getAsJsonObject()));
        JsonObject list = new JsonObject();
        list.add("servers", servers);
        JsonObject reply = new JsonObject();
        reply.add("data", list);
        return reply;
    }

    /** A server as the region APIs list it (ServerInfo's keys). */
    private static JsonObject info(JsonObject server) {
        JsonObject info = new JsonObject();
        info.addProperty("id", server.get("id").getAsString());
        info.addProperty("country_code", server.get("country").getAsString());
        info.addProperty("country_name", new Locale("", server.get("country").getAsString()).getDisplayCountry(Locale.ENGLISH));
        info.addProperty("server_name", server.get("name").getAsString());
        return info;
    }

    /** The server's info with an OpenVPN profile for it and a user and password for the device. */
    private JsonObject withCredentials(JsonObject server, String device) {
        JsonObject info = info(server);
        String ip = server.get("ip").getAsString();
        int port = data.getAsJsonObject("config").getAsJsonArray("tcp").get(0).getAsInt();
        info.addProperty("config", "client\ndev tun\nproto tcp\nremote " + ip + " " + port + "\nauth-user-pass\n");
        info.addProperty("ip", ip);
        info.addProperty("user_name", device);
        info.addProperty("password", UUID.nameUUIDFromBytes((dataKey + device + ip).getBytes(StandardCharsets.UTF_8)).toString());
        return info;
    }

    private JsonObject find(String key, String value) {
        for (JsonElement s : data.getAsJsonArray("servers")) {
            if (s.getAsJsonObject().get(key).getAsString().equals(value)) return s.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (message != null) reply.addProperty("message", message);
        return reply;
    }

    /** Replies base64(AES/ECB/PKCS5(json)) under the given key. */
    private void encrypted(HttpExchange exchange, JsonObject json) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(dataKey), "AES"));
            byte[] sealed = cipher.doFinal(json.toString().getBytes(StandardCharsets.UTF_8));
            reply(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(sealed));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
