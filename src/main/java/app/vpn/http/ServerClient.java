/*
 * Talks to two backend services over HttpClient. It looks up the device's public IP and ISP,
 * registers the device, and downloads server lists, reaching the backends through UrlPool's signal
 * and tracker endpoints. Each backend has its own registration record in PrefsStore. From that
 * record a SessionInfo is built, then five s-* request headers signed with a zero-padded MD5
 * request token. fetchIpInfo stores the ISP data that both server-list URL builders read, and
 * registerDevice stores the credentials that loadServers requires, so those calls must come first.
 * Failures are printed and swallowed, so callers only see null or no change.
 */
package app.vpn.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quararix.vpn.core.fast.model.Server;

import app.vpn.connect.model.SessionInfo;
import app.vpn.model.response.AuthResponse;
import app.vpn.model.response.ServerListResponse;
import app.vpn.storage.PrefsStore;
import g.c.a.a.j.util.DeviceInfo;
import g.c.a.a.j.util.UrlPool;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; all state they read or write lives in PrefsStore and UrlPool.
 */
public class ServerClient {


    /**
     * Fetches JSON from the URL in the system property ip_api.url, or the default lookup service,
     * with no headers. The result is stored only when status is "success". An empty object,
     * another status, a missing status key or any network or parse error leaves the stored ISP
     * info unchanged.
     */
    public static void fetchIpInfo(Context context) {
        try {
            JSONObject jsonObject = new JSONObject(HttpClient.getInstance().get(System.getProperty("ip_api.url", "http://ip-api.com/json"), null));
            if (jsonObject.length() <= 0)
                return;
            if (jsonObject.getString("status").equals("success")) {
                PrefsStore.saveIspInfo(context, jsonObject);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static ServerListResponse loadServers(Context context) {
        // Without a stored registration no request is made and null is returned, so registerDevice
        // must have succeeded first.
        AuthResponse authResponse = PrefsStore.getRegisterInfo(context);
        if (authResponse == null)
            return null;
        try {
            // A failure of this first request or its parsing reaches the outer catch and yields
            // null, and the second backend is then never asked.
            String firstBody = HttpClient.getInstance().get(buildServersUrl(context), buildAuthHeaders(context));
            Gson gson = new Gson();
            ServerListResponse firstList = gson.fromJson(firstBody, ServerListResponse.class);
            try {
                // From here any failure, such as a null second body making trim throw, returns
                // firstList as it stands, without caching or recording the success time.
                String secondBody = HttpClient.getInstance().get(buildThunderServersUrl(context), buildThunderAuthHeaders(context));
                ServerListResponse secondList = null;
                // A blank or whitespace-only body skips parsing, so secondList stays null.
                if (!TextUtils.isEmpty(secondBody.trim()))
                    secondList = gson.fromJson(secondBody, ServerListResponse.class);
                if (secondList != null) {
                    ArrayList<Server> servers = new ArrayList<>();
                    for (Server server : secondList.getServers()) {
                        // The display name comes from the country code in the default locale, so
                        // code "DE" becomes "Germany #2". For US servers the literal "US" in the
                        // server's own name is replaced instead, so "US Dallas" becomes "United
                        // States - Dallas #2".
                        String country = (new Locale("", server.getCountryCode())).getDisplayCountry();
                        String name = country;
                        if (TextUtils.equals(server.getCountryCode(), "US"))
                            name = server.getName().replace("US", country + " -");
                        server.setName(name + " #2");
                        servers.add(server);
                    }
                    secondList.setServers(servers);
                }
                if (firstList != null) {
                    ArrayList<Server> servers = new ArrayList<>();
                    for (Server server : firstList.getServers()) {
                        String name = (new Locale("", server.getCountryCode())).getDisplayCountry();
                        if (TextUtils.equals(server.getCountryCode(), "US"))
                            name = server.getName().replace("US", name + " -");
                        String label = name;
                        // VIP servers get an extra tag, giving "Germany - VIP #1". The #1 and #2
                        // suffixes tell which backend a merged entry came from.
                        if (server.isVip())
                            label = name + " - VIP";
                        server.setName(label + " #1");
                        servers.add(server);
                    }
                    firstList.setServers(servers);
                }
                // Recorded once both requests have returned, even if neither list parsed.
                PrefsStore.setRequestServerSuccessTime(context, System.currentTimeMillis());
                // Only the second list parsed: it is cached re-serialised, so the cache holds the
                // renamed servers.
                if (firstList == null && secondList != null) {
                    PrefsStore.saveServerListCache(context, gson.toJson(secondList));
                    return secondList;
                }
                // Both lists loaded: merge the second list into the first
                if (firstList != null && secondList != null) {
                    // Second-backend servers are appended after the first list's entries.
                    firstList.addServers(secondList.getServers());
                    PrefsStore.saveServerListCache(context, gson.toJson(firstList));
                    return firstList;
                }
                // Reached only when secondList is null. If the first list also failed to parse,
                // UrlPool.rotateSignal is called, the same step registerDevice takes when the
                // signal backend gives no registration.
                if (firstList == null)
                    UrlPool.rotateSignal();
                // Caches the raw first body, not the renamed list, so cached names stay as the
                // server sent them. When both lists are null, the cached text is the body that
                // produced no list.
                PrefsStore.saveServerListCache(context, firstBody);
                return firstList;
            } catch (Exception exception) {
                exception.printStackTrace();
                return firstList;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The auth id goes into authId and the token into authToken. Both are 0 before registration.
     */
    public static SessionInfo buildAuthRequest(Context context) {
        SessionInfo sessionInfo = new SessionInfo();
        AuthResponse authResponse = PrefsStore.getRegisterInfo(context);
        if (authResponse != null) {
            sessionInfo.authId = authResponse.getAuthId();
            sessionInfo.authToken = authResponse.getAuthToken();
        } else {
            sessionInfo.authId = 0L;
            sessionInfo.authToken = 0L;
        }
        // Fixed package name. It is also part of the hashed query, so changing it changes the
        // token.
        sessionInfo.appPackage = "com.fast.free.unblock.secure.vpn";
        sessionInfo.versionCode = DeviceInfo.getVersionCode(context);
        try {
            // Request token: MD5 hex of the auth query, left-padded with zeros to 32 chars
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // The hash covers every field assigned above, so they must all be set before this
            // line. getBytes uses the platform default charset.
            messageDigest.update(buildAuthQuery(sessionInfo).getBytes());
            // Signum 1 makes the digest positive, and toString(16) drops leading zeros. A digest
            // whose first byte is 0x0a therefore gives only 31 hex digits.
            sessionInfo.requestToken = (new BigInteger(1, messageDigest.digest())).toString(16);
            if (sessionInfo.requestToken.length() < 32) {
                // With 31 digits, missing is 1, so a single "0" is prefixed to reach 32.
                int missing = 32 - sessionInfo.requestToken.length();
                StringBuilder padding = new StringBuilder();
                int count = 0;
                while (true) {
                    if (count < missing) {
                        padding.append("0");
                        count++;
                        continue;
                    }
                    break;
                }
                if (!TextUtils.isEmpty(padding.toString()))
                    sessionInfo.requestToken = padding + sessionInfo.requestToken;
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, requestToken is not assigned here and the session is returned
            // without it.
            e.printStackTrace();
        }
        return sessionInfo;
    }

    /**
     * Same steps as buildAuthRequest, but it uses the second backend's stored registration, its
     * own package name, a fixed version code instead of the installed one, and
     * buildThunderAuthQuery for the hash.
     */
    public static SessionInfo buildThunderAuthRequest(Context context) {
        SessionInfo sessionInfo = new SessionInfo();
        AuthResponse authResponse = PrefsStore.getThunderRegInfo(context);
        if (authResponse != null) {
            sessionInfo.authId = authResponse.getAuthId();
            sessionInfo.authToken = authResponse.getAuthToken();
        } else {
            sessionInfo.authId = 0L;
            sessionInfo.authToken = 0L;
        }
        sessionInfo.appPackage = "com.fast.free.unblock.thunder.vpn";
        // Hardcoded rather than read from the installed package; it is both sent as a header and
        // hashed into the token.
        sessionInfo.versionCode = 201912310;
        try {
            // Request token: MD5 hex of the auth query, left-padded with zeros to 32 chars
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buildThunderAuthQuery(sessionInfo).getBytes());
            sessionInfo.requestToken = (new BigInteger(1, messageDigest.digest())).toString(16);
            if (sessionInfo.requestToken.length() < 32) {
                int missing = 32 - sessionInfo.requestToken.length();
                StringBuilder padding = new StringBuilder();
                int count = 0;
                while (true) {
                    if (count < missing) {
                        padding.append("0");
                        count++;
                        continue;
                    }
                    break;
                }
                if (!TextUtils.isEmpty(padding.toString()))
                    sessionInfo.requestToken = padding + sessionInfo.requestToken;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sessionInfo;
    }

    /**
     * Returns null for a null context. Otherwise the five headers mirror the SessionInfo fields,
     * with numbers as decimal strings, e.g. s-auth-id "0" before registration.
     */
    public static Map<String, String> buildAuthHeaders(Context context) {
        if (context == null)
            return null;
        SessionInfo sessionInfo = buildAuthRequest(context);
        Map<String, String> headers = new HashMap<String, String>();
        if (sessionInfo == null)
            return headers;
        headers.put("s-auth-id", String.valueOf(sessionInfo.authId));
        headers.put("s-auth-token", String.valueOf(sessionInfo.authToken));
        headers.put("s-app-package", sessionInfo.appPackage);
        headers.put("s-app-ver-code", String.valueOf(sessionInfo.versionCode));
        headers.put("s-req-token", sessionInfo.requestToken);
        return headers;
    }

    /**
     * Body posted to the first backend's register endpoint. A JSONException from put propagates to
     * registerDevice, whose catch handles it.
     */
    public static JSONObject buildDeviceJson(Context context) throws JSONException {
        return (new JSONObject()).put("dev_id", DeviceInfo.getOrCreateDeviceId(context)).put("dev_model", DeviceInfo.getModel()).put("dev_manufacturer", DeviceInfo.getManufacturer()).put("dev_lang", DeviceInfo.getLanguage()).put("dev_os", DeviceInfo.getOsVersion()).put("dev_country", DeviceInfo.getCountryCode(context)).put("app_package", "com.fast.free.unblock.secure.vpn").put("app_ver_name", DeviceInfo.getVersionName(context)).put("app_ver_code", DeviceInfo.getVersionCode(context));
    }

    /**
     * Starts from the signal Servers endpoint and adds the ISP fields saved by fetchIpInfo, each
     * percent-encoded with Uri.encode. The SIM operator and locale tag are appended without
     * encoding.
     */
    public static String buildServersUrl(Context context) {
        JSONObject jsonObject = PrefsStore.getIspInfo(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(UrlPool.getSignalEndpoint(UrlPool.Endpoint.Servers));
        stringBuilder.append("?");
        String simOperator = DeviceInfo.getSimOperator(context);
        // For example "en_US". A locale with no country gives "en_".
        String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        if (jsonObject != null) {
            // getString throws if any ISP key is missing; the catch then appends the device
            // parameters and returns.
            try {
                stringBuilder.append("isp_name=");
                stringBuilder.append(Uri.encode(jsonObject.getString("org")));
                stringBuilder.append("&isp_country=");
                stringBuilder.append(Uri.encode(jsonObject.getString("countryCode")));
                stringBuilder.append("&isp_region=");
                stringBuilder.append(Uri.encode(jsonObject.getString("regionName")));
                stringBuilder.append("&isp_city=");
                stringBuilder.append(Uri.encode(jsonObject.getString("city")));
                stringBuilder.append("&isp_ip=");
                stringBuilder.append(Uri.encode(jsonObject.getString("query")));
                stringBuilder.append("&dev_imsi=");
                stringBuilder.append(simOperator);
                stringBuilder.append("&dev_lang=");
                stringBuilder.append(language);
                return stringBuilder.toString();
            } catch (Exception exception) {
                stringBuilder.append("dev_imsi=");
                stringBuilder.append(simOperator);
                stringBuilder.append("&dev_lang=");
                stringBuilder.append(language);
                return stringBuilder.toString();
            }
        }
        // Without stored ISP info only the device parameters are sent.
        stringBuilder.append("dev_imsi=");
        stringBuilder.append(simOperator);
        stringBuilder.append("&dev_lang=");
        stringBuilder.append(language);
        return stringBuilder.toString();
    }

    /**
     * Same header set as buildAuthHeaders, built from the second backend's session, so the
     * package, version code and token differ.
     */
    public static Map<String, String> buildThunderAuthHeaders(Context context) {
        if (context == null)
            return null;
        SessionInfo sessionInfo = buildThunderAuthRequest(context);
        Map<String, String> headers = new HashMap<String, String>();
        if (sessionInfo == null)
            return headers;
        headers.put("s-auth-id", String.valueOf(sessionInfo.authId));
        headers.put("s-auth-token", String.valueOf(sessionInfo.authToken));
        headers.put("s-app-package", sessionInfo.appPackage);
        headers.put("s-app-ver-code", String.valueOf(sessionInfo.versionCode));
        headers.put("s-req-token", sessionInfo.requestToken);
        return headers;
    }

    /**
     * Same fields as buildDeviceJson, with the second backend's package name plus a fixed source
     * field.
     */
    public static JSONObject buildThunderDeviceJson(Context context) throws JSONException {
        return (new JSONObject()).put("dev_id", DeviceInfo.getOrCreateDeviceId(context)).put("dev_model", DeviceInfo.getModel()).put("dev_manufacturer", DeviceInfo.getManufacturer()).put("dev_lang", DeviceInfo.getLanguage()).put("dev_os", DeviceInfo.getOsVersion()).put("dev_country", DeviceInfo.getCountryCode(context)).put("app_package", "com.fast.free.unblock.thunder.vpn").put("app_ver_name", DeviceInfo.getVersionName(context)).put("app_ver_code", DeviceInfo.getVersionCode(context)).put("source", "com.android.vending");
    }

    /**
     * Identical to buildServersUrl except that the base URL comes from the tracker Servers
     * endpoint.
     */
    public static String buildThunderServersUrl(Context context) {
        JSONObject jsonObject = PrefsStore.getIspInfo(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(UrlPool.getTrackerEndpoint(UrlPool.Endpoint.Servers));
        stringBuilder.append("?");
        String simOperator = DeviceInfo.getSimOperator(context);
        String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        if (jsonObject != null) {
            try {
                stringBuilder.append("isp_name=");
                stringBuilder.append(Uri.encode(jsonObject.getString("org")));
                stringBuilder.append("&isp_country=");
                stringBuilder.append(Uri.encode(jsonObject.getString("countryCode")));
                stringBuilder.append("&isp_region=");
                stringBuilder.append(Uri.encode(jsonObject.getString("regionName")));
                stringBuilder.append("&isp_city=");
                stringBuilder.append(Uri.encode(jsonObject.getString("city")));
                stringBuilder.append("&isp_ip=");
                stringBuilder.append(Uri.encode(jsonObject.getString("query")));
                stringBuilder.append("&dev_imsi=");
                stringBuilder.append(simOperator);
                stringBuilder.append("&dev_lang=");
                stringBuilder.append(language);
                return stringBuilder.toString();
            } catch (Exception exception) {
                stringBuilder.append("dev_imsi=");
                stringBuilder.append(simOperator);
                stringBuilder.append("&dev_lang=");
                stringBuilder.append(language);
                return stringBuilder.toString();
            }
        }
        stringBuilder.append("dev_imsi=");
        stringBuilder.append(simOperator);
        stringBuilder.append("&dev_lang=");
        stringBuilder.append(language);
        return stringBuilder.toString();
    }

    public static void registerDevice(Context context) {
        AuthResponse authResponse = null;
        try {
            // Headers come from whatever registration is already stored, so a first-time call
            // signs with auth id and token 0.
            String response = HttpClient.getInstance().postJson(UrlPool.getSignalEndpoint(UrlPool.Endpoint.Register), buildAuthHeaders(context), buildDeviceJson(context));
            // Only a response that PrefsStore.parseAuthInfo turns into an AuthResponse is saved.
            authResponse = PrefsStore.parseAuthInfo(response);
            if (authResponse != null)
                PrefsStore.setRegisterInfo(context, authResponse.toString());
            // Runs only if the first post did not throw; its result is stored separately under the
            // second backend's record.
            String thunderResponse = HttpClient.getInstance().postJson(UrlPool.getTrackerEndpoint(UrlPool.Endpoint.Register), buildThunderAuthHeaders(context), buildThunderDeviceJson(context));
            AuthResponse thunderAuthResponse = PrefsStore.parseAuthInfo(thunderResponse);
            if (thunderAuthResponse != null)
                PrefsStore.setThunderRegInfo(context, thunderAuthResponse.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Rotation depends only on the first backend. An exception or unparsed response there
        // triggers it, while a failure of the second registration alone does not.
        if (authResponse == null)
            UrlPool.rotateSignal();
    }

    /**
     * Query whose MD5 becomes s-req-token for the second backend. A fixed app_signature literal is
     * appended after the session fields, so any change in order or text changes the token.
     */
    public static String buildThunderAuthQuery(SessionInfo sessionInfo) {
        return "auth_id=" + sessionInfo.authId + "&auth_token=" + sessionInfo.authToken + "&app_package=" + sessionInfo.appPackage + "&app_ver_code=" + sessionInfo.versionCode + "&app_signature=THUNDER_APP_SIGNATURE";
    }

    /**
     * Same layout as buildThunderAuthQuery with a different app_signature literal; it feeds the
     * first backend's token.
     */
    public static String buildAuthQuery(SessionInfo sessionInfo) {
        return "auth_id=" + sessionInfo.authId + "&auth_token=" + sessionInfo.authToken + "&app_package=" + sessionInfo.appPackage + "&app_ver_code=" + sessionInfo.versionCode + "&app_signature=SECURE_APP_SIGNATURE";
    }
}
