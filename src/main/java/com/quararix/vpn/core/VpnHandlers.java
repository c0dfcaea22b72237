/*
 * Process-wide bridge to the native "vpn" library, which is loaded when the class initialises. It
 * keeps the tunnel settings that startVpn stores and hands a tunnel descriptor plus session values
 * to native connect. It also exposes native disconnect and traffic counters, and runs native ping
 * probes over a list of entries. startVpn stores the settings before starting the service class it
 * is given, so that service can read them back through getVpnProfile.
 */
package com.quararix.vpn.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.quararix.vpn.core.fast.corelibs.SimpleService;

import app.vpn.connect.model.PriorityItem;
import app.vpn.connect.model.TunnelSettings;

import java.util.List;

public class VpnHandlers {
    public static VpnHandlers instance = null;
    public TunnelSettings vpnProfile = null;

    /**
     * Creates the shared instance lazily under the class lock; because the field is public,
     * callers can also read or overwrite it directly.
     */
    public static VpnHandlers instance() {
        synchronized (VpnHandlers.class) {
            if (instance == null) {
                instance = new VpnHandlers();
            }
        }
        return instance;
    }

    // Keeps the given socket outside the VPN tunnel.
    private void protectFd(int fd) {
        if (SimpleService.getInstance() != null) {
            SimpleService.getInstance().protect(fd);
        }
    }

    static {
        System.loadLibrary("vpn");
    }

    private native void sendPing(int mode, String[] names, String[] values, int[] ports, int[] results);

    public native void connect(int fd, String serverName, int[] tcpPorts, int[] udpPorts, long authId, long authToken, String sessionTag, boolean allowBypass, int mtu);

    public native void disconnect();

    public native long[] getStat();

    public VpnHandlers() {
    }

    public TunnelSettings getVpnProfile() {
        return this.vpnProfile;
    }

    public void startVpn(Context context, TunnelSettings tunnelSettings, Class cls) {
        this.vpnProfile = tunnelSettings;
        // VpnService.prepare returns null only once the user has granted VPN permission; otherwise
        // the settings are still stored but no service starts.
        if (VpnService.prepare(context) == null) {
            context.startService(new Intent(context, cls));
        }
    }

    /**
     * Does nothing for a null or empty list or port array. For a list of three entries, names,
     * values and results each get length 3, and after the ping entry i takes results[i] as its
     * priority.
     */
    public void testPing(List<PriorityItem> list, int[] ports, int mode) {
        if (list != null && list.size() != 0 && ports != null && ports.length != 0) {
            String[] names = new String[list.size()];
            String[] values = new String[list.size()];
            int[] results = new int[list.size()];
            for (int index = 0; index < names.length; index++) {
                names[index] = list.get(index).name;
                values[index] = list.get(index).value;
            }
            // The native side writes one result per entry.
            sendPing(mode, names, values, ports, results);
            for (int index = 0; index < results.length; index++) {
                list.get(index).priority = results[index];
            }
        }
    }
}
