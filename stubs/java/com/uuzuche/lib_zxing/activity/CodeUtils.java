package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

/**
 * Stand-in for lib_zxing's CodeUtils (the library is not served): only the callback the app's
 * scanner screens hand to CaptureFragment.
 */
public class CodeUtils {

    public interface AnalyzeCallback {

        /** A QR code was read: the frame it was found in, and its text. */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        /** No frame can be had (no camera). */
        void onAnalyzeFailed();
    }
}
