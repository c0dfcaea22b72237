package app.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AppPrefs;
import vpn.secure.noticenter.database.MessageDatabase;
import vpn.secure.service.MyFirebaseMessagingService;

/** Shared by the message-centre tests: waiting on background work, and resetting the singletons. */
public final class MessageTestSupport {

    private MessageTestSupport() {
    }

    /** Runs the main looper, with short sleeps for the io threads, until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Closes the message database and drops the singletons that hold the previous test's context. */
    public static void reset() {
        if (MessageDatabase.INSTANCE != null) {
            MessageDatabase.INSTANCE.close();
            MessageDatabase.INSTANCE = null;
        }
        MessageCenter.instance = null;
        AppPrefs.instance = null;
        FirebaseMessaging.instance = null;
    }

    /** Delivers a push with a notification part to the app's messaging service, as the push service does. */
    public static void push(Context context, String title, String body, String imageUrl) {
        Intent intent = new RemoteMessage(title, body, imageUrl).toIntent(context, MyFirebaseMessagingService.class);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The titles of the stored messages, in the order they were stored. */
    public static List<String> storedTitles(Context context) {
        List<String> titles = new ArrayList<>();
        try (Cursor cursor = MessageDatabase.getInstance(context).query("SELECT title FROM Message ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }
}
