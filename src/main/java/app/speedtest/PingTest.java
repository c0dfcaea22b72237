package app.speedtest;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures the host's answer time: count times, the time from sending a GET of http://host/ to
 * its answer (any status). The engine strips ":8080" from host:port, so a host without a port is
 * asked on 8080. getPing is the average in ms (0 when no attempt got an answer).
 */
public class PingTest extends Thread {

    public static final int PORT = 8080;

    public String host;
    public int count;
    public volatile double currentPing = 0;
    public volatile double ping = 0;
    public volatile boolean finished = false;

    public PingTest(String host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        String address = host.contains(":") ? host : host + ":" + PORT;
        double total = 0;
        int done = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL("http://" + address + "/").openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.getResponseCode();
                currentPing = (System.nanoTime() - start) / 1e6;
                total += currentPing;
                done++;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        ping = done == 0 ? 0 : total / done;
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public double getPing() {
        return ping;
    }

    public double getCurrentPing() {
        return currentPing;
    }
}
