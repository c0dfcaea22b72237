/*
 * Callback interface for a VPN connection's lifecycle: state changes, toggling, connect start,
 * server or entry changes carrying a ServerHolder, permission requests and failure kinds.
 */
package app.vpn.connect.core;

import app.vpn.connect.model.ServerHolder;

public interface VpnCallback {

    void onStateChanged(ConnectionState state);

    void onToggle(boolean isRunning);

    void onFail();

    void onError();

    void onConnectStart();

    void onEntryChanged(ServerHolder holder);

    void onConnected(ServerHolder holder);

    void onDisconnect();

    void onServerChanged(ServerHolder holder);

    void onPermissionRequired();

    void onNetError();

    void onDisconnected();

}
