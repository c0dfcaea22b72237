/*
 * Gson target for a block that holds a config and a server list, nested as the vip field of
 * ServerListResponse; unlike the other responses it does not extend BaseResponse.
 */
package app.vpn.model.response;

import com.quararix.vpn.core.fast.model.Server;
import com.google.gson.annotations.SerializedName;

import app.vpn.connect.model.ConfigBean;

import java.util.List;

public class PaymentResponse {

    @SerializedName("config")
    public ConfigBean config;  // 配置信息

    @SerializedName("server")
    public List<Server> servers; // 服务器列表

    public PaymentResponse() {}

    public ConfigBean getConfig() {
        return config;
    }

    public List<Server> getServers() {
        return servers;
    }

    @Override
    public String toString() {
        return "PaymentResponse{" +
                "config=" + config +
                ", server=" + servers +
                '}';
    }
}
