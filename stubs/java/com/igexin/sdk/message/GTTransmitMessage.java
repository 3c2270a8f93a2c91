// Stand-in for the GeTui push SDK (com.igexin), a push cloud that can't be had here: a
// pass-through (transmission) message, which no cloud here pushes.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }
}
