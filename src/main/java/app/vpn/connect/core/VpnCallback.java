package app.vpn.connect.core;

import app.vpn.connect.model.ServerHolder;

/**
 * Receives connection events. onStateChanged carries a ConnectionState, and the other methods each
 * report one event.
 */
public interface VpnCallback {

    void onStateChanged(ConnectionState state);

    void onToggle(boolean isRunning);

    void onRetry();

    void onStart();

    void onStop();

    void onConnecting(ServerHolder holder);

    void onConnected(ServerHolder holder);

    void onDisconnect();

    void onServerChanged(ServerHolder holder);

    void onError();

    void onNetError();

    void onFail();

}
