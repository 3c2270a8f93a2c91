/*
 * Carries one route, a network address plus a prefix length, across Android Parcel boundaries.
 * writeToParcel writes the string and then the int, and CREATOR must read them back in that same
 * order, or a route read back comes out garbled.
 */
package net.valnerel.cmapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One route of the tunnel: a network address and its prefix length.
 */
public class Route implements Parcelable {
    public String net;
    public int mask;

    public static final Creator<Route> CREATOR = new Creator<Route>() {
        @Override
        public Route createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so readString runs before readInt, matching
            // the order writeToParcel used.
            return new Route(source.readString(), source.readInt());
        }

        @Override
        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

    public Route(String net, int mask) {
        this.net = net;
        this.mask = mask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(net);
        dest.writeInt(mask);
    }

    @Override
    public String toString() {
        return net + "/" + mask;
    }
}
