/*
 * Turns encrypted API replies into model objects. Each parse method decrypts the Base64 text with
 * the CipherKeys data key, returns null when decryption yields nothing, and otherwise maps the
 * JSON with Gson. parseServerList alone takes plain JSON, the form AccountServerFetcher writes to
 * its cache.
 */
package app.vpn.base;

import android.text.TextUtils;

import app.vpn.control.model.api.external.CountriesResponse;
import app.vpn.control.model.api.external.CredentialsResponse;
import app.vpn.control.model.api.external.TokenResponse;
import app.vpn.control.model.api.internal.ServerConfigResponse;
import app.vpn.control.model.api.internal.ServerListResponse;

import com.quararix.vpn.core.model.free.ServerInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Decrypts and parses API responses
 */
public class ServerResponseParser {

    /**
     * Any failure, such as an unreadable data key or bad input, is logged and gives an empty
     * string rather than an exception. The decrypted bytes become text in the platform default
     * charset.
     */
    public static String decrypt(String responseData) {
        String data = "";
        try {
            data = new String(AesCipher.decryptBase64(responseData, CipherKeys.getDataKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Process login response
     * @param responseData encrypted
     * @return decrypted
     */
    public static TokenResponse parseTokenResponse(String responseData) {

        //Decrypt response
        String json = decrypt(responseData);
        // An empty string means decryption failed, so callers get null and report their own error.
        if (TextUtils.isEmpty(json)) return null;

        //Parse data
        return new Gson().fromJson(json, TokenResponse.class);
    }

    /**
     * Process get list countries response
     * @param responseData encrypted
     * @return decrypted
     */
    public static CountriesResponse parseCountries(String responseData) {

        //Decrypt response
        String json = decrypt(responseData);
        if (TextUtils.isEmpty(json)) return null;

        //Parse data
        return new Gson().fromJson(json, CountriesResponse.class);
    }

    /**
     * Process get credential response
     * @param responseData encrypted
     * @return decrypted
     */
    public static CredentialsResponse parseCredentials(String responseData) {

        //Decrypt response
        String json = decrypt(responseData);
        if (TextUtils.isEmpty(json)) return null;

        //Parse data
        return new Gson().fromJson(json, CredentialsResponse.class);
    }

    public static ServerConfigResponse parseServerConfig(String responseData) {

        //Decrypt response
        String json = decrypt(responseData);
        if (TextUtils.isEmpty(json)) return null;

        //Parse data
        return new Gson().fromJson(json, ServerConfigResponse.class);
    }

    public static ServerListResponse parseServerListResponse(String responseData) {

        //Decrypt response
        String json = decrypt(responseData);
        if (TextUtils.isEmpty(json)) return null;

        //Parse data
        return new Gson().fromJson(json, ServerListResponse.class);
    }

    /**
     * The TypeToken keeps the List element type, which List.class alone would lose. Callers check
     * the result for null and for an empty list.
     */
    public static List<ServerInfo> parseServerList(String json) {

        Type listType = new TypeToken<List<ServerInfo>>(){}.getType();

        return new Gson().fromJson(json, listType);
    }

}
