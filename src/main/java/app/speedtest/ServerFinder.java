package app.speedtest;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the speed test servers. Each server has an upload URL (getServers) and a row
 * [lat, lon, name, country, cc, sponsor, host:port] (getServerInfo). The server comes from the
 * system property "speedtest.server" (its upload URL); without it the list stays empty.
 */
public class ServerFinder extends Thread {

    public static final String SERVER_PROPERTY = "speedtest.server";

    public Map<Integer, String> servers = new HashMap<>();
    public Map<Integer, List<String>> serverInfo = new HashMap<>();
    public double latitude = 0.0;
    public double longitude = 0.0;
    public volatile boolean finished = false;

    @Override
    public void run() {
        try {
            String uploadUrl = System.getProperty(SERVER_PROPERTY);
            if (uploadUrl != null && !uploadUrl.isEmpty()) {
                URL url = new URL(uploadUrl);
                int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
                // the device's own position is taken as the server's, so the server is nearest
                servers.put(0, uploadUrl);
                serverInfo.put(0, new ArrayList<>(Arrays.asList(String.valueOf(latitude), String.valueOf(longitude),
                        url.getHost(), "", "", url.getHost(), url.getHost() + ":" + port)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finished = true;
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
