/*
 * Takes SplashActivity and MainActivity through the first-run and returning-user flows under
 * Robolectric. The splash timer runs on its own thread, so waitFor mixes real sleeps with
 * main-looper clock advances until a condition holds, and fails after a fixed number of rounds.
 * Every activity built through open() is recorded so that tearDown can take it down, and
 * MainTestState.reset runs before and after each test so cached singletons don't carry over.
 */
package vpn.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvevan.ultimate.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.onboarding.PolicyStore;
import app.onboarding.SplashConfig;
import vpn.secure.view.ViewWebPolicy;

/** The onboarding job through SplashActivity, on to MainActivity and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private Application app;
    /**
     * Controllers of every activity the test built; tearDown takes each one down in the order it
     * was built.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        MainTestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Each controller is paused, stopped and destroyed, including those whose activity has
        // already finished itself.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        MainTestState.reset();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Lets the splash timer thread run while the main looper's clock moves on (bounded). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checked once before any waiting, so a condition that is already met costs no sleep.
        boolean met = condition.getAsBoolean();
        // At most 200 rounds, each a 50 ms real sleep for the timer thread and then 500 ms of
        // looper time for what it posted: about 10 s of real time and 100 s of looper time in all.
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            met = condition.getAsBoolean();
        }
        // When the bound runs out the test fails here instead of going on.
        assertTrue(met);
    }

    @Test
    public void firstRunShowsOnboardingAndAcceptOpensMainWithItsTabs() throws Exception {
        // A null intent opens the splash as a fresh launch; on first run the pager holds four
        // pages, each matched by an indicator dot.
        SplashActivity splash = open(SplashActivity.class, null);
        ViewPager pager = splash.findViewById(R.id.obit_vp_contents);
        LinearLayout dots = splash.findViewById(R.id.obit_indicator);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // the splash page finishes and the pager goes on to the first onboarding page; nothing navigates
        waitFor(() -> pager.getCurrentItem() == 1);
        assertTrue(dots.getChildAt(1).isSelected());
        // Nothing has been started yet, because the first run waits until the policy is accepted.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        TextView policy = splash.findViewById(R.id.obit_tv_policy);
        // The policy text carries clickable spans: the first opens the tos page and the second
        // opens the pol page.
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        for (String page : new String[]{"tos", "pol"}) {
            links[page.equals("tos") ? 0 : 1].onClick(policy);
            // Each link starts ViewWebPolicy with the page key as its tos_pol extra, and that
            // screen loads the matching HTML asset.
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(page, web.getStringExtra("tos_pol"));
            ViewWebPolicy policyScreen = open(ViewWebPolicy.class, web);
            assertEquals("file:///android_asset/" + page + ".html",
                    shadowOf((android.webkit.WebView) policyScreen.findViewById(R.id.mWebView)).getLastLoadedUrl());
        }

        TextView accept = splash.findViewById(R.id.obit_view_accept_policy);
        assertEquals(View.VISIBLE, accept.getVisibility());
        // Accepting stores the acceptance, finishes the splash and starts MainActivity.
        accept.performClick();
        assertTrue(new PolicyStore(app).isPolicyAccepted());
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity: four tabs added once to the container, home shown, the navigation switches them
        MainActivity main = open(MainActivity.class, next);
        // Runs the pending fragment transactions, so all four tabs are attached before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        assertEquals(4, tabs.size());
        assertTrue(main.homeFragment.isVisible());
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // The navigation's first child holds the item views, and index 2 is the inbox item.
        ViewGroup items = (ViewGroup) navigation.getChildAt(0);
        items.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_inbox, navigation.getSelectedItemId());
        assertTrue(main.inboxFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        // Switching tabs shows and hides the existing fragments rather than adding new ones, so
        // the count stays at four.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        // the unread badge sits in the inbox item
        assertNotNull(main.badgeView);
        assertTrue(isInside(main.badgeView, items.getChildAt(2)));
    }

    private static boolean isInside(View view, View ancestor) {
        // Walks up the parent chain and stops at the first parent that isn't a View, such as the
        // view root.
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) {
            if (p == ancestor) return true;
        }
        return false;
    }

    @Test
    public void returningUserGoesOnToMainByItself() throws Exception {
        // With the policy already accepted the splash has a single page and the accept button is
        // hidden.
        new PolicyStore(app).acceptPolicy();
        SplashActivity splash = open(SplashActivity.class, null);
        assertEquals(1, ((ViewPager) splash.findViewById(R.id.obit_vp_contents)).getAdapter().getCount());
        assertEquals(View.GONE, splash.findViewById(R.id.obit_view_accept_policy).getVisibility());
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the array cell keeps it for
        // the checks that follow.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashTurnedBeforeItsTimerEndsMovesOnOnce() throws Exception {
        new PolicyStore(app).acceptPolicy();
        // Built by hand rather than through open(), so this test keeps the controller and can call
        // recreate() on it.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        opened.add(controller);
        // recreate() replaces the splash instance before its timer has finished, as a
        // configuration change does.
        controller.recreate();
        SplashActivity splash = controller.get();
        waitFor(splash::isFinishing);
        int started = 0;
        while (shadowOf(app).getNextStartedActivity() != null) started++;
        assertEquals(1, started);
    }

    /** The app's splash with a two-line limit on its accept button. */
    public static class TwoLineButtonSplash extends SplashActivity {
        @Override
        public SplashConfig loadConfig() {
            SplashConfig config = super.loadConfig();
            config.getAcceptButtonConfig().maxLines = 2;
            return config;
        }
    }

    @Test
    public void acceptButtonTakesItsMaxLinesAndKeepsItsBackground() {
        TwoLineButtonSplash splash = open(TwoLineButtonSplash.class, null);
        TextView accept = splash.findViewById(R.id.obit_view_accept_policy);
        assertEquals(2, accept.getMaxLines());
        // Applying maxLines must leave the button's background in place.
        assertNotNull(accept.getBackground());
    }
}
