// Stand-in for ics-openvpn's de.blinkt.openvpn.core.OpenVPNService: no OpenVPN process runs; starting
// it with a known profile reaches the profile's remote (a TCP connect to its host and port) on a
// worker thread, then marks that profile connected and reports CONNECTED to the state listeners, or
// NOPROCESS when the remote cannot be reached; stopVPN reports NOPROCESS and stops the service.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    static final int CONNECT_TIMEOUT_MS = 5000;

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
        VpnStatus.updateStateString("CONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Thread(() -> {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(profile.mServerName, Integer.parseInt(profile.mServerPort)), CONNECT_TIMEOUT_MS);
            } catch (IOException | RuntimeException e) {
                VpnStatus.logError("Cannot reach " + profile.mServerName + ":" + profile.mServerPort + ": " + e);
                stopVPN();
                return;
            }
            ProfileManager.setConnectedVpnProfile(profile);
            VpnStatus.setConnectedVPN(uuid);
            VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
        }, "openvpn-standin").start();
        return START_NOT_STICKY;
    }

    private boolean stopVPN() {
        boolean wasActive = VpnStatus.isVPNActive();
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
        return wasActive;
    }
}
