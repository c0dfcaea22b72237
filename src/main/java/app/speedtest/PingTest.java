package app.speedtest;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Measures the round trip to a host as the time a TCP connection to its port 8080 takes,
 * count times. getPing is the average in ms (0 when no attempt succeeded).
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
        double total = 0;
        int done = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, PORT), 3000);
                currentPing = (System.nanoTime() - start) / 1e6;
                total += currentPing;
                done++;
            } catch (Exception e) {
                e.printStackTrace();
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
