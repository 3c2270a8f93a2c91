/*
 * Gathers device identity and local network settings from Android system services. init fills the
 * public static identity fields, which stay empty strings until it runs and are shared by every
 * caller. getLocalNetworkInfo reads the prefix length, DNS servers and default gateway from the
 * active network's LinkProperties. getDnsServerList builds on it from API 26 and otherwise reads
 * system properties through getSystemProperty. getGatewayAddress and getNetmaskAddress decode
 * Wi-Fi DhcpInfo ints, with the netmask lookup first trying the host's network interfaces; both
 * return an empty string on failure.
 */
package net.valnerel.cmapi.global;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.system.OsConstants;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import net.valnerel.cmapi.util.CommonUtils;
import net.valnerel.cmapi.util.LogUtils;

public class DeviceNetworkUtils {
    /**
     * Mutable process-wide statics. init sets all four, and deviceSerial is also rewritten by
     * every getDeviceSerial call, so readers get empty strings if init has not run.
     */
    public static String osVersion = "";
    public static String libVersion = "";
    public static String deviceSerial = "";
    public static String deviceModel = "";

    // Reads a hidden system property through reflection on android.os.SystemProperties.
    public static String getSystemProperty(Context context, String name) {
        try {
            // Any failure here (missing class, missing get(String) method or a refused invoke)
            // lands in the catch below, and the method returns an empty string.
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Class[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[1];
            params[0] = name;
            // get is static, so Method.invoke ignores the receiver argument passed here.
            return (String) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void init(Context context) {
        // Must run before the static fields are read. getDeviceSerial is called for its side
        // effect of storing deviceSerial, and its return value is dropped; libVersion is a fixed
        // literal.
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        getDeviceSerial(context);
        libVersion = "1.0.3";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceSerial(Context context) {
        // Above API 25 the serial comes from Build.getSerial, which needs READ_PHONE_STATE.
        // Without the permission, or if the call still throws SecurityException, the serial is an
        // empty string. On API 25 and below Build.SERIAL is read with no permission check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                try {
                    deviceSerial = Build.getSerial();
                } catch (SecurityException e) {
                    deviceSerial = "";
                }
            } else {
                deviceSerial = "";
            }
        } else {
            deviceSerial = Build.SERIAL;
        }
        // Every branch assigns the static field before returning, so each call also refreshes
        // deviceSerial.
        return deviceSerial;
    }

    @TargetApi(23)
    public static LocalNetworkInfo getLocalNetworkInfo(Context context) {
        // If nothing is connected, the result keeps prefix length 0 and a null gateway (read as ""
        // through getGateway), and it still gets an empty DNS list below.
        LocalNetworkInfo localNetworkInfo = new LocalNetworkInfo();
        // The set removes duplicate servers, but the final list then follows set iteration order
        // rather than the link's server order.
        final HashSet<String> dnsServerList = new HashSet<>();

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isConnected) {
                Network mActiveNetwork = connectivityManager.getActiveNetwork();
                if (null != mActiveNetwork) {
                    LinkProperties lp = connectivityManager.getLinkProperties(mActiveNetwork);
                    if (lp != null) {
                        List<LinkAddress> linkAddresses = lp.getLinkAddresses();
                        for (LinkAddress linkAddress : linkAddresses) {
                            // Flags are compared for equality, so only an address whose flags are
                            // exactly IFA_F_PERMANENT counts; if several global addresses match,
                            // the last one's prefix length is kept.
                            if (linkAddress.getScope() == OsConstants.RT_SCOPE_UNIVERSE &&
                                    linkAddress.getFlags() == OsConstants.IFA_F_PERMANENT) {
                                localNetworkInfo.setPrefixLength(linkAddress.getPrefixLength());
                            }
                        }

                        for (InetAddress dns : lp.getDnsServers()) {
                            // Wildcard, loopback and link-local servers are dropped; global IPv6
                            // servers stay here and are filtered out later by getDnsServerList.
                            if (!dns.isAnyLocalAddress() && !dns.isLoopbackAddress() && !dns.isLinkLocalAddress()) {
                                dnsServerList.add(dns.getHostAddress());
                            }
                        }

                        List<RouteInfo> routers = lp.getRoutes();
                        for (RouteInfo info : routers) {
                            // Each default route overwrites the gateway, so when an IPv4 and an
                            // IPv6 default route both exist, the one listed last is reported.
                            if (info.isDefaultRoute()) {
                                localNetworkInfo.setGateway(info.getGateway().getHostAddress());
                            }
                        }
                    }
                }
            }
        }
        List<String> list = new ArrayList<>(dnsServerList);
        localNetworkInfo.setDnsServers(list);
        LogUtils.i(">>>>>>>>>DNS getLocalNetworkInfo>>>>>>", list.toString());
        return localNetworkInfo;
    }

    public static String getDnsServerList(Context context) {
        StringBuilder buf = new StringBuilder();
        HashSet<String> dnsServerList = new HashSet<>();
        // From API 26 the active network's LinkProperties supply the servers; earlier releases
        // fall back to the fixed list of system properties below, keeping its order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalNetworkInfo localNetworkInfo = getLocalNetworkInfo(context);
            List<String> dnsServers = localNetworkInfo.getDnsServers();
            for (String s : dnsServers) {
                // IPv6 servers are skipped
                if (s.contains(":")) {
                    continue;
                }
                if (buf.length() != 0) buf.append(",");
                buf.append(s);
            }
        } else {
            String[] dnsName = {
                    "net.rmnet_data0.dns1",
                    "net.rmnet_data0.dns2",
                    "dhcp.wlan0.dns1",
                    "dhcp.wlan0.dns2",
                    "dhcp.wlan0.dns3",
                    "dhcp.wlan0.dns4",
                    "net.dns1", "net.dns2", "net.dns3", "net.dns4",
                    "persist.radio.cdma.dns"
            };
            for (int i = 0; i < dnsName.length; i++) {
                String s = getSystemProperty(context, dnsName[i]);
                // add returns false for an address already seen, so a server reported by two
                // properties is appended once. An IPv6 address still enters the set but is not
                // appended.
                if (!s.isEmpty() && dnsServerList.add(s)) {
                    if (s.contains(":")) {
                        continue;
                    }
                    if (buf.length() != 0) buf.append(",");
                    buf.append(s);
                }
            }
        }
        LogUtils.i(">>>>>>>>>DNS>>>>>>", buf.toString());
        // Returns an empty string when no IPv4 server is found on either path.
        return buf.toString();
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public static String getGatewayAddress(Context context) {
        try {
            // Before API 24 the WifiManager is taken from the application context, because one
            // obtained from another context can be leaked; from API 24 the given context is used
            // directly.
            WifiManager wifiManager = (WifiManager) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    context.getSystemService(Context.WIFI_SERVICE) :
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager == null) return "";

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo == null) return "";

            // DhcpInfo stores the address as a little-endian int
            int address = dhcpInfo.gateway;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // k = 0 takes the lowest byte first, so 0x0101A8C0 becomes bytes C0 A8 01 01,
                // which is 192.168.1.1.
                quads[k] = (byte) ((address >> k * 8) & 0xFF);
            }
            String gatewayAddress = InetAddress.getByAddress(quads).getHostAddress();
            if ("0.0.0.0".equals(gatewayAddress)) {
                return "";
            } else {
                return gatewayAddress;
            }
        } catch (Exception e) {
            // Any exception during lookup or decoding is printed and turned into an empty string.
            e.printStackTrace();
            return "";
        }
    }
    @SuppressLint("WifiManagerPotentialLeak")
    public static String getNetmaskAddress(Context context) {
        try {
            // Interfaces are checked in enumeration order, and the first up interface with a
            // non-loopback IPv4 address decides the result, whichever network it belongs to.
            // broadcastAddress holds that interface's own address.
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface.isUp()) {
                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                        InetAddress broadcastAddress = interfaceAddress.getAddress();
                        if (!broadcastAddress.isLoopbackAddress() && (broadcastAddress instanceof Inet4Address)) {
                            // The prefix length, for example 24, is converted to dotted form by
                            // CommonUtils.calcNetmaskByPrefixLength and returned at once, without
                            // consulting DHCP.
                            String maskAddress = CommonUtils.calcNetmaskByPrefixLength(interfaceAddress.getNetworkPrefixLength());
                            LogUtils.i("{mask:" + maskAddress + "}");
                            return maskAddress;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception while enumerating interfaces is only printed, and the DHCP fallback
            // below still runs.
            e.printStackTrace();
        }
        // Reached when no interface matched or enumeration failed; DhcpInfo.netmask is decoded the
        // same way getGatewayAddress decodes the gateway.
        try {
            WifiManager wifiManager = (WifiManager) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    context.getSystemService(Context.WIFI_SERVICE) :
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager == null) return "";

            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            if (dhcpInfo == null) return "";

            int address = dhcpInfo.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // For example, 0x00FFFFFF yields bytes FF FF FF 00, which is 255.255.255.0.
                quads[k] = (byte) ((address >> k * 8) & 0xFF);
            }
            String netmask = InetAddress.getByAddress(quads).getHostAddress();
            if ("0.0.0.0".equals(netmask)) {
                return "";
            } else {
                return netmask;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
