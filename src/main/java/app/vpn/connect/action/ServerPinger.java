/*
 * Checks whether any VPN server answers over plain HTTP. loadPingUrls() builds up to three URLs on
 * port 81 from VpnManager's current list. pingAll() resets the result maps and starts one PingTask
 * per URL. Each task's callback runs on the Looper of the thread that called pingAll(), records
 * the URL as reachable or failed, and reports onConnected on the first expected reply or onError
 * once every URL has failed. Each reporting path in the callbacks then nulls listener, so later
 * replies report nothing.
 */
package app.vpn.connect.action;

import android.text.TextUtils;

import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.core.VpnManager;
import app.vpn.model.response.ServerListResponse;
import app.vpn.http.HttpClient;

import com.quararix.vpn.core.fast.model.Server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPinger {
    /**
     * Set by loadPingUrls(). It is null when there is no usable server list and empty after a
     * parse error, and pingAll() reports either case as conn_fail.
     */
    public JSONArray pingUrls;
    public PingListener listener;
    /**
     * Keyed by URL, so a repeated failure of the same URL counts only once toward allUrlsFailed().
     */
    public volatile Map<String, Boolean> failedUrls;
    public volatile Map<String, Boolean> reachableServers;
    public boolean cancelled = false;
    public boolean found = false;

    /**
     * Only failures are stored in failedUrls, so true means every URL failed. pingUrls must be
     * non-null when this is called.
     */
    public final boolean allUrlsFailed() {
        return this.failedUrls.size() == this.pingUrls.length();
    }

    public void pingAll() {
        if (this.failedUrls == null) {
            this.failedUrls = new HashMap<>();
        }
        // The maps are reused across runs and cleared so earlier results do not count toward
        // allUrlsFailed().
        this.failedUrls.clear();
        if (this.reachableServers == null) {
            this.reachableServers = new HashMap<>();
        }
        this.reachableServers.clear();
        this.found = false;
        if (this.pingUrls == null || this.pingUrls.length() == 0) {
            PingListener pingListener = this.listener;
            if (pingListener != null) {
                pingListener.onError("conn_fail", -1, "servers is null");
            }
            return;
        }
        for (int i = 0; i < this.pingUrls.length(); i++) {
            try {
                pingUrl(this.pingUrls.getString(i));
                // stop once a reachable server has been found
                if (this.found) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                PingListener pingListener = this.listener;
                if (pingListener != null) {
                    pingListener.onError("conn_fail", -1, null);
                    return;
                }
                return;
            }
        }
    }

    public boolean isCancelledNow() {
        return this.cancelled;
    }

    public void loadPingUrls() {
        try {
            // Cleared first so a build that returns null leaves null here instead of the previous
            // run's URLs.
            this.pingUrls = null;
            JSONObject pingConfig = buildPingUrls();
            if (pingConfig != null) {
                this.pingUrls = pingConfig.getJSONArray("ping_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.pingUrls = new JSONArray();
        }
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping the listener means replies that arrive afterwards report nothing unless
     * setListener() is called again.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        this.listener = null;
    }

    public interface PingListener {
        void onConnected();

        void onError(String reason, int code, String message);
    }

    /**
     * Picks the VIP or non-VIP selection according to the current entry's server and turns each IP
     * into a hello.txt URL on port 81, stopping at three. Returns null when the server list is
     * missing or empty, or when anything throws, for example when there is no current entry.
     */
    public final JSONObject buildPingUrls() {
        VpnManager instance = VpnManager.peekInstance();
        ServerListResponse response = instance.getServerList();
        if (response == null || response.getServers() == null || response.getServers().size() <= 0) {
            return null;
        }
        try {
            Server entry = instance.getCurrentEntry().server;
            JSONObject result = new JSONObject();
            JSONArray urls = new JSONArray();
            // VIP entries choose from getVipServers and others from getNonVipServers. Both use
            // the list age in seconds.
            for (Server server : entry.isVip()
                    ? ServerSelector.getVipServers(response, ServerSelector.getListAgeSeconds())
                    : ServerSelector.getNonVipServers(response, ServerSelector.getListAgeSeconds())) {
                urls.put(String.format(Locale.US, "http://%s:81/hello.txt", server.getIp()));
                if (urls.length() >= 3) {
                    break;
                }
            }
            result.put("ping_url", urls);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void pingUrl(final String url) {
        BackgroundTask pingTask = new PingTask(url);
        pingTask.setCallback(new BackgroundTask.TaskCallback() {
            public void onStart() {
            }

            // Only a body exactly equal to the expected text counts as reachable. Anything else,
            // including the "invalid" marker PingTask returns after an exception, is handled as a
            // failed URL.
            public void onSuccess(Object object) {
                if (ServerPinger.this.isCancelledNow()) {
                    if (ServerPinger.this.listener != null) {
                        ServerPinger.this.listener.onError("conn_cancel", -1, null);
                        ServerPinger.this.listener = null;
                    }
                } else if (TextUtils.equals((String) object, "signal!\n")) {
                    ServerPinger.this.found = true;
                    ServerPinger.this.reachableServers.put(url, true);
                    if (ServerPinger.this.listener != null && !ServerPinger.this.cancelled && ServerPinger.this.found) {
                        ServerPinger.this.listener.onConnected();
                        ServerPinger.this.listener = null;
                    }
                } else {
                    ServerPinger.this.failedUrls.put(url, false);
                    // With three URLs, the first two failures return here. The third makes the
                    // sizes equal and fires conn_fail, unless a reply has already succeeded.
                    if (!ServerPinger.this.allUrlsFailed()) {
                        return;
                    }
                    if (!ServerPinger.this.cancelled && !ServerPinger.this.found && ServerPinger.this.listener != null) {
                        ServerPinger.this.listener.onError("conn_fail", -1, null);
                        ServerPinger.this.listener = null;
                    }
                }
            }

            // Reached only when the request returned null, because PingTask turns exceptions into
            // a non-null string.
            public void onFailure() {
                if (!ServerPinger.this.isCancelledNow()) {
                    ServerPinger.this.failedUrls.put(url, false);
                    if (ServerPinger.this.allUrlsFailed() && !ServerPinger.this.cancelled && !ServerPinger.this.found && ServerPinger.this.listener != null) {
                        ServerPinger.this.listener.onError("conn_fail", -1, null);
                        ServerPinger.this.listener = null;
                    }
                } else if (ServerPinger.this.listener != null) {
                    ServerPinger.this.listener.onError("conn_cancel", -1, null);
                    ServerPinger.this.listener = null;
                }
            }
        });
        pingTask.start();
    }

    public class PingTask extends BackgroundTask {
        public String url;

        public PingTask(String url) {
            this.url = url;
        }

        /**
         * An exception becomes "invalid", so run() posts success and onSuccess sorts it into the
         * failure branch.
         */
        @Override
        public String compute() {
            try {
                return HttpClient.getInstance().get(this.url, null);
            } catch (Exception e) {
                e.printStackTrace();
                return "invalid";
            }
        }
    }
}
