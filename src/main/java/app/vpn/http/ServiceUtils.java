/*
 * Static Android helpers for deriving a numeric device id, checking for running services from
 * packages with "torrent" in their name, and starting AppService when no instance exists.
 * isTorrentClientRunning relies on containsAnyKeyword for its matching.
 */
package app.vpn.http;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.quararix.vpn.core.fast.corelibs.AppService;

import g.c.a.a.j.util.DeviceInfo;

import java.math.BigInteger;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceUtils {
    /**
     * Parses the android_id setting as base 16 and keeps the low 64 bits via longValue. When the
     * setting is empty, the generated id's decimal text is parsed instead, and on a parse failure
     * a freshly generated id is returned.
     */
    public static Long getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        String hexId = androidId;
        if (TextUtils.isEmpty(androidId))
            hexId = String.valueOf(DeviceInfo.generateId().longValue());
        try {
            return (new BigInteger(hexId, 16)).longValue();
        } catch (Exception exception) {
            exception.printStackTrace();
            return DeviceInfo.generateId();
        }
    }

    public static boolean isTorrentClientRunning(Context context) {
        JSONArray keywords = new JSONArray();
        keywords.put("torrent");
        try {
            // At most 50 running services are examined. Any failure, including a missing system
            // service, is printed and reported as false.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(50)) {
                if (containsAnyKeyword(runningServiceInfo.service.getPackageName(), keywords))
                    return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static void startServiceIfNeeded(Context context) {
        if (AppService.getInstance() == null)
            try {
                // Before Android O the service starts unconditionally. From O on it is started
                // only while the screen is on, since background starts can be refused there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(new Intent(context, AppService.class));
                    return;
                }
                if (DeviceInfo.isScreenOn(context))
                    context.startService(new Intent(context, AppService.class));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
    }

    /**
     * Case-sensitive substring test: "com.example.torrent" matches "torrent", but "Torrent" would
     * not. Null or empty keywords give false.
     */
    public static boolean containsAnyKeyword(String text, JSONArray keywords) {
        if (keywords != null && keywords.length() > 0) {
            int i = 0;
            while (i < keywords.length()) {
                try {
                    if (text.contains(keywords.getString(i)))
                        return true;
                    i++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
