/*
 * Gets a list of countries, as ServerInfo entries, from a remote account service, and later the
 * connection credentials for a chosen country. fetchServers returns the stored country list while
 * its cache entry has not expired. Otherwise login gets an access token, from cache or by request,
 * and fetchServerListFromServer sends that token to the countries endpoint. Each request goes by
 * GET to a URL from VpnManager when one is set, or else by POST with a byte body to a path on the
 * CipherKeys host. Replies pass through ServerResponseParser, and results and errors reach the
 * ServerListCallback or a ConnectCallback. The cache field is created lazily by fetchServers or
 * login, and the response handlers that write to it rely on one of those having run first.
 */
package app.vpn.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quararix.vpn.core.model.free.ServerInfo;
import com.google.gson.Gson;

import app.vpn.control.AppLogger;
import app.vpn.control.ConnectCallback;
import app.vpn.control.VpnManager;
import app.vpn.control.model.api.external.CountriesResponse;
import app.vpn.control.model.api.external.CredentialsResponse;
import app.vpn.control.model.api.external.TokenResponse;

import com.androidnetworking.AndroidNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountServerFetcher implements ServerSource {

    /**
     * Receives list results. It may stay null until getCallback puts a do-nothing listener in its
     * place.
     */
    public ServerListCallback callback;

    /**
     * Created on first use by fetchServers or login. The login and countries handlers write the
     * token and the country list into it.
     */
    public ServerCache cache;

    public AccountServerFetcher(ServerListCallback callback) {
        this.callback = callback;
    }

    public AccountServerFetcher() {
    }

    /**
     * Set callback
     * @param callback listener
     */
    public void setCallback(ServerListCallback callback) {
        this.callback = callback;
    }

    /**
     * Never returns null: when no callback was set, it stores a listener that ignores every result
     * and returns it on later calls too. Handlers can therefore report without null checks.
     */
    public final ServerListCallback getCallback() {

        if (this.callback == null) {
            this.callback = new ServerListCallback() {
                @Override
                public void onSuccess(List<ServerInfo> list) {

                }

                @Override
                public void onError(Throwable e) {

                }
            };
        }

        return this.callback;
    }

    @Override
    public void fetchServers(Context context) {
        if (cache == null) cache = new ServerCache(context);

        // This expiry is set only by saveExternalServerList, and that runs only after a successful
        // countries reply. A cache that never stored a list always goes to the network.
        if (cache.isExternalCacheValid()) {
            fetchServersFromCache(context);
        } else {
            AppLogger.log("fetchServers: FROM_SERVER");
            // Once login has a token, it passes the token straight into the countries request. The
            // final list or error reaches the server-list callback.
            login(context, s -> fetchServerListFromServer(context, s));
        }
    }

    public final void fetchServersFromCache(Context context) {
        AppLogger.log("fetchServers: FROM_CACHE");
        List<ServerInfo> list = ServerResponseParser.parseServerList(cache.getExternalServerList());

        // A null or empty parse result is treated like an expired cache: a fresh login and fetch
        // run instead of an error being reported.
        if (list == null || list.isEmpty()) {
            AppLogger.log("fetchServers: FROM_SERVER");
            login(context, s -> fetchServerListFromServer(context, s));
        } else {
            // Only the first entry is checked. A first entry with no server name marks the whole
            // stored list as unusable, and the rest are passed on as stored.
            ServerInfo info = list.get(0);

            if (info == null || TextUtils.isEmpty(info.getServerName())) {
                AppLogger.log("fetchServers: FROM_SERVER");
                login(context, s -> fetchServerListFromServer(context, s));
            } else {
                getCallback().onSuccess(list);
            }
        }
    }

    /**
     * Sends the device's Android ID as the "ai" query parameter to obtain an access token. The
     * reply goes to loginResponseHandler, which routes success or failure to the given
     * TokenCallback.
     */
    @SuppressLint("HardwareIds")
    public final void requestAccessToken(Context context, TokenCallback callback) {

        String url = VpnManager.getInstance().getLoginUrl();

        // A non-empty login URL from VpnManager selects a plain GET. Otherwise the POST path below
        // builds the URL from the CipherKeys host.
        boolean hasCustomUrl = !TextUtils.isEmpty(url);

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        AppLogger.log("requestAccessTokenFromServer: androidId = " + androidId);

        if (hasCustomUrl) {
            AppLogger.log("requestAccessTokenFromServer: isTtlo");
            ANRequest.GetRequestBuilder get = AndroidNetworking.get(url);
            get.setPriority(Priority.MEDIUM);
            get.addQueryParameter("ai", androidId);
            get.build().getAsString(loginResponseHandler(callback));
        } else {
            try {
                // getHost throws when its value can't be read. Routing that through loginFailed
                // lets the caller learn of the failure even though no request is made.
                url = CipherKeys.getHost().concat("login");
            } catch (Exception e) {
                e.printStackTrace();
                loginFailed(callback, e);
                return;
            }
            ANRequest.PostRequestBuilder post = AndroidNetworking.post(url);
            post.setPriority(Priority.MEDIUM);
            post.addQueryParameter("ai", androidId);
            // The body is the raw byte array returned by getRequestSalt.
            post.addByteBody(CipherKeys.getRequestSalt()).build().getAsString(loginResponseHandler(callback));
        }
    }

    /**
     * Uses the stored token without a request only when it is both within its expiry and
     * non-empty. Otherwise it asks the server. With a cached token the callback runs before this
     * returns; otherwise it runs later from the network reply.
     */
    public final void login(Context context, TokenCallback callback) {
        if (cache == null) {
            cache = new ServerCache(context);
        }

        if (cache.isTokenValid()) {
            String token = cache.getAccessToken();
            if (TextUtils.isEmpty(token)) {
                AppLogger.log("login: FROM_SERVER");
                requestAccessToken(context, callback);
            } else {
                AppLogger.log("login: FROM_CACHE");
                callback.onSuccess(token);
            }
        } else {
            AppLogger.log("login: FROM_SERVER");
            requestAccessToken(context, callback);
        }
    }

    /**
     * The TokenCallback sees the error first. Only when its onError returns false, the default,
     * does the server-list callback also get it. fetchCredentials returns true, so its login
     * failures reach only its ConnectCallback.
     */
    public final void loginFailed(TokenCallback callback, Throwable e) {
        if (!callback.onError(e)) getCallback().onError(e);
    }

    /**
     * Decrypts and parses the reply and treats any status other than exactly "OK" as a failure. On
     * success it stores the token in the cache before handing it on.
     */
    public final StringRequestListener loginResponseHandler(TokenCallback callback) {

        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    TokenResponse modelResponse = ServerResponseParser.parseTokenResponse(response);

                    if (modelResponse == null) {
                        loginFailed(callback, new NullPointerException("TokenResponse is null"));
                        return;
                    }

                    String status = modelResponse.getStatus();
                    if (!TextUtils.equals("OK", status)) {
                        String message = modelResponse.getMessage();

                        if (TextUtils.isEmpty(message)) {
                            // With no message, the status itself becomes the error text. For
                            // example, status "DENIED" with an empty message fails with "DENIED".
                            message = status;
                        }
                        loginFailed(callback, new Throwable(message));
                        return;
                    }

                    String token = modelResponse.getToken();
                    // This relies on login having created cache. saveAccessToken skips an empty
                    // token, but the callback still receives it.
                    cache.saveAccessToken(token);

                    callback.onSuccess(token);
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFailed(callback, e);
                }
            }

            @Override
            public void onError(ANError anError) {
                // The network error is replaced by a fixed message, so only the printed stack
                // trace keeps its detail.
                loginFailed(callback, new Throwable("Login fail"));
                anError.printStackTrace();
            }
        };
    }

    /**
     * Turns the countries reply into ServerInfo entries, one per country code. It caches them as
     * JSON and reports them to the server-list callback, and every failure goes only to that
     * callback.
     */
    public final StringRequestListener countriesResponseHandler() {

        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {

                    CountriesResponse modelResponse = ServerResponseParser.parseCountries(response);

                    if (modelResponse == null) {
                        getCallback().onError(new Throwable("ListCountries is null"));
                        return;
                    }

                    String status = modelResponse.getStatus();
                    if (!TextUtils.equals("OK", status)) {
                        String message = modelResponse.getMessage();

                        if (TextUtils.isEmpty(message)) {
                            message = status;
                        }
                        getCallback().onError(new Throwable(message));
                        return;
                    }

                    List<CountriesResponse.CountryItem> countryList = modelResponse.getCountries();
                    List<ServerInfo> infoList = new ArrayList<>();

                    // An empty country list is reported as an error instead of an empty success.
                    // It returns before anything is cached.
                    if (countryList == null || countryList.isEmpty()) {
                        getCallback().onError(new Throwable("Country list is empty"));
                        return;
                    }

                    for (CountriesResponse.CountryItem item : countryList) {
                        // A Locale built from only a country code gives that country's name in the
                        // device language. For example, "DE" becomes "Germany" on an English
                        // device. That name also fills the server name, which the cache check in
                        // fetchServersFromCache requires to be non-empty.
                        Locale locale = new Locale("", item.getCountryCode());
                        String country = locale.getDisplayCountry();
                        ServerInfo info = new ServerInfo();
                        info.setCountryCode(item.getCountryCode());
                        info.setCountryName(country);
                        info.setServerName(country);

                        infoList.add(info);
                    }

                    // The list is stored as plain JSON, the same form parseServerList reads back
                    // in fetchServersFromCache.
                    String data = new Gson().toJson(infoList);
                    cache.saveExternalServerList(data);

                    getCallback().onSuccess(infoList);

                } catch (Exception e) {
                    getCallback().onError(e);
                }
            }

            @Override
            public void onError(ANError anError) {
                getCallback().onError(anError);
                anError.printStackTrace();
            }
        };
    }

    /**
     * Requests the country list with the access token as "t". The POST path also sends the package
     * name as "appId". The handler saves to cache, so fetchServers or login must have created it.
     */
    public final void fetchServerListFromServer(Context context, String accessToken) {

        String url = VpnManager.getInstance().getCountriesUrl();

        boolean hasCustomUrl = !TextUtils.isEmpty(url);

        if (hasCustomUrl) {
            AppLogger.log("fetchServerListFromServer: isTtsl");
            ANRequest.GetRequestBuilder get = AndroidNetworking.get(url);
            get.setPriority(Priority.MEDIUM);

            get.addQueryParameter("t", accessToken);
            get.build().getAsString(countriesResponseHandler());
        } else {
            try {
                url = CipherKeys.getHost().concat("countries");
            } catch (Exception e) {
                e.printStackTrace();
                getCallback().onError(e);
                return;
            }
            ANRequest.PostRequestBuilder post = AndroidNetworking.post(url);
            post.setPriority(Priority.MEDIUM);
            post.addByteBody(CipherKeys.getRequestSalt());

            post.addQueryParameter("t", accessToken);
            post.addQueryParameter("appId", context.getPackageName());
            post.build().getAsString(countriesResponseHandler());
        }
    }

    /**
     * Gets a token through login and then requests credentials for the chosen country. Because
     * onError returns true, a login failure reaches only the ConnectCallback and not the
     * server-list callback.
     */
    public void fetchCredentials(Context context, ServerInfo info, ConnectCallback callback) {
        login(context, new TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                requestCredentials(accessToken, info, callback);
            }

            @Override
            public boolean onError(Throwable e) {
                callback.onError(e);
                return true;
            }
        });
    }

    /**
     * Sends the token as "t" and the server's country code as "c", either by GET to a configured
     * URL or by POST with the request byte body to the CipherKeys host.
     */
    public final void requestCredentials(String accessToken, ServerInfo serverInfo, ConnectCallback callback) {
        String url = VpnManager.getInstance().getCredentialsUrl();

        boolean hasCustomUrl = !TextUtils.isEmpty(url);

        if (hasCustomUrl) {
            ANRequest.GetRequestBuilder get = AndroidNetworking.get(url);
            get.setPriority(Priority.MEDIUM);

            get.addQueryParameter("t", accessToken);
            get.addQueryParameter("c", serverInfo.getCountryCode());
            get.build().getAsString(credentialsResponseHandler(serverInfo, callback));
        } else {
            try {
                url = CipherKeys.getHost().concat("credentials");
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
                return;
            }

            ANRequest.PostRequestBuilder post = AndroidNetworking.post(url);
            post.setPriority(Priority.MEDIUM);
            post.addByteBody(CipherKeys.getRequestSalt());

            post.addQueryParameter("t", accessToken);
            post.addQueryParameter("c", serverInfo.getCountryCode());
            post.build().getAsString(credentialsResponseHandler(serverInfo, callback));
        }
    }

    /**
     * On success it builds a new ServerInfo. This keeps the chosen entry's country code, country
     * name and server name, and adds the config, IP, user name and password from the reply. The
     * passed-in serverInfo is not modified.
     */
    public final StringRequestListener credentialsResponseHandler(ServerInfo serverInfo, ConnectCallback callback) {

        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {

                    CredentialsResponse modelResponse = ServerResponseParser.parseCredentials(response);

                    if (modelResponse == null) {
                        callback.onError(new NullPointerException("Credentials is null"));
                        return;
                    }

                    String status = modelResponse.getStatus();
                    if (!TextUtils.equals("OK", status)) {
                        String message = modelResponse.getMessage();

                        if (TextUtils.isEmpty(message)) {
                            message = status;
                        }
                        callback.onError(new Throwable(message));
                        return;
                    }

                    ServerInfo info = new ServerInfo();
                    info.setCountryCode(serverInfo.getCountryCode());
                    info.setCountryName(serverInfo.getCountryName());
                    info.setServerName(serverInfo.getServerName());

                    info.setConfig(modelResponse.getConfig());
                    info.setIp(modelResponse.getIp());
                    info.setUserName(modelResponse.getUserName());
                    info.setPassword(modelResponse.getPassword());

                    callback.onSuccess(info);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(ANError anError) {
                callback.onError(anError);
                anError.printStackTrace();
            }
        };
    }

    /**
     * Receives the token from login. onSuccess may run during the login call itself, when the
     * token is cached.
     */
    public interface TokenCallback {
        void onSuccess(String accessToken);

        // A failed login goes to the server-list callback unless this takes it and returns true.
        default boolean onError(Throwable e) {
            return false;
        }
    }
}
