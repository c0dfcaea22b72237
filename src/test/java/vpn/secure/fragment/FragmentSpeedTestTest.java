/*
 * Runs MainActivity's speed tab against a local SpeedTestServer and checks the ping, download and
 * upload results, the needle's final angle and which server took the uploads; a second test covers
 * the offline tap and the tap after no server was found. The server address reaches the app
 * through the ServerFinder system property, which has to be set before the screen opens. The
 * engine results are static fields, so tearDown zeroes them, clears the property and stops the
 * server. waitFor polls with real sleeps and main-looper clock advances until a wall-clock
 * deadline.
 */
package vpn.secure.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.animation.Transformation;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.speedtest.ServerFinder;
import app.speedtest.SpeedTestEngine;
import app.speedtest.UploadTest;
import standin.speedtest.SpeedTestServer;
import vpn.secure.R;
import vpn.secure.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FragmentSpeedTestTest {

    private SpeedTestServer server;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Runs queued main-looper work before the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
        System.clearProperty(ServerFinder.SERVER_PROPERTY);
        // These statics aren't tied to the activity, so destroying it leaves them set; they are
        // zeroed here for the next test.
        SpeedTestEngine.previousLevel = 0;
        SpeedTestEngine.currentLevel = 0;
        UploadTest.uploadedKilobytes = 0;
    }

    private FragmentSpeedTest openSpeedTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Clicking the navigation item switches to the speed tab, and the fragment is then read
        // from the activity's field.
        controller.get().findViewById(R.id.navigation_speed).performClick();
        return controller.get().speedTestFragment;
    }

    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is in wall-clock milliseconds; each round moves the looper on by 100 ms and
        // then sleeps 20 ms of real time for the worker threads.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checked once more after the deadline, so a timeout fails the test with an assertion.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps as a user does, letting the main looper run after it (ButterKnife's tap debounce). */
    private static void tap(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double value(TextView view) {
        // A label that doesn't hold a plain number throws NumberFormatException, which fails the
        // test.
        return Double.parseDouble(view.getText().toString());
    }

    @Test
    public void testButtonMeasuresPingDownloadAndUploadOnTheNearestServer() throws Exception {
        server = SpeedTestServer.start();
        // Set before openSpeedTab, so the server search that runs when the tab opens finds the
        // local server.
        System.setProperty(ServerFinder.SERVER_PROPERTY, server.url());
        FragmentSpeedTest fragment = openSpeedTab();
        String tapToStart = fragment.getString(R.string.speedtest_starting);
        // The button shows the speedtest_starting text once a server is ready; this may take up to
        // 20 s.
        waitFor(() -> fragment.btnTest.getText().toString().equals(tapToStart), 20000);

        tap(fragment.btnTest);
        // testRunning is already set by the tap itself, before any measurement has run.
        assertTrue(fragment.testRunning);
        // The whole run of ping, download and upload gets up to 60 s.
        waitFor(() -> !fragment.testRunning, 60000);

        assertEquals(fragment.getString(R.string.speedtest_start), fragment.btnTest.getText().toString());
        assertTrue(value(fragment.tvPingValue) > 0);
        assertTrue(value(fragment.tvDownloadValue) > 0);
        assertTrue(value(fragment.tvUploadValue) > 0);
        // the needle's last turn ends at the gauge level of the last upload speed measured
        assertTrue(SpeedTestEngine.currentLevel > 0);
        Transformation turn = new Transformation();
        // Initialised with 1×1 sizes and started at time 0, so asking for the transform at its own
        // duration gives the final rotation.
        fragment.needleAnimation.initialize(1, 1, 1, 1);
        fragment.needleAnimation.setStartTime(0);
        fragment.needleAnimation.getTransformation(fragment.needleAnimation.getDuration(), turn);
        float[] matrix = new float[9];
        turn.getMatrix().getValues(matrix);
        // A rotation by θ degrees has cos θ as its x scale and sin θ as its y skew; for example,
        // level 90 gives 0 and 1.
        assertEquals(Math.cos(Math.toRadians(SpeedTestEngine.currentLevel)), matrix[Matrix.MSCALE_X], 1e-3);
        assertEquals(Math.sin(Math.toRadians(SpeedTestEngine.currentLevel)), matrix[Matrix.MSKEW_Y], 1e-3);
        assertTrue(server.downloadedBytes() > 0);
        // the nearest of the listed servers (servers.json: Berlin, id 1) took the uploads, and each
        // of them was counted: the counter is in KiB
        assertEquals(0, server.uploadedBytes("2") + server.uploadedBytes("3"));
        assertTrue(server.uploadedBytes("1") > 0);
        // uploadedKilobytes counts KiB, so multiplied by 1024 it must equal the server's byte
        // count: for example 512 KiB is 524,288 bytes.
        assertEquals(server.uploadedBytes("1"), UploadTest.uploadedKilobytes * 1024L);
    }

    @Test
    public void offlineTapShowsWifiPopupAndWithoutServerTapSearchesAgain() throws Exception {
        // no speedtest.server setting: the server list stays empty
        FragmentSpeedTest fragment = openSpeedTab();
        String start = fragment.getString(R.string.speedtest_start);
        // Waits for the failed server search to end, after which the tester stays uninitialised.
        waitFor(() -> !fragment.testStarting, 20000);
        assertEquals(start, fragment.btnTest.getText().toString());
        assertFalse(fragment.speedTester.isInitialized());

        ConnectivityManager manager = (ConnectivityManager) fragment.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the connection can be restored later in the test.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(fragment.btnTest);
        assertTrue(fragment.wifiSettingsPopup.isShowing());
        // An offline tap opens the wifi popup without starting a search.
        assertFalse(fragment.testStarting);

        shadowOf(manager).setActiveNetworkInfo(online);
        // Back online, the tap closes the popup and, since no server was found before, starts a
        // new search that shows the connecting text.
        tap(fragment.btnTest);
        assertFalse(fragment.wifiSettingsPopup.isShowing());
        assertTrue(fragment.testStarting);
        assertEquals(fragment.getString(R.string.connecting), fragment.btnTest.getText().toString());
        // Without a server the search fails again, and the button goes back to its start text
        // without running a test.
        waitFor(() -> !fragment.testStarting, 20000);
        assertEquals(start, fragment.btnTest.getText().toString());
        assertFalse(fragment.testRunning);
    }
}
