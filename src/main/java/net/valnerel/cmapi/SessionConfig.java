package net.valnerel.cmapi;

/**
 * Configuration is set through setters only. Anything not set stays null, 0 or false.
 */
public class SessionConfig {
    private boolean enabled;
    private String appId;
    private String deviceName;
    private String deviceModel;
    private String osVersion;
    private String appVersion;
    private String region;
    private String language;
    private String locale;
    private String timezone;
    private String userAgent;
    private String gateway;
    /**
     * Stays 0 unless set. Unlike VpnInformation, which starts at 1410, no default is applied here.
     */
    private int mtu;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
