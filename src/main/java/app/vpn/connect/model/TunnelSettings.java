package app.vpn.connect.model;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置类
 */
public class TunnelSettings {
    public String serverName;
    public String session;
    public int tunMtu;
    public int[] udpPorts;
    public int[] tcpPorts;
    public boolean allowBypass;
    /**
     * The lists start empty rather than null, so callers can add disallowed apps and DNS servers
     * without checking.
     */
    public List<String> disallowedApps = new ArrayList<String>();
    public List<String> dnsServers = new ArrayList<String>();
    public int mtu;
    public String sessionTag;

    public long authId;
    public long authToken;
    public PendingIntent configIntent;
}
