/*
 * Binds two native methods to the muxg711 library, loaded once at class initialization.
 */
package com.orange.lock.util;

public class g711mux {
    static {
        System.loadLibrary("muxg711");
    }

    public native int mux(String path, String pathtempG711A, String pathAAC, int samplerate, int channal);
    public native String getver();
}
