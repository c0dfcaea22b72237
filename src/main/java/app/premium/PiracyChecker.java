/*
 * Reports whether any package named in a fixed list is installed by comparing every installed
 * application's package name with blockedPackages. BillingManager turns a hit into false from
 * isPurchased or failure 100 from purchase.
 */
package app.premium;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PiracyChecker {

    /**
     * Arrays.asList gives a fixed-size list, so set works but add or remove throws.
     */
    public static List<String> blockedPackages =
            Arrays.asList("com.appsara.app",
                    "com.sampledev.sharedprefseditor",
                    "apps.user123.hack",
                    "cc.devhandle.freedom",
                    "com.leo.playcard",
                    "ru.aaaaaaac.installer",
                    "ru.HUounqZv.qGDvALdrY",
                    "com.psychedelicwallpaperslaland");

    public static boolean hasBlockedApp(Context context) {
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (blockedPackages.contains(info.packageName)) return true;
        }
        return false;
    }
}
