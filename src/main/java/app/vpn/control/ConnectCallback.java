package app.vpn.control;

import com.quararix.vpn.core.model.free.ServerInfo;

/**
 * Result of fetching a server's config or credentials before connecting.
 */
public interface ConnectCallback {

    void onSuccess(ServerInfo info);

    void onError(Throwable e);
}
