/*
 * Runs one app-wide VPN tunnel from server choice to teardown. fetchAndConnect gets a server's
 * config from one of two fetchers, connectVpn parses it into a temporary profile,
 * requestVpnPermission asks the system for VPN consent, and onPermissionResult starts the tunnel.
 * VpnStatus state changes arrive in updateState and are re-posted on EventBus as StateEvent codes.
 * A sticky Long start time drives DurationTimer, which posts the elapsed time every second on the
 * Handler. resumeVpn binds the tunnel service and either restarts the timer or stops the tunnel
 * through the binder that serviceConnection stores.
 */
package app.vpn.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.quararix.vpn.core.R;
import com.quararix.vpn.core.model.free.ServerInfo;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import app.vpn.base.AccountServerFetcher;
import app.vpn.base.ServerListFetcher;
import app.vpn.status.StateEvent;
import app.vpn.client.data.ConnectionPrefs;
import app.vpn.client.data.traffic.TrafficSummary;

import java.io.StringReader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing VpnStatus.StateListener lets the status module call updateState and setConnectedVPN
 * once getInstance has registered this object.
 */
public class VpnManager implements VpnStatus.StateListener {

    /**
     * Changed only by the constructor and setRunning; nothing in this class reads it besides
     * isRunning.
     */
    public boolean running;
    public String uuid;
    public String countryName;

    //timer context
    public long duration, startTime;
    /**
     * A Handler built with no argument uses the Looper of the constructing thread, so the instance
     * must be created on a thread with a Looper, normally the main thread, and the timer ticks run
     * there.
     */
    public Handler handler = new Handler();
    /**
     * One shared Runnable, so a single removeCallbacks(timer) cancels any pending tick.
     */
    public Runnable timer = new DurationTimer();

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every use checks it
     * first.
     */
    public IOpenVPNServiceInternal service;
    /**
     * Set by connectVpn and read by onPermissionResult, which may run only after the permission
     * screen returns.
     */
    public VpnProfile vpnProfile;
    /**
     * True while the bindService registration is held; unbindVpnService checks it so it never
     * unbinds twice.
     */
    public boolean serviceBound;
    public static volatile VpnManager instance;
    public AlertDialog alwaysOnDialog;
    public AlertDialog warningDialog;
    public AlertDialog permissionDialog;
    /**
     * The context the cached permissionDialog was built with, compared by identity to decide
     * whether to rebuild it.
     */
    public Context permissionDialogContext;
    /** Set by resumeVpn when it must stop the tunnel before the binder has arrived. */
    public Context pendingStopContext;
    public String config;
    public String username;
    public String password;
    /**
     * The server passed to fetchAndConnect, replaced by the fetcher's result on success.
     */
    public ServerInfo serverInfo;

    /**
     * A self-rescheduling tick: it computes the milliseconds since startTime, or 0 while startTime
     * is 0, posts the formatted value, then reposts itself 1000 ms later until the timer is
     * removed. Example: a startTime 10000 ms in the past gives a duration of 10000 before
     * formatting.
     */
    public class DurationTimer implements Runnable {
        @Override
        public void run() {
            duration = (startTime != 0) ? System.currentTimeMillis() - startTime : 0;
            // Posted sticky, so a subscriber that registers later still gets the latest elapsed
            // time.
            EventBus.getDefault().postSticky(AppLogger.formatDuration(duration));
            handler.postDelayed(this, 1000);
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VpnManager.this.service = IOpenVPNServiceInternal.Stub.asInterface(service);
            serviceBound = true;
            // A stop deferred by resumeVpn runs as soon as the binder exists; the field is cleared
            // first so that stop runs once.
            if (pendingStopContext != null) {
                Context context = pendingStopContext;
                pendingStopContext = null;
                stopVpn(context);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered until unbindService, so serviceBound is kept.
            VpnManager.this.service = null;
        }
    };

    public VpnManager() {
        // Registration also delivers any sticky Long already posted, which reaches
        // registerStartTime and may start the timer right away.
        EventBus.getDefault().register(this);
        running = false;
    }

    /**
     * The instance is created on the first call, but every call passes it to
     * VpnStatus.addStateListener, so calling this after stopAndRelease attaches the listener
     * again.
     */
    public static VpnManager getInstance() {
        if (instance == null) instance = new VpnManager();
        VpnStatus.addStateListener(instance);
        return instance;
    }

