/*
 * Tests ServerListActivity's three pager pages, the fast list and two region lists, against an
 * ApiServer started for each test and set up for the app. Each test waits for a page's
 * SwipeRefreshLayout to stop refreshing and then reads the rows as flag code plus name, which is
 * what a user sees. Stopping the server partway through, or before the activity starts, shows
 * which lists come from the caches and that failures end in the empty state. Picking a row or the
 * best-choice button is followed through to the saved preferences and to FragmentHome on a paused
 * MainActivity.
 */
package vpn.secure.severlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.flagview.FlagCircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.AppPrefs;
import app.vpn.base.ServerCache;
import app.vpn.connect.VpnTestSupport;
import app.vpn.storage.PrefsStore;
import standin.api.ApiServer;
import vpn.secure.R;
import vpn.secure.activity.MainActivity;
import vpn.secure.fragment.home.FragmentHome;
import vpn.secure.severlist.fragment.ServerListFragment;

@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {

    private ApiServer api;
    private Application context;

    @Before
    public void setUp() throws Exception {
        // Reset before and after each test, so no test sees state that another test left.
        VpnTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        // A server with a new key is started and handed to the app; tearDown calls stop and then
        // restoreSettings.
        api = ApiServer.start(ApiServer.newKey()).useForApp();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
        api.restoreSettings();
        VpnTestSupport.reset();
    }

    @Test
    public void superFastTabShowsPingedServersOneRowPerNameAndPullToRefreshLoadsFromTheCache() throws Exception {
        ServerListActivity activity = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ServerListFragment<?, ?, ?> fast = page(activity, 0);
        // Loading is asynchronous; the spinner stopping is the sign that the page has finished
        // filling its rows.
        waitUntil(() -> !fast.layoutRefresh.isRefreshing());

        // Frankfurt and Berlin share the name "Germany #1"; the VIP server stays off the list.
        List<String> rows = rows(fast);
        // Sorted before the comparison, so the check does not depend on the order in which the
        // rows were laid out.
        rows.sort(null);
        assertEquals(Arrays.asList("DE Germany #1", "GB United Kingdom #2", "US United States - East #1"), rows);
        // Every server the core VpnManager holds must have a non-zero latency, which shows that
        // each one was pinged.
        for (Server server : app.vpn.connect.core.VpnManager.peekInstance().getServerList().getServers()) {
            assertNotEquals("pinged", 0, server.getLatency());
        }

        // Within its 30 minutes the list comes from the cache, so it shows without the server.
        api.stop();
        // With the server stopped, this refresh can only succeed from the cache; the spinner must
        // start, then stop with the same three rows.
        pull(fast.layoutRefresh);
        assertTrue(fast.layoutRefresh.isRefreshing());
        waitUntil(() -> !fast.layoutRefresh.isRefreshing());
        rows = rows(fast);
        rows.sort(null);
        assertEquals(Arrays.asList("DE Germany #1", "GB United Kingdom #2", "US United States - East #1"), rows);
    }

    @Test
    public void regionTabsShowTheDecryptedListsAndKeepThemCached() throws Exception {
        // The same checks run twice: the first run fetches from the server, and the second runs
        // after the server was stopped at the end of the first.
        for (int run = 0; run < 2; run++) {
            ServerListActivity activity = Robolectric.buildActivity(ServerListActivity.class).setup().get();
            // Selecting the last tab and idling lets the pager attach that page, so both region
            // pages exist before page() reads them.
            activity.layoutTab.getTabAt(2).performClick();
            ShadowLooper.idleMainLooper();
            ServerListFragment<?, ?, ?> region1 = page(activity, 1);
            ServerListFragment<?, ?, ?> region2 = page(activity, 2);
            waitUntil(() -> !region1.layoutRefresh.isRefreshing() && !region2.layoutRefresh.isRefreshing());

            // These lists are compared without sorting, so the order given by the server or by the
            // cache is part of what is checked.
            assertEquals(Arrays.asList("US United States", "DE Germany", "JP Japan", "GB United Kingdom"), rows(region1));
            assertEquals(Arrays.asList("US US East", "DE Frankfurt", "DE Berlin", "JP Tokyo", "GB London"), rows(region2));
            // The second run has no server: token, countries and servers come from their caches.
            api.stop();
        }
    }

    @Test
    public void rowTapSavesThePickThatHomeShowsAndConnectsAndBestChoiceResetsIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentHome home = main.get().homeFragment;
        // Paused while the list screen is on top and resumed afterwards, so home shows the pick
        // when it comes back.
        main.pause();

        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ServerListFragment<?, ?, ?> region1 = page(list, 1);
        waitUntil(() -> !region1.layoutRefresh.isRefreshing());
        // Child 1 of the first region page is the "DE Germany" row, going by the order the region
        // test expects.
        region1.rvServer.getChildAt(1).performClick();

        assertTrue(list.isFinishing());
        assertEquals(1, AppPrefs.getInstance(context).getServerType());
        assertEquals("DE", AppPrefs.getInstance(context).getSelectedServerInfo(context).getCountryCode());
        // Checked while main is still paused: the pick has already started a connection before
        // home is shown again.
        assertTrue("home connects to the pick", home.presenter.connecting);
        main.resume();
        assertEquals("Germany", home.tvServerName.getText().toString());
        assertEquals("DE", home.ivFlag.getCountryCode());

        main.pause();
        list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        assertEquals(View.GONE, list.ivState.getVisibility());
        list.findViewById(R.id.btnBestChoice).performClick();
        // Two seconds of looper time let the button's posted work run before the checks below.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(list.isFinishing());
        assertEquals(-1, AppPrefs.getInstance(context).getServerType());
        main.resume();
        assertEquals("BEST", home.ivFlag.getCountryCode());
        // MainActivity is built only in this test, so the test destroys it itself rather than
        // leaving it to tearDown.
        main.pause().stop().destroy();
    }

    @Test
    public void withTheServerStoppedEveryTabShowsItsEmptyStateAndStopsSpinning() throws Exception {
        api.stop();
        ServerListActivity activity = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        activity.layoutTab.getTabAt(2).performClick();
        ShadowLooper.idleMainLooper();
        for (int tab = 0; tab < 3; tab++) {
            ServerListFragment<?, ?, ?> page = page(activity, tab);
            waitUntil(() -> !page.layoutRefresh.isRefreshing());
            assertEquals(View.VISIBLE, page.tvEmpty.getVisibility());
            assertEquals(View.GONE, page.rvServer.getVisibility());
        }
    }

    @Test
    public void aBrokenCachedFastListEndsTheSpinnerAndAnUnnamedUsServerIsNamedByItsCountry() throws Exception {
        api.stop();
        PrefsStore.setRegisterInfo(context, "{\"auth_id\":1,\"auth_token\":2}");
        // The cached JSON ends right after the opening bracket, so it cannot parse; the spinner
        // must still stop and the empty text must show.
        new ServerCache(context).saveFastServerList("{\"server\":[");
        ServerListActivity activity = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ServerListFragment<?, ?, ?> fast = page(activity, 0);
        waitUntil(() -> !fast.layoutRefresh.isRefreshing());
        assertEquals(View.VISIBLE, fast.tvEmpty.getVisibility());

        // A valid entry with an ip and a country but no name; the row must take its name, "United
        // States", from the country code.
        new ServerCache(context).saveFastServerList("{\"server\":[{\"ip\":\"127.0.0.9\",\"country\":\"US\"}]}");
        pull(fast.layoutRefresh);
        waitUntil(() -> !fast.layoutRefresh.isRefreshing());
        assertEquals(Arrays.asList("US United States"), rows(fast));
    }

    private static ServerListFragment<?, ?, ?> page(ServerListActivity activity, int index) {
        // Returns the fragment the pager adapter holds for that index, cast to ServerListFragment
        // for all three pages.
        return (ServerListFragment<?, ?, ?>) ((FragmentPagerItemAdapter) activity.viewpager.getAdapter()).getPage(index);
    }

    /** Each row as shown: the flag's country code and the name. */
    private static List<String> rows(ServerListFragment<?, ?, ?> page) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.rvServer.getChildCount(); i++) {
            View row = page.rvServer.getChildAt(i);
            // Joins the flag's country code and the name with a space, giving entries such as "DE
            // Germany #1".
            rows.add(((FlagCircleImageView) row.findViewById(R.id.civFlag)).getCountryCode() + " "
                    + ((TextView) row.findViewById(R.id.tvName)).getText());
        }
        return rows;
    }

    /** Pull to refresh: what the layout calls once a pull has been let go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener has no getter, so reflection reads the private mListener field; if the
        // library had no field by that name, this would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 400 times, each time sleeping 20 ms of real time for background threads and
        // advancing the main looper by 100 ms, so a wait is capped near 8 s real time and 40 s
        // looper time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a condition still false at the end fails the test
        // here instead of letting it go on silently.
        assertTrue(condition.getAsBoolean());
    }
}
