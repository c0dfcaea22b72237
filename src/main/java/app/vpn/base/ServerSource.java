/*
 * Common entry point for starting a server-list fetch with a Context.
 */
package app.vpn.base;

import android.content.Context;

public interface ServerSource {
    void fetchServers(Context context);
}
