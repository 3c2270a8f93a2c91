/*
 * Calls onTick repeatedly with the milliseconds elapsed since start, spaced mCountdownInterval
 * apart. start stamps startTime and posts an immediate message. Each handled message calls onTick
 * and then reposts itself with the delay, until cancel removes the pending message. Because the
 * delay counts from after onTick returns, ticks drift later by onTick's run time.
 */
package com.orange.lock.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountUpTimer {
    private final long mCountdownInterval;
    private long startTime;
    private static final int MSG = 1;
    /**
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public CountUpTimer(long countDownInterval) {
        mCountdownInterval = countDownInterval;
    }

    /**
     * Receives elapsed time, not time remaining: with a 1000 ms interval the third call gets about
     * 2000.
     */
    public abstract void onTick(long millisUntilFinished);

    public final synchronized CountUpTimer start(){
        startTime = SystemClock.elapsedRealtime();
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Stops all pending ticks. The timer can be started again afterwards.
     */
    public final synchronized void cancel(){
        mHandler.removeMessages(MSG);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so that
     * thread must have a Looper, as the main thread does.
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(Message msg) {
            synchronized (CountUpTimer.this){
                final long millisTook = SystemClock.elapsedRealtime() - startTime;
                onTick(millisTook);
                sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
            }
        }
    };
}
