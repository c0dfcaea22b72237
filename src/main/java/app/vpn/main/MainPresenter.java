package app.vpn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.core.model.free.ServerInfo;

import app.config.AppPrefs;
import app.ui.screen.main.MainView;
import app.util.NetworkChecker;
import app.vpn.connect.ServerListCallback;
import app.vpn.connect.ServerListLoader;
import app.vpn.connect.VpnController;
import app.vpn.control.VpnManager;
import vpn.secure.ad.NativeView;

import java.util.List;

/**
 * Drives the home screen. The chosen server decides the backend: a region server connects through
 * the OpenVPN manager (app.vpn.control.VpnManager) with credentials (Region #1, type 1) or its
 * server config (Region #2, type 3); the best choice (-1) and a fast server (type 2) go through
 * VpnController. State comes back through onConnected,
 * onDisconnected and onVpnError.
 */
public class MainPresenter {

    public static final String TAG = "MainPresenter";
    /** A connection that has not come up after this long is started again. */
    public static final long AUTO_CONNECT_DELAY = 30000;
    /** VpnManager (app.vpn.control) asks for the VPN permission with this request code. */
    public static final int REQUEST_VPN_PERMISSION_REGION = 70;

    public final Activity activity;
    public final MainView view;
    public final AppPrefs prefs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable autoConnect = this::retryConnect;
    public VpnController vpnController;
    /** Loads the Super Fast list into VpnController's manager: the best choice and a fast server are picked from it. */
    public ServerListLoader serverListLoader;
    /** A connect that waits for the list; it goes on once the load ends. */
    public boolean awaitingServers;
    public NativeView homeAd;
    public boolean connecting;
    public boolean connected;

    public MainPresenter(Activity activity, MainView view) {
        this.activity = activity;
        this.view = view;
        this.prefs = AppPrefs.getInstance(activity);
    }

    public void onCreate() {
        vpnController = new VpnController(activity);
        serverListLoader = new ServerListLoader(activity);
        serverListLoader.setCallback(new ServerListCallback() {
            @Override
            public void onSuccess(List<Server> serverList) {
                connectAwaited();
            }

            @Override
            public void onError(Exception error) {
                // Without a list, VpnController tells the user that the server isn't ready.
                connectAwaited();
            }
        });
        serverListLoader.fetchServers(activity);
    }

    public void onDestroy() {
        cancelAutoConnect();
        awaitingServers = false;
        if (vpnController != null) {
            vpnController.pauseTimer();
            vpnController.detachListener();
        }
    }

    /** Called when the screen pauses: closes the dialogs of both backends. */
    public void onPause() {
        if (vpnController != null) vpnController.hideDialog();
        VpnManager.getInstance().dismissDialogs();
    }

    /** The connect button: asks before disconnecting, otherwise connects (after a reward video for free users). */
    public void connectClicked() {
        if (connected || connecting) {
            view.showDisconnectDialog();
            return;
        }
        if (!NetworkChecker.isNetworkAvailable(activity)) {
            view.showWifiSettingsPopup();
            return;
        }
        if (!isUserPremium() && prefs.isEnableReward()) {
            view.loadAd();
        } else {
            connect();
        }
    }

    public void connect() {
        connecting = true;
        view.onConnecting();
        if (prefs.getServerType() == 1 || prefs.getServerType() == 3) {
            ServerInfo serverInfo = prefs.getSelectedServerInfo(activity);
            if (serverInfo != null) {
                VpnManager.getInstance().fetchAndConnect(activity, serverInfo, prefs.getServerType());
                return;
            }
        }
        if (vpnController.getVpnManager().getServerList() == null) {
            awaitingServers = true;
            serverListLoader.fetchServers(activity);
            return;
        }
        connectFast();
    }

    private void connectAwaited() {
        if (awaitingServers && connecting) connectFast();
    }

    private void connectFast() {
        awaitingServers = false;
        vpnController.connect(prefs.getServerType() == 2 ? prefs.getSelectedFastServer(activity) : null);
        vpnController.retryConnect();
    }

    /** Connects again, for example after another server was chosen. */
    public void retryConnect() {
        if (connected) {
            disconnectClicked();
        }
        connect();
    }

    public void disconnectClicked() {
        cancelAutoConnect();
        connecting = false;
        connected = false;
        if (vpnController != null) vpnController.stop();
        VpnManager.getInstance().stopVpn(activity);
        view.onDisconnected();
    }

    /** Drops the current session and connects again. */
    public void resetConnection() {
        if (vpnController == null || !vpnController.reconnect()) {
            connect();
        }
    }

    public void scheduleAutoConnect() {
        handler.removeCallbacks(autoConnect);
        handler.postDelayed(autoConnect, AUTO_CONNECT_DELAY);
    }

    public void cancelAutoConnect() {
        handler.removeCallbacks(autoConnect);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN_PERMISSION_REGION) {
            VpnManager.getInstance().onPermissionResult(activity, requestCode, resultCode);
            return true;
        }
        return vpnController != null && vpnController.onActivityResult(requestCode, resultCode, data);
    }

    public void onConnected() {
        connecting = false;
        connected = true;
        view.hideWifiSettingsPopup();
        view.onConnected();
        view.showAlwaysOnWarning();
    }

    public void onDisconnected() {
        connecting = false;
        connected = false;
        view.onDisconnected();
    }

    /** Any state between disconnected and connected; a cancelled permission ends the attempt. */
    public void onVpnError(String state) {
        if (TextUtils.equals(state, "USER_VPN_PERMISSION_CANCELLED")) {
            onDisconnected();
        } else if (!connecting && !connected) {
            connecting = true;
            view.onConnecting();
        }
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }

    /** Shows the chosen server: a Server, a ServerInfo, or the best choice. */
    public void restoreSelectedServer() {
        int type = prefs.getServerType();
        if (type == 2) {
            view.updateServerInfo(prefs.getSelectedFastServer(activity));
        } else if (type == 1 || type == 3) {
            view.updateServerInfo(prefs.getSelectedServerInfo(activity));
        } else {
            view.updateServerInfo(null);
        }
    }

    /** The screen is visible: the connection timer runs and the OpenVPN service is bound. */
    public void resumeService() {
        if (vpnController != null) vpnController.resumeTimer();
        VpnManager.getInstance().resumeVpn(activity);
    }

    /** The screen is hidden: the connection timer stops and the OpenVPN service is unbound. */
    public void stopService() {
        if (vpnController != null) vpnController.pauseTimer();
        VpnManager.getInstance().unbindVpnService(activity);
    }

    /** Premium users get no native ad; others get the card filled once the native ad has loaded. */
    public void initHomeAd(NativeView adView) {
        homeAd = adView;
        if (isUserPremium()) {
            adView.setNativeAd(null);
        } else {
            new AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID").forUnifiedNativeAd(adView::setNativeAd)
                    .build().loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean isUserPremium() {
        return prefs.isPurchased();
    }
}
