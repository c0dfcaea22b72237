/*
 * Drives MainActivity's home screen through whole connect and disconnect flows against a local
 * ApiServer, with VpnTestSupport starting the services the app asks for and pumping the main
 * looper inside waitUntil. Each test opens home through startHome, which stores the purchase flag
 * first, then presses the connect button or feeds engine events directly, and answers the system
 * VPN consent through answerPermission. Two managers are in play: the imported
 * app.vpn.connect.core.VpnManager, reached by peekInstance, and app.vpn.control.VpnManager, which
 * this file always writes with its full name. The watchdog tests build an AppService.MonitorThread
 * on the running AppService and call checkTraffic with chosen ticks rather than waiting for the
 * thread's own timing.
 */
package app.vpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.quararix.vpn.core.VpnHandlers;
import com.quararix.vpn.core.fast.corelibs.AppService;
import com.quararix.vpn.core.fast.corelibs.SimpleService;
import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.core.model.free.ServerInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import app.config.AppPrefs;
import app.vpn.connect.action.ConnectTask;
import app.vpn.connect.core.ConnectionState;
import app.vpn.connect.core.VpnManager;
import de.blinkt.openvpn.core.OpenVPNService;
import standin.api.ApiServer;
import vpn.secure.activity.MainActivity;
import vpn.secure.fragment.home.FragmentHome;
import vpn.secure.severlist.ServerListActivity;
import vpn.secure.severlist.fragment.ServerListFragment;
import vpn.secure.view.RocketReceiverView;
import vpndevice.ShadowTunBuilder;

