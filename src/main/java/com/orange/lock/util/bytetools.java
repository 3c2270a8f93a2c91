/*
 * Builds a fixed 20-byte command frame. Byte 0 flags encryption, byte 1 is a sequence number, byte
 * 2 a checksum and byte 3 the command. Bytes 4 to 19 hold the payload, AES-encrypted with randbuf
 * unless cmd is 0xAA.
 */
package com.orange.lock.util;

public class bytetools {


    public static byte[] groupPackage(byte cmd, byte[] data, byte[] randbuf, boolean isbind) {
        byte[] temp = new byte[20];
        for (int m = 0; m < 20; m++) {
            temp[m] = (byte) 0;
        }
        int i, total = 0;

        //16字节数据先原样放入数据区
        if (data.length == 16) {
            System.arraycopy(data, 0, temp, 4, data.length);
        }

        for (i = 0; i < data.length; i++)
            total = total + data[i];

        byte[] encrypted;
        if (cmd == (byte) 0x00 && randbuf == null) {
            temp[0] = (byte) 0;
            encrypted = null;
        } else {
            temp[0] = (byte) 1;
            encrypted = Rsa.encryptAES(data, randbuf);
        }
        //0xAA命令以明文发送
        if (cmd == (byte) 0xAA) {
            temp[0] = (byte) 0;
        } else {
            data = encrypted;
        }

        temp[1] = Constants.TSN++;
        // The sum of signed data bytes keeps only its low 8 bits: {0x64, 0x64, 0xFF} sums to 199,
        // stored as 0xC7.
        temp[2] = (byte) total;
        temp[3] = (byte) cmd;
        if (data != null) {
            System.arraycopy(data, 0, temp, 0 + 4, data.length);
        }
        return temp;


    }

}
