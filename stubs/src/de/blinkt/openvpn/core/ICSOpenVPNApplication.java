// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ICSOpenVPNApplication: an Application that keeps
// itself once created; get() returns null until the manifest's application (or a subclass) is created.
package de.blinkt.openvpn.core;

import android.app.Application;

public class ICSOpenVPNApplication extends Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application get() {
        return instance;
    }
}
