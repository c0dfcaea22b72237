/*
 * Gets the full server list from the app's server API, and the connection config for a chosen
 * server. fetchServers serves the list from the shared-preferences cache while its expiry has not
 * passed. It falls back to requestServerList whenever cached data is missing, unparseable or
 * empty. A successful reply is cached exactly as received, still encrypted, so the cache path
 * decrypts it again with the same parser. Requests go by GET to a URL from VpnManager when one is
 * set, otherwise by POST with the CipherKeys request bytes to a path on the CipherKeys host. List
 * results go to the ServerListCallback and config results to a ConnectCallback.
 */
package app.vpn.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quararix.vpn.core.model.free.ServerInfo;

import app.vpn.control.AppLogger;
import app.vpn.control.ConnectCallback;
import app.vpn.control.VpnManager;
import app.vpn.control.model.api.internal.ServerConfigResponse;
import app.vpn.control.model.api.internal.ServerListResponse;

import com.androidnetworking.AndroidNetworking;

import java.util.List;

public class ServerListFetcher implements ServerSource {

    /**
     * May stay null; getCallback supplies a do-nothing listener in its place.
     */
    public ServerListCallback callback;

    /**
     * Created by fetchServers. serverListResponseHandler writes into it, which assumes
     * fetchServers ran first.
     */
    public ServerCache cache;

    public ServerListFetcher(ServerListCallback callback) {
        this.callback = callback;
    }

    public ServerListFetcher() {
    }

    /**
     * Set callback
     * @param callback listener
     */
    public void setCallback(ServerListCallback callback) {
        this.callback = callback;
    }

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

        // This expiry is set only by saveServerList, one day after a successful fetch with the
        // default cache settings.
        if (cache.isHitCacheValid()) {
            //Cache not expired yet
            fetchServerListFromCache(cache);
        } else {
            requestServerList();
        }
    }

    /**
     * Request server list from server
     */
    public final void requestServerList() {
        AppLogger.log("getServerListFromServer: ");
        String url = VpnManager.getInstance().getServerListUrl();

        // A non-empty URL from VpnManager is fetched with a plain GET that has no body.
        if (!TextUtils.isEmpty(url)) {
            ANRequest.GetRequestBuilder get = AndroidNetworking.get(url);
            get.setPriority(Priority.MEDIUM);
            get.build()
                    .getAsString(serverListResponseHandler());
        } else {
            try {
                url = CipherKeys.getHost().concat("servers");
            } catch (Exception e) {
                e.printStackTrace();

                getCallback().onError(e);
                return;
            }

            byte[] salt = CipherKeys.getRequestSalt();
            Log.i("VPNInternalFetcher", "getServerListFromServer: SEC = " + salt);
            try {
                // The data key is read here only to log whether it can be obtained. Its value is
                // discarded, and a failure does not stop the request.
                CipherKeys.getDataKey();
                Log.i("VPNInternalFetcher", "getServerListFromServer: dataKey available");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            ANRequest.PostRequestBuilder post = AndroidNetworking.post(url);
            post.setPriority(Priority.MEDIUM);
            post.addByteBody(salt);
            post.build().getAsString(serverListResponseHandler());
        }
    }

    /**
     * Success needs a parseable reply that has data and at least one server. Only then is the raw
     * reply cached, so a failed or empty reply never overwrites the stored list.
     */
    public final StringRequestListener serverListResponseHandler() {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    ServerListResponse modelResponse = ServerResponseParser.parseServerListResponse(response);
                    if (modelResponse == null || modelResponse.getData() == null) {
                        getCallback().onError(new NullPointerException("ServerList is null. Something happens to the server!"));
                        return;
                    }

                    List<ServerInfo> list = modelResponse.getData().getServers();
                    if (list == null || list.isEmpty()) {
                        getCallback().onError(new Throwable("Not found any servers."));
                        return;
                    }

                    //Force let the cache save the response directly
                    cache.saveServerList(response);

                    getCallback().onSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    getCallback().onError(e);
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
                getCallback().onError(anError);
            }
        };
    }

    /**
     * Get Server list from cache
     */
    public final void fetchServerListFromCache(ServerCache vpnCache) {
        AppLogger.log("getServerListFromCache: ");
        // A failure on this path, whether an empty store, unparseable data, missing data or an
        // empty list, ends in a new network request instead of a reported error. The callback
        // therefore hears only the outcome of that request.
        vpnCache.loadServerList(new ServerCache.CacheCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // The cache holds the encrypted reply as received, so it is decrypted here
                    // just like a network response.
                    ServerListResponse modelResponse = ServerResponseParser.parseServerListResponse(json);
                    if (modelResponse == null || modelResponse.getData() == null) {
                        requestServerList();
                        return;
                    }

                    List<ServerInfo> list = modelResponse.getData().getServers();
                    if (list == null || list.isEmpty()) {
                        requestServerList();
                        return;
                    }

                    getCallback().onSuccess(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    requestServerList();
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                //Force fetch server from server for each cache error
                requestServerList();
            }
        });
    }

    /**
     * Call request server info including server config before connecting
     * @param info basic server info
     * @param callback listener
     */
    public void fetchServerConfig(ServerInfo info, ConnectCallback callback) {
        String url = VpnManager.getInstance().getServerConfigUrl();

        if (!TextUtils.isEmpty(url)) {
            // The "{id}" placeholder in the configured URL is replaced by the server's id. For
            // example, a URL ending in "server/{id}" with id "42" ends in "server/42".
            ANRequest.GetRequestBuilder get = AndroidNetworking.get(url.replace("{id}", info.getId()));
            get.setPriority(Priority.MEDIUM);
            get.build()
                    .getAsString(serverConfigResponseHandler(callback));
        } else {
            try {
                // The fallback path contains the same placeholder, which is filled in on the next
                // line.
                url = CipherKeys.getHost().concat("server/{id}");
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError(e);
                return;
            }
            ANRequest.PostRequestBuilder post = AndroidNetworking.post(url.replace("{id}", info.getId()));
            post.setPriority(Priority.MEDIUM);
            post.addByteBody(CipherKeys.getRequestSalt());
            post.build().getAsString(serverConfigResponseHandler(callback));
        }
    }

    /**
     * Handle server info response before connecting
     * @param callback listener
     * @return handler
     */
    public final StringRequestListener serverConfigResponseHandler(ConnectCallback callback) {
        return new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    ServerConfigResponse modelResponse = ServerResponseParser.parseServerConfig(response);

                    if (modelResponse == null) {
                        callback.onError(new NullPointerException("ServerConfig is null"));
                        return;
                    }

                    // The parsed ServerInfo is passed on without further checks. Only a missing
                    // response object is reported as an error.
                    ServerInfo info = modelResponse.getServerInfo();
                    callback.onSuccess(info);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.printStackTrace();
                callback.onError(anError);
            }
        };
    }
}
