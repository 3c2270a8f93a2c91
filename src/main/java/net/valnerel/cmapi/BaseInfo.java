/*
 * Holds the parts of the core's basic information as public objects set one at a time; any of them
 * may be null. The getters read through the Information part and fall back to 0 or null while it
 * is absent. The sn helpers split snid into a fresh list on each call. Adding or removing
 * therefore builds a new string for the caller to send and leaves the stored one as it was.
 */
package net.valnerel.cmapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Basic information the core reports (cmd 2): the users kept on this phone, the signed-in
 * account and its tunnel, the options, and the gateway. The getters read the information part and
 * give empty values while there is none. The selected smart nodes are kept in snid as a
 * comma-separated list of ids.
 */
public class BaseInfo {
    /**
     * Starts empty rather than null; setUserList replaces the list object.
     */
    public List<String> userList = new ArrayList<>();
    public ApiGatewayInfo mApiGatewayInfo;
    public Information mInformation;
    public Option mOption;
    public Discover mDiscover;
    public Gateway mGateway;
    public Server mServer;
    public Tunnel mTunnel;

    public int getStatus() {
        // Returns 0 when no information part is set, the same value as a reported status of 0.
        return mInformation == null ? 0 : mInformation.status;
    }

    public String getSnid() {
        return mInformation == null ? null : mInformation.snid;
    }

    public String getNetid() {
        return mInformation == null ? null : mInformation.netid;
    }

    public String getVip() {
        return mInformation == null ? null : mInformation.vip;
    }

    public String getVmask() {
        return mInformation == null ? null : mInformation.vmask;
    }

    public int getDisconnectReason() {
        return mInformation == null ? 0 : mInformation.disconnect_reason;
    }

    /**
     * Ignored while there is no information part; it does not create one.
     */
    public void setDisconnectReason(int reason) {
        if (mInformation != null) {
            mInformation.disconnect_reason = reason;
        }
    }

    public boolean hadSelectedSn(String id) {
        // Matches whole ids after splitting; e.g. snid "12,34" holds "34" but not "3".
        return selectedSn().contains(id);
    }

    /**
     * @return the selected smart nodes with id added; the selection itself is not changed.
     */
    public String addAndGetNewSn(String id) {
        List<String> sn = selectedSn();
        // Duplicates are skipped: with snid "12,34", adding "34" returns "12,34" and adding "56"
        // returns "12,34,56".
        if (!sn.contains(id)) {
            sn.add(id);
        }
        return TextUtils.join(",", sn);
    }

    /**
     * @return the selected smart nodes without id; the selection itself is not changed.
     */
    public String removeAndGetNewSn(String id) {
        List<String> sn = selectedSn();
        // Removes only the first match, and an id not present changes nothing; e.g. removing "12"
        // from "12,34" gives "34", and from "12" gives an empty string.
        sn.remove(id);
        return TextUtils.join(",", sn);
    }

    private List<String> selectedSn() {
        String snid = getSnid();
        List<String> sn = new ArrayList<>();
        // An empty or null snid yields an empty list rather than a list holding one empty id.
        if (!TextUtils.isEmpty(snid)) {
            // Copied into an ArrayList because Arrays.asList gives a fixed-size list that add and
            // remove would reject.
            sn.addAll(Arrays.asList(snid.split(",")));
        }
        return sn;
    }

    public void setUserList(ArrayList<String> userList) {
        this.userList = userList;
    }

    public void setApiGatewayInfo(ApiGatewayInfo apiGatewayInfo) {
        this.mApiGatewayInfo = apiGatewayInfo;
    }

    public void setInformation(Information information) {
        this.mInformation = information;
    }

    public void setOption(Option option) {
        this.mOption = option;
    }

    public void setDiscover(Discover discover) {
        this.mDiscover = discover;
    }

    public void setGateway(Gateway gateway) {
        this.mGateway = gateway;
    }

    public void setServer(Server server) {
        this.mServer = server;
    }

    public void setTunnel(Tunnel tunnel) {
        this.mTunnel = tunnel;
    }

    public static class ApiGatewayInfo {
        public String domain;
    }

    public static class Information {
        public String version;
        public String account;
        public String userid;
        public String domain;
        public String ad_domain;
        public String as_host;
        public String vip;
        public String vmask;
        public long timestamp;
        public String ticket;
        public String netid;
        public String snid;
        public int status;
        public String privip;
        /**
         * Named with a leading underscore since interface is a reserved word in Java.
         */
        public String _interface;
        public String deviceId;
        public int port;
        public int disconnect_reason;
    }

    public static class Option {
        public boolean autologin;
        public int algo_level;
        public boolean st;
        public boolean dlt;
        public int device_feature;
        public int partner_feature;
        public boolean snmode;
        public int vip_feature;

        /**
         * The core's reply code for each option sent (0 = accepted).
         */
        public static class OptionResult {
            private int autologin;
            private int dlt;
            private int algo_level;

            public int getAutologin() {
                return autologin;
            }

            public void setAutologin(int autologin) {
                this.autologin = autologin;
            }

            public int getDlt() {
                return dlt;
            }

            public void setDlt(int dlt) {
                this.dlt = dlt;
            }

            public int getAlgo_level() {
                return algo_level;
            }

            public void setAlgo_level(int algo_level) {
                this.algo_level = algo_level;
            }
        }
    }

    public static class Discover {
        public String device_name;
        public String dns;
        public String authpass;
    }

    public static class Gateway {
        public String id;
        public String vip;
        public String pubip;
        public String _interface;
        public int socket;
        public int port;
    }

    public static class Server {
        public int socket;
    }

    public static class Tunnel {
        public String _interface;
        public int mtu;
    }
}
