package com.orange.lock.bean;

import java.io.Serializable;

/**
 * A cat eye found by the Wi-Fi search: its name, whether it is picked, and the BSSID, device
 * address and SSID of its access point.
 */
public class SearchCateyeBean implements Serializable {

    private String catteyeName;
    private boolean selected;
    private String bssid;
    private String address;
    private String ssid;

    public SearchCateyeBean(String catteyeName, boolean selected, String bssid, String address, String ssid) {
        this.catteyeName = catteyeName;
        this.selected = selected;
        this.bssid = bssid;
        this.address = address;
        this.ssid = ssid;
    }

    public String getCatteyeName() {
        return catteyeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAddress() {
        return address;
    }

    public String getSsid() {
        return ssid;
    }
}
