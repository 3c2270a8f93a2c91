/*
 * Integer codes for TCP commands.
 */
package com.orange.lock.tcp.command;

public class TcpCommandType {
    public static final int COMMAND_GET_DEUUID = 1;//登录设备并获取设备id
}
