// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ProfileManager: holds the temporary profile the
// app builds, the profile that is connected, and when a profile was last used.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static VpnProfile temporaryProfile;
    private static VpnProfile connectedProfile;

    /**
     * Only kept in memory; the context is unused.
     */
    public static synchronized void setTemporaryProfile(Context context, VpnProfile profile) {
        temporaryProfile = profile;
    }

    public static synchronized void updateLRU(Context context, VpnProfile profile) {
        profile.mLastUsed = System.currentTimeMillis();
    }

    public static synchronized void setConntectedVpnProfileDisconnected(Context context) {
        connectedProfile = null;
    }

    static synchronized void setConnectedVpnProfile(VpnProfile profile) {
        connectedProfile = profile;
    }

    /**
     * Looks only at the two held profiles; other UUIDs give null.
     */
    static synchronized VpnProfile get(String uuid) {
        if (temporaryProfile != null && temporaryProfile.getUUIDString().equals(uuid)) {
            return temporaryProfile;
        }
        if (connectedProfile != null && connectedProfile.getUUIDString().equals(uuid)) {
            return connectedProfile;
        }
        return null;
    }
}
