// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VPNLaunchHelper: starts OpenVPNService for a
// profile.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    /**
     * Sends only the UUID extra, always via startService.
     */
    public static void startOpenVpn(VpnProfile startprofile, Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, startprofile.getUUIDString());
        context.startService(intent);
    }
}
