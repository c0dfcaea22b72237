/*
 * Sticky background service that watches an active VPN connection and repairs it. A ScreenReceiver
 * tracks the screen state and, on the first status-change broadcast, starts a MonitorThread that
 * ticks about once a second. The monitor samples traffic counters from VpnHandlers, starts a
 * ServerCheckThread when traffic stalls, and posts numbered messages to messageHandler on the main
 * looper. That handler calls VpnManager to reset, restart, idle or switch the connection. The
 * threads share checkRunning, checking, failureCount and lastTraffic, which keep new checks from
 * starting while one check or one server switch is pending.
 */
package com.quararix.vpn.core.fast.corelibs;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quararix.vpn.core.VpnHandlers;
import com.quararix.vpn.core.fast.model.Server;

import app.vpn.control.AppLogger;
import app.vpn.connect.action.BackgroundTask;
import app.vpn.connect.core.ConnectionState;
import app.vpn.connect.core.ServerSelector;
import app.vpn.connect.core.VpnManager;
import app.vpn.connect.model.PriorityItem;
import app.vpn.connect.model.ServerHolder;
import app.vpn.http.HttpClient;
import app.vpn.http.ServiceUtils;
import app.vpn.sort.LatencyUsComparator;
import app.vpn.storage.PrefsStore;
import g.c.a.a.j.util.DeviceInfo;
import g.c.a.a.j.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class AppService extends Service {
    /**
     * Set to true when the monitor starts and cleared when the service is destroyed; the monitor
     * loop runs while it stays set.
     */
    public static volatile boolean running;
    /**
     * Set by ServerCheckThread.start before the thread runs and cleared in the finally block of
     * its run; the monitor reads it before starting another check.
     */
    public static volatile boolean checkRunning;
    /**
     * HTTP client for the reachability probe, created by the first check with a 6000 ms timeout
     * and then reused by every later check.
     */
    public static HttpClient engine;
    public static AppService instance;
    public Context appContext;
    public ScreenReceiver vpnReceiver;
    public VpnManager vpnManager;
    public MonitorThread monitorThread;
    /**
     * Starts true, so traffic is checked on every tick until the first SCREEN_OFF broadcast
     * arrives.
     */
    public AtomicBoolean screenOn = new AtomicBoolean(true);
    /**
     * Epoch millis of the last SCREEN_OFF, or 0 while the screen is on; the screen-off reset
     * (message 202) is only posted while it is above 0.
     */
    public long screenOffTime;
    public Handler messageHandler;
    /**
     * Set by the monitor on SDK below 21 when a torrent client runs while connected to a non-BT
     * server; while it is set, message 201 neither idles nor restarts the VPN.
     */
    public boolean busy = false;
    /**
     * True while a server switch posted as message 401 is pending; the 401 handling clears it on
     * every path except a failed connect.
     */
    public AtomicBoolean checking = new AtomicBoolean(false);
    /**
     * Consecutive failed probes: one or more shortens the traffic sampling period from 30 to 10
     * ticks, and a count of three starts the search for another server.
     */
    public AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Last sampled value of getStat()[1]; 0 means no baseline has been taken yet.
     */
    public AtomicLong lastTraffic = new AtomicLong(0);
    public Handler handler;
    public Looper looper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // Posted 4 s after the monitor sees a lost connection. Unless busy, an
                    // existing tun interface only sets the status to IDLE; otherwise a full
                    // restart is tried.
                    case 201:
                        if (!busy) {
                            if (DeviceInfo.hasTunInterface()) {
                                vpnManager.setStatus(ConnectionState.IDLE);
                            } else {
                                try {
                                    vpnManager.restartVpn();
                                } catch (Exception e) {
                                    // a failed restart is retried on a later tick
                                }
                            }
                        }
                        break;
                    // 202 (screen-off reset), 203 (torrent client) and 205 reset the connection
                    // only while it is active; 206 also skips the reset while a connect is in
                    // progress.
                    case 202:
                        if (vpnManager.isActive()) {
                            vpnManager.resetConnection();
                        }
                        break;
                    case 203:
                        if (vpnManager.isActive()) {
                            vpnManager.resetConnection();
                        }
                        break;
                    case 205:
                        if (vpnManager.isActive()) {
                            vpnManager.resetConnection();
                        }
                        break;
                    case 206:
                        if (vpnManager.isActive() && !vpnManager.isConnecting()) {
                            vpnManager.resetConnection();
                        }
                        break;
                    // Posted by the monitor when the connection is lost and either a tun interface
                    // exists or there is no network.
                    case 302:
                        vpnManager.setStatus(ConnectionState.IDLE);
                        break;
                    case 401:
                        // switch to the faster server found by the check thread
                        if (vpnManager.isActive()) {
                            try {
                                ServerHolder serverHolder = (ServerHolder) message.obj;
                                // The callbacks clear checking, which ServerCheckThread set before
                                // posting this message; with no switch it is cleared here.
                                if (!TextUtils.equals(vpnManager.getCurrentEntry().server.getIp(), serverHolder.server.getIp())) {
                                    vpnManager.connectProfile(serverHolder, new BackgroundTask.TaskCallback() {
                                        @Override
                                        public void onStart() {
                                            checking.set(false);
                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            checking.set(false);
                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    });
                                } else {
                                    checking.set(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                checking.set(false);
                            }
                        } else {
                            checking.set(false);
                        }
                        break;
                }
            }
        };

        appContext = this;
        instance = this;
        vpnReceiver = new ScreenReceiver();
        vpnManager = VpnManager.getInstance(appContext);

        // The HandlerThread and its handler are created once per instance; onDestroy quits the
        // looper safely.
        if (looper == null) {
            HandlerThread thread = new HandlerThread("IntentService[" + AppService.class.getSimpleName() + "]");
            thread.start();
            looper = thread.getLooper();
        }

        if (handler == null) {
            handler = new Handler(looper);
        }

        // Matches the class's simple name used as an action, plus the status-change, screen-on and
        // screen-off actions; onDestroy unregisters the receiver.
        IntentFilter intentFilter = new IntentFilter(AppService.class.getSimpleName());
        intentFilter.addAction("app.vpnlab.status_change");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(vpnReceiver, intentFilter);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the intent itself
        // is ignored.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // Pending messages are dropped first, so no queued reset, restart or switch runs after the
        // service is gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (looper != null) {
            looper.quitSafely();
        }
        // Ends the monitor loop; the interrupt cuts its sleep short.
        running = false;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }

        super.onDestroy();

        if (vpnReceiver != null) {
            unregisterReceiver(vpnReceiver);
            vpnReceiver = null;
        }
        instance = null;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // Clears the static reference when the task is removed, so getInstance returns null even
        // while the service object may still exist.
        instance = null;
        super.onTaskRemoved(intent);
    }

    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // SCREEN_ON sets screenOn, which checks traffic every tick; SCREEN_OFF clears it and
            // records the time.
            if (TextUtils.equals(action, "android.intent.action.SCREEN_ON")) {
                markScreenOn();
            } else if (TextUtils.equals(action, "android.intent.action.SCREEN_OFF")) {
                markScreenOff();
            } else if (TextUtils.equals(action, "app.vpnlab.status_change")) {
                AppLogger.log("VpnStatusChangeReceiver - app.vpnlab.status_change");
                // Only the first status broadcast starts a monitor, because startMonitor does
                // nothing once monitorThread is set.
                startMonitor();
            }
        }
    }

    /**
     * Per-tick loop that runs while running stays set. It samples traffic while the screen is on,
     * checks for a lost connection, and on old SDKs watches for torrent clients.
     */
    public class MonitorThread extends Thread {
        // Starts a server check when no traffic was received since the last sample.
        public final void checkTraffic(long tick) {
            // The null guards recreate the counters, so the checks below can always read them.
            if (vpnManager == null) {
                return;
            }

            if (failureCount == null) {
                failureCount = new AtomicInteger(0);
            }

            if (lastTraffic == null) {
                lastTraffic = new AtomicLong(0);
            }

            // An inactive VPN resets every counter, so the next connection starts from a fresh
            // baseline with no pending check.
            if (!vpnManager.isActive()) {
                failureCount.set(0);
                lastTraffic.set(0);
                checking.set(false);
                return;
            }

            // The first tick after connecting seeds the baseline, so the first comparison does not
            // measure from 0.
            if (lastTraffic.get() == 0) {
                lastTraffic.set(VpnHandlers.instance().getStat()[1]);
            }

            // With no failures, traffic is sampled every 30 ticks (ticks 30, 60, ...); after a
            // failed probe it is sampled every 10 ticks (10, 20, ...).
            int period = failureCount.get() <= 0 ? 30 : 10;

            if (tick <= 0 || tick % period != 0) {
                return;
            }

            long traffic = VpnHandlers.instance().getStat()[1];
            // A counter that has not grown while the network is up counts as a stall: a baseline
            // of 5000 and a reading of 5000 give 0, so a check starts. Any growth resets
            // failureCount instead.
            if (traffic - lastTraffic.get() <= 0 && NetworkUtils.isNetworkConnected(appContext)) {
                if (!isCheckRunning() && !checking.get()) {
                    Thread thread = new ServerCheckThread();
                    thread.start();
                }
            } else {
                failureCount.set(0);
            }
            // Reads the counter again rather than reusing traffic; this read becomes the baseline
            // for the next sample.
            lastTraffic.set(VpnHandlers.instance().getStat()[1]);
        }

        @Override
        public void run() {
            long tick = 0;
            while (running) {
                // Default period is 40 ticks; while the screen is on it drops to 10.
                int interval = 40;
                if (screenOn.get()) {
                    checkTraffic(tick);
                    interval = 10;
                } else if (vpnManager.isActive() && tick > 0 && tick % 125 == 0 && screenOffTime > 0 && !PrefsStore.isAutoDisconnectWhenScreenOff(appContext, true)) {
                    messageHandler.removeMessages(202);
                    messageHandler.sendEmptyMessage(202);
                }

                // Every interval ticks (10 with the screen on, 40 with it off), a lost connection
                // is handled only when no check or switch is pending. A lost connection means the
                // status is CONNECTED but the VpnManager service is down.
                if (tick > 0 && tick % interval == 0) {
                    if (!checking.get() && !isCheckRunning() && checkConnectionLost(AppService.this)) {
                        if (DeviceInfo.hasTunInterface() || !NetworkUtils.isNetworkConnected(appContext)) {
                            try {
                                messageHandler.removeMessages(302);
                                messageHandler.obtainMessage(302).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure to post the IDLE message ends the monitor loop.
                                break;
                            }
                        }
                        messageHandler.removeMessages(201);
                        // Replaces any pending 201, so repeated detections keep a single restart
                        // queued 4 s ahead.
                        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(201), 4000);
                    }
                }

                // Every 35 ticks on SDK below 21, busy is set and a reset is queued when a torrent
                // client runs on an active non-BT server; otherwise busy is cleared.
                if (tick > 0 && tick % 35 == 0L) {
                    if (DeviceInfo.getSdkVersion() < 21) {
                        if (vpnManager.isActive() && vpnManager.getCurrentEntry() != null && vpnManager.getCurrentEntry().server != null && !vpnManager.getCurrentEntry().server.isBt() && ServiceUtils.isTorrentClientRunning(appContext)) {
                            busy = true;
                            messageHandler.removeMessages(203);
                            messageHandler.sendEmptyMessage(203);
                        } else {
                            busy = false;
                        }
                    }
                }

                // The interrupt from onDestroy wakes this sleep early; the loop then exits because
                // running is already false.
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tick++;
            }
        }
    }

    public class ServerCheckThread extends Thread {
        @Override
        public synchronized void start() {
            if (!AppService.isCheckRunning()) {
                AppService.setCheckRunning(true);
                super.start();
            }
        }

        /**
         * Returns true once the VPN is no longer active, and resets the counters so monitoring
         * restarts from a fresh baseline.
         */
        public final boolean shouldAbort() {
            if (vpnManager.isActive()) {
                return false;
            }
            failureCount.set(0);
            lastTraffic.set(0);
            return true;
        }

        @Override
        public void run() {
            try {
                ServerHolder current = vpnManager.getCurrentEntry();

                if (current == null || current.server == null) {
                    AppService.setCheckRunning(false);
                    return;
                }

                // the server answers this probe while it is reachable
                String url = String.format(Locale.US, "http://%s:81/hello.txt", current.server.getIp());

                String response = null;
                try {
                    // The client is created on first use and shared through the static engine
                    // field with later checks.
                    if (engine == null) {
                        engine = new HttpClient();
                        engine.onTimeoutChanged(1);
                        engine.setTimeoutMillis(6000);
                    }
                    response = engine.get(url, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checked after the probe because the connection may have dropped while the
                // request was waiting for its timeout.
                if (shouldAbort()) {
                    return;
                }

                // Only the exact body "signal!\n" counts as reachable; a null response from a
                // failed request counts as a failure.
                if (TextUtils.equals(response, "signal!\n")) {
                    failureCount.set(0);
                    return;
                }

                // Failures accumulate across checks: the first and second failed probes return
                // here with counts 1 and 2, and only the third goes on to search for alternatives.
                failureCount.set(failureCount.get() + 1);
                if (failureCount.get() < 3) {
                    return;
                }
                // Candidates come from ServerSelector for the current server; an empty list ends
                // the check, and null skips the search as well.
                List<Server> sameServers = ServerSelector.findSameServers(current.server, vpnManager.getServerList());
                if (sameServers != null) {
                    if (sameServers.isEmpty()) {
                        return;
                    }

                    ArrayList<PriorityItem> pingItems = new ArrayList<>();
                    for (Server server : sameServers) {
                        pingItems.add(new PriorityItem(server.getIp(), server.getObsKey()));
                    }

                    // Pings the candidate IPs with their keys in mode 2, on TCP ports chosen from
                    // the server list and the current server's isVip flag; each item's priority
                    // receives the result.
                    VpnHandlers.instance().testPing(pingItems, ServerSelector.getTcpPorts(vpnManager.getServerList(), current.server.isVip()), 2);

                    if (shouldAbort()) {
                        AppService.setCheckRunning(false);
                        return;
                    }

                    // Only when hasPositiveLoad accepts the results are the delays copied onto the
                    // servers whose IP matches. The holders are then sorted by
                    // LatencyUsComparator, and the first is posted as message 401.
                    if (ServerSelector.hasPositiveLoad(pingItems)) {
                        for (PriorityItem priorityItem : pingItems) {
                            for (Server candidate : sameServers) {
                                if (TextUtils.equals(priorityItem.name, candidate.getIp())) {
                                    candidate.setPingDelay(priorityItem.priority);
                                    candidate.setRandomPing(priorityItem.priority);
                                }
                            }
                        }

                        ArrayList<ServerHolder> holders = new ArrayList<>();

                        for (Server fromServer : sameServers) {
                            ServerHolder holder = new ServerHolder();
                            holder.server = fromServer;
                            holders.add(holder);
                        }

                        Collections.sort(holders, new LatencyUsComparator());

                        ServerHolder serverEntry = holders.get(0);
                        // Set before posting, so the monitor starts no new check until the 401
                        // handling clears it.
                        checking.set(true);
                        Message message = messageHandler.obtainMessage(401);
                        message.obj = serverEntry;
                        message.sendToTarget();
                        // Cleared after a switch is posted, so counting starts again from zero.
                        failureCount.set(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AppService.setCheckRunning(false);
            }
        }

    }

    /**
     * True when the status still says CONNECTED and an entry is selected, yet VpnManager reports
     * that its service is not running.
     */
    public final boolean isConnectionLost() {
        return !vpnManager.isServiceRunning() && vpnManager.getCurrentEntry() != null && vpnManager.getStatus() == ConnectionState.CONNECTED;
    }

    public boolean isMonitorAlive() {
        return monitorThread != null && monitorThread.isAlive();
    }

    public void startMonitor() {
        // Starts at most once per instance, because monitorThread is never cleared here, so a monitor
        // that has ended is not restarted.
        if (monitorThread == null) {
            running = true;
            monitorThread = new MonitorThread();
            monitorThread.start();
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static AppService getInstance() {
        return instance;
    }

    public final void markScreenOff() {
        if (screenOn == null) {
            screenOn = new AtomicBoolean();
        }

        screenOn.set(false);
        screenOffTime = System.currentTimeMillis();
    }

    public final void markScreenOn() {
        if (screenOn == null) {
            screenOn = new AtomicBoolean();
        }

        screenOn.set(true);
        screenOffTime = 0;
    }

    public static boolean isCheckRunning() {
        return checkRunning;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setCheckRunning(boolean checkRunning) {
        AppService.checkRunning = checkRunning;
        return checkRunning;
    }

    private static boolean checkConnectionLost(AppService appService) {
        return appService.isConnectionLost();
    }
}
