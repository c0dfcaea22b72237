// Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService: no OpenVPN process runs; starting
// it with a known profile marks that profile connected and reports CONNECTED to the state listeners,
// and stopVPN reports NOPROCESS and stops the service.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";

    private final IBinder binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return OpenVPNService.this.stopVPN();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent != null ? intent.getStringExtra(EXTRA_PROFILE_UUID) : null;
        VpnProfile profile = uuid != null ? ProfileManager.get(uuid) : null;
        if (profile == null) {
            return START_NOT_STICKY;
        }
        ProfileManager.setConnectedVpnProfile(profile);
        VpnStatus.setConnectedVPN(uuid);
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    private boolean stopVPN() {
        boolean wasActive = VpnStatus.isVPNActive();
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
        return wasActive;
    }
}
