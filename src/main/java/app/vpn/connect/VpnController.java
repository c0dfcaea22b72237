/*
 * Connects the UI to the VpnManager singleton. The constructor starts the service if needed and
 * registers a StateListener. That listener turns manager callbacks into sticky EventBus
 * StateEvents, records traffic statistics, and starts or stops a one-second duration timer.
 * connect, reconnect and retryConnect choose a server entry, publish it with notifyEntryChanged
 * and call connect after a short delay on the UI handler. The permission flow starts in
 * onPermissionRequired with request code 19990 and ends when the host forwards the result to
 * onActivityResult. Timer ticks move from the Timer thread to timerHandler, where DurationUpdater
 * posts "HH:MM:SS" strings.
 */
package app.vpn.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quararix.vpn.core.R;
import com.quararix.vpn.core.fast.model.Server;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import app.vpn.connect.action.BackgroundTask;
import app.vpn.connect.core.ConnectionState;
import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.core.VpnCallback;
import app.vpn.connect.core.VpnManager;
import app.vpn.connect.model.ServerHolder;
import app.vpn.storage.PrefsStore;
import app.vpn.http.ServiceUtils;
import app.vpn.status.StateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VpnController {

    private VpnCallback listener;
    private VpnManager vpnManager;
    private Context context;
    private Handler uiHandler;
    /**
     * Active only while a session is being timed; startDurationTimer and stopDurationTimer replace
     * or cancel it together with timerRunning.
     */
    private Timer timer;
    private Handler timerHandler;
    /**
     * Latest formatted session length; DurationUpdater writes it and resetDuration sets it back to
     * zero.
     */
    private String durationText;
    private boolean timerRunning;
    private AlertDialog permissionDialog;
    /**
     * Posted to timerHandler on each tick so the duration is computed and published on the
     * handler's thread, not on the Timer thread.
     */
    private Runnable timerTick;

    /**
     * The context is later cast to Activity for the permission request; both Handlers are bound to
     * the Looper of the thread that runs this constructor.
     */
    public VpnController(Context context) {
        this.listener = new StateListener();
        ServiceUtils.startServiceIfNeeded(context);
        this.context = context;
        this.vpnManager = VpnManager.getInstance(context);
        this.vpnManager.addListener(this.listener);
        this.uiHandler = new Handler();
        this.timerHandler = new Handler();
        this.timerTick = new DurationUpdater();
        this.timerRunning = false;
        resetDuration();
    }

    /**
     * Returns false and does nothing when no VPN is active. Otherwise it runs the manager's
     * preparation step; on success it sets the state to IDLE and calls retryConnect 240 ms later,
     * which waits another 100 ms before connecting.
     */
    public boolean reconnect() {
        if (!vpnManager.isActive()) {
            return false;
        }

        uiHandler.postDelayed(() -> {
            if (vpnManager.isActive()) {
            }
        }, 400);

        vpnManager.runPreparation(new BackgroundTask.TaskCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Object result) {
                vpnManager.setStatus(ConnectionState.IDLE);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryConnect();
                    }
                }, 240);
            }

            @Override
            public void onFailure() {}
        });
        return true;
    }

    public void detachListener() {
        vpnManager.removeListener(listener);
    }

    private void resetState() {
        // Clears the shown duration and stops ticking; StateListener calls this on disconnect,
        // error, fail and an IDLE state with the service stopped.
        resetDuration();
        stopDurationTimer();
    }

    public void hideDialog() {
        dismissDialog();
    }

    public void resumeTimer() {
        startDurationTimer();
    }

    public void pauseTimer() {
        stopDurationTimer();
    }

    /**
     * Reset hiển thị về giá trị mặc định.
     */
    private void resetDuration() {
        durationText = "00:00:00";
    }

    /**
     * Bắt đầu đếm thời gian theo phiên kết nối.
     */
    private void startDurationTimer() {
        // No timer runs without an active VPN, so a resumeTimer call while disconnected has no
        // effect.
        if (vpnManager == null || !vpnManager.isActive()) {
            return;
        }

        // A timer that is already running is kept, so repeated CONNECTED or IDLE states do not
        // stack timers or speed up ticks.
        if (timer != null && timerRunning) {
            return;
        }

        // A leftover timer that is no longer marked as running is cancelled before a new one is
        // created.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timerRunning = true;

        timer = new Timer();
        // The first tick comes after one second, then one tick every second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(timerTick);
            }
        }, 1000, 1000);
    }

    /**
     * Dừng đếm thời gian và dọn dẹp timer.
     */
    private void stopDurationTimer() {
        timerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Hiển thị hộp thoại yêu cầu VPN permission khi người dùng từ chối.
     */
    private void showPermissionDialog() {
        // The dialog is built once and reused, so later denials only show it again.
        if (permissionDialog == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // From Android N (API 24) the message changes and a positive button opens the system
            // VPN settings; older versions get only the negative button.
            boolean supportsAppRestriction = sdkInt >= Build.VERSION_CODES.N;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.vpc_permission_deny_title);
            builder.setMessage(supportsAppRestriction ? R.string.vpc_permission_deny_message_above_n : R.string.vpc_permission_deny_message_below_n);
            builder.setNegativeButton(R.string.vpc_permission_deny_negative, (dialog, which) -> permissionDialog.dismiss());
            if (supportsAppRestriction) {
                builder.setPositiveButton(R.string.vpc_permission_deny_positive, (dialog, which) -> {
                    try {
                        Intent intent = new Intent(Settings.ACTION_VPN_SETTINGS);
                        // NEW_TASK lets the settings screen start even when the context is not an
                        // Activity; if the start fails, the exception is printed and the dialog
                        // just closes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            permissionDialog = builder.create();
        }
        permissionDialog.show();
    }

    public void connect(Server server) {
        // A call made while a VPN is already active is ignored.
        if (vpnManager.isActive()) {
            return;
        }
        // With no server, the manager goes to default mode and the first non-VIP entry from the
        // list is chosen.
        if (server == null) {
            vpnManager.setMode(VpnManager.defaultMode);
            vpnManager.notifyEntryChanged(ServerSelector.getFirstConnection(vpnManager.getServerList(), false));
            return;
        }

        // With a server, the manager goes to active mode and the entry holds the best match that
        // ServerSelector finds for that server in the current list.
        vpnManager.setMode(VpnManager.activeMode);
        vpnManager.notifyEntryChanged(buildEntry(server));
    }

    public void stop() {
        vpnManager.resetConnection();
    }

    private void dismissDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    public VpnManager getVpnManager() {
        return vpnManager;
    }

    public boolean isConnected() {
        return vpnManager.isServiceRunning() && vpnManager.getStatus() == ConnectionState.CONNECTED;
    }

    private ServerHolder buildEntry(Server server) {
        ServerHolder entry = new ServerHolder();
        entry.server = ServerSelector.findBestServer(server, VpnManager.getInstance(context).getServerList());
        return entry;
    }

    // 19990: VPN permission request, 1001: reconnect request
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A granted permission continues the connection that onPermissionRequired paused.
        if (requestCode == 19990 && resultCode == Activity.RESULT_OK) {
            vpnManager.connect();
            return true;
        } else if (requestCode == 19990 && resultCode == Activity.RESULT_CANCELED) {
            // A denial records a not-connected state string for the OpenVPN status and then shows
            // the explanation dialog.
            VpnStatus.updateStateString(
                    "USER_VPN_PERMISSION_CANCELLED",
                    "",
                    R.string.ovpn_state_user_vpn_permission_cancelled,
                    ConnectionStatus.LEVEL_NOTCONNECTED);
            showPermissionDialog();
            return true;
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            reconnect();
            return true;
        }
        return false;
    }

    /**
     * Runs after 100 ms. In default mode with no active or pending connection, it first chooses an
     * entry. The chosen entry is non-VIP when the list has no VIP servers, keeps the VIP setting
     * of the current entry when there is one, and is VIP otherwise. connect is then called in
     * every mode, except when the server list is missing.
     */
    public void retryConnect() {
        uiHandler.postDelayed(() -> {
            if (vpnManager.getMode() == VpnManager.defaultMode
                    && !vpnManager.isActive()
                    && !vpnManager.isConnecting()) {
                if (vpnManager.getServerList() == null) {
                    Toast.makeText(context, "Server isn't ready!", Toast.LENGTH_LONG).show();
                    return;
                }
                ServerHolder entry;
                if (vpnManager.getServerList().getVip() == null
                        || vpnManager.getServerList().getVip().getServers() == null) {
                    entry = ServerSelector.getFirstConnection(vpnManager.getServerList(), false);
                } else if (vpnManager.getCurrentEntry() != null) {
                    entry = ServerSelector.getFirstConnection(vpnManager.getServerList(), vpnManager.getCurrentEntry().server.isVip());
                } else {
                    entry = ServerSelector.getFirstConnection(vpnManager.getServerList(), true);
                }
                vpnManager.notifyEntryChanged(entry);
            }
            vpnManager.connect();
        }, 100);
    }

    /**
     * Maps manager callbacks to sticky StateEvents and to timer actions; the callbacks with empty
     * bodies are not used.
     */
    private class StateListener implements VpnCallback {
        @Override
        public void onError() {
            notifyState("ERROR");
        }

        @Override
        public void onConnectStart() {
            // Removes every pending post on uiHandler, including delayed retryConnect and
            // reconnect steps, so a queued connect does not fire after a connection has already
            // started.
            uiHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onDisconnect() {
            vpnManager.disconnect();
            notifyState("DISCONNECT");
        }

        @Override
        public void onStateChanged(ConnectionState state) {
            // Event codes are 1 for CONNECTED, 2 for CONNECTING and 0, through notifyState, for
            // other states. On CONNECTED the starting traffic counters are saved, and notifyState
            // saves the counters when the state changes again.
            if (state == ConnectionState.CONNECTED) {
                EventBus.getDefault().postSticky(new StateEvent(1, -1, state.name()));
                PrefsStore.saveStartDownTrafficStats(context);
                PrefsStore.saveStartUpTrafficStats(context);
            } else if (state == ConnectionState.CONNECTING) {
                EventBus.getDefault().postSticky(new StateEvent(2, -1, state.name()));
            } else {
                notifyState(state.name());
            }
            if (!vpnManager.shouldReconnect() || state != ConnectionState.CONNECTING) {
                switch (state) {
                    case CONNECTED:
                        startDurationTimer();
                        break;
                    case DISCONNECT:
                        resetState();
                        break;
                    case ERROR:
                    case FAIL:
                        // After an ERROR or FAIL state the manager's preparation step runs with no
                        // callback, and the timer is then reset.
                        vpnManager.runPreparation(null);
                        resetState();
                        break;
                    case IDLE:
                        // IDLE with the service still running keeps the timer going; if the
                        // service has stopped, the session is treated as ended.
                        if (vpnManager.isServiceRunning()) {
                            startDurationTimer();
                        } else {
                            resetState();
                        }
                }
            }
        }

        /**
         * Failures while posting the event or saving the counters are printed and swallowed, so a
         * manager callback never throws from here.
         */
        private void notifyState(String code) {
            try {
                EventBus.getDefault().postSticky(new StateEvent(0, -1, code));
                PrefsStore.saveDownTrafficStats(context);
                PrefsStore.saveUpTrafficStats(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onToggle(boolean running) {
        }

        @Override
        public void onEntryChanged(ServerHolder entry) {
        }

        @Override
        public void onConnected(ServerHolder entry) {
        }

        @Override
        public void onFail() {
            notifyState("FAIL");
        }

        @Override
        public void onNetError() {
        }

        @Override
        public void onPermissionRequired() {
            // Ask the system for VPN permission; the result arrives in onActivityResult
            try {
                ((Activity) context).startActivityForResult(vpnManager.getPrepareIntent(), 19990);
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when no prepare activity can be started or the context is not an
                // Activity; the state goes back to IDLE. The code-2 event below is posted in both
                // cases.
                Toast.makeText(context, R.string.no_vpn_support_system, Toast.LENGTH_LONG).show();
                vpnManager.setStatus(ConnectionState.IDLE);
            }
            EventBus.getDefault().postSticky(new StateEvent(2, -1, ""));
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onServerChanged(ServerHolder entry) {
        }
    }

    private class DurationUpdater implements Runnable {
        private void updateDuration() {
            long connectionDurationSeconds;

            // The start time is kept in preferences, so the count carries over when a new
            // controller is created. A missing value (zero or less) starts the count now.
            long connectedTime = PrefsStore.getConnectedTime(context);
            if (connectedTime <= 0L) {
                connectedTime = System.currentTimeMillis();
                PrefsStore.setConnectedTime(context, connectedTime);
            }
            long elapsedSeconds = (System.currentTimeMillis() - connectedTime) / 1000;
            // A negative elapsed time, for example after the clock was set back, resets the stored
            // start time and shows zero.
            if (elapsedSeconds < 0) {
                PrefsStore.setConnectedTime(context, System.currentTimeMillis());
                connectionDurationSeconds = 0L;
            } else {
                connectionDurationSeconds = elapsedSeconds;
            }

            int days = 0;
            int hours = 0;
            int minutes = 0;
            int seconds = 0;

            // Example: 90061 s gives 1 day with 3661 s left, then 1 hour with 61 s left, then 1
            // minute and 1 second.
            if (connectionDurationSeconds >= 86400) {
                long dayRemainder = connectionDurationSeconds - 86400 * (days = (int) (connectionDurationSeconds / 86400));
                long hoursRemainder = dayRemainder - (hours = (int) (dayRemainder / 3600)) * 3600;
                minutes = (int) (hoursRemainder / 60);
                seconds = (int) (hoursRemainder % 60);
            } else if (connectionDurationSeconds >= 3600) {
                long hoursRemainder = connectionDurationSeconds - 3600 * (hours = (int) (connectionDurationSeconds / 3600));
                minutes = (int) (hoursRemainder / 60);
                seconds = (int) (hoursRemainder % 60);
            } else if (connectionDurationSeconds >= 60) {
                minutes = (int) (connectionDurationSeconds / 60);
                seconds = (int) (connectionDurationSeconds % 60);
            } else {
                seconds = (int) connectionDurationSeconds;
            }

            // Days are added back into hours, so 90061 s shows as "25:01:01". The hours field has
            // no upper limit and can grow past two digits.
            int totalHours = (days > 0) ? hours + days * 24 : hours;
            String hoursText = String.format(Locale.US, "%02d", totalHours);
            String minutesText = String.format(Locale.US, "%02d", minutes);
            String secondsText = String.format(Locale.US, "%02d", seconds);
            durationText = String.format(Locale.US, "%s:%s:%s", hoursText, minutesText, secondsText);
        }

        @Override
        public void run() {
            updateDuration();
            // Posted as a plain sticky String, so subscribers receive it as a String event and the
            // latest value stays available.
            EventBus.getDefault().postSticky(durationText);
        }
    }
}
