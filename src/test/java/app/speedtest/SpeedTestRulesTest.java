/*
 * Tests the speed-test pieces without real servers: choosing a server by distance, handling an
 * unreachable server, converting upload counts to speed, and mapping speed to a gauge angle.
 * Listeners are java.lang.reflect.Proxy instances that record the callback method name and its
 * first argument. The asynchronous tests advance the main looper 100 ms at a time and sleep
 * briefly until the expected callback arrives. tearDown resets the static upload counter that all
 * UploadTest instances share.
 */
package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestRulesTest {

    @After
    public void tearDown() {
        UploadTest.uploadedKilobytes = 0;
    }

    /**
     * The info list is positional: latitude and longitude come first, the country code is at index
     * 4 and host:port is last.
     */
    private static void add(ServerFinder finder, int key, String cc, double lat, double lon) {
        finder.servers.put(key, "http://" + cc + ".test/speedtest/upload");
        finder.serverInfo.put(key, Arrays.asList("" + lat, "" + lon, "City", "Country", cc, "Sponsor", cc + ".test:8080"));
    }

    @Test
    public void nearestServerByDistanceFromTheClientIsChosen() throws Exception {
        // The client sits at 52.52, 13.40. The DE entry at 52.51, 13.38 is under 2 km away, while
        // JP and PT are thousands of km off, so key 5 must be selected.
        ServerFinder finder = new ServerFinder();
        finder.latitude = 52.52;
        finder.longitude = 13.40;
        add(finder, 3, "JP", 35.68, 139.69);
        add(finder, 5, "DE", 52.51, 13.38);
        add(finder, 7, "PT", 38.72, -9.14);
        finder.finished = true;
        SpeedTestEngine engine = new SpeedTestEngine();
        engine.serverFinder = finder;
        List<String> heard = new ArrayList<>();
        engine.prepare((SpeedTester.SpeedTestListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SpeedTester.SpeedTestListener.class}, (proxy, method, args) -> heard.add(method.getName() + ":" + args[0])));
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Exactly one callback is expected, and its argument is the chosen server's country code.
        assertEquals(Arrays.asList("onServerSelected:DE"), heard);
        assertEquals("http://DE.test/speedtest/upload", engine.serverUrl);
    }

    @Test
    public void unreachableServerShowsNoPingAndTheTestEnds() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket at once leaves that port
        // refusing connections.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        SpeedTestEngine engine = new SpeedTestEngine();
        engine.handler = new Handler(Looper.getMainLooper());
        engine.serverUrl = "http://127.0.0.1:" + port + "/1/upload";
        // The host:port entry points at the same closed port, so the ping and the upload both
        // fail.
        engine.serverInfo = Arrays.asList("0", "0", "City", "Country", "DE", "Sponsor", "127.0.0.1:" + port);
        List<String> results = new ArrayList<>();
        engine.startTest(RuntimeEnvironment.getApplication(), (SpeedTester.SpeedTestListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SpeedTester.SpeedTestListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPingResult") || method.getName().equals("onFinalResult")) {
                        results.add(method.getName() + ":" + args[0]);
                    }
                    return null;
                }));
        // Allows up to 1500 rounds of 100 ms of looper time, each followed by a 20 ms sleep, until
        // a final result of 0 is reported.
        for (int i = 0; i < 1500 && !results.contains("onFinalResult:0"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // no ping was measured: the readout keeps its absent value, and the upload workers end
        assertEquals(Arrays.asList("onPingResult:0", "onFinalResult:0"), results);
    }

    @Test
    public void uploadSpeedIsTheCountedKilobytesInMegabitsPerSecond() {
        UploadTest upload = new UploadTest("http://127.0.0.1/upload");
        UploadTest.uploadedKilobytes = 250000;
        // Worked example: 250000 KB is 2,000,000 kilobits, or 2000 megabits, and over 2 s that
        // gives 1000 Mbit/s. Slightly more than 2 s has elapsed, so the result lands just below
        // 1000.
        upload.startTime = System.currentTimeMillis() - 2000;
        double speed = upload.getCurrentSpeed();
        assertTrue(String.valueOf(speed), speed > 995 && speed <= 1000);
        UploadTest.uploadedKilobytes = 0;
        // With nothing counted, the speed is exactly 0.
        assertEquals(0.0, upload.getCurrentSpeed(), 0);
    }

    @Test
    public void gaugeLevelRisesPiecewiseFromZeroToOneHundredEightyDegrees() {
        SpeedTestEngine engine = new SpeedTestEngine();
        double[] speeds = {0, 0.5, 1, 3, 5, 10, 20, 30, 50, 99.9, 100, 1000};
        // Degrees per speed in Mbit/s: 100 and above clamp at 180. 99.9 gives 179 and 0.5 gives
        // 10, so the level is truncated, not rounded.
        int[] levels = {0, 10, 21, 32, 44, 67, 90, 113, 135, 179, 180, 180};
        for (int i = 0; i < speeds.length; i++) {
            assertEquals("speed " + speeds[i], levels[i], engine.levelForSpeed(speeds[i]));
        }
        // 90 degrees is half of the 180-degree arc, so it reads as 50 percent.
        assertEquals(50.0, engine.toPercent(90), 0);
    }
}
