/*
 * Prepares the device registration and the server list before connecting. compute() fetches IP
 * information and registers the device when nothing is stored. It then either downloads the server
 * list and ping-tests it, or reuses the cached list, and passes the list to VpnManager when an
 * instance exists. compute() returns null on every path, so the BackgroundTask callback always
 * gets onFailure. Completion is signalled through ConnectListener and the static running flag
 * instead.
 */
package app.vpn.connect.action;

import android.content.Context;
import android.text.TextUtils;

import app.vpn.control.AppLogger;
import app.vpn.base.ServerCache;
import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.core.VpnManager;
import app.vpn.connect.model.PriorityItem;
import app.vpn.model.response.AuthResponse;
import app.vpn.model.response.ServerListResponse;
import app.vpn.storage.PrefsStore;
import g.c.a.a.j.util.DeviceInfo;
import app.vpn.http.ServerClient;

import com.quararix.vpn.core.VpnHandlers;
import com.quararix.vpn.core.fast.model.Server;

import java.lang.ref.WeakReference;
import java.util.List;

public class ConnectTask extends BackgroundTask {
    /**
     * The flag is static and volatile, so every instance and thread reads the same value through
     * isRunning(). It is cleared in compute()'s finally block.
     */
    public static volatile boolean running;
    /**
     * The Context is held weakly so the task does not keep it alive, and get() may return null
     * once it has been collected.
     */
    public WeakReference<Context> contextRef;
    public ConnectListener listener;

    public interface ConnectListener {
        void onFinished();
    }

    @Override
    public Object compute() {
        if (this.contextRef == null) {
            return null;
        }
        try {
            Context context = this.contextRef.get();
            AuthResponse registerInfo = PrefsStore.getRegisterInfo(context);
            // The IP lookup runs only when no tun0 interface is up, no registration is stored and
            // no ISP info is saved, so it is skipped while a tunnel is already active.
            if (!DeviceInfo.hasTunInterface() && registerInfo == null && !PrefsStore.hasIspInfo(context)) {
                ServerClient.fetchIpInfo(context);
            }
            if (registerInfo == null) {
                ServerClient.registerDevice(context);
            }
            // An expired or never saved list leads to a network load, and a valid one uses the cached list.
            if (!new ServerCache(context).isFastCacheValid()) {
                AppLogger.log("FROM SERVER");
                saveServerData(ServerClient.loadServers(context));
            } else {
                AppLogger.log("FROM CACHE");
                ServerListResponse cached = PrefsStore.getServerListCache(context);
                VpnManager instance = VpnManager.peekInstance();
                if (instance != null) {
                    instance.setServerList(cached);
                }
            }
        } finally {
            // running is cleared before onFinished, so the listener sees isRunning() false. onFinished
            // runs on the worker thread, not the handler's, also after a throw (the native ping).
            running = false;
            notifyListener();
        }
        return null;
    }

    public static boolean isRunning() {
        return running;
    }

    public ConnectTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public final void notifyListener() {
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Both the regular and the VIP lists are pinged before the list is published. If either has a
     * positive load, the success time is saved and the banned flag is cleared. Any exception drops
     * the whole update before setServerList, so VpnManager keeps its previous list.
     */
    public final void saveServerData(ServerListResponse response) {
        if (this.contextRef != null) {
            Context ctx = this.contextRef.get();
            if (response != null && response.getConfig() != null && response.getServers() != null) {
                try {
                    boolean regularReachable = applyPingResults(response, false);
                    boolean vipReachable = applyPingResults(response, true);
                    if (regularReachable || vipReachable) {
                        PrefsStore.savePingServerSuccessTime(ctx);
                        PrefsStore.setBanned(ctx, false);
                    }
                    VpnManager instance = VpnManager.peekInstance();
                    if (instance != null) {
                        instance.setServerList(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false without pinging when the response, or the chosen list, ports or loads, are
     * missing. Otherwise it returns whether any load is positive after testPing has run over them.
     */
    public final boolean applyPingResults(ServerListResponse response, boolean isVip) {
        List<Server> targetServers;
        int[] targetPorts;
        List<PriorityItem> loads;
        if (response == null) {
            return false;
        }
        if (!isVip) {
            targetServers = response.getServers();
            targetPorts = ServerSelector.getTcpPorts(response, false);
            loads = ServerSelector.getServerLoads(response, false);
        } else if (response.getVip() == null || response.getVip().getServers() == null) {
            return false;
        } else {
            targetServers = response.getVip().getServers();
            targetPorts = ServerSelector.getTcpPorts(response, true);
            loads = ServerSelector.getServerLoads(response, true);
        }
        if (targetServers == null || loads == null || targetPorts == null) {
            return false;
        }
        VpnHandlers.instance().testPing(loads, targetPorts, 3);
        for (PriorityItem load : loads) {
            for (Server server : targetServers) {
                // Loads are matched to servers by IP string, so every server that shares an IP
                // gets the same delay values.
                if (TextUtils.equals(load.name, server.getIp())) {
                    int randomPing = load.priority;
                    if (randomPing >= 0) {
                        // Adds jitter below max(10, priority/10). Priority 250 gives 250 to 274,
                        // and priority 40 gives 40 to 49. A negative priority is copied unchanged
                        // into randomPing.
                        randomPing += (int) (Math.random() * ((double) Math.max(10, load.priority / 10)));
                    }
                    server.setPingDelay(load.priority);
                    server.setRandomPing(randomPing);
                }
            }
        }
        return ServerSelector.hasPositiveLoad(loads);
    }
}
