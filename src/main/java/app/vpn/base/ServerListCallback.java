/*
 * Receives either the fetched server list or the error that stopped the fetch.
 */
package app.vpn.base;

import com.quararix.vpn.core.model.free.ServerInfo;

import java.util.List;

public interface ServerListCallback {

    void onSuccess(List<ServerInfo> list);

    void onError(Throwable e);
}
