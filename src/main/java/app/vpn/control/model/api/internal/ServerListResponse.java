/*
 * The list sits two levels deep, under "data" and then "servers". getData is null when "data" is
 * absent, so getData().getServers() needs a null check first.
 */
package app.vpn.control.model.api.internal;

import com.google.gson.annotations.SerializedName;
import com.quararix.vpn.core.model.free.ServerInfo;

import java.util.List;

/**
 * Decrypted reply of the "servers" request: {"data":{"servers":[ServerInfo...]}}.
 */
public class ServerListResponse {

    @SerializedName("data")
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * This nested class mirrors the inner JSON object that holds the servers array.
     */
    public static class Data {

        @SerializedName("servers")
        public List<ServerInfo> servers;

        public List<ServerInfo> getServers() {
            return servers;
        }
    }
}
