package org.linphone.core;

/**
 * Stand-in for the Linphone library's per-stream statistics. The stand-in carries no media, so no
 * packet is ever lost: the rates stay 0.
 */
public class LinphoneCallStats {

    private float receiverLossRate;
    private float localLossRate;

    public float getReceiverLossRate() {
        return receiverLossRate;
    }

    public float getLocalLossRate() {
        return localLossRate;
    }
}
