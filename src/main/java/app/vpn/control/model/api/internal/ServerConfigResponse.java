package app.vpn.control.model.api.internal;

import com.google.gson.annotations.SerializedName;
import com.quararix.vpn.core.model.free.ServerInfo;

/**
 * Decrypted reply of the "server/{id}" request: {"server":ServerInfo}, the server with its config.
 */
public class ServerConfigResponse {

    @SerializedName("server")
    public ServerInfo serverInfo;

    public ServerInfo getServerInfo() {
        return serverInfo;
    }
}