/** Connecting and disconnecting from home's button through both engines, on the stand-ins of the VPN device. */
@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    /**
     * Holds the service controllers this test started, so tearDown can destroy them and wait for
     * the watchdog's monitor thread.
     */
    private final VpnTestSupport system = new VpnTestSupport();
    /**
     * Started fresh in setUp for each test; tearDown stops it and restores its settings.
     */
    private ApiServer api;
    /**
     * Stays null until startHome runs, which is why tearDown checks it before tearing the activity
     * down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private FragmentHome home;

    @Before
    public void setUp() throws Exception {
        // Clears the engines' statics and the default EventBus before anything is built, so
        // nothing from an earlier test is reused.
        VpnTestSupport.reset();
        // useForApp sends the app's requests to this server, and restoreSettings in tearDown
        // undoes it.
        api = ApiServer.start(ApiServer.newKey()).useForApp();
    }

    /** Opens home as the app does on start; a subscriber's button connects at once, a free user's offers the reward video. */
    private void startHome(boolean subscriber) {
        // Stored before the activity is built, so home already sees the flag during setup.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setPurchased(subscriber);
        // setup() takes the activity through create, start and resume, so homeFragment is ready on
        // the next line.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = main.homeFragment;
    }

    @After
    public void tearDown() throws Exception {
        // Home is torn down before system.tearDown stops the services and clears the statics.
        if (controller != null) controller.pause().stop().destroy();
        system.tearDown();
        api.stop();
        api.restoreSettings();
    }

    @Test
    public void freeUserWatchesTheRewardVideoThenConnectsToTheBestServerWithRocketTimerAndAlwaysOnWarning() throws Exception {
        startHome(false);
        // For a free user the press opens the reward popup instead of connecting.
        home.btnConnect.performClick();
        assertTrue(home.rewardVideoPopup.isShowing());
        // Idles the main looper so the dialog is showing before its positive button is pressed.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        connected();
        assertTrue(VpnManager.peekInstance().getCurrentEntry().server.getIp().matches("127\\.0\\.0\\.[2-6]"));
        assertEquals("Connected", home.tvConnectionState.getText().toString());
        assertTrue(SimpleService.isRunning());
        // The always-on warning belongs to the control VpnManager, not to the connect one read
        // above.
        assertTrue(app.vpn.control.VpnManager.getInstance().alwaysOnDialog.isShowing());
        // the timer's text, posted every second, counts up from 00:00:00
        system.waitUntil(() -> String.valueOf(EventBus.getDefault().getStickyEvent(String.class)).matches("00:00:0[1-9]"));
    }

    @Test
    public void refusedPermissionShowsTheDeniedDialogAndHomeStaysDisconnected() throws Exception {
        startHome(true);
        home.btnConnect.performClick();
        // Cancelling leaves the prepare result as it was, so consent is still missing; 19990 is
        // the request code this test expects from home's button.
        answerPermission(19990, Activity.RESULT_CANCELED);
        // Waits until the presenter has left connecting before reading the latest dialog, which
        // must then be the denied one.
        system.waitUntil(() -> !home.presenter.connecting);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("VPN permission denied", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Not connected", home.tvConnectionState.getText().toString());
        assertFalse(SimpleService.isRunning());
    }

    @Test
    public void disconnectAsksFirstThenStopsTheTunnel() throws Exception {
        startHome(true);
        // connect() ends with home connected, so the next press is taken as a request to
        // disconnect.
        connect();
        home.btnConnect.performClick();
        assertTrue(home.disconnectDialog.isShowing());
        // The wait covers both the service stopping and the presenter's connected flag going down.
        home.disconnectDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        system.waitUntil(() -> !SimpleService.isRunning() && !home.presenter.connected);
        assertEquals("Not connected", home.tvConnectionState.getText().toString());
        // The connect engine's manager must also end in DISCONNECT, not just home's label.
        assertEquals(ConnectionState.DISCONNECT, VpnManager.peekInstance().getStatus());
    }

    @Test
    public void regionTwoPickConnectsThroughOpenVpnWithItsServerConfigAndStopsWhenThePermissionIsGoneOnReturn() throws Exception {
        startHome(true);
        // Built on its own, apart from home; the pick below must still leave home's presenter
        // connected.
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // Tab index 2 and getPage(2) refer to the same page.
        list.layoutTab.getTabAt(2).performClick();
        ServerListFragment<?, ?, ?> region2 = (ServerListFragment<?, ?, ?>) ((FragmentPagerItemAdapter) list.viewpager.getAdapter()).getPage(2);
        // Waits for the refresh to end and for at least two rows, because row index 1 is clicked
        // next.
        system.waitUntil(() -> !region2.layoutRefresh.isRefreshing() && region2.rvServer.getChildCount() > 1);
        // "DE Frankfurt": its own config, where the credentials of Region #1 would name Berlin (less loaded)
        region2.rvServer.getChildAt(1).performClick();
        // The pick stores server type 3, the same type the next test saves by hand.
        assertEquals(3, AppPrefs.getInstance(main).getServerType());
        // The consent for this pick comes with request code 70, not home's 19990.
        answerPermission(70, Activity.RESULT_OK);
        system.waitUntil(() -> home.presenter.connected);
        // The OpenVPN profile built from the server's config must point at 127.0.0.3.
        assertEquals("127.0.0.3", app.vpn.control.VpnManager.getInstance().vpnProfile.mServerName);
        assertEquals("Connected", home.tvConnectionState.getText().toString());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("remote 127.0.0.3")));

        // the VPN permission is revoked while home is hidden: on its return the tunnel stops once the binder arrives
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(main, OpenVPNService.class), system.service(OpenVPNService.class).onBind(null));
        // Home is paused and stopped before the permission is revoked, so the check runs when it
        // restarts.
        controller.pause().stop();
        // VpnService.prepare returns a non-null intent when consent is needed, so the permission
        // now counts as gone.
        ShadowVpnService.setPrepareResult(new Intent());
        controller.restart().resume();
        // Home must notice the revoked permission by itself and disconnect, with no button press.
        system.waitUntil(() -> !home.presenter.connected);
        assertEquals("Not connected", home.tvConnectionState.getText().toString());
    }

    @Test
    public void regionServerWhoseConfigCannotBeFetchedOrUsedEndsTheConnectAsNotConnected() throws Exception {
        startHome(true);
        homeListLoaded();
        ServerInfo info = new ServerInfo();
        info.id = "gone";
        info.serverName = "Gone";
        // Saved with server type 3, the type the tab-2 pick in the previous test was asserted to
        // store.
        AppPrefs.getInstance(main).saveSelectedServerInfo(info, 3);
        home.btnConnect.performClick();
        // The press enters connecting at once; the end of the attempt is awaited next.
        assertTrue(home.presenter.connecting);
        system.waitUntil(() -> !home.presenter.connecting);
        assertEquals("Not connected", home.tvConnectionState.getText().toString());

        // a fetched config without a remote fails the profile check
        info.config = "client\ndev tun\n";
        // Sends the state string CONNECTING through the presenter's error path before connectVpn
        // is called directly.
        home.presenter.onVpnError("CONNECTING");
        app.vpn.control.VpnManager.getInstance().connectVpn(main, info);
        // Checked without idling, so the profile check must end the attempt inside the connectVpn
        // call itself.
        assertFalse(home.presenter.connecting);
        assertEquals("Not connected", home.tvConnectionState.getText().toString());
    }

    @Test
    public void watchdogSwitchesToAReachableServerOfTheRegionAfterThreeFailedProbes() throws Exception {
        startHome(true);
        homeListLoaded();
        // The connect may still land on another server, so the current address is read back after
        // connecting.
        Server frankfurt = server("127.0.0.3");
        AppPrefs.getInstance(main).saveSelectedFastServer(frankfurt);
        connect();
        VpnManager vpn = VpnManager.peekInstance();
        String current = vpn.getCurrentEntry().server.getIp();
        String other = current.equals("127.0.0.3") ? "127.0.0.4" : "127.0.0.3";
        api.stop();
        try (ServerSocket reachable = new ServerSocket()) {
            reachable.setReuseAddress(true);
            // A listener on port 81 of the other address lets a probe reach it; reuse-address lets
            // the bind succeed right after an earlier run.
            reachable.bind(new InetSocketAddress(InetAddress.getByName(other), 81));
            AppService watchdog = system.service(AppService.class);
            // A monitor on the live service, driven by direct checkTraffic calls instead of its
            // own timing.
            AppService.MonitorThread monitor = watchdog.new MonitorThread();
            // Ticks 30, 40 and 50 give three failed checks; expected = failures % 3 yields counts
            // 1, 2 and then 0, because the third failure resets the count and switches servers.
            for (int tick = 30, failures = 1; failures <= 3; tick += 10, failures++) {
                monitor.checkTraffic(tick);
                int expected = failures % 3;
                // Each round waits for its probe to finish before the next tick is sent.
                system.waitUntil(() -> !AppService.isCheckRunning() && watchdog.failureCount.get() == expected);
            }
            // The switch is complete when the tunnel runs again on the other address.
            system.waitUntil(() -> other.equals(vpn.getCurrentEntry().server.getIp()) && SimpleService.isRunning());
        }
        assertNotEquals(current, vpn.getCurrentEntry().server.getIp());
    }

    @Test
    public void watchdogProbesNothingWhileTrafficFlowsAndForgetsEarlierFailures() throws Exception {
        startHome(true);
        connect();
        AppService watchdog = system.service(AppService.class);
        AppService.MonitorThread monitor = watchdog.new MonitorThread();
        // Two rounds: 600 bytes, then 1200 in total.
        for (int bytes = 600; bytes <= 1200; bytes += 600) {
            // Appending to the tunnel file feeds the engine's byte counter, 600 bytes per round.
            Files.write(ShadowTunBuilder.tunnelFile().toPath(), new byte[600], StandardOpenOption.APPEND);
            long expected = bytes;
            // Waits until stat index 1 shows every byte written so far, so checkTraffic sees the
            // new total.
            system.waitUntil(() -> VpnHandlers.instance().getStat()[1] == expected);
            // the first sample only sets the baseline; at the next check the counter has grown
            watchdog.failureCount.set(bytes == 600 ? 0 : 2);
            // Round one uses count 0 at tick 1; round two plants a stale count of 2 at tick 10,
            // which the grown counter must clear to 0 without starting a probe.
            monitor.checkTraffic(bytes == 600 ? 1 : 10);
        }
        assertFalse(AppService.isCheckRunning());
        assertEquals(0, watchdog.failureCount.get());
    }

    @Test
    public void rocketStoppedWhileSlidingUpOrLandingStaysStopped() throws Exception {
        startHome(true);
        homeListLoaded();
        // frames come as the clock moves, so each animation stops where the test leaves it
        ShadowChoreographer.setPaused(true);
        RocketReceiverView view = home.mRocketReceiverView;
        view.setupAnimations();
        view.launch();
        // Clearing the listeners right after launch must leave the arc hidden.
        view.clearListeners();
        assertFalse(view.showArc);

        view.setupAnimations();
        // A 20 s duration keeps the rotation far from its end when reset stops it.
        view.setDuration(20000);
        view.launch();
        // A reset during the slide-up must leave the rotation stopped.
        view.reset();
        assertFalse(view.rotateAnimator.isStarted());

        view.launch();
        // frames(1000) runs 63 steps of 16 ms, 1008 ms in all; frames(100) runs 7 steps, 112 ms.
        frames(1000);
        view.setIsSuccess(true);
        frames(100);
        // Success has started the landing flight, and reset is called while it runs.
        assertTrue(view.flyAnimator.isRunning());
        view.reset();
        frames(1000);
        // After a further 1008 ms the rocket image must still be fully opaque, so the stopped
        // landing has not resumed.
        assertEquals(1f, view.rocket.image.getAlpha(), 0f);
    }

    /** Runs the animation frames of the next milliseconds. */
    private static void frames(int millis) {
        // Steps of 16 ms each, so the last step can pass millis by up to 15 ms.
        for (int t = 0; t < millis; t += 16) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    @Test
    public void watchdogChecksAgainWhenTheBestServerIsTheCurrentOneAndEndsWithItsService() throws Exception {
        startHome(true);
        connect();
        AppService watchdog = system.service(AppService.class);
        // Marks a check as in progress so that the message below has one to end.
        watchdog.checking.set(true);
        // Message 401 carries the current entry, so the best server reported is the one already in
        // use.
        watchdog.messageHandler.obtainMessage(401, VpnManager.peekInstance().getCurrentEntry()).sendToTarget();
        ShadowLooper.idleMainLooper();
        // The check flag must be cleared even though no switch takes place.
        assertFalse(watchdog.checking.get());

        assertTrue(watchdog.isMonitorAlive());
        // Destroying the service must end its monitor thread; the join waits at most 5 s.
        system.destroy(AppService.class);
        watchdog.monitorThread.join(5000);
        assertFalse(watchdog.isMonitorAlive());
    }

    /** Waits until home's own load of the Super Fast list has ended, so none of it outlives the test. */
    private void homeListLoaded() throws Exception {
        // Both must hold: the list has arrived and the ConnectTask flag is down.
        system.waitUntil(() -> VpnManager.peekInstance().getServerList() != null && !ConnectTask.isRunning());
    }

    /** Presses connect, lets the user allow the VPN, and waits for home to show connected. */
    private void connect() throws Exception {
        home.btnConnect.performClick();
        connected();
    }

    private void connected() throws Exception {
        // The rocket turning visible shows home has started connecting; only then is the consent
        // answered.
        system.waitUntil(() -> home.mRocketReceiverView.getVisibility() == View.VISIBLE);
        answerPermission(19990, Activity.RESULT_OK);
        system.waitUntil(() -> home.presenter.connected);
    }

    private static Server server(String ip) {
        // An address missing from the list fails the test, with the address as the message.
        for (Server server : VpnManager.peekInstance().getServerList().getServers()) {
            if (server.getIp().equals(ip)) return server;
        }
        throw new AssertionError(ip);
    }

    /** The system's VPN consent dialog, answered as the user would. */
    private void answerPermission(int requestCode, int result) throws Exception {
        ShadowActivity activity = shadowOf(main);
        // Peeks so the request is not consumed while waiting for it.
        system.waitUntil(() -> activity.peekNextStartedActivityForResult() != null);
        // Takes the request off the queue, so a later answer waits for a new one.
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // A null prepare result is the granted state; a refusal leaves the earlier result in
        // place.
        if (result == Activity.RESULT_OK) ShadowVpnService.setPrepareResult(null);
        // Delivers the answer to the activity as an activity result carrying the request's intent.
        activity.receiveResult(request.intent, result, null);
    }
}
