package app.vpn.connect.action;

import com.quararix.vpn.core.VpnHandlers;
import com.quararix.vpn.core.fast.corelibs.SimpleService;

/**
 * Stops the running tunnel before a new start: asks the native side to disconnect and waits until
 * SimpleService is no longer running. Succeeds (non-null) once it has stopped; fails (null) when it
 * is still running after the wait.
 */
public class ConnectPrepareTask extends BackgroundTask {

    public static final long WAIT_MILLIS = 5000;
    public static final long POLL_MILLIS = 50;

    @Override
    public Object compute() {
        if (SimpleService.isRunning()) {
            VpnHandlers.instance().disconnect();
        }
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (SimpleService.isRunning()) {
            if (System.currentTimeMillis() > deadline) {
                return null;
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return Boolean.TRUE;
    }
}
