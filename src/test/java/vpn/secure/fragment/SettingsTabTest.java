/*
 * Drives the settings tab of MainActivity under Robolectric the way a user would. Each test starts
 * from the main screen with that tab selected and taps one row through tap(). It then checks what
 * the row did through the dialog shown, the preference saved and the next activity the application
 * was asked to start. Setup and teardown reset MainTestState on both sides, so saved state from
 * one test does not reach the next. Activities that a row opens are built separately from the
 * captured intent so their own screens can be checked.
 */
package vpn.secure.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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

import java.time.Duration;
import java.util.Locale;

import app.config.AppPrefs;
import app.vpn.control.VpnManager;
import vpn.secure.activity.AboutActivity;
import vpn.secure.activity.FAQActivity;
import vpn.secure.activity.MainActivity;
import vpn.secure.activity.MainTestState;
import vpn.secure.activity.SplashActivity;
import vpn.secure.view.ViewWebPolicy;

/** The settings tab's rows, tapped as a user would from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * Every test uses the application for preferences, strings and Robolectric's record of started
     * activities, which nextStarted() reads.
     */
    public Application app;
    /**
     * The controller is kept so that tearDown can take the same activity through pause, stop and
     * destroy.
     */
    public ActivityController<MainActivity> main;

    @Before
    public void openSettingsTab() {
        // Cleared before the activity is built, so the activity starts from known state rather
        // than whatever a previous test left.
        MainTestState.reset();
        app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the navigation view and the fragments exist
        // before the tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Selects the tab by its raw navigation view id; the idle that follows lets the fragment
        // transaction commit, so settingsFragment has a view for tap() to search.
        main.get().navigation.findViewById(2131296584).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Runs work the test left posted before the activity is destroyed, so it cannot run
        // against a torn-down activity.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        MainTestState.reset();
    }

    /**
     * The id is looked up only inside the settings fragment's view; an id from another layout
     * gives null, and click() then fails with a NullPointerException.
     */
    public void tap(int rowId) {
        click(main.get().settingsFragment.getView().findViewById(rowId));
    }

    /** ButterKnife takes one click per main-loop pass, so the loop runs after each. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes and returns the oldest recorded activity start, or null when none is left, so each
     * call consumes exactly one start.
     */
    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void languageChoiceIsSavedAndTheAppRestartsAtSplashInIt() {
        tap(R.id.layoutLanguage);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog must list 21 entries; position 2 is chosen, and the checks below expect it
        // back as saved index 2 and as the "ru" locale.
        assertEquals(21, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);

        assertEquals(2, AppPrefs.getInstance(app).getSelectLangIndex());
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Compared with equals, so the restart intent must carry exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // a new process starts in the device's language; the screen takes the saved one
        Configuration fresh = new Configuration(app.getResources().getConfiguration());
        // Puts the shared resources back to English, so the "ru" checked below can only come from
        // the saved index and not from a locale left over by the choice.
        fresh.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(fresh, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertEquals("ru", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void rateMarksTheAppRatedAndOpensItsStorePage() {
        tap(R.id.layoutRate);
        assertTrue(AppPrefs.getInstance(app).isRated());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void faqOpensAndBackClosesIt() {
        tap(R.id.layoutFaq);
        Intent faq = nextStarted();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        // Built from the captured intent, so the FAQ screen receives the same extras the settings
        // row sent.
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class, faq).setup().get();
        assertEquals(app.getString(R.string.faq_title), screen.mTextTitleActionbar.getText().toString());
        click(screen.ivBack);
        // The back arrow must finish the screen, which isFinishing() reports, rather than start
        // some other screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTheAppThenTheUpdateStateAndOpensItsLinks() {
        // the device's launcher knows the app's icon; Robolectric's package manager is told it
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
        tap(R.id.layoutAboutUs);
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // With the icon supplied above, the about screen is expected to show it.
        assertEquals(View.VISIBLE, screen.ivAppIcon.getVisibility());
        assertEquals(app.getString(R.string.app_name), screen.tvAppName.getText().toString());
        assertEquals("1.0", screen.tvVersion.getText().toString());
        // The update check is still running when setup returns; two seconds of virtual main-looper
        // time let it end and hide the spinner.
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        assertEquals(View.GONE, screen.tvUpdateBtn.getVisibility());
        assertEquals(app.getString(R.string.about_up_to_date), screen.textUpdate.getText().toString());

        // Each click queues one activity start and nextStarted() is called once per click, so each
        // assertion reads the start caused by the click just before it.
        click(screen.findViewById(2131296283));
        assertEquals("pol", nextStarted().getStringExtra("tos_pol"));
        click(screen.findViewById(2131296285));
        Intent terms = nextStarted();
        assertEquals(ViewWebPolicy.class.getName(), terms.getComponent().getClassName());
        assertEquals("tos", terms.getStringExtra("tos_pol"));
        click(screen.viewHelp);
        assertEquals(FAQActivity.class.getName(), nextStarted().getComponent().getClassName());

        // an announced newer version shows the update button, which opens the store
        AppPrefs.getInstance(app).prefs.edit().putInt("version_code", 2).commit();
        // A fresh AboutActivity is built from the same intent, because the first one already
        // finished its check with the old value.
        screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, screen.tvUpdateBtn.getVisibility());
        click(screen.tvUpdateBtn);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void alwaysOnRowShowsTheVpnManagersWarning() {
        tap(R.id.layoutAlwaysOnVpn);
        // assertSame requires the shown dialog to be the very instance the VpnManager singleton
        // holds, not just a similar dialog.
        assertSame(VpnManager.getInstance().warningDialog, ShadowDialog.getLatestDialog());
        assertTrue(VpnManager.getInstance().warningDialog.isShowing());

        // after a connection has been made, the dialog that leads to the always-on settings
        AppPrefs.getInstance(app).setConnectedVpn(true);
        // This tap reaches the same fragment as the first one; only the saved connection flag
        // differs between the two.
        tap(R.id.layoutAlwaysOnVpn);
        assertSame(VpnManager.getInstance().alwaysOnDialog, ShadowDialog.getLatestDialog());
        assertTrue(VpnManager.getInstance().alwaysOnDialog.isShowing());
    }
}
