/*
 * Carries VPN session settings and flattens them into an Android Parcel for passing between
 * components. The settings are the virtual address and mask, gateway address, routes, ports, MTU,
 * session, two socket numbers and a connected flag. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel is read back by position. The ports list
 * is not written, so an instance rebuilt by CREATOR always has null ports.
 */
package net.valnerel.cmapi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VpnInformation implements Parcelable {
    private String vip;
    private int vmask;
    // virtual ip of the gateway
    private String gatewayVip;
    private List<Route> routes;
    private List<Integer> ports;
    /**
     * The default of 1410 applies only to the no-argument constructor; an instance read from a
     * Parcel takes the written value instead.
     */
    private int mtu = 1410;
    private boolean connected;
    private String session;
    /**
     * The two socket numbers have no setters or getters, so they get values only by being read
     * from a Parcel.
     */
    private int serverSocket;
    private int gatewaySocket;

    public final static Creator<VpnInformation> CREATOR = new Creator<VpnInformation>() {
        @Override
        public VpnInformation[] newArray(int size) {
            return new VpnInformation[size];
        }

        @Override
        public VpnInformation createFromParcel(Parcel source) {
            return new VpnInformation(source);
        }
    };

    public VpnInformation() {

    }

    protected VpnInformation(Parcel in) {
        this.vip = in.readString();
        this.vmask = in.readInt();
        this.gatewayVip = in.readString();
        // Reads the list that writeTypedList wrote, building each element with Route.CREATOR. A
        // null routes list on the writing side comes back as null.
        this.routes = in.createTypedArrayList(Route.CREATOR);
        this.mtu = in.readInt();
        this.session = in.readString();
        this.serverSocket = in.readInt();
        this.gatewaySocket = in.readInt();
        // connected travels as one byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        this.connected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // connected and ports are left out of the text.
        return "VpnInformation{" +
                "mVip='" + vip + '\'' +
                ", mVmask=" + vmask +
                ", mGatewayVip='" + gatewayVip + '\'' +
                ", mRoutes=" + routes +
                ", mMtu=" + mtu +
                ", session='" + session + '\'' +
                ", serverSocket=" + serverSocket +
                ", gatewaySocket=" + gatewaySocket +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vip);
        dest.writeInt(this.vmask);
        dest.writeString(this.gatewayVip);
        // A new field needs its write and its read at the same position here and in the Parcel
        // constructor. Otherwise every later field is read from the wrong bytes.
        dest.writeTypedList(this.routes);
        dest.writeInt(this.mtu);
        dest.writeString(this.session);
        dest.writeInt(this.serverSocket);
        dest.writeInt(this.gatewaySocket);
        dest.writeByte((byte) (this.connected ? 1 : 0));
    }

    public String getVip() {
        return vip;
    }

    public void setVmask(int vmask) {
        this.vmask = vmask;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getVmask() {
        return this.vmask;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setGatewayVip(String gatewayVip) {
        this.gatewayVip = gatewayVip;
    }

    public void setPorts(List<Integer> ports) {
        this.ports = ports;
    }

    public String getGatewayVip() {
        return gatewayVip;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public int getMtu() {
        return mtu;
    }

    public String getSession() {
        return session;
    }

    public List<Integer> getPorts() {
        return ports;
    }

    public boolean getConnected() {
        return connected;
    }
}
