package app.speedtest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the speed test servers. The list server named by the system property "speedtest.server"
 * (its base URL) gives the client's position (GET /config: lat, lon) and the servers (GET /servers).
 * Each server has an upload URL (getServers) and a row [lat, lon, name, country, cc, sponsor,
 * host:port] (getServerInfo). Without the setting, or when a fetch fails, the list stays empty.
 */
public class ServerFinder extends Thread {

    public static final String SERVER_PROPERTY = "speedtest.server";
    public static final String[] INFO_KEYS = {"lat", "lon", "name", "country", "cc", "sponsor", "host"};

    public Map<Integer, String> servers = new HashMap<>();
    public Map<Integer, List<String>> serverInfo = new HashMap<>();
    public double latitude = 0.0;
    public double longitude = 0.0;
    public volatile boolean finished = false;

    @Override
    public void run() {
        try {
            String base = System.getProperty(SERVER_PROPERTY);
            if (base != null && !base.isEmpty()) {
                JsonObject client = JsonParser.parseString(fetch(base + "/config")).getAsJsonObject();
                JsonArray list = JsonParser.parseString(fetch(base + "/servers")).getAsJsonArray();
                latitude = client.get("lat").getAsDouble();
                longitude = client.get("lon").getAsDouble();
                for (int i = 0; i < list.size(); i++) {
                    JsonObject server = list.get(i).getAsJsonObject();
                    List<String> info = new ArrayList<>();
                    for (String key : INFO_KEYS) {
                        info.add(server.get(key).getAsString());
                    }
                    servers.put(i, server.get("url").getAsString());
                    serverInfo.put(i, info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finished = true;
    }

    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public Map<Integer, String> getServers() {
        return servers;
    }

    public Map<Integer, List<String>> getServerInfo() {
        return serverInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
