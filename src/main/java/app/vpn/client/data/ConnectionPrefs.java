/*
 * Keeps one lazily created, process-wide instance over the private preferences file
 * "connection_prefs". getStartTime returns 0 when nothing has been stored. setStartTime writes in
 * the background through apply.
 */
package app.vpn.client.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the start time of the current VPN connection; 0 means none.
 */
public class ConnectionPrefs {

    private static ConnectionPrefs instance;
    private final SharedPreferences prefs;

    private ConnectionPrefs(Context context) {
        // The application context keeps the singleton from holding on to the first caller's
        // Activity.
        prefs = context.getApplicationContext().getSharedPreferences("connection_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so that two threads making the first call at the same time still
     * create only one instance.
     */
    public static synchronized ConnectionPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionPrefs(context);
        }
        return instance;
    }

    public Long getStartTime() {
        return prefs.getLong("start_time", 0L);
    }

    public void setStartTime(long startTime) {
        prefs.edit().putLong("start_time", startTime).apply();
    }
}
