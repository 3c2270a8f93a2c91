// Stand-in for the GeTui push SDK (com.igexin), a push cloud that can't be had here: a
// notification message, which no cloud here pushes.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
