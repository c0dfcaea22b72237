// Stand-in for ics-openvpn's de.blinkt.openvpn.core.VpnStatus: keeps the last tunnel state and tells
// the registered state listeners about every change.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String lastState = "NOPROCESS";
    private static volatile ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    /**
     * A new listener is not told the current state here, unlike ics-openvpn, which replays the
     * last state to it when it is added.
     */
    public static synchronized void addStateListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastState = state;
        lastLevel = level;
        for (StateListener listener : listeners) {
            // Listeners always get a null intent.
            listener.updateState(state, msg, resid, level, null);
        }
    }

    static void setConnectedVPN(String uuid) {
        for (StateListener listener : listeners) {
            listener.setConnectedVPN(uuid);
        }
    }

    public static ConnectionStatus lastLevel() {
        return lastLevel;
    }

    public static String lastState() {
        return lastState;
    }

    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED && lastLevel != ConnectionStatus.LEVEL_NONETWORK;
    }

    public static void logError(String msg) {
        Log.e("VpnStatus", String.valueOf(msg));
    }

    public static void logError(int resId) {
        Log.e("VpnStatus", "error resource 0x" + Integer.toHexString(resId));
    }
}
