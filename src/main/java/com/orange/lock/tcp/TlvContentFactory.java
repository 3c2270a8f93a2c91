/*
 * Builds and parses framed TCP packets. Each frame has an 8-byte header: byte 0 is the 0xAF
 * marker, byte 1 the type, and bytes 2–3 the body length in big-endian order. The body follows the
 * header. createContent frames a string through crateHead, and findDataHead finds where the next
 * frame starts in a received buffer. getContentData reads the length back through byteMerger and
 * byteToInt and pulls out the body.
 */
package com.orange.lock.tcp;

import android.util.Log;

/**
 * tlv 类型的协议封装
 */
public class TlvContentFactory {

    private static TlvContentFactory contentFactory;

    private static byte requestType = 0x02;

    private static byte heartType = 0x01;

    private static byte headOne = (byte) 0xAF;
    /**
     * 数据头 以 AF-request 为查找标志，但是直接的数据也带有 01-heart  02-content 他们的头一个数据也有可能是 AF
     */

    public static int headLength = 8;

    public synchronized static TlvContentFactory getInstance() {
        if (contentFactory == null) {
            contentFactory = new TlvContentFactory();
        }
        return contentFactory;
    }

    /**
     * Returns a new array of length bytes copied from bt1 from startIndex on, written at offset
     * endIndex of the new array.
     */
    public synchronized byte[] byteMerger(byte[] bt1, int startIndex, int endIndex, int length) {
        byte[] bt3 = new byte[length];
        byte[] bt4 = bt3;
        System.arraycopy(bt1, startIndex, bt3, endIndex, length);
        return bt4;
    }

    public final int byteToInt(byte[] b) {
        // Reads two bytes as a big-endian number, so {0x01, 0x2C} gives 256 + 44 = 300.
        return (((b[0] & 0xff) << 8) +
                ((b[1] & 0xff)));
    }

    /**
     * 生成数据的头
     */
    public byte[] crateHead(int dataLength) {
        byte[] data = new byte[headLength];
        // Bytes 4–7 stay zero. A length of 300 gives byte 2 = 0x01 and byte 3 = 0x2C.
        data[3] = (byte) (dataLength & 0xff);
        data[2] = (byte) ((dataLength >>> 8) & 0xff);
        data[1] = requestType;
        data[0] = headOne;
        return data;
    }

    /**
     * 生成一条新的数据
     */
    public byte[] createContent(String message) {

        if (message == null) {
            return new byte[0];
        }
        byte[] send = new byte[headLength + message.getBytes().length];
        byte[] message1 = crateHead(message.getBytes().length);
        System.arraycopy(message1, 0, send, 0, message1.length);

        System.arraycopy(message.getBytes(), 0, send, message1.length, message.getBytes().length);
        return send;
    }

    /**
     * 新的数据包紧接着旧的数据包
     */
    public int findDataHead(byte[] allData, int headIndex) {

        if (allData.length > 2) {

            // Stops one byte before the end because each check reads a pair. Both request and
            // heart types count as a frame start, and -1 means no frame starts at or after
            // headIndex.
            for (int i = headIndex; i < allData.length - 1; i++) {
                if (allData[i] == headOne && allData[i + 1] == requestType) {
                    return i;
                } else if (allData[i] == headOne && allData[i + 1] == heartType) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 获取数据内容
     */
    public String getContentData(byte[] realData) {
        if (realData == null || realData.length < headLength) {
            return "";
        }
//        1.获取数据长度
        byte[] lengthData = byteMerger(realData, 2, 0, 2);
//        2.获取内容
        int dataLength = byteToInt(lengthData);
        int available = realData.length - headLength;
        // Limits the length to the bytes actually present, so a cut-off frame gives a shorter
        // string.
        if (dataLength > available) {
            dataLength = available;
        }
        Log.e("tcpdebug","get data dataLenght "+dataLength);
        byte[] contentData = new byte[dataLength];
        System.arraycopy(realData, headLength, contentData, 0, dataLength);
        return new String(contentData);
    }
}
