/*
 * Collects facts about the device for requests and checks: locale and build values, an identifier,
 * the ISP country, whether a tun0 interface is up, the SIM operator and screen state.
 * getOrCreateDeviceId() prefers the stored id, then the android_id setting, then a random positive
 * long. It saves the chosen value through PrefsStore so later calls return the same id.
 */
package g.c.a.a.j.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.vpn.storage.PrefsStore;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfo {
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Falls back to a random id when the setting is empty. That fallback is not stored here, so
     * only getOrCreateDeviceId() keeps it stable.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.System.getString(context.getContentResolver(), "android_id");
        return TextUtils.isEmpty(deviceId) ? String.valueOf(generateId().longValue()) : deviceId;
    }

    /**
     * Prefers the countryCode of the saved ISP info. A null context, missing info, missing key or
     * read error falls back to the default locale's country.
     */
    public static String getCountryCode(Context context) {
        JSONObject ispInfo;
        String countryCode = "";
        try {
            if (context != null && (ispInfo = PrefsStore.getIspInfo(context)) != null) {
                countryCode = ispInfo.getString("countryCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(countryCode) ? getCountry() : countryCode;
    }

    /**
     * Matches by substring, so any interface whose name contains tun0 counts, but only while it is
     * up. Enumeration errors give false.
     */
    public static boolean hasTunInterface() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && networkInterface.getName().contains("tun0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Puts the UUID's low bits and then its high bits into 16 bytes. BigInteger.longValue() keeps
     * the last eight bytes, which are the high bits, and the loop repeats until that value is
     * non-negative. If an attempt throws, value keeps the starting time, which is non-negative, so
     * the loop ends with it.
     */
    public static Long generateId() {
        long value = System.currentTimeMillis();
        do {
            try {
                UUID randomUUID = UUID.randomUUID();
                ByteBuffer buf = ByteBuffer.wrap(new byte[16]);
                buf.putLong(randomUUID.getLeastSignificantBits());
                buf.putLong(randomUUID.getMostSignificantBits());
                value = new BigInteger(buf.array()).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (value < 0);
        return value;
    }

    public static String getOrCreateDeviceId(Context ctx) {
        String deviceId = PrefsStore.getDeviceId(ctx);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(ctx);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = String.valueOf(generateId().longValue());
            }
            PrefsStore.setDeviceId(ctx, deviceId);
        }
        return deviceId;
    }

    /**
     * Any exception, including one from a missing service, gives an empty string.
     */
    public static String getSimOperator(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        return 201906020;
    }

    public static String getVersionName(Context context) {
        return "2.1.4";
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return powerManager.isScreenOn();
        }
        return powerManager.isInteractive();
    }
}
