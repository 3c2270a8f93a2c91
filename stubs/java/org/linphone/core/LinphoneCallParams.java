package org.linphone.core;

/**
 * Stand-in for the Linphone library's call parameters: the file a call records to, and the frame
 * rate received (this stand-in carries no media, so nothing is received).
 */
public class LinphoneCallParams {

    private String recordFile;

    public void setRecordFile(String path) {
        recordFile = path;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public float getReceivedFramerate() {
        return 0;
    }
}
