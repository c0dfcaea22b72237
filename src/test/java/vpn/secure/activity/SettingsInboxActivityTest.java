/*
 * Checks that the inbox settings switch stops notifications for newly pushed messages while the
 * messages are still stored, and that clear all empties the store after a confirmation. The screen
 * is reached as a user reaches it: the inbox tab, then its back view, whose started intent builds
 * SettingsInboxActivity. Storing and notifying are awaited through MessageTestSupport.waitFor
 * rather than assumed done when push returns, and MessageTestSupport.reset runs before and after
 * the test.
 */
package vpn.secure.activity;

import static app.message.MessageTestSupport.push;
import static app.message.MessageTestSupport.storedTitles;
import static app.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.pelvevan.ultimate.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.message.MessageTestSupport;

/** The inbox settings, reached from the inbox's back view: the notification switch and clear all. */
@RunWith(RobolectricTestRunner.class)
public class SettingsInboxActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        MessageTestSupport.reset();
    }

    @Test
    public void theSwitchSilencesNewMessagesAndClearAllDeletesEveryMessage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigation.findViewById(2131296583).performClick();
        main.inboxFragment.getView().findViewById(R.id.back).performClick();
        // The back view starts an activity, and that started intent is the one used to build the
        // settings screen.
        SettingsInboxActivity settings = Robolectric.buildActivity(SettingsInboxActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // Notifications start out enabled, so one click turns them off.
        assertTrue(settings.swButtonNoti.isChecked());
        settings.swButtonNoti.performClick();
        push(app, "Quiet", "Stored without a notification", null);
        waitFor(() -> storedTitles(app).contains("Quiet"));
        // The short sleep and idle give a late notification time to be posted, so a count of zero
        // doesn't just mean it came too early.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        settings.swButtonNoti.performClick();
        push(app, "Loud", "Stored and notified", null);
        waitFor(() -> shadowOf(manager).size() == 1);
        // Both pushes were stored in push order, whatever the state of the switch.
        assertEquals(Arrays.asList("Quiet", "Loud"), storedTitles(app));

        // This row opens the clear all confirmation.
        settings.findViewById(R.id.layout_auto_start).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the empty store and the toast, since clearing finishes after the click
        // has returned.
        waitFor(() -> storedTitles(app).isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.inbox_cleared), ShadowToast.getTextOfLatestToast());
    }
}
