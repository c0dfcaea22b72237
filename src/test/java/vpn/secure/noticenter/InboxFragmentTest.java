/*
 * Exercises the inbox tab of MainActivity against a real message store. Messages are inserted
 * through the repository on an io thread, the tab is opened, and the tests wait for the list, the
 * badge and the dialogs to follow the stored data. Stored reads and list updates arrive
 * asynchronously, so assertions go through waitFor instead of reading the views at once. reset()
 * runs before and after each test, so the store and RxJava's main-thread scheduler hook start in
 * their default state. Pushed messages enter through MessageTestSupport.push, so the notification,
 * its tap intent and the pushed image are each checked from the push onward.
 */
package vpn.secure.noticenter;

import static app.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.message.MessageTestSupport;
import app.message.store.Message;
import app.message.store.MessageProvider;
import io.reactivex.Single;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;
import launcher.AppLauncher;
import vpn.secure.activity.MainActivity;

/** The inbox tab of MainActivity: the list, the badge, opening a row, swipe with undo. */
@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A file: URI built from a path relative to the working directory, so the tests must run with
     * the module folder as their working directory.
     */
    private static final String IMAGE = new File("src/main/res/drawable/ic_stat_ic_notification.png").toURI().toString();
    private MainActivity activity;
    private InboxFragment inbox;

    @Before
    @After
    public void reset() {
        MessageTestSupport.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * The insert runs on the io scheduler and blockingGet waits for it, so the write stays off the
     * main thread and is still finished before the caller goes on.
     */
    private long store(String title, String body, boolean read, long time) {
        Message message = new Message();
        message.setTitle(title);
        message.setBody(body);
        message.setRead(read);
        message.setTime(time);
        return Single.fromCallable(() -> MessageProvider.createRepository(app).insert(message))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Each call builds a new MainActivity and selects the inbox tab by its raw navigation id;
     * idling lets the fragment commit so that inboxFragment is set.
     */
    private void openInboxTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigation.findViewById(2131296583).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        inbox = activity.inboxFragment;
    }

    private TextView rowTitle(int position) {
        // Indexes the RecyclerView's attached children, so position 0 is the topmost row on screen
        // and only rows already laid out can be read.
        return inbox.recyclerView.getChildAt(position).findViewById(R.id.message_title);
    }

    @Test
    public void inboxListsNewestFirstWithUnreadBoldAndTheBadgeFollowsTheUnreadCount() {
        openInboxTab();
        assertTrue(inbox.isVisible());
        // With an empty store, the empty view must appear once loading ends, and the badge stays
        // hidden because nothing is unread.
        waitFor(() -> inbox.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inbox.loadingView.getVisibility());
        assertEquals(View.GONE, activity.badgeView.getVisibility());

        // The older, read message is stored first, so the newest-first order checked below has to
        // come from the times (2000 before 1000) and not from insert order.
        store("Older, read", "one", true, 1000L);
        store("Newer, unread", "two", false, 2000L);
        waitFor(() -> inbox.recyclerView.getChildCount() == 2);
        assertEquals(View.GONE, inbox.emptyView.getVisibility());
        assertEquals("Newer, unread", rowTitle(0).getText().toString());
        assertEquals(Typeface.BOLD, rowTitle(0).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, rowTitle(1).getTypeface().getStyle());
        waitFor(() -> activity.badgeView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void tappingARowMarksItReadAndItsDialogFollowsTheFirstUrlInTheBody() {
        store("Offer", "Details at https://example.com/offer today", false, 1000L);
        openInboxTab();
        waitFor(() -> inbox.recyclerView.getChildCount() == 1 && activity.badgeView.getVisibility() == View.VISIBLE);

        inbox.recyclerView.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Offer", ((TextView) dialog.findViewById(R.id.message_dialog_title)).getText().toString());
        // Opening the row marks the message read; with no unread message left, the badge must
        // hide.
        waitFor(() -> activity.badgeView.getVisibility() == View.GONE);

        dialog.findViewById(R.id.message_dialog_action).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/offer", view.getDataString());

        // The list header starts MessageDetailActivity, which is built from that intent to check
        // that its web view loaded the bundled HTML asset.
        inbox.headerView.performClick();
        MessageDetailActivity header = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/html/vpn.html", shadowOf(header.webView).getLastLoadedUrl());
    }

    @Test
    public void swipingARowDeletesItAndUndoBringsItBack() {
        store("Keep me", "one", true, 1000L);
        store("Swipe me", "two", true, 2000L);
        openInboxTab();
        waitFor(() -> inbox.recyclerView.getChildCount() == 2);

        // Row 0 is "Swipe me" because its time (2000) is newer than that of "Keep me" (1000).
        swipeLeft(inbox.recyclerView.getChildAt(0));
        // Both conditions must hold: the row has left the list, and the snackbar offering undo is
        // attached.
        waitFor(() -> inbox.recyclerView.getChildCount() == 1
                && activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        assertEquals("Keep me", rowTitle(0).getText().toString());

        // The restore's own callback comes after the stored list has brought the row back, as on a busy phone.
        RxAndroidPlugins.setMainThreadSchedulerHandler(main -> Schedulers.from(
                task -> new Handler(Looper.getMainLooper()).postDelayed(task, 1000)));
        // From here on, every main-thread Rx task is posted with a delay of 1000 ms of looper
        // time.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> inbox.recyclerView.getChildCount() == 2);
        // Runs the delayed restore callback; the checks after it show that the callback did not
        // add the row a second time or change the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, inbox.adapter.getItemCount());
        assertEquals("Swipe me", rowTitle(0).getText().toString());
    }

    @Test
    public void theListIsToldOfARemovalItsUndoAndAClearWithoutWaitingForTheStoredList() {
        store("Keep me", "one", true, 1000L);
        store("Swipe me", "two", true, 2000L);
        openInboxTab();
        waitFor(() -> inbox.recyclerView.getChildCount() == 2);
        // Removes the stored-list observer, so the only notifications recorded below come from the
        // adapter's own remove, undo and clear.
        inbox.viewModel.observeMessages().removeObservers(inbox.getViewLifecycleOwner()); // the adapter alone
        List<String> told = new ArrayList<>();
        // Records each notification's kind and start position in order, so the expected list fixes
        // both the sequence and the position 0 of the removal and the reinsertion.
        inbox.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("all");
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start);
            }
        });

        swipeLeft(inbox.recyclerView.getChildAt(0));
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The removal and the reinsertion must both be reported before clearAll runs; clearAll
        // must then add a single whole-list change.
        waitFor(() -> told.size() == 2);
        inbox.adapter.clearAll();
        waitFor(() -> told.size() == 3);
        assertEquals(Arrays.asList("removed 0", "inserted 0", "all"), told);
        assertEquals(0, inbox.adapter.getItemCount());
    }

    @Test
    public void aPushedImageIsTheBannerOfTheDialogItsRowOpens() throws Exception {
        AppLauncher.createProviders(app);
        MessageTestSupport.push(app, "Pictured", "See above", IMAGE);
        openInboxTab();
        waitFor(() -> inbox.recyclerView.getChildCount() == 1 && activity.badgeView.getVisibility() == View.VISIBLE);

        // Opening the pushed message's row shows the dialog whose banner view should carry the
        // pushed image.
        inbox.recyclerView.getChildAt(0).performClick();
        ImageView banner = ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the placeholder is a shape; the loaded image is a bitmap
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);
        waitFor(() -> activity.badgeView.getVisibility() == View.GONE);
    }

    @Test
    public void tappingTheNotificationOpensThatMessageOnTheInboxTab() throws Exception {
        AppLauncher.createProviders(app);
        MessageTestSupport.push(app, "Tapped", "Opened from the notification", IMAGE);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The push must post exactly one notification; its content intent is read back through
        // Robolectric's PendingIntent shadow to get the intent a tap would send.
        waitFor(() -> shadowOf(manager).size() == 1);
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

        // Starting MainActivity with that intent must select the inbox tab and open the dialog for
        // that message.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        waitFor(() -> shownMessageTitle().equals("Tapped"));
        assertTrue(controller.get().inboxFragment.isVisible());

        // Tapped again while the app runs (MainActivity is singleTask): the intent comes as a new one.
        ShadowDialog.getLatestDialog().dismiss();
        // The pause, newIntent and resume sequence is how Robolectric delivers onNewIntent to a
        // running activity, which must open the message again after the first dialog was
        // dismissed.
        controller.pause().newIntent(tap).resume();
        waitFor(() -> shownMessageTitle().equals("Tapped"));
    }

    /**
     * Returns the title of the dialog showing now, or an empty string when there is no dialog or
     * the latest one is closed, so callers can compare it without a null check.
     */
    private static String shownMessageTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message_dialog_title);
        return title == null ? "" : title.getText().toString();
    }

    /** A finger drawn from the row's right edge to past its left edge, as ItemTouchHelper reads it. */
    private void swipeLeft(View row) {
        RecyclerView list = inbox.recyclerView;
        long down = SystemClock.uptimeMillis();
        // The gesture runs along the row's vertical middle and starts 10 px inside its right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the row width each carry the finger one full width to the left;
        // for a 1000 px row, x goes from 990 down to -10.
        for (int step = 1; step <= 10; step++) {
            x -= row.getWidth() / 10f;
            // All events share one down time and are 10 ms apart, with the up event at 110 ms, so
            // the gesture arrives as a steady drag and not as a single jump.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y, 0));
        // One second of looper time lets the posted animation and callbacks from the swipe run
        // before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
