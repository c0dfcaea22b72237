// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging cannot run here): a push
// message with an optional notification part (title, body, image URL). toIntent/fromIntent carry it
// to a FirebaseMessagingService the way the push service hands messages over.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RemoteMessage {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_IMAGE_URL = "image_url";

    private final Notification notification;

    /** A message with a notification part; null for a data-only message. */
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public RemoteMessage(String title, String body, String imageUrl) {
        this(new Notification(title, body, imageUrl));
    }

    public Notification getNotification() {
        return notification;
    }

    /** An intent that starts the given service with this message. */
    public Intent toIntent(Context context, Class<? extends FirebaseMessagingService> service) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.setClass(context, service);
        if (notification != null) {
            intent.putExtra(EXTRA_TITLE, notification.title);
            intent.putExtra(EXTRA_BODY, notification.body);
            intent.putExtra(EXTRA_IMAGE_URL, notification.imageUrl);
        }
        return intent;
    }

    /** The message an intent made by toIntent carries, or null when it carries none. */
    public static RemoteMessage fromIntent(Intent intent) {
        if (intent == null || !FirebaseMessagingService.ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            return null;
        }
        if (intent.hasExtra(EXTRA_TITLE) || intent.hasExtra(EXTRA_BODY) || intent.hasExtra(EXTRA_IMAGE_URL)) {
            return new RemoteMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_BODY),
                    intent.getStringExtra(EXTRA_IMAGE_URL));
        }
        return new RemoteMessage((Notification) null);
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        public Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
