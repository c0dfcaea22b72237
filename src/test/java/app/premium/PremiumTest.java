/*
 * Drives the remove-ads purchase through the real home screen. openHome builds MainActivity, and
 * subscribe taps Remove ads and then the popup's positive button. The tests then check the toast,
 * the saved purchase flag, which home views are visible and whether tapping the server row opens
 * the server list. d_2.answerPaidForTest sets which SKUs the billing answers as paid. reset calls
 * it with no SKUs, so a first subscribe reports a cancelled purchase, and it also clears the
 * PremiumManager singleton and MainTestState.
 */
package app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pelvevan.ultimate.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.AppPrefs;
import app.ui.popup.SubscriptionPopup;
import g.a.a.a.d_2;
import vpn.secure.activity.MainActivity;
import vpn.secure.activity.MainTestState;
import vpn.secure.fragment.home.FragmentHome;
import vpn.secure.severlist.ServerListActivity;

/** Buying the remove-ads subscription from home: the billing stand-in's answers and the piracy refusal. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // main stays null in any test that never opened home, and the activity is destroyed before
        // reset clears the singletons it uses.
        if (main != null) main.pause().stop().destroy();
        reset();
    }

    private static void reset() {
        d_2.answerPaidForTest();
        PremiumManager.instance = null;
        MainTestState.reset();
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the work a click posts, such as showing the popup or a
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Remove ads on home, then Subscribe in the popup. */
    private static void subscribe(FragmentHome home) {
        tap(home.getView().findViewById(R.id.btn_remove_ads));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private FragmentHome openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().homeFragment;
    }

    @Test
    public void unpaidAnswerKeepsAdsAndPaidAnswerMakesHomePremium() {
        FragmentHome home = openHome();
        subscribe(home);
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getInstance(app).isPurchased());
        assertEquals(View.VISIBLE, home.btnRemoveAds.getVisibility());
        // Without a purchase, tapping the server row starts no activity.
        tap(home.getView().findViewById(R.id.layout_server));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Now the popup's SKU answers as paid, so the same two taps complete the purchase.
        d_2.answerPaidForTest(SubscriptionPopup.SKU);
        subscribe(home);
        assertTrue(PremiumManager.getInstance().getPurchases().get(0).f()); // acknowledged
        assertTrue(AppPrefs.getInstance(app).isPurchased());
        assertEquals(View.GONE, home.adView.getVisibility());
        assertEquals(View.GONE, home.btnRemoveAds.getVisibility());
        assertEquals(View.VISIBLE, home.ivPremium.getVisibility());
        // Once the purchase is made, the same tap starts ServerListActivity.
        tap(home.getView().findViewById(R.id.layout_server));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ServerListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void piracyAppRefusesThePurchase() {
        PackageInfo blocked = new PackageInfo();
        // Installs the package at index 4 of the blocked list on the shadow package manager,
        // before home is opened and before the purchase is attempted.
        blocked.packageName = PiracyChecker.blockedPackages.get(4);
        blocked.applicationInfo = new ApplicationInfo();
        blocked.applicationInfo.packageName = blocked.packageName;
        shadowOf(app.getPackageManager()).installPackage(blocked);
        d_2.answerPaidForTest(SubscriptionPopup.SKU);

        FragmentHome home = openHome();
        subscribe(home);
        // Even though the SKU answers as paid, the refusal appears as a failure with code 100 and
        // no purchase is recorded anywhere.
        assertEquals("Purchase failed (100)", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getInstance(app).isPurchased());
        assertFalse(PremiumManager.getInstance().isPurchased(app, SubscriptionPopup.SKU));
        assertEquals(View.VISIBLE, home.btnRemoveAds.getVisibility());
    }
}
