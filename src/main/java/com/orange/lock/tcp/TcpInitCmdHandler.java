/*
 * Sends the handler's stored bytes over its TCP client; it does nothing without a client and skips
 * the send when the status is -1.
 */
package com.orange.lock.tcp;

import com.orange.lock.tcp.command.response.PacketCmdHandler;

public class TcpInitCmdHandler extends PacketCmdHandler<byte[]> {

    @Override
    public void execute() {
        TcpCommandClient tcpClient = getTcpClient();
        if (tcpClient != null) {
            byte[] data = getMessage();
            byte[] packet = createSendPacket(data);
            if (getStatus() == -1) {
                return;
            }
            tcpClient.sendCommand(packet);
        }
    }

}
