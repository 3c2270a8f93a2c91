/*
 * Keeps an in-memory list of JWDevice entries plus a separately chosen current device. Each entry
 * describes a device's network setup (DHCP or static address, mask, gateway, two DNS servers)
 * along with its name, model, version and account. Lookups work by position or by exact device IP,
 * and isSameAccount checks against the current device. The current device is never taken from the
 * list or checked against it, so clear leaves it in place and set_current_device accepts a device
 * that was never added. Nothing here is synchronized.
 */
package net.valnerel.cmapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class JWDevices {
    /**
     * Keeps insertion order and allows duplicates, so get_by_ip returns the first matching entry.
     */
    private ArrayList<JWDevice> devices = new ArrayList<>();
    private JWDevice currentDevice;

    public void add(JWDevice device) {
        devices.add(device);
    }

    public void clear() {
        devices.clear();
    }

    public JWDevice get(int index) {
        // An index at or past the end gives null; a negative index still reaches ArrayList.get and
        // throws IndexOutOfBoundsException.
        if (index >= devices.size())
            return null;
        return devices.get(index);
    }

    public JWDevice get_by_ip(String device_ip) {
        for (int i = 0; i < devices.size(); i++) {
            JWDevice device = devices.get(i);
            // Every entry checked must have a non-null deviceIp, or this throws
            // NullPointerException. A null device_ip matches nothing and yields null. The match is
            // exact and case-sensitive.
            if (device.deviceIp.equals(device_ip))
                return device;
        }
        return null;
    }

    public JWDevice get_current_device() {
        return currentDevice;
    }

    public ArrayList<JWDevice> get_devices_list() {
        // Returns the backing list itself, so adding or removing through it changes this container
        // directly.
        return devices;
    }

    public boolean isSameAccount(String account) {
        // Ignores case, so "ABC" matches "abc". Needs a current device to be set and a non-null
        // account argument, otherwise it throws NullPointerException.
        return account.equalsIgnoreCase(currentDevice.account);
    }

    public void set_current_device(JWDevice device) {
        this.currentDevice = device;
    }

    public int size() {
        return devices.size();
    }

    /**
     * Serializable on its own, so an entry can be stored or passed on without the JWDevices
     * container, which is not Serializable.
     */
    public static class JWDevice implements Serializable {
        private static final long serialVersionUID = -5587750076530291608L;
        private boolean modeDhcp;
        private int status;
        private String network;
        private String name;
        private String model;
        private String version;
        private String deviceIp;
        private String staticIp;
        private String staticMask;
        private String staticGateway;
        private String dns1;
        private String dns2;
        private String account;

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            JWDevice other = (JWDevice) obj;
            // Compares all thirteen fields, the same thirteen that hashCode hashes, so equal
            // entries always share a hash.
            return status == other.status
                    && modeDhcp == other.modeDhcp
                    && Objects.equals(network, other.network)
                    && Objects.equals(deviceIp, other.deviceIp)
                    && Objects.equals(name, other.name)
                    && Objects.equals(model, other.model)
                    && Objects.equals(version, other.version)
                    && Objects.equals(account, other.account)
                    && Objects.equals(staticIp, other.staticIp)
                    && Objects.equals(staticMask, other.staticMask)
                    && Objects.equals(staticGateway, other.staticGateway)
                    && Objects.equals(dns1, other.dns1)
                    && Objects.equals(dns2, other.dns2);
        }

        public String getAccount() {
            return account;
        }

        public String getDeviceIp() {
            return deviceIp;
        }

        public String getDns1() {
            return dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public boolean getModeDhcp() {
            return modeDhcp;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public String getNetwork() {
            return network;
        }

        public String getStaticGateway() {
            return staticGateway;
        }

        public String getStaticIp() {
            return staticIp;
        }

        public String getStaticMask() {
            return staticMask;
        }

        public int getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public int hashCode() {
            return Objects.hash(network, status, deviceIp, name, model, version, account, modeDhcp, staticIp, staticMask, staticGateway, dns1, dns2);
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setDeviceIp(String device_ip) {
            this.deviceIp = device_ip;
        }

        public void setDns1(String dns1) {
            this.dns1 = dns1;
        }

        public void setDns2(String dns2) {
            this.dns2 = dns2;
        }

        public void setModeDhcp(boolean mode_dhcp) {
            this.modeDhcp = mode_dhcp;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setStaticGateway(String static_gateway) {
            this.staticGateway = static_gateway;
        }

        public void setStaticIp(String static_ip) {
            this.staticIp = static_ip;
        }

        public void setStaticMask(String static_mask) {
            this.staticMask = static_mask;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Labels use the snake_case setter parameter names rather than the field names, so log
            // text reads device_ip where the code says deviceIp.
            return "JWDevice{" +
                    "network='" + network + '\'' +
                    ", status=" + status +
                    ", device_ip='" + deviceIp + '\'' +
                    ", name='" + name + '\'' +
                    ", model='" + model + '\'' +
                    ", version='" + version + '\'' +
                    ", account='" + account + '\'' +
                    ", mode_dhcp=" + modeDhcp +
                    ", static_ip='" + staticIp + '\'' +
                    ", static_mask='" + staticMask + '\'' +
                    ", static_gateway='" + staticGateway + '\'' +
                    ", dns1='" + dns1 + '\'' +
                    ", dns2='" + dns2 + '\'' +
                    '}';
        }
    }
}
