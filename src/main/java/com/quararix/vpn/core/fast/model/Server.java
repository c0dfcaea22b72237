/*
 * Gson fills the public fields from the JSON keys named in the SerializedName annotations. Keys
 * that are absent leave the field null, false or 0. The getters return the fields as they are
 * stored. Only serverName, pingDelay and randomPing have setters, so these three can change after
 * parsing.
 */
package com.quararix.vpn.core.fast.model;

import com.google.gson.annotations.SerializedName;

/**
 * One server of the "server" list of ServerListResponse (and of its "vip" block).
 * The callers read the same things under two names each; those names share one field:
 * getName/setName and getServerName/setServerName, getCountryCode and getCountry,
 * getLatency and the ping delay set after a ping test.
 */
public class Server {

    @SerializedName("ip")
    public String ip;

    @SerializedName("country")
    public String country;

    @SerializedName("area")
    public String area;

    @SerializedName("city")
    public String city;

    /**
     * The JSON key "name" goes into serverName, which getName and getServerName both read.
     */
    @SerializedName("name")
    public String serverName;

    @SerializedName("vip")
    public boolean vip;

    @SerializedName("running")
    public boolean running;

    @SerializedName("load")
    public int load;

    @SerializedName("obs_key")
    public String obsKey;

    @SerializedName("tag")
    public String tag;

    @SerializedName("mtu")
    public int mtu;

    @SerializedName("allow_bypass")
    public boolean allowBypass;

    @SerializedName("bt")
    public boolean bt;

    /**
     * The parsed ping_delay is replaced whenever setPingDelay runs, and getLatency returns
     * whichever value was written last.
     */
    @SerializedName("ping_delay")
    public int pingDelay;

    /**
     * The value is read from random_ping and can be replaced later through setRandomPing.
     */
    @SerializedName("random_ping")
    public int randomPing;

    /**
     * Gson can create instances through this no-argument constructor, and then only the fields
     * present in the JSON are set.
     */
    public Server() {}

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns the same country string as getCountry, with no conversion.
     */
    public String getCountryCode() {
        return country;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getName() {
        return serverName;
    }

    public void setName(String name) {
        this.serverName = name;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isRunning() {
        return running;
    }

    public int getLoad() {
        return load;
    }

    public String getObsKey() {
        return obsKey;
    }

    public String getTag() {
        return tag;
    }

    public int getMtu() {
        return mtu;
    }

    public boolean isAllowBypass() {
        return allowBypass;
    }

    public boolean isBt() {
        return bt;
    }

    public void setPingDelay(int pingDelay) {
        this.pingDelay = pingDelay;
    }

    public int getLatency() {
        return pingDelay;
    }

    public int getRandomPing() {
        return randomPing;
    }

    public void setRandomPing(int randomPing) {
        this.randomPing = randomPing;
    }
}
