/*
 * Checks single rules of the connect engines without going through home's button: how engine
 * states show on home, how a failed server is replaced, how the best server of a region is chosen,
 * and that a failed login reaches the connect callback. Most tests read the fixed five-server
 * LIST, parsed fresh in setUp, and setUp and tearDown both call VpnTestSupport.reset so no static
 * state carries over between tests.
 */
package app.vpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.core.model.free.ServerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.vpn.base.AccountServerFetcher;
import app.vpn.connect.action.ServerPinger;
import app.vpn.connect.core.ConnectionState;
import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.core.VpnManager;
import app.vpn.connect.model.ServerHolder;
import app.vpn.control.ConnectCallback;
import app.vpn.model.response.ServerListResponse;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import vpn.secure.activity.MainActivity;
import vpn.secure.fragment.home.FragmentHome;

/** The rules the connect jobs rest on: state codes on home, failover, the best server of a region. */
@RunWith(RobolectricTestRunner.class)
public class VpnRulesTest {

    /**
     * Five servers: Frankfurt (load 60, ping 5), Berlin (load 30, ping -1), Munich with area DE
     * South (load 10, ping 1), the VIP DE Plus (load 0, ping 1) and New York with area US East
     * (load 20, ping 9).
     */
    private static final String LIST = "{\"config\":{\"dns_server\":[\"172.16.0.2\"],\"tcp\":[81],\"tun_mtu\":1400},\"server\":["
            + "{\"ip\":\"10.0.0.1\",\"country\":\"DE\",\"city\":\"Frankfurt\",\"name\":\"Frankfurt\",\"running\":true,\"load\":60,\"random_ping\":5},"
            + "{\"ip\":\"10.0.0.2\",\"country\":\"DE\",\"city\":\"Berlin\",\"name\":\"Berlin\",\"running\":true,\"load\":30,\"random_ping\":-1},"
            + "{\"ip\":\"10.0.0.3\",\"country\":\"DE\",\"area\":\"DE South\",\"name\":\"Munich\",\"running\":true,\"load\":10,\"random_ping\":1},"
            + "{\"ip\":\"10.0.0.4\",\"country\":\"DE\",\"name\":\"DE Plus\",\"vip\":true,\"running\":true,\"load\":0,\"random_ping\":1},"
            + "{\"ip\":\"10.0.0.5\",\"country\":\"US\",\"area\":\"US East\",\"name\":\"New York\",\"running\":true,\"load\":20,\"random_ping\":9}]}";

    private ServerListResponse list;

    @Before
    public void setUp() throws Exception {
        VpnTestSupport.reset();
        // Parsed again for each test because tests change servers, as Berlin's ping is changed
        // below.
        list = new Gson().fromJson(LIST, ServerListResponse.class);
    }

    @After
    public void tearDown() throws Exception {
        VpnTestSupport.reset();
    }

    @Test
    public void homeMapsOneToConnectedZeroToDisconnectedAndTwoToConnectingFromBothEngines() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentHome home = controller.get().homeFragment;
        VpnManager fast = VpnManager.peekInstance();

        // The OpenVPN state strings are checked right away, without idling the looper.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        assertEquals("Connected", home.tvConnectionState.getText().toString());
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        assertEquals("Not connected", home.tvConnectionState.getText().toString());

        // The connect engine's states are checked only after the main looper has been idled.
        fast.changeVpnStatus(ConnectionState.CONNECTING);
        ShadowLooper.idleMainLooper();
        assertTrue(home.presenter.connecting);
        fast.changeVpnStatus(ConnectionState.CONNECTED);
        ShadowLooper.idleMainLooper();
        assertTrue(home.presenter.connected);
        // FAIL shows on home as not connected, the same as the idle state.
        fast.changeVpnStatus(ConnectionState.FAIL);
        ShadowLooper.idleMainLooper();
        assertFalse(home.presenter.connected || home.presenter.connecting);
        assertEquals("Not connected", home.tvConnectionState.getText().toString());
        // This test built its own activity, so it destroys it itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void failedServerMovesToAnUntriedOneAndOnASelectedLocationEndsInFail() {
        VpnManager vpn = VpnManager.getInstance(RuntimeEnvironment.getApplication());
        vpn.setServerList(list);
        // Installs a ServerPinger as this manager's connector.
        VpnManager.setConnector(vpn, new ServerPinger());
        ServerHolder frankfurt = vpn.profiles.stream().filter(h -> h.server.getName().equals("Frankfurt")).findFirst().get();

        vpn.notifyEntryChanged(frankfurt);
        // Listing Frankfurt in connectedKeys marks it as tried, so the error must move on to
        // another server.
        vpn.connectedKeys.put("Frankfurt", frankfurt);
        // ConnectAttempt(false) reports a conn_fail error for the current entry.
        vpn.new ConnectAttempt(false).onError("conn_fail", -1, null);
        assertNotNull(vpn.getCurrentEntry());
        assertNotEquals("Frankfurt", vpn.getCurrentEntry().server.getName());

        // On the selected location only an untried server of the same country and city may follow.
        vpn.setMode(VpnManager.activeMode);
        vpn.notifyEntryChanged(frankfurt);
        vpn.new ConnectAttempt(false).onError("conn_fail", -1, null);
        // Frankfurt is the only LIST server with country DE and city Frankfurt, and it has already
        // been tried, so no server may follow and the status becomes FAIL.
        assertEquals(ConnectionState.FAIL, vpn.getStatus());
    }

    @Test
    public void bestServerIsTheLowestScoredReachableOneOfTheSameRegionAndPlan() {
        Server frankfurt = list.getServers().get(0);
        Server berlin = list.getServers().get(1);
        // Berlin does not answer its ping: Frankfurt, not the area-bound Munich nor the VIP server.
        assertEquals("Frankfurt", ServerSelector.findBestServer(frankfurt, list).getName());
        // With ping 3, Berlin beats Frankfurt both on ping (3 against 5) and on load (30 against
        // 60).
        berlin.setRandomPing(3);
        assertEquals("Berlin", ServerSelector.findBestServer(frankfurt, list).getName());
        // New York is the only US server, so it is its own best server.
        assertEquals("New York", ServerSelector.findBestServer(list.getServers().get(4), list).getName());
    }

    @Test
    public void failedLoginBeforeRegionOneCredentialsReachesTheConnectCallback() throws Exception {
        // Points the login at a local port; the finally block clears the property so later tests
        // use the default URL.
        System.setProperty("api.login_url", "http://127.0.0.1:9/login");
        // A one-element array, so the anonymous callback can store the error.
        Throwable[] error = new Throwable[1];
        ServerInfo germany = new ServerInfo();
        germany.setCountryCode("DE");
        try {
            new AccountServerFetcher().fetchCredentials(RuntimeEnvironment.getApplication(), germany, new ConnectCallback() {
                // A success leaves the error unset, so waitUntil's assertion would fail after 30
                // s.
                @Override
                public void onSuccess(ServerInfo info) {
                }

                @Override
                public void onError(Throwable e) {
                    error[0] = e;
                }
            });
            // Passes only once onError has stored a throwable.
            new VpnTestSupport().waitUntil(() -> error[0] != null);
        } finally {
            System.clearProperty("api.login_url");
        }
    }
}
