// Stand-in for ics-openvpn's de.blinkt.openvpn.core.ConnectionStatus: the tunnel levels the app reads.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_WAITING_FOR_USER_INPUT
}
