/*
 * init must come before start; isInitialized reports readiness to start.
 */
package app.speedtest;

import android.content.Context;

public interface SpeedTestService {
    void init(Context context);
    void start();

    boolean isInitialized();
}
