/*
 * Gson maps a JSON connection config onto public fields: DNS server strings, TCP and UDP port
 * lists, and the tunnel MTU. The getters and toString only read those fields.
 */
package app.vpn.connect.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigBean {

    @SerializedName("dns_server")
    public List<String> dnsServers;

    @SerializedName("tcp")
    public List<Integer> tcpPorts;

    /**
     * Stays 0 when the JSON has no tun_mtu key, while the lists stay null in that case.
     */
    @SerializedName("tun_mtu")
    public int tunMtu;

    @SerializedName("udp")
    public List<Integer> udpPorts;

    public ConfigBean(){

    }

    public List<String> getDnsServers() {
        return dnsServers;
    }

    public List<Integer> getTcpPorts() {
        return tcpPorts;
    }

    public int getTunMtu() {
        return tunMtu;
    }

    public List<Integer> getUdpPorts() {
        return udpPorts;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "dns_server=" + dnsServers +
                ", tcp=" + tcpPorts +
                ", tun_mtu=" + tunMtu +
                ", udp=" + udpPorts +
                '}';
    }
}
