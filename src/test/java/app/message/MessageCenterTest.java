/*
 * Checks the push path from start to finish under Robolectric. push() starts the app's messaging
 * service with a title, a body and an optional image URL. The test then polls until the
 * notification manager holds a notification and reads the stored message back by the id carried in
 * the tap intent. The last test calls MessageCenter.handleMessages directly to check which
 * messages the exclusion and target topic lists let through. reset runs before and after each
 * test, so no database or singleton state carries over from one test to the next.
 */
package app.message;

import static app.message.MessageTestSupport.push;
import static app.message.MessageTestSupport.storedTitles;
import static app.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.message.store.Message;
import app.message.store.MessageProvider;
import io.reactivex.schedulers.Schedulers;
import vpn.secure.activity.MainActivity;

/** A push through the service and MessageCenter into Room and the notification; the topic rules. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Before
    @After
    public void reset() {
        MessageTestSupport.reset();
    }

    /**
     * Waits for exactly one notification, so a notification left from an earlier push in the same
     * test would keep the count at 2 and the wait would time out.
     */
    private Notification waitForNotification() {
        waitFor(() -> shadowOf(manager).size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushIsStoredUnreadStampedAndNotified() {
        long before = System.currentTimeMillis();
        push(app, "Weekend offer", "Half price until Sunday", null);

        Notification notification = waitForNotification();
        // The notification text extra carries the title, not the body, and a push with no image
        // uses the big-text template.
        assertEquals("Weekend offer", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("android.app.Notification$BigTextStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("from_noti", false));
        assertTrue(notification.contentIntent.isImmutable());

        // The tap intent's "vpn_mc_id" extra is the stored row's id, and the lookup runs on the io
        // scheduler so the query stays off the main thread, which Room rejects by default.
        Message stored = MessageProvider.createRepository(app).findById(tap.getLongExtra("vpn_mc_id", 0))
                .subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("Half price until Sunday", stored.getBody());
        assertFalse(stored.isRead());
        // The time is stamped while the push is handled, so it lies between the time taken before
        // the push and now.
        assertTrue(stored.getTime() >= before && stored.getTime() <= System.currentTimeMillis());
        // By now the app has subscribed to "all", to its own package name and to "manual_install",
        // and other topics may be present as well.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(
                Arrays.asList("all", app.getPackageName(), "manual_install")));
    }

    @Test
    public void imageBecomesTheBannerAndAFailedImageStillNotifies() {
        // A file: URI to the app's own drawable needs no network, and the relative path assumes
        // the tests run from the module directory.
        String png = new File("src/main/res/drawable/ic_stat_ic_notification.png").toURI().toString();
        push(app, "With picture", "Look", png);
        Notification notification = waitForNotification();
        assertEquals("android.app.Notification$BigPictureStyle", notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertTrue(notification.extras.containsKey(Notification.EXTRA_PICTURE));

        // Clears the first notification so that waitForNotification's check for exactly one can
        // match the second.
        manager.cancelAll();
        // The file does not exist, so the image load fails, yet the notification still appears
        // with the title as its text.
        push(app, "Broken picture", "Look", new File("no-such-image.png").toURI().toString());
        assertEquals("Broken picture", waitForNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void exclusionWinsOverTargetingAndOnlyTargetedMessagesAreKept() {
        MessageCenter center = MessageCenter.getInstance(app);
        // Trace of the five messages: "all" or the package name in exTopic drops a message even
        // when it is targeted; a tgTopic naming neither of them drops it; "targeted" names the
        // package; and empty lists on both sides let "for everyone" through.
        center.handleMessages(app, Arrays.asList(
                message("excluded", Arrays.asList("all"), null),
                message("other target", null, Arrays.asList("someone_else")),
                message("excluded and targeted", Arrays.asList(app.getPackageName()), Arrays.asList("all")),
                message("targeted", Arrays.asList("someone_else"), Arrays.asList("xx", app.getPackageName())),
                message("for everyone", new ArrayList<>(), new ArrayList<>())));

        // Storing happens in the background, so the test polls for two rows and then compares them
        // as a set, ignoring order.
        waitFor(() -> storedTitles(app).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("targeted", "for everyone")), new HashSet<>(storedTitles(app)));
    }

    private static Message message(String title, List<String> exTopic, List<String> tgTopic) {
        Message message = new Message();
        message.setTitle(title);
        message.setBody(title);
        message.exTopic = exTopic;
        message.tgTopic = tgTopic;
        return message;
    }
}
