package app.vpn.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Logging and small helpers for the VPN control path.
 */
public class AppLogger {

    public static final String TAG = "VpnCore";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Formats a duration in milliseconds as HH:MM:SS; hours grow past 24.
     */
    public static String formatDuration(long duration) {
        long seconds = Math.max(0, duration / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * The label of the app set as always-on VPN, or this app's label when none is known.
     */
    public static String getVpnAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        String vpnPackage = Settings.Secure.getString(context.getContentResolver(), "always_on_vpn_app");
        if (!TextUtils.isEmpty(vpnPackage)) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(vpnPackage, 0);
                return String.valueOf(info.loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                return vpnPackage;
            }
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }

    /**
     * True while this app holds the user's VPN consent (no other VPN app has taken it over).
     */
    public static boolean isConnectionAllowed(Context context) {
        return VpnService.prepare(context) == null;
    }

    /**
     * The packages named in the setting "vpn.allowed_apps" (a System property, comma separated).
     */
    public static Collection<String> getAllowedApps() {
        List<String> apps = new ArrayList<>();
        for (String app : System.getProperty("vpn.allowed_apps", "").split(",")) {
            if (!TextUtils.isEmpty(app.trim())) {
                apps.add(app.trim());
            }
        }
        return apps;
    }
}
