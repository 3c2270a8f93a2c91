// Stand-in for ShareSDK (cn.sharesdk), a share service no registry here serves. The app only
// initialises it, and no share is made, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
