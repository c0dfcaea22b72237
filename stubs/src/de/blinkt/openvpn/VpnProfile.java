// Stand-in for ics-openvpn's de.blinkt.openvpn.VpnProfile: a parsed .ovpn profile with the fields the
// app sets, the remote read by ConfigParser and a check that the profile can be started.
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import com.quararix.vpn.core.R;

import java.util.HashSet;
import java.util.UUID;

public class VpnProfile {
    public String mName;
    public String mProfileCreator;
    public String mUsername;
    public String mPassword;
    public HashSet<String> mAllowedAppsVpn = new HashSet<>();

    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
    public long mLastUsed;
    private final UUID mUuid = UUID.randomUUID();

    public String getUUIDString() {
        return mUuid.toString();
    }

    /**
     * Returns R.string.ovpn_no_error_found when the profile can be started, otherwise the id of a
     * string that says what is missing.
     */
    public int checkProfile(Context context) {
        if (TextUtils.isEmpty(mServerName)) {
            return R.string.ovpn_no_remote_defined;
        }
        return R.string.ovpn_no_error_found;
    }
}
