/*
 * Runs a network speed test in three phases. prepare starts a ServerFinder once, then waits for it
 * on a worker thread and picks the nearest server. startTest polls the ping, download and upload
 * tests from another thread, starting each phase when the one before finishes. Results reach the
 * listener through Handler posts delayed 100 ms, so listener calls run on the thread that called
 * prepare. Speeds map to levels from 0 to 180 and to a percent of that range.
 */
package app.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import app.util.NetworkChecker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SpeedTestEngine implements SpeedTester {

    /**
     * Static, so the values carry over between tests and engine instances; a test's first step
     * starts from the last level shown.
     */
    public static int previousLevel = 0, currentLevel = 0;
    /**
     * Reset at each startTest; it keeps the fallback "0" ping to one post, although the check runs
     * on every pass after ping ends.
     */
    public boolean fallbackShown;
    public Handler handler;
    public DecimalFormat format;
    /**
     * Fields of the chosen server by index: 0 and 1 are latitude and longitude, 4 is the country
     * code, 5 is the value matched against excludedServers, and 6 is the ping host, from which
     * :8080 is removed.
     */
    public List<String> serverInfo;
    public ServerFinder serverFinder = null;
    /**
     * Upload target; the same URL without its last path segment is the download base.
     */
    public String serverUrl;
    public HashSet<String> excludedServers;

    public SpeedTestEngine() {
        // Up to two decimals with trailing zeros dropped: 12.3456 gives 12.35 and 5.0 gives 5.
        format = new DecimalFormat("#.##");
    }

    @Override
    public void prepare(SpeedTestListener listener) {
        // The finder is built and started only while the field is null, so later calls to prepare
        // reuse it unless a timeout cleared it.
        if (serverFinder == null) {
            serverFinder = new ServerFinder();
            serverFinder.start();
        }

        excludedServers = new HashSet<>();
        // Bound to the looper of the thread that calls prepare; all listener calls are posted
        // here.
        handler = new Handler();

        new Thread(() -> {
            waitForServer(listener);
            // Runs after the wait on the same thread, so after a timeout it finds serverFinder
            // null.
            selectBestServer(listener);
        }).start();
    }

    public final void waitForServer(SpeedTestListener listener) {
        // 600 polls of 100 ms give about 60 seconds. On timeout serverFinder is cleared, so
        // selectBestServer returns without choosing.
        int timeout = 600;
        while (!serverFinder.isFinished()) {
            timeout--;
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            if (timeout <= 0) {
                handler.postDelayed(() ->
                        listener.onFindServerError("Find server timeout!"), 100);
                serverFinder = null;
                break;
            }
        }
    }

    @Override
    public void startTest(Context context, SpeedTestListener listener) {
        // One-element arrays let the worker lambda update these flags, because captured locals
        // must be effectively final.
        final boolean[] pingStarted = {false};
        final boolean[] pingDone = {false}, downloadDone = {false};
        final boolean[] downloadStarted = {false}, uploadStarted = {false};

        List<Double> pingAvg = new ArrayList<>();
        List<Double> downloadAvg = new ArrayList<>();
        List<Double> uploadAvg = new ArrayList<>();
        fallbackShown = false;

        new Thread(() -> {
            String pingHost = serverInfo.get(6).replace(":8080", "");
            PingTest pingTest = new PingTest(pingHost, 6);

            // Example: a/b/upload.php has the last segment upload.php and becomes a/b/.
            String downloadUrl = serverUrl.replace(serverUrl.split("/")[serverUrl.split("/").length - 1], "");
            DownloadTest downloadTest = new DownloadTest(downloadUrl);
            UploadTest uploadTest = new UploadTest(serverUrl);

            // Ends early if the network drops; the final result is still posted below.
            while (NetworkChecker.isConnected(context)) {
                // The start checks run before the finish checks further down, so each phase starts
                // on the pass after the previous one is seen finished.
                if (!pingStarted[0]) {
                    pingTest.start();
                    pingStarted[0] = true;
                }
                if (pingDone[0] && !downloadStarted[0]) {
                    downloadTest.start();
                    downloadStarted[0] = true;
                }
                if (downloadDone[0] && !uploadStarted[0]) {
                    uploadTest.start();
                    uploadStarted[0] = true;
                }

                // After ping ends, each pass posts the result again; a ping of 0.0 is printed, not
                // posted.
                if (pingDone[0]) {
                    if (pingTest.getPing() == 0.0) {
                        System.out.println("Ping error...");
                    } else {
                        handler.postDelayed(() -> listener.onPingResult("" + format.format(pingTest.getPing())), 100);
                    }
                } else {
                    pingAvg.add(pingTest.getCurrentPing());
                    handler.postDelayed(() -> listener.onPingUpdate("" + format.format(pingTest.getCurrentPing())), 100);
                }

                if (pingDone[0]) {
                    if (downloadDone[0]) {
                        if (downloadTest.getDownloadSpeed() == 0.0) {
                            System.out.println("Download error...");
                        } else {
                            handler.postDelayed(() -> listener.onDownloadSpeed("" + format.format(downloadTest.getDownloadSpeed())), 100);
                        }
                    } else {
                        // from and to are copied into locals so the delayed post shows this pass's
                        // levels. Example: a speed of 20 gives level 90 and 50.0 percent.
                        double speed = downloadTest.getCurrentSpeed();
                        downloadAvg.add(speed);
                        currentLevel = levelForSpeed(speed);
                        int from = previousLevel, to = currentLevel;

                        handler.postDelayed(() -> listener.onDownloadProgress(
                                from, to, toPercent(to),
                                "" + format.format(downloadTest.getCurrentSpeed())
                        ), 100);

                        previousLevel = currentLevel;
                    }
                }

                // Upload sampling starts in the same pass that starts the upload test.
                if (downloadDone[0]) {
                    double speed = uploadTest.getCurrentSpeed();
                    uploadAvg.add(speed);
                    currentLevel = levelForSpeed(speed);
                    int from = previousLevel, to = currentLevel;

                    handler.postDelayed(() -> listener.onUploadProgress(
                            from, to, toPercent(to),
                            "" + format.format(uploadTest.getCurrentSpeed())
                    ), 100);

                    previousLevel = currentLevel;
                }

                if (pingDone[0] && downloadDone[0] && uploadTest.isFinished()) {
                    break;
                }

                if (pingTest.isFinished()) {
                    handler.postDelayed(() -> {
                        // No attempt got an answer: the readout shows 0, as before the test.
                        if (pingTest.getPing() <= 0.0 && !fallbackShown) {
                            fallbackShown = true;
                            listener.onPingResult("0");
                        }
                    }, 100);

                    pingDone[0] = true;
                }

                if (downloadTest.isFinished()) {
                    downloadDone[0] = true;
                }

                if (uploadTest.isFinished()) {
                    // Upload finished
                }

                // Polls every 300 ms during ping, then every 100 ms.
                try {
                    if (!pingDone[0]) Thread.sleep(300);
                    else Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }

            // Uses the upload test's overall speed, whether the loop ended by finishing or by
            // losing the network.
            handler.postDelayed(() -> listener.onFinalResult("" + format.format(uploadTest.getSpeedMbps())), 100);
        }).start();
    }


    /**
     * Maps speed piecewise-linearly to a level from 0 to 180. The breakpoints are 1, 5, 10, 30, 50
     * and 100, where the segments reach about 21.63, 44.15, 67.21, 113.29, 135.87 and 180. The
     * result is truncated: 3 gives 32.89, so 32, and a negative speed gives a negative level.
     */
    public final int levelForSpeed(double speed) {
        int level = 0;
        if (speed < 1) {
            level = (int) (0.0 + speed * 21.63);
        } else if (speed < 5) {
            level = (int) (21.63 + ((speed - 1) * 22.52 / 4));
        } else if (speed < 10) {
            level = (int) (44.15 + ((speed - 5) * 23.06 / 5));
        } else if (speed < 30) {
            level = (int) (67.21 + ((speed - 10) * 46.08 / 20.0));
        } else if (speed < 50) {
            level = (int) (113.28999999999999 + ((speed - 30) * 22.58 / 20.0));
        } else if (speed < 100) {
            level = (int) (135.87 + ((speed - 50) * 44.12 / 50.0));
        } else {
            level = 180;
        }

        System.out.println(level);
        return level;
    }

    /**
     * Picks the nearest server by great-circle distance from serverFinder's location. Entries whose
     * index-5 value is excluded are skipped.
     */
    public final void selectBestServer(SpeedTestListener listener) {
        // Null after a timeout in waitForServer, which has already posted the error.
        if (serverFinder == null) return;

        Map<Integer, String> servers = serverFinder.getServers();
        Map<Integer, List<String>> serversInfo = serverFinder.getServerInfo();
        double lat = serverFinder.getLatitude();
        double lng = serverFinder.getLongitude();

        double minDistance = 1.9349458E7;
        // Stays 0 if every entry is excluded or none is nearer than the starting bound; the entry
        // at key 0 is then used.
        int key = 0;

        for (int intKey : servers.keySet()) {
            String sponsor = serversInfo.get(intKey).get(5);
            if (excludedServers.contains(sponsor)) continue;

            Location src = new Location("Source");
            src.setLatitude(lat);
            src.setLongitude(lng);

            List<String> server = serversInfo.get(intKey);
            double serverLat = Double.parseDouble(server.get(0));
            double serverLng = Double.parseDouble(server.get(1));

            Location serverLoc = new Location("Dest");
            serverLoc.setLatitude(serverLat);
            serverLoc.setLongitude(serverLng);

            // Location.distanceTo gives meters along the earth's surface.
            double distance = src.distanceTo(serverLoc);

            if (minDistance > distance) {
                minDistance = distance;
                key = intKey;
            }
        }

        serverUrl = servers.get(key);
        serverInfo = serversInfo.get(key);

        handler.postDelayed(() -> {
            if (listener == null) return;
            try {
                // Index 4 is the country code reported to the listener. A failure here turns into a
                // find-server error.
                listener.onServerSelected(serverInfo.get(4));
            } catch (Exception e) {
                listener.onFindServerError(e.getMessage());
            }
        }, 100);
    }

    /**
     * Maps a level from 0 to 180 to a percent: 90 gives 50.0 and 180 gives 100.0.
     */
    public final double toPercent(double level) {
        return level / 180 * 100;
    }
}
