// Stand-in for the GeTui push SDK (com.igexin), a push cloud that can't be had here: the result
// of a command the app sent to the push service; getAction tells which. Nothing here sends one.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }
}
