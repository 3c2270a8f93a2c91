/*
 * Keeps one lazily created, shared record of a gateway identifier, a message type and content
 * data; only getInstance is synchronized, so racing first calls get one object but the accessors
 * are not guarded.
 */
package com.orange.lock.tcp.model;

public class GatWayInformation
{

    private static GatWayInformation mGatWayInformation;
    private String gatWayuuid;
    /**
     * No setter writes this field, so its value never changes after construction.
     */
    private String messageType = "00001";
    private String contentData;
    public static synchronized GatWayInformation getInstance(){
        if (mGatWayInformation == null){
            mGatWayInformation = new GatWayInformation();
        }
        return mGatWayInformation;

    }

    public String getContentData() {
        return contentData;
    }

    /**
     * getGatWayIp and setGatWayIp read and write gatWayuuid; there is no separate IP field.
     */
    public String getGatWayIp() {
        return gatWayuuid;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setContentData(String contentData) {
        this.contentData = contentData;
    }

    public void setGatWayIp(String gatWayuuid) {
        this.gatWayuuid = gatWayuuid;
    }
}
