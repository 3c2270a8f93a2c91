/*
 * Holds what a TCP command handler needs before it runs: the command type, the raw message bytes
 * and the client that sends them. Subclasses read these through the getters and pass the message
 * through createSendPacket. That method only logs the bytes and returns the same array.
 */
package com.orange.lock.tcp.command.response;

import android.util.Log;

import com.orange.lock.tcp.TcpCommandClient;

import java.util.Arrays;

/**
 * 此时间处理基于tcp的时间
 */
public abstract class PacketCmdHandler<T> extends CommandHandler {

    public static final String TAG = "PacketHandler";

    /**
     * 指令类型
     */
    public int commandType;
    /**
     * 替换原始的属性
     */
    private byte[] message;

    /**
     * 长度
     */
    private int contentLength;

    /**
     * 发送数据的会话
     */
    private TcpCommandClient tcpClient;

    /**
     * 创建一个新的包
     */
    public byte[] createSendPacket(byte[] message) {
        Log.e("tcpdebug" ,"send data "+Arrays.toString(message));
        return message;
    }

    public int getCommandType() {
        return commandType;
    }

    /**
     * 获取原始的数据
     */
    public byte[] getMessage() {
        return message;
    }

    public TcpCommandClient getTcpClient() {
        return tcpClient;
    }

    public void setCommandType(int commandType) {
        this.commandType = commandType;
    }

    /**
     * 设置原始数据
     */
    public void setMessage(byte[] message) {
        this.message = message;
        // A null message leaves contentLength at its previous value.
        if (message != null) {
            contentLength = message.length;
        }
    }

    public void setTcpClient(TcpCommandClient tcpClient) {
        this.tcpClient = tcpClient;
    }
}
