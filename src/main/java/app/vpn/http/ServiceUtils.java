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
    public static Long getAndroidId(Context paramContext) {
        // A missing or empty android_id falls back to a generated id.
        String str1 = Settings.System.getString(paramContext.getContentResolver(), "android_id");
        String str2 = str1;
        if (TextUtils.isEmpty(str1))
            str2 = String.valueOf(DeviceInfo.generateId().longValue());
        try {
            // The string is read as base 16, and longValue keeps only the low 64 bits. A parse
            // failure returns a new generated id.
            return Long.valueOf((new BigInteger(str2, 16)).longValue());
        } catch (Exception exception) {
            exception.printStackTrace();
            return DeviceInfo.generateId();
        }
    }

    public static boolean isTorrentClientRunning(Context context) {
        JSONArray jSONArray = new JSONArray();
        jSONArray.put("torrent");
        try {
            // Only the first 50 running services are checked. Any package name containing
            // "torrent" (case-sensitive) counts.
            for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService("activity")).getRunningServices(50)) {
                if (containsAnyKeyword(runningServiceInfo.service.getPackageName(), jSONArray))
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
                // From API 26, starting a service while the app is in the background can throw.
                // The screen-on check gates it, and any Throwable is caught.
                if (Build.VERSION.SDK_INT < 26) {
                    context.startService(new Intent(context, AppService.class));
                    return;
                }
                boolean bool = DeviceInfo.isScreenOn(context);
                if (bool)
                    context.startService(new Intent(context, AppService.class));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
    }

    public static boolean containsAnyKeyword(String paramString, JSONArray paramJSONArray) {
        // A null or empty keyword list always yields false. Matching is a plain substring test.
        if (paramJSONArray != null && paramJSONArray.length() > 0) {
            int i = 0;
            while (i < paramJSONArray.length()) {
                try {
                    if (paramString.contains(paramJSONArray.getString(i)))
                        return true;
                    i++;
                } catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                }
            }
        }
        return false;
    }
}
