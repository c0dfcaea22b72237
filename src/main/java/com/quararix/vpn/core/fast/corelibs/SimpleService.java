/*
 * VpnService that builds the tunnel interface from the TunnelSettings stored in VpnHandlers and
 * hands it to the native library. onStartCommand starts a VpnThread only when none exists. The
 * thread configures a Builder, establishes the interface, passes its detached descriptor to native
 * connect, and after connectVpn returns posts stopVpn to the main-thread handler. stopVpn also
 * runs on destroy and revoke; it calls native disconnect, clears the static instance and stops the
 * service, and once instance is null further calls do nothing.
 */
package com.quararix.vpn.core.fast.corelibs;

import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.quararix.vpn.core.VpnHandlers;

import app.vpn.connect.model.TunnelSettings;

public class SimpleService extends VpnService {

    /**
     * Set in onCreate and cleared by stopVpn; isRunning and VpnHandlers.protectFd read it.
     */
    public static SimpleService instance = null;
    /**
     * Thread that runs the tunnel; null until onStartCommand starts one, and cleared again on the
     * main thread after the thread finishes.
     */
    public VpnThread worker;
    public Handler handler;

    public class VpnThread extends Thread {
        public final void connectVpn() {
            // Permission is checked again on this thread; without it, or without stored settings,
            // nothing is built and the thread goes straight to stopping the service.
            if (VpnService.prepare(SimpleService.this) == null) {
                TunnelSettings settings = VpnHandlers.instance().getVpnProfile();

                if (settings != null) {
                    Builder builder = new Builder();
                    builder.setConfigureIntent(settings.configIntent);
                    // The MTU comes from the config's tun_mtu and the session name is the app name.
                    builder.setMtu(settings.tunMtu);
                    builder.setSession(settings.session);
                    builder.addAddress("172.16.0.1", 24);
                    builder.addRoute("0.0.0.0", 0);

                    if (settings.dnsServers != null) {
                        for (String dnsServer : settings.dnsServers) {
                            // Each entry is added as a DNS server.
                            builder.addDnsServer(dnsServer);
                        }
                    }

                    if (settings.disallowedApps != null) {
                        // addDisallowedApplication needs API 21 or later; a package that fails
                        // (for example, one that is not installed) is logged and skipped, and the
                        // rest are still added.
                        if (Build.VERSION.SDK_INT >= 21) {
                            for (String packageName : settings.disallowedApps) {
                                try {
                                    builder.addDisallowedApplication(packageName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    try {
                        ParcelFileDescriptor descriptor = builder.establish();
                        // the native side takes over the detached tunnel descriptor
                        VpnHandlers.instance().connect(descriptor.detachFd(), settings.serverName, settings.tcpPorts, settings.udpPorts, settings.authId, settings.authToken, settings.sessionTag, settings.allowBypass, settings.mtu);
                        descriptor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        @Override
        public void run() {
            connectVpn();
            // Cleanup runs on the handler created in onCreate, so worker and stopVpn are touched
            // on the main thread rather than from this worker.
            handler.post(() -> {
                SimpleService.this.worker = null;
                SimpleService.this.stopVpn();
            });
        }

    }

    @Override
    public void onCreate() {
        instance = this;
        handler = new Handler();
        worker = null;
        super.onCreate();
    }

    public static boolean isRunning() {
        // True only while a worker thread exists and is still alive.
        return instance != null && instance.worker != null && instance.worker.isAlive();
    }

    public static SimpleService getInstance() {
        return instance;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (worker == null) {
            worker = new VpnThread();
            worker.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        stopVpn();
        super.onRevoke();
    }

    public void stopVpn() {
        // The check on instance means only the first call disconnects and stops the service;
        // destroy or revoke after an explicit stop does nothing here.
        if (instance != null) {
            VpnHandlers.instance().disconnect();
            instance = null;
            stopSelf();
        }
    }
}
