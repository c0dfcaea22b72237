/*
 * Turns a stored Message into a system notification in the "MESSAGE_CENTER" channel.
 * showMessageNotification fetches the icon and banner pictures off the main thread, then hands
 * both to buildNotification back on the main thread. buildNotification picks the screen a tap
 * opens from whether the body parses as a URL, and posts under one fixed id. On Android 8.0 and
 * later createChannel has to have run before a post, because the builder names the same channel
 * id.
 */
package app.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.message.store.Message;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import vpn.secure.activity.MainActivity;
import vpn.secure.noticenter.MessageDetailActivity;

public class MessageNotifier {

    /**
     * Forwards unchanged to buildNotification; either bitmap may be null, since the error path of
     * showMessageNotification passes two nulls.
     */
    public static void showNotification(Context context, Message message, Bitmap iconBitmap, Bitmap bannerBitmap) {
        buildNotification(context, message, iconBitmap, bannerBitmap);
    }

    /**
     * Registers the high-importance channel that buildNotification posts to; below Android 8.0
     * channels do not exist, so it returns at once. Registering an id that already exists only
     * updates its name, so this can run on every start.
     */
    public static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            CharSequence name = "Message Center";
            // create default channel.
            NotificationChannel channel = new NotificationChannel("MESSAGE_CENTER", name,
                    NotificationManager.IMPORTANCE_HIGH);
            // register the channel with the system.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        } catch (Exception e) {
            // A failure is printed and swallowed, so callers get no signal that the channel is
            // missing.
            e.printStackTrace();
        }
    }

    public static void buildNotification(Context context, Message message, Bitmap iconBitmap, Bitmap bannerBitmap) {
        String body = message.getBody();
        Intent intent;

        try {
            new URL(body);
            intent = new Intent(context, MessageDetailActivity.class);
        } catch (MalformedURLException e) {
            intent = new Intent(context, MainActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extras carry the came-from-notification flag, the title and the id under these keys
        // for the opened screen.
        intent.putExtra("from_noti", true);
        intent.putExtra("vpn_mc_title", message.getTitle());
        intent.putExtra("vpn_mc_id", message.getId());

        // Request code and notification id are both 100519, so a new message replaces the previous
        // notification, and FLAG_UPDATE_CURRENT rewrites the extras of the existing PendingIntent
        // instead of keeping the old message's id; FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pIntent = PendingIntent.getActivity(context, 100519, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = message.getTitle();
        String notiTitle = message.getNotiTitle();
        String notiBody = message.getNotiBody();

        NotificationCompat.Style style;
        // An empty banner URL gives an expanded text style; otherwise the expanded view shows the
        // banner and sets the large icon again for that state. Without a banner the bannerBitmap
        // argument goes unused.
        if (TextUtils.isEmpty(message.getBanner())) {
            style = new NotificationCompat.BigTextStyle();
        } else {
            style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bannerBitmap)
                    .bigLargeIcon(iconBitmap);
        }

        // An empty notification title shows the app name and an empty notification body shows the
        // message title. With isForceClick the notification is ongoing and cannot be swiped away,
        // so it leaves only when tapped, which setAutoCancel then handles.
        Notification notification = new NotificationCompat.Builder(context, "MESSAGE_CENTER")
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(TextUtils.isEmpty(notiTitle) ? context.getString(R.string.app_name) : notiTitle)
                .setContentText(TextUtils.isEmpty(notiBody) ? title : notiBody)
                .setLargeIcon(iconBitmap)
                .setStyle(style)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setAutoCancel(true)
                .setOngoing(message.isForceClick())
                .setContentIntent(pIntent)
                .build();

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        managerCompat.notify(100519, notification);
    }

    /**
     * An empty icon or banner URL is replaced by the app's own notification drawable, so that
     * loader emits a bitmap without network access. Both loaders run on the io scheduler at the
     * same time; zipWith waits for both, and if either fails the notification is posted through
     * onError without pictures.
     */
    public static void showMessageNotification(Context context, Message message) {
        final String iconUrl = message.getIcon();
        final String bannerUrl = message.getBanner();

        try {
            Log.i("MessageNotification", "showNotification: [1]");
            // 独立开子线程分别加载图片，然后用zip将两个结果一起传递到主线程
            Single<Bitmap> iconLoad = Single.<Bitmap>create(emitter -> {
                try {
                    Bitmap bitmap;
                    if (TextUtils.isEmpty(iconUrl)) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_ic_notification);
                    } else {
                        // The stream from the URL connection goes straight into BitmapFactory, and
                        // try-with-resources closes it. Errors use tryOnError, so a failure after
                        // the Single is disposed is dropped instead of being raised as
                        // undeliverable.
                        try (InputStream in = new java.net.URL(iconUrl).openConnection().getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                    emitter.onSuccess(bitmap);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            Single<Bitmap> bannerLoad = Single.<Bitmap>create(emitter -> {
                try {
                    Bitmap bitmap;
                    if (TextUtils.isEmpty(bannerUrl)) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_ic_notification);
                    } else {
                        try (InputStream in = new URL(bannerUrl).openConnection().getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                    emitter.onSuccess(bitmap);
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            // zip（合并）操作符
            iconLoad.zipWith(bannerLoad, (iconBitmap, bannerBitmap) -> {
                        List<Bitmap> bitmaps = new ArrayList<>();
                        bitmaps.add(iconBitmap);
                        bitmaps.add(bannerBitmap);
                        return bitmaps;
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<Bitmap>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<Bitmap> bitmaps) {
                            // The zip function always adds exactly two entries, icon first and
                            // banner second, so index 0 and index 1 follow that order.
                            Bitmap iconBitmap = null;
                            Bitmap bannerBitmap = null;
                            try {
                                if (bitmaps != null && !bitmaps.isEmpty()) {
                                    iconBitmap = bitmaps.get(0);
                                    bannerBitmap = bitmaps.get(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showNotification(context, message, iconBitmap, bannerBitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A picture that could not be loaded: the message is notified without pictures.
                            showNotification(context, message, null, null);
                        }
                    });
        } catch (Exception e) {
            // Catches failures while assembling or subscribing the chain; failures inside the
            // loaders reach onError instead.
            Log.i("MessageNotification", "showNotification: [2]");
            e.printStackTrace();
        }
    }
}
