/*
 * Collects per-session figures as plain fields: bytes and speeds received and sent, the same four
 * again under the dlt prefix, plus latency, duration, an offered new version, a remote-maintenance
 * flag and a status code. Each setter pairs with one getter, with no shared state and no required
 * call order.
 */
package net.valnerel.cmapi;

/**
 * The status of a box on the LAN (CMAPI.getLocalDeviceStatus). Anything not set stays null, 0 or
 * false.
 */
public class SessionConfig {
    private boolean remoteMaint;
    /**
     * Counters, speeds, latency and duration are stored as the text given. Callers must parse
     * them, and no unit or number format is checked here.
     */
    private String rxBytes;
    private String rxSpeed;
    private String txBytes;
    private String txSpeed;
    /**
     * The dlt group is separate from the plain rx/tx group; setting one never updates the other.
     */
    private String dltRxBytes;
    private String dltRxSpeed;
    private String dltTxBytes;
    private String dltTxSpeed;
    private String latency;
    private String duration;
    /**
     * Null when no new version was set.
     */
    private String newVersion;
    /**
     * One of the DISCO_STATUS_ codes. Stays 0 unless set; no default is applied here.
     */
    private int status;

    public void setRxBytes(String rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setDltRxBytes(String dltRxBytes) {
        this.dltRxBytes = dltRxBytes;
    }

    public void setTxBytes(String txBytes) {
        this.txBytes = txBytes;
    }

    public void setRxSpeed(String rxSpeed) {
        this.rxSpeed = rxSpeed;
    }

    public void setRemoteMaint(boolean remoteMaint) {
        this.remoteMaint = remoteMaint;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setDltTxBytes(String dltTxBytes) {
        this.dltTxBytes = dltTxBytes;
    }

    public void setDltTxSpeed(String dltTxSpeed) {
        this.dltTxSpeed = dltTxSpeed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTxSpeed(String txSpeed) {
        this.txSpeed = txSpeed;
    }

    public void setDltRxSpeed(String dltRxSpeed) {
        this.dltRxSpeed = dltRxSpeed;
    }

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * False unless setRemoteMaint(true) was called.
     */
    public boolean isRemoteMaint() {
        return remoteMaint;
    }

    public String getRxBytes() {
        return rxBytes;
    }

    public String getRxSpeed() {
        return rxSpeed;
    }

    public String getTxBytes() {
        return txBytes;
    }

    public String getTxSpeed() {
        return txSpeed;
    }

    public String getDltRxBytes() {
        return dltRxBytes;
    }

    public String getDltRxSpeed() {
        return dltRxSpeed;
    }

    public String getDltTxBytes() {
        return dltTxBytes;
    }

    public String getDltTxSpeed() {
        return dltTxSpeed;
    }

    public String getLatency() {
        return latency;
    }

    public String getDuration() {
        return duration;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public int getStatus() {
        return status;
    }
}
