package app.vpn.connect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import com.quararix.vpn.core.VpnHandlers;
import com.quararix.vpn.core.fast.corelibs.AppService;
import com.quararix.vpn.core.fast.corelibs.SimpleService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.config.AppPrefs;
import app.vpn.connect.action.ConnectTask;
import app.vpn.connect.core.ConnectionState;
import app.vpn.connect.core.VpnManager;
import app.vpn.storage.PrefsStore;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import g.c.a.a.j.util.UrlPool;

/** The system's part for the VPN tests: runs the services the app starts, and clears the engines' statics. */
public final class VpnTestSupport {

    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts (or delivers to the live instance) each service the app asked for, as Android does. */
    public void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> live = services.get(type);
            if (live != null && !shadowOf(live.get()).isStoppedBySelf()) {
                live.withIntent(intent).startCommand(0, 1);
                continue;
            }
            if (live != null) live.destroy();
            services.put(type, Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
    }

    public <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type).get());
    }

    /** Destroys a running service, as Android does when it stops it. */
    public void destroy(Class<? extends Service> type) {
        services.remove(type).destroy();
    }

    /** Lets the main looper and the app's threads run until the condition holds (at most 30 s). */
    public void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            runStartedServices();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    public void tearDown() throws Exception {
        AppService.running = false;
        // The monitor ends at its next tick; one left running would act on the next test's engine.
        if (AppService.instance != null && AppService.instance.monitorThread != null) AppService.instance.monitorThread.join(5000);
        if (SimpleService.isRunning()) {
            VpnHandlers.instance().disconnect();
            waitUntil(() -> !SimpleService.isRunning());
        }
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        services.clear();
        reset();
    }

    public static void reset() throws Exception {
        if (app.vpn.control.VpnManager.instance != null) {
            app.vpn.control.VpnManager.instance.unregisterEventBus();
            VpnStatus.removeStateListener(app.vpn.control.VpnManager.instance);
            app.vpn.control.VpnManager.instance = null;
        }
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
        // A new bus: screens that earlier tests left open stay subscribed to the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        VpnManager.instance = null;
        VpnManager.status = ConnectionState.IDLE;
        SimpleService.instance = null;
        AppService.instance = null;
        AppService.checkRunning = false;
        AppService.engine = null;
        ConnectTask.running = false;
        UrlPool.signalUrls.clear();
        UrlPool.trackerUrls.clear();
        UrlPool.signalIndex = -1;
        UrlPool.trackerIndex = -1;
        PrefsStore.instance = null;
        AppPrefs.instance = null;
    }
}
