/*
 * Lists the connection phases and failure kinds passed to VpnCallback.onStateChanged.
 */
package app.vpn.connect.core;

public enum  ConnectionState {
    IDLE,
    CONNECTING,
    CONNECTED,
    ERROR,
    FAIL,
    DISCONNECT,
    NET_ERROR
}
