/*
 * Receives either the loaded server list or the exception that ended loading.
 */
package app.vpn.connect;

import com.quararix.vpn.core.fast.model.Server;

import java.util.List;

public interface ServerListCallback {
    void onSuccess(List<Server> serverList);

    void onError(Exception error);
}
