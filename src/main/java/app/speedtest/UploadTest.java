/*
 * Measures upload throughput. run starts four UploadWorker tasks against one URL on a fixed pool
 * and waits for the pool to terminate. It then turns the shared static kilobyte counter and the
 * elapsed time into megabits per second. run resets that counter and records startTime before any
 * worker starts, so getCurrentSpeed can be polled from another thread while the test runs;
 * isFinished and getSpeedMbps report the end state.
 */
package app.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTest extends Thread {
    public String url;
    /**
     * Static, so every instance shares one count; run sets it to zero at the start of each test.
     */
    public static volatile int uploadedKilobytes;
    public volatile long startTime;
    public double uploadSeconds = 0;
    public volatile boolean finished = false;
    public double elapsedSeconds = 0;
    public volatile double speedMbps = 0;

    public UploadTest(String url) {
        this.url = url;
    }

    /**
     * new BigDecimal(double) takes the exact binary value and HALF_UP applies to that: 2.675 is
     * stored just below 2.675, so it rounds to 2.67. A NaN or infinite value, such as a speed
     * divided by zero elapsed seconds, makes the constructor throw, and 0 is returned.
     */
    public final double roundTo(double value, int decimals) {
        if (decimals < 0) {
            throw new IllegalArgumentException();
        }
        BigDecimal bd = null;
        try {
            bd = new BigDecimal(value);
        } catch (Exception ex) {
            return 0;
        }
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public double getCurrentSpeed() {
        double lastSpeedMbps = 0;
        if (uploadedKilobytes >= 0) {
            elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000.0;
            // Example: 250000 KiB after 2 s gives 250000 / 1000 * 8 / 2 = 1000, rounded to two
            // decimals.
            lastSpeedMbps = uploadedKilobytes / 1000.0 * 8 / elapsedSeconds;
            lastSpeedMbps = roundTo(lastSpeedMbps, 2);
        }
        return lastSpeedMbps;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            URL urlObj = new URL(url);
            int threadCount = 4;
            uploadedKilobytes = 0;
            startTime = System.currentTimeMillis();
            ExecutorService executor = Executors.newFixedThreadPool(threadCount);
            for (int i = 0; i < threadCount; i++) {
                executor.execute(new UploadWorker(urlObj));
            }
            executor.shutdown();
            // Polls every 100 ms and swallows interrupts, so the loop keeps waiting; the measured
            // time can include up to one poll interval after the last worker ends.
            while (!executor.isTerminated()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
            uploadSeconds = (System.currentTimeMillis() - startTime) / 1000.0;
            // Example: 5000 KB in 4 s gives 5000 / 1000 * 8 / 4 = 10 Mbps.
            speedMbps = uploadedKilobytes / 1000.0 * 8 / uploadSeconds;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set even when an exception was caught, for example from a malformed URL; speedMbps then
        // keeps its earlier value, which is 0 on a fresh instance.
        finished = true;
    }

    public double getSpeedMbps() {
        return roundTo(speedMbps, 2);
    }
}
