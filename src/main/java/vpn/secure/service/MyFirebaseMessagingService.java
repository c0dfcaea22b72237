/*
 * Receives Firebase Cloud Messaging pushes. When a push has a notification part, its title, body
 * and image URL are copied into a Message and passed to the message center as a one-item list;
 * pushes without one are only logged. New registration tokens are only logged.
 */
package vpn.secure.service;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Collections;

import app.message.MessageCenter;
import app.message.store.Message;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage message) {
    super.onMessageReceived(message);
      Log.i("MessagingService", "onMessageReceived: " + new Gson().toJson(message));

      RemoteMessage.Notification remoteNotification = message.getNotification();
      if (remoteNotification != null){
          Log.i("MessagingService", "onMessageReceived: ");
          String body = remoteNotification.getBody();
          String title = remoteNotification.getTitle();

          Uri imageUrl = remoteNotification.getImageUrl();

          Message inboxMessage =  new Message();
          inboxMessage.setTitle(title);
          inboxMessage.setBody(body);
          // Stored as a string, or null when the push carries no image.
          inboxMessage.setImageUrl(imageUrl == null ? null : imageUrl.toString());

         // singletonList gives an immutable one-element list, matching the list input
         // handleMessages takes.
         MessageCenter.getInstance(this).handleMessages(this, Collections.singletonList(inboxMessage));
      }else {
          Log.i("MessagingService", "onMessageReceived: 2");
      }

  }

  @Override
  public void onNewToken(String token) {
      Log.i("MessagingService", "onNewToken");
  }
}
