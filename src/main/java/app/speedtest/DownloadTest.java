/*
 * Measures download speed on its own thread. run reads the test images in size order into a buffer
 * that is thrown away, adds each chunk to bytes, and finally stores the rate and sets finished.
 * Other threads poll getCurrentSpeed and isFinished meanwhile.
 */
package app.speedtest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the test images randomNxN.jpg from the server's directory for up to 10 seconds and
 * reports the speed in Mbps.
 */
public class DownloadTest extends Thread {

    public static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000};

    public String baseUrl;
    public volatile long bytes = 0;
    public volatile long startTime;
    public volatile double downloadSpeed = 0;
    public volatile boolean finished = false;

    public DownloadTest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        byte[] buffer = new byte[10240];
        try {
            for (int size : SIZES) {
                // The limit is checked only before each file, so a file begun near 10 s is read to
                // its end. baseUrl must end with its trailing slash.
                if (System.currentTimeMillis() - startTime >= 10000) break;
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "random" + size + "x" + size + ".jpg").openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes += read;
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is also reached after an error, which stops the remaining files. The rate then
        // covers only the bytes read so far.
        downloadSpeed = getCurrentSpeed();
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public double getCurrentSpeed() {
        double seconds = (System.currentTimeMillis() - startTime) / 1000.0;
        if (startTime == 0 || seconds <= 0) return 0;
        // Converts bytes to megabits per second. For example, 12,500,000 bytes in 5 s gives
        // 100,000,000 bits / 1,000,000 / 5 = 20 Mbps. A startTime of 0 means run has not begun.
        return bytes * 8 / 1000.0 / 1000.0 / seconds;
    }
}
