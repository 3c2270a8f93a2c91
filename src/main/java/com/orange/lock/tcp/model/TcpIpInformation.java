/*
 * Keeps one lazily created, shared set of TCP server settings (address, port and a connected flag)
 * that callers read and overwrite through plain accessors, with only getInstance synchronized.
 */
package com.orange.lock.tcp.model;

public class TcpIpInformation
{
    /**
     * These defaults stay in effect until setServerTcp_IP or setServerTcp_Port replace them.
     */
    private String serverTcp_IP="172.16.1.231";
    private int serverTcp_Port=12000;
    private boolean isConnect = false;
    private static TcpIpInformation tcpIpInformation;
    public static synchronized TcpIpInformation getInstance()
    {
        if (tcpIpInformation == null)
        {
            tcpIpInformation = new TcpIpInformation();
        }
        return tcpIpInformation;
    }

    /**
     * Returns the primitive flag autoboxed into a Boolean, so the result is never null.
     */
    public  Boolean getConnect() {
        return isConnect;
    }

    public  String getServerTcp_IP() {
        return serverTcp_IP;
    }

    public  int getServerTcp_Port() {
        return serverTcp_Port;
    }


    public void setIsConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }

    public void setServerTcp_IP(String serverTcp_IP) {
        this.serverTcp_IP = serverTcp_IP;
    }

    public void setServerTcp_Port(int serverTcp_Port) {
        this.serverTcp_Port = serverTcp_Port;
    }
}
