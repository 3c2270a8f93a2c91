package com.selnelor.hisilink;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi through Android's WifiManager: scanning for the devices' own networks, the
 * network the phone is on, and the address of its router.
 */
public class WiFiAdmin {

    private final WifiManager mWifiManager;

    public WiFiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The address of the router of the Wi-Fi the phone is on (while a gateway is added, the
     * gateway's own access point), as DHCP gave it; empty when there is none.
     */
    public static String getWifiRouteIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return "";
        }
        int ip = dhcpInfo.gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /** The networks the last scan found. */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /** The id of the network the phone is on, -1 when it is on none. */
    public int getNetWorkId() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    /** The name of the network the phone is on, without the quotes Android puts around it. */
    public String getWifiSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? "" : info.getSSID().replace("\"", "");
    }
}
