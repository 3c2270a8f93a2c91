/*
 * Plays and stops the phone's default ringtone, loaded on first use and reused after.
 */
package com.orange.lock.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * Rings the phone's ringtone while a cat eye calls.
 */
public class RingTools {

    private final Context mContext;
    private Ringtone mRingtone;

    public RingTools(Context context) {
        // The application context is kept, so this object holds no activity.
        mContext = context.getApplicationContext();
    }

    public void startRinging() {
        if (mRingtone == null) {
            mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        // getRingtone can return null, and then nothing plays and the next call tries again; a
        // ringtone already playing is not restarted.
        if (mRingtone != null && !mRingtone.isPlaying()) {
            mRingtone.play();
        }
    }

    public void stopRinging() {
        if (mRingtone != null) {
            mRingtone.stop();
        }
    }
}
