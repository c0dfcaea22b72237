/*
 * Each test opens a message from a live SettingsInboxActivity and checks what appears. A YouTube
 * deep link opens a popup even when the body is a URL, a URL body opens MessageDetailActivity, a
 * plain body opens a dialog, and handleAction without a deep link starts nothing. Started
 * activities are read from the application shadow and dialogs from ShadowDialog. The database and
 * singletons are reset around each test.
 */
package app.message;

import static app.message.MessageTestSupport.storedTitles;
import static app.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevan.ultimate.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.message.store.Message;
import app.message.store.MessageProvider;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import vpn.secure.activity.SettingsInboxActivity;
import vpn.secure.noticenter.MessageDetailActivity;

/** MessageUtils.openMessage picks the view by the message's kind; the action follows the deep link. */
@RunWith(RobolectricTestRunner.class)
public class MessageUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity host;

    @Before
    public void setUp() {
        MessageTestSupport.reset();
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start other activities.
        host = Robolectric.buildActivity(SettingsInboxActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageTestSupport.reset();
    }

    /**
     * The tests use each form of deep link here: null, a web URL, or a fully qualified activity
     * class name.
     */
    private static Message message(String title, String body, String deepLink) {
        Message message = new Message();
        message.setTitle(title);
        message.setBody(body);
        message.setDeepLink(deepLink);
        return message;
    }

    @Test
    public void aYoutubeLinkOpensThePopupEvenWhenTheBodyIsAUrl() {
        // The deep link decides the view here, even though a URL body on its own would lead to the
        // detail page.
        MessageUtils.openMessage(host, message("Watch", "https://example.com/page", "https://youtu.be/abc"));
        // opening stores the message as read, in the background; the database closes after the test
        waitFor(() -> storedTitles(app).size() == 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView title = popup.findViewById(R.id.tvTitle);
        assertEquals("Watch", title.getText().toString());
        ((View) title.getParent()).performClick();
        assertEquals("https://youtu.be/abc", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aUrlBodyOpensTheDetailPageWhichLoadsItAndMarksItRead() {
        Message message = message("Page", "https://example.com/page", null);
        // The message is inserted first so that it has a real row id, because the detail page
        // marks that row read and the final lookup needs the id.
        message.setId(Single.fromCallable(() -> MessageProvider.createRepository(app).insert(message))
                .subscribeOn(Schedulers.io()).blockingGet());
        MessageUtils.openMessage(host, message);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());

        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        // The WebView loads the body URL asynchronously, so the test polls the WebView shadow's
        // last loaded URL.
        waitFor(() -> "https://example.com/page".equals(shadowOf(activity.webView).getLastLoadedUrl()));
        assertTrue(MessageProvider.createRepository(app).findById(message.getId())
                .subscribeOn(Schedulers.io()).blockingGet().isRead());
    }

    @Test
    public void aPlainBodyOpensTheDialogWhoseActionStartsTheDeepLinkedScreenWithoutAParam() {
        // The deep link is an activity class name, and the dialog's action starts that class with
        // no parameter and finishes the host.
        MessageUtils.openMessage(host, message("Settings", "Choose how messages reach you",
                SettingsInboxActivity.class.getName()));
        // Waiting for the stored row lets the background read-marking finish before tearDown
        // closes the database.
        waitFor(() -> storedTitles(app).size() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Choose how messages reach you",
                ((TextView) dialog.findViewById(R.id.message_dialog_body)).getText().toString());
        dialog.findViewById(R.id.message_dialog_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsInboxActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void anActionWithoutADeepLinkDoesNothing() {
        // Calls handleAction directly, without opening a dialog first.
        MessageUtils.handleAction(host, message("Plain", "No link here", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(host.isFinishing());
    }
}
