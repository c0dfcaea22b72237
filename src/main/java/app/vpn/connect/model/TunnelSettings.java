package app.vpn.connect.model;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置类
 */
public class TunnelSettings {
    public String sessionName;
    public String host;
    public int port;
    public int[] allowedUids;
    public int[] disallowedUids;
    public boolean allowBypass;
    /**
     * The lists start empty rather than null, so callers can add addresses and routes without
     * checking.
     */
    public List<String> addresses = new ArrayList<String>();
    public List<String> routes = new ArrayList<String>();
    public int mtu;
    public String sessionTag;

    public long rxLimit;
    public long txLimit;
    public PendingIntent configIntent;
}
