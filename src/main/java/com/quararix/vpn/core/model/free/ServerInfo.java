/*
 * Holds one server's data as Gson-mapped fields: each @SerializedName key in a JSON reply, such as
 * "country_code" or "user_name", fills the matching public field. Parsing fills the fields
 * directly, while the setters let other code add the config text, address and login values to an
 * instance it already has.
 */
package com.quararix.vpn.core.model.free;

import com.google.gson.annotations.SerializedName;

/**
 * One "Region" server: listed by id (ServerListResponse) or made per country, then filled with
 * the OpenVPN config and credentials before connecting.
 */
public class ServerInfo {

    /**
     * Has a getter but no setter, so it is set only by parsing or by assigning the public field.
     */
    @SerializedName("id")
    public String id;

    @SerializedName("country_code")
    public String countryCode;

    @SerializedName("country_name")
    public String countryName;

    @SerializedName("server_name")
    public String serverName;

    @SerializedName("config")
    public String config;

    @SerializedName("ip")
    public String ip;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("password")
    public String password;

    /**
     * Gson uses this no-argument constructor to create each instance before it fills the fields.
     */
    public ServerInfo() {}

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
