package net.valnerel.cmapi;

/**
 * API settings: whether the gateway is added as the tunnel's DNS server, the core's log level
 * (0 keeps the log threads off) and the wake mode kept in the "sdvn" preferences.
 */
public class Config {
    private boolean addDNS;
    private int logLevel;
    private boolean awake = true;

    public Config(boolean addDNS) {
        this.addDNS = addDNS;
    }

    public boolean isAddDNS() {
        return addDNS;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isAwake() {
        return awake;
    }

    public void setAwake(boolean awake) {
        this.awake = awake;
    }
}
