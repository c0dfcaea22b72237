/*
 * Gson maps each JSON key onto its field, and any key that is absent leaves its field null. The
 * getters pass the values on unchanged, so callers must check status and nulls themselves.
 */
package app.vpn.control.model.api.external;

import com.google.gson.annotations.SerializedName;

/**
 * Decrypted reply of the "credentials" request: {"status":"OK","message":..,"config":<.ovpn text>,
 * "ip":..,"user_name":..,"password":..}.
 */
public class CredentialsResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("config")
    public String config;

    @SerializedName("ip")
    public String ip;

    /**
     * The snake_case key user_name is mapped onto the camel-case field by the annotation, so the
     * name change in Java does not break parsing.
     */
    @SerializedName("user_name")
    public String userName;

    @SerializedName("password")
    public String password;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getConfig() {
        return config;
    }

    public String getIp() {
        return ip;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
