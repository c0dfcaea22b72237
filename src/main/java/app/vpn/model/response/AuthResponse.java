/*
 * Holds the auth_id and auth_token pair, filled by Gson through the annotations or by the setters.
 * toString writes the same two-key JSON that PrefsStore.parseAuthInfo reads back.
 */
package app.vpn.model.response;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse extends BaseResponse {

    @SerializedName("auth_id")
    public long authId;

    @SerializedName("auth_token")
    public long authToken;

    public AuthResponse() {}

    public long getAuthId() { return authId;}

    public long getAuthToken() { return authToken; }

    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.put("auth_id", authId);
            object.put("auth_token", authToken);
            return object.toString();
        } catch (JSONException jsonException){
            jsonException.printStackTrace();
        }

        // Reached only if JSONObject.put throws, so a caller storing this output may save an empty
        // string.
        return "";
    }

    public void setAuthId(long authId) {
        this.authId = authId;
    }

    public void setAuthToken(long authToken) {
        this.authToken = authToken;
    }
}
