/*
 * Drives MainActivity under Robolectric to check back-press handling, the ad popups and their
 * purchase gates, the rate popup and the daily alarm notification. Each test builds the screen
 * through start(), which destroys any earlier controller first, so calling it twice gives a fresh
 * open of the screen. idle() moves the paused main looper's clock forward, so posted delays such
 * as an ad closing or the two-second exit window pass without real waiting. MainTestState.reset
 * runs before and after every test, so cached singletons don't carry from one test into the next.
 */
package vpn.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.AppPrefs;
import app.onboarding.PolicyStore;
import app.ui.popup.RewardVideoPopup;
import vpn.secure.receiver.BoostAlarmReceiver;
import vpn.secure.service.BoostAlarmService;
import vpn.secure.severlist.ServerListActivity;

/** The main screen's shell: back press, the ads and their purchase gates, the rate popup, the daily notification. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Toast text shown on the first of the two back presses needed to exit; compared with
     * ShadowToast's latest toast.
     */
    public static final String PRESS_AGAIN = "Please click BACK again to exit";

    public Application app;
    public AppPrefs prefs;
    /**
     * Controller of the screen built by start(); it stays null until start() runs, and tearDown
     * only uses it when it is set.
     */
    public ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Runs before AppPrefs.getInstance, so the instance is built fresh and not taken over from
        // an earlier test.
        MainTestState.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = AppPrefs.getInstance(app);
    }

    @After
    public void tearDown() {
        // Runs the main-looper tasks that are already due while the activity still exists.
        idle(0);
        // Skips the lifecycle calls when the test has already destroyed the activity.
        if (main != null && !main.get().isDestroyed()) main.pause().stop().destroy();
        MainTestState.reset();
    }

    public MainActivity start() {
        // Destroying the previous screen first keeps a single MainActivity alive; the test of
        // every second start relies on this to open the screen again.
        if (main != null) main.pause().stop().destroy();
        // setup() runs create, start, postCreate, resume and visible, so any dialog shown on open
        // is already showing when this returns.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
        // only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown dialog's message, or null when none is showing. */
    public static String showingMessage() {
        // getLatestDialog can return a dialog that has since been dismissed, which is why
        // isShowing is checked as well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        // An empty string rather than null means a dialog is showing but has no standard message
        // view, so callers can tell this apart from no dialog at all.
        return message == null ? "" : message.getText().toString();
    }

    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Lets work posted by the button handler run before the caller asserts.
        idle(0);
    }

    @Test
    public void backShowsTheExitDialogThenOneAdThenExitsOnASecondPress() {
        MainActivity activity = start();
        // For an unrated user who is online, the first back press asks for confirmation before
        // leaving.
        activity.onBackPressed();
        assertEquals("Do you want to exit?", showingMessage());
        // The negative button keeps the app open.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // once the exit ad has been shown it is no longer ready
        activity.exitDialog.showExitAd();
        // 1100 ms of looper time lets the shown ad close, as the popup test below also shows.
        idle(1100);
        activity.onBackPressed();
        // This back press now opens the ad popup instead of the exit question.
        assertTrue(showingMessage().startsWith("An ad is about to show"));
        ShadowDialog.getLatestDialog().dismiss();

        // Once the popup is gone, back shows only the press-again toast, and a second press within
        // its window finishes the screen.
        activity.onBackPressed();
        assertNull(showingMessage());
        assertEquals(PRESS_AGAIN, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratedOrOfflineBackGoesStraightToPressAgainWhichHoldsTwoSeconds() {
        prefs.setRated(true);
        MainActivity activity = start();
        activity.exitDialog.showExitAd();
        idle(1100);
        // A rated user skips both the exit dialog and the ad popup and gets the toast at once,
        // even though an exit ad is ready.
        activity.onBackPressed();
        assertEquals(PRESS_AGAIN, ShadowToast.getTextOfLatestToast());
        // 2100 ms outlasts the two-second window, so the next press counts as a first press again.
        idle(2100);
        activity.onBackPressed();
        assertFalse("the first press has expired", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        prefs.setRated(false);
        activity = start();
        ShadowDialog.getLatestDialog().dismiss(); // this second start's opening ad
        // With no active network the app sees itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Clears the toast left by the first screen, so the next assertion sees only this screen's
        // toast.
        ShadowToast.reset();
        activity.onBackPressed();
        // The exit ad is still ready, yet offline back goes straight to the toast with no dialog.
        assertTrue(activity.exitDialog.isExitAdReady());
        assertNull(showingMessage());
        assertEquals(PRESS_AGAIN, ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everySecondStartOpensWithTheAdPopupWhoseAdShowsAndCloses() {
        // The first start opens without any popup; the second start, after start() has destroyed
        // the first screen, shows the ad popup.
        start();
        assertNull(showingMessage());
        start();
        assertTrue(showingMessage().startsWith("An ad is about to show"));
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this popup the negative button is what brings up the interstitial.
        press(popup, DialogInterface.BUTTON_NEGATIVE);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(popup, ad);
        assertTrue("the blank interstitial shows", ad.isShowing());
        // The interstitial closes by itself within 1100 ms of looper time.
        idle(1100);
        assertFalse(ad.isShowing());
    }

    @Test
    public void adsLoadShowAndLetTheFlowsGoOn() throws Exception {
        MainActivity activity = start();
        // The home tab's native view is filled from its loaded ad: it is visible, and the ad's
        // headline and call to action are copied into its texts.
        vpn.secure.ad.NativeView nativeView = activity.homeFragment.adView;
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        assertEquals(nativeView.nativeAd.getHeadline(), nativeView.tvTitle.getText().toString());
        assertEquals(nativeView.nativeAd.getCallToAction(), nativeView.btCta.getText().toString());

        AtomicInteger rewarded = new AtomicInteger();
        // The callback counts rewards, so the test can check that the reward comes only after the
        // video has played.
        RewardVideoPopup reward = new RewardVideoPopup(activity, rewarded::incrementAndGet);
        // Runs the tasks queued by the constructor before the popup is shown.
        idle(0);
        reward.show();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("not before the video has played", 0, rewarded.get());
        idle(1100);
        assertEquals(1, rewarded.get());

        // the server list closes through its interstitial
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        // Back first shows the interstitial, and the list finishes only once that ad has closed
        // 1100 ms later.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        idle(1100);
        assertTrue(list.isFinishing());
    }

    @Test
    public void ratePopupStarsAboveThreeMarkRatedAndOpenTheStore() {
        // Sets up the accepted policy and the announced forced update that this start needs before
        // the popup shows.
        new PolicyStore(app).acceptPolicy();
        prefs.prefs.edit().putInt("version_code", 2).putBoolean("force_update", true).commit();
        start();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Three stars closes the popup without marking the user as rated and without starting any
        // activity.
        popup.findViewById(R.id.asr_iv_third_normal_star).performClick();
        assertFalse(popup.isShowing());
        assertFalse(prefs.isRated());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Pausing and resuming shows the same popup again, because the user is still not rated.
        main.pause().resume();
        assertTrue(popup.isShowing());
        // Four stars marks the user as rated and opens this package's page through a market: URI.
        popup.findViewById(R.id.asr_iv_fourth_normal_star).performClick();
        assertFalse(popup.isShowing());
        assertTrue(prefs.isRated());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void purchaseTurnsOffEveryAd() {
        // open_app_count set to 1 makes this a start that could show the opening ad, so the
        // missing popup comes from the purchase flag.
        prefs.prefs.edit().putBoolean("purchased", true).putInt("open_app_count", 1).commit();
        MainActivity activity = start();
        assertNull("no opening ad", showingMessage());
        assertEquals(View.GONE, activity.homeFragment.adView.getVisibility());
        assertNull(activity.homeFragment.adView.nativeAd);

        // After a purchase the exit ad is never ready, and two back presses show only the toast;
        // getLatestDialog is null because no dialog has been shown since setup.
        assertFalse(activity.exitDialog.isExitAdReady());
        activity.onBackPressed();
        activity.onBackPressed();
        assertNull("neither the exit dialog nor the ad popup", ShadowDialog.getLatestDialog());
        assertEquals(PRESS_AGAIN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyAlarmPostsTheNotificationThatOpensMainAndRearms() throws Exception {
        MainActivity activity = start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Starting the screen arms an RTC_WAKEUP alarm due between 23 and 24 hours from now.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long untilAlarm = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(untilAlarm > Duration.ofHours(23).toMillis() && untilAlarm <= Duration.ofDays(1).toMillis());

        // the alarm may reach a new process, whose receiver fields start at zero
        BoostAlarmReceiver.hour = BoostAlarmReceiver.minute = 0;
        // Sending the alarm's PendingIntent delivers the broadcast as the alarm itself would, and
        // idle(0) lets the receiver run.
        alarm.operation.send();
        idle(0);
        // The receiver queues the work for BoostAlarmService as the pending JobScheduler job with
        // this id.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(135793);
        assertEquals(BoostAlarmService.class.getName(), job.getService().getClassName());
        // the alarm's sender (this screen) delivers it, so the new alarm is in the same manager
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotSame(alarm, next);
        // Dividing by 60000 compares whole minutes, so a few milliseconds between the two arming
        // times don't matter: for example 90,061,000 and 90,061,500 both give 1501.
        assertEquals("re-armed for the same time", alarm.triggerAtTime / 60000, next.triggerAtTime / 60000);

        // the job system runs the queued work
        Robolectric.buildService(BoostAlarmService.class).create().get().onHandleWork(new Intent());
        // The notification posted under this id opens MainActivity through a PendingIntent for an
        // activity.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1233212);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivity());
    }
}
