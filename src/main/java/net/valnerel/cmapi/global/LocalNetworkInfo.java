/*
 * Holds the prefix length, default gateway and DNS server list that
 * DeviceNetworkUtils.getLocalNetworkInfo fills from the active network.
 */
package net.valnerel.cmapi.global;

import java.util.List;

public class LocalNetworkInfo {

    private int prefixLength;
    private String gateway;
    private List<String> dnsServers;

    public List<String> getDnsServers() {
        return dnsServers;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }

    public String getGateway() {
        // Replaces a null gateway with an empty string and stores it, so this getter never returns
        // null.
        if (gateway == null) gateway = "";
        return gateway;
    }

    public int getPrefixLength() {
        return prefixLength;
    }
}
