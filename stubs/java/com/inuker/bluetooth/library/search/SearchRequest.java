// Stand-in for BluetoothKit (com.inuker.bluetooth.library), which no registry serves: the members the app calls.
package com.inuker.bluetooth.library.search;

/** A search for Bluetooth LE devices: so many rounds of so many ms each. */
public class SearchRequest {
    final int duration;
    final int times;

    SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration * times;
    }

    public static class Builder {
        private int duration;
        private int times;

        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