    public static boolean isVpnConnected() {
        return VpnStatus.lastLevel() == ConnectionStatus.LEVEL_CONNECTED;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCountryName() {
        return countryName;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void resetDuration() {
        duration = 0;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void registerTraffic(TrafficSummary recentTraffic) {
    }

    /**
     * Any sticky Long on the EventBus is taken as a connection start time in milliseconds;
     * startTimer ignores it unless the tunnel is connected.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void registerStartTime(Long startTime) {
        startTimer(startTime);
    }

    @Override
    public void setConnectedVPN(String uuid) {
        AppLogger.log("UUID: " + uuid);
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        AppLogger.log("updateState: " + VpnStatus.isVPNActive()
                + "\nstate: " + state
                + "\nlog msg: " + logmessage
                + "\nlocalizedResId: " + localizedResId
                + "\nConnectionStatus: " + level.name());

        // State strings map to codes: "CONNECTED" gives 1, "NOPROCESS" gives 0, and any other
        // state, such as "USER_VPN_PERMISSION", gives 2, each carrying the resource id and raw
        // state.
        if (TextUtils.equals(state, "CONNECTED"))
            EventBus.getDefault().post(new StateEvent(1, localizedResId, state));
        else if (TextUtils.equals(state, "NOPROCESS"))
            EventBus.getDefault().post(new StateEvent(0, localizedResId, state));
        else EventBus.getDefault().post(new StateEvent(2, localizedResId, state));
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getConfig() {
        return config;
    }

    // API endpoints from settings (System properties): the endpoint's own key, else "api.base_url" +
    // path; empty when neither is set, so the fetchers use their built-in host.
    public String getServerListUrl() {
        return apiUrl("api.server_list_url", "servers");
    }

    public String getServerConfigUrl() {
        return apiUrl("api.server_config_url", "server/{id}");
    }

    public String getLoginUrl() {
        return apiUrl("api.login_url", "login");
    }

    public String getCountriesUrl() {
        return apiUrl("api.countries_url", "countries");
    }

    public String getCredentialsUrl() {
        return apiUrl("api.credentials_url", "credentials");
    }

    /**
     * The endpoint key wins when set; otherwise the path is appended to the base with no
     * separator, so the base must end in a slash. Example: base "B/" and no "api.server_list_url"
     * gives "B/servers", and "server/{id}" is returned with the placeholder unreplaced.
     */
    public static String apiUrl(String key, String path) {
        String url = System.getProperty(key, "");
        String baseUrl = System.getProperty("api.base_url", "");
        return TextUtils.isEmpty(url) && !TextUtils.isEmpty(baseUrl) ? baseUrl + path : url;
    }


    /**
     * Each call builds a new dialog and overwrites alwaysOnDialog, so the negative button
     * dismisses the latest one. The settings intent needs FLAG_ACTIVITY_NEW_TASK when the context
     * is not an Activity, and any failure to open settings is only logged.
     */
    public final void showAlwaysOnDialog(Context context) {
        String vpnName = AppLogger.getVpnAppName(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.vpc_alwayson_dialog_title);
        builder.setMessage(context.getString(R.string.vpc_alwayson_dialog_message, vpnName));
        builder.setNegativeButton(R.string.vpc_alwayson_dialog_negative, (dialog, which) -> alwaysOnDialog.dismiss());
        builder.setPositiveButton(R.string.vpc_alwayson_dialog_positive, (dialog, which) -> {
            try {
                Intent settings = new Intent(Settings.ACTION_VPN_SETTINGS);
                settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settings);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        alwaysOnDialog = builder.create();
        alwaysOnDialog.show();
    }

    /**
     * Its single button, labeled with the always-on negative string, only dismisses the dialog.
     */
    public final void showWarningDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.vpc_alwayson_dialog_title);
        builder.setMessage(R.string.vpc_alwayson_dialog_message_warning);
        builder.setPositiveButton(R.string.vpc_alwayson_dialog_negative, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public void onClick(DialogInterface dialog, int which) {
                warningDialog.dismiss();
            }
        });
        warningDialog = builder.create();
        warningDialog.show();
    }

    public final void showPermissionDeniedDialog(Context context) {
        // The dialog is built once per context and reused while the same context asks again.
        if (permissionDialog == null || permissionDialogContext != context) {
            // From API 24 the system offers always-on VPN settings, so newer devices get a
            // different message and a button to those settings; older ones get only the dismiss
            // button.
            boolean alwaysOnVpn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.vpc_permission_deny_title);
            builder.setMessage(alwaysOnVpn ? R.string.vpc_permission_deny_message_above_n : R.string.vpc_permission_deny_message_below_n);
            builder.setNegativeButton(R.string.vpc_permission_deny_negative, (dialog, which) -> permissionDialog.dismiss());
            if (alwaysOnVpn) {
                builder.setPositiveButton(R.string.vpc_permission_deny_positive, (dialog, which) -> {
                    try {
                        Intent settings = new Intent(Settings.ACTION_VPN_SETTINGS);
                        settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(settings);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            permissionDialog = builder.create();
            permissionDialogContext = context;
        }
        try {
            // The cast expects an Activity: any other context throws, the catch swallows it, and
            // no dialog appears.
            if (!((Activity) context).isFinishing()) {
                permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tunnel is stopped only when the last state is not "CONNECTED", so a connected tunnel
     * keeps running. In every case this object stops receiving VpnStatus updates.
     */
    public void stopAndRelease(Context context) {
        if (!TextUtils.equals(VpnStatus.lastState(), "CONNECTED")) {
            ProfileManager.setConntectedVpnProfileDisconnected(context);
            if (service != null) {
                try {
                    service.stopVPN(false);
                    AppLogger.log("Auto Disconnect");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        VpnStatus.removeStateListener(this);
    }

    public void unbindVpnService(Context context) {
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        // Timer ticks are cancelled even when no binding was held.
        handler.removeCallbacks(timer);
    }


    public void resumeVpn(Context context) {
        AppLogger.log("VPN CORE ONRESUME");
        Intent serviceIntent = new Intent(context, OpenVPNService.class);
        serviceIntent.setAction(OpenVPNService.START_SERVICE);
        // The binder arrives asynchronously in onServiceConnected, so the stopVpn call below may
        // still see a null service from this bind; onServiceConnected then stops the tunnel.
        serviceBound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Drops a deferred stop left by an earlier resume before deciding again.
        pendingStopContext = null;
        // When a connection is allowed and a network is present, the timer restarts from the
        // stored start time. Otherwise the tunnel is stopped now or, with no binder yet, once it
        // arrives.
        if (AppLogger.isConnectionAllowed(context)
                && VpnStatus.lastLevel() != ConnectionStatus.LEVEL_NONETWORK) {
            startTimer(ConnectionPrefs.getInstance(context).getStartTime());
        } else {
            // The application context is kept instead of the caller's, because it may be used
            // after this activity is gone.
            if (service == null) pendingStopContext = context.getApplicationContext();
            stopVpn(context);
        }
    }

    /**
     * Below API 24 nothing is shown; otherwise alwaysOn picks the settings dialog over the plain
     * warning.
     */
    public void showAlwaysOnWarning(Context context, boolean alwaysOn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        if (alwaysOn) {
            showAlwaysOnDialog(context);
        } else {
            showWarningDialog(context);
        }
    }

    /**
     * The permission dialog is left alone; only the two always-on dialogs are dismissed.
     */
    public void dismissDialogs() {
        if (alwaysOnDialog != null && alwaysOnDialog.isShowing()) {
            alwaysOnDialog.dismiss();
        }
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
    }

    //timer methods
    public final void startTimer(Long startTime) {
        // A start time that arrives before the tunnel connects is dropped, not stored.
        if (!VpnManager.isVpnConnected()) return;
        this.startTime = startTime;
        resetDuration();
        // Removing before posting keeps a single tick chain: two calls in a row still give one
        // tick per second.
        handler.removeCallbacks(timer);
        handler.post(timer);
    }

    public void stopVpn(Context context) {
        // The profile is marked disconnected even when no binder is available.
        ProfileManager.setConntectedVpnProfileDisconnected(context);
        if (service != null) {
            try {
                service.stopVPN(false);
                // The stored start time is cleared only after stopVPN returns without throwing, so
                // a failed stop keeps it for the next resume.
                ConnectionPrefs.getInstance(context).setStartTime(0L);
            } catch (Exception e) {
                VpnStatus.logError(e.getMessage());
                e.printStackTrace();
            }
        }
        handler.removeCallbacks(timer);
        AppLogger.log("user disconnect country");
    }

    public void fetchAndConnect(final Activity activity, ServerInfo serverInfo, int fetchFrom) {
        // Registration is restored in case unregisterEventBus ran earlier.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.serverInfo = serverInfo;
        ConnectCallback listener = new ConnectCallback() {
            @Override
            public void onSuccess(ServerInfo serverInfo) {
                VpnManager.this.serverInfo = serverInfo;
                connectVpn(activity, serverInfo);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.log("onError: FetchConfigListener");
                e.printStackTrace();
                // This NOPROCESS update reaches updateState and is re-posted as StateEvent code 0.
                VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            }
        };
        // A fetchFrom of 1 fetches account credentials; any other value fetches the config from
        // the server list.
        if (fetchFrom == 1)
            new AccountServerFetcher().fetchCredentials(activity, serverInfo, listener);
        else new ServerListFetcher().fetchServerConfig(serverInfo, listener);
    }

    public final void connectVpn(Activity activity, ServerInfo info) {
        AppLogger.log("connect vpn: " + info.getCountryName());

        // Any failure here, whether a parse error, a profile check error or a null config, ends in
        // the catch and reports NOPROCESS.
        ConfigParser cp = new ConfigParser();
        try {
            cp.parseConfig(new StringReader(info.getConfig()));

            AppLogger.log("connectVpn: CONFIG = ****");

            VpnProfile vp = cp.convertProfile();
            // The profile is named after the device model.
            vp.mName = Build.MODEL;
            //need to check config
            if (vp.checkProfile(activity) != R.string.ovpn_no_error_found)
                throw new RemoteException(activity.getString(vp.checkProfile(activity)));

            vp.mProfileCreator = activity.getPackageName();

            AppLogger.log("username: " + info.getUserName() + " /password: ****");
            vp.mUsername = info.getUserName();
            vp.mPassword = info.getPassword();

            // The list is rebuilt from scratch so entries from the parsed config don't carry over;
            // this app's package comes first.
            vp.mAllowedAppsVpn.clear();
            vp.mAllowedAppsVpn.add(activity.getPackageName());
            vp.mAllowedAppsVpn.addAll(AppLogger.getAllowedApps());
            ProfileManager.setTemporaryProfile(activity, vp);
            vp.checkProfile(activity);

            // Assigned only after every step succeeds, so a failure leaves the previous profile in
            // place.
            vpnProfile = vp;
            requestVpnPermission(activity);
        } catch (Exception e) {
            e.printStackTrace();
            VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        }
    }

    public final void requestVpnPermission(Activity activity) {
        // prepare returns null when consent was already given, and the tunnel then starts at once
        // through onPermissionResult with RESULT_OK. Otherwise the system screen opens with
        // request code 70, and its result must be passed back to onPermissionResult.
        Intent intent = VpnService.prepare(activity);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.ovpn_state_user_vpn_permission, ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                activity.startActivityForResult(intent, 70);
            } catch (Exception e) {
                VpnStatus.logError(R.string.ovpn_no_vpn_support_image);
                e.printStackTrace();
            }
        } else {
            onPermissionResult(activity, 70, Activity.RESULT_OK);
        }
    }

    public void onPermissionResult(Activity activity, int requestCode, int resultCode) {
        // Only request code 70 is handled; any other code, and any result besides OK or CANCELED,
        // does nothing.
        switch (requestCode) {
            case 70:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // A failure to update the recent-profile list is logged and does not block
                        // the launch.
                        ProfileManager.updateLRU(activity, vpnProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    VPNLaunchHelper.startOpenVpn(vpnProfile, activity.getBaseContext());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", R.string.ovpn_state_user_vpn_permission_cancelled, ConnectionStatus.LEVEL_NOTCONNECTED);
                    // The dialog needs a live window, so a finishing or destroyed activity gets
                    // only the state update.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        showPermissionDeniedDialog(activity);
                }
                break;
        }
    }

}
