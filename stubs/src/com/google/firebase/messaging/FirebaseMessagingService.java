// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging cannot run
// here): an android Service that takes a message from the intent it is started with (see
// RemoteMessage.toIntent) and hands it to onMessageReceived, as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteMessage message = RemoteMessage.fromIntent(intent);
        if (message != null) {
            onMessageReceived(message);
        }
        return START_NOT_STICKY;
    }

    /** Called for each message delivered; subclasses handle it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the push service issues a new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
