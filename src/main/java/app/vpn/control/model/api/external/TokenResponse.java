/*
 * Gson fills status, message and token from the decrypted JSON. The getters return the raw values,
 * so getToken is null when the key is missing.
 */
package app.vpn.control.model.api.external;

import com.google.gson.annotations.SerializedName;

/**
 * Decrypted reply of the "login" request: {"status":"OK","message":..,"token":..}.
 */
public class TokenResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("token")
    public String token;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
