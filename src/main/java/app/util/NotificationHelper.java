/*
 * Posts one tappable notification with a custom layout that opens MainActivity, creating its
 * channel first on Android 8.0 and later.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import vpn.secure.R;
import vpn.secure.activity.MainActivity;

public class NotificationHelper {

    /**
     * Used both to create the channel and to build the notification; on Android 8.0 and later the
     * two must match for the notification to appear.
     */
    public static String channelId = "channel_id_retention";

    public static void showRetentionNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so this runs on every
            // call.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "retention", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        // Low priority applies only before Android 8.0; from then on the channel's high importance
        // governs.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_LOW).setOngoing(false).setAutoCancel(true);
        final RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.layout_retention_notification);

        Intent i = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top instead of stacking
        // another.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setCustomContentView(notificationView);
        final NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id, so each call replaces the earlier notification rather than adding another.
        notifyMgr.notify(1233212, notificationBuilder.build());
    }
}
