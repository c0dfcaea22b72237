/*
 * Gson target for the server-list reply: a shared config, the server list, and an optional vip
 * block with its own config and servers. PrefsStore caches this reply as JSON and rebuilds it with
 * Gson, and addServers lets callers merge extra servers into the list.
 */
package app.vpn.model.response;

import com.quararix.vpn.core.fast.model.Server;
import com.google.gson.annotations.SerializedName;

import app.vpn.connect.model.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器响应对象
 *
 */
public class ServerListResponse extends BaseResponse{

    @SerializedName("config")
    public ConfigBean config;  // 配置信息

    @SerializedName("server")
    public List<Server> servers; // 服务器列表

    @SerializedName("vip")
    public PaymentResponse vip; // vip信息

    public ServerListResponse() {}

    public ConfigBean getConfig() {
        return config;
    }

    public List<Server> getServers() {
        return servers;
    }

    public PaymentResponse getVip() {
        return vip;
    }

    @Override
    public String toString() {
        return "ServerListResponse{" +
                "config=" + config +
                ", server=" + servers +
                ", vip=" + vip +
                '}';
    }

    /**
     * 增加服务器
     * @param otherServers 其他服务器列表
     */
    public void addServers(List<Server> otherServers){
        // Null or empty input leaves servers untouched, even while it is still null.
        if(otherServers != null && !otherServers.isEmpty()) {
            if (servers == null) {
                servers = new ArrayList<>();
            }
            // Appends without removing duplicates; the list may be the very one passed to
            // setServers, which is kept by reference.
            servers.addAll(otherServers);
        }
    }

    /**
     * 设置服务器
     * @param servers 服务器列表
     */
    public void setServers(List<Server> servers) {
        this.servers = servers;
    }
}
