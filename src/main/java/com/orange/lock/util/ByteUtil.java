/*
 * Converts between Java values and byte arrays for a binary protocol: fixed-width integers in
 * either byte order, bit strings, Java-serialized objects and sub-ranges. putInt and getInt are a
 * matched little-endian pair, and htonl chains putInt, ReversEndian and getInt to swap an int's
 * byte order. getLong and setLong decode and encode 1, 2, 4 or 8 bytes in either order. All
 * methods are stateless except the log-level flags, which are computed once when the class loads.
 */
package com.orange.lock.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ByteUtil {

    public static int LOGLEVEL = 1;
    /**
     * Each flag is fixed at class initialisation from LOGLEVEL's initial value of 1, so only ERROR
     * is true, and assigning LOGLEVEL later does not update these flags.
     */
    public static boolean ERROR = LOGLEVEL > 0? true:false;
    public static boolean WARN = LOGLEVEL > 1? true:false;
    public static boolean INFO = LOGLEVEL > 2? true:false;
    public static boolean DEBUG = LOGLEVEL > 3? true:false;

    /**
     * 逆转字节
     *
     * @param pData  原字节数据
     * @param Len    数据长度
     * @param isSafe true为不逆转，false为逆转
     * @return
     */
    public static byte[] ReversEndian(byte[] pData, int Len, boolean isSafe) {
        /* allocate and init new buffer */
        byte[] pAdr = new byte[Len];

        // The plain copy is the whole result when isSafe is true; Len must not exceed pData.length
        // or this throws.
        for (int i = 0; i < Len; i++) {
            pAdr[i] = pData[i];
        }
        /* write the source bytes into the new buffer in reverse order */
        if (!isSafe) {
            // Each byte i lands at Len-1-i, overwriting the straight copy, so {1,2,3} becomes
            // {3,2,1}.
            for (int i = 0; i < Len; i++) {
                pAdr[Len - i - 1] = pData[i];
            }
        }
        return pAdr;
    }

    public static short buildUint16(byte hi, byte lo) {
        // Masking lo stops a negative byte from borrowing from the high byte; any sign bits from
        // hi are cut off by the short cast, e.g. hi 0x12, lo 0xF0 gives 0x1200 + 0xF0 = 0x12F0.
        return (short) ((hi << 8) + (lo & 0xff));
    }

    /**
     * 字节转二进制
     * @param bytes
     * @return
     */
    public static String byteToBit(byte[] bytes) {
        StringBuilder bit = new StringBuilder();
        for (int i = 0; i < bytes.length * 8; i++) {
            // The shift binds before the mask, so bit (7 - i%8) of each byte is tested, most
            // significant first: byte 0x05 yields "00000101".
            bit.append((bytes[i / 8] << i % 8 & 0x80) == 0 ? '0' : '1');
        }
        return bit.toString();
    }

    /**
     * 字节转对象
     * @param bytes
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object byteToObject(byte[] bytes) throws IOException, ClassNotFoundException {
        // Deserialises with Java object serialization, the inverse of objectToByte; the stream is
        // closed in finally even when readObject throws.
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ois.readObject();
        } finally {
            if (ois != null) ois.close();
        }
    }

    //每包数据的大小为20字节：4字节包序列 + 16字节数据
    private List<byte[]> change20Size(byte[] value) {

        List<byte[]> listValue = new ArrayList<byte[]>();
        // The packet count rounds up, so 40 bytes give two full packets plus a third holding the
        // last 8 bytes; empty input gives an empty list.
        int count = value.length / 16;
        int offst = value.length % 16;
        if (offst != 0) count++;
        for (int i = 0; i < count; i++) {
            byte[] data = new byte[20];
            // The packet index is written as a 4-byte little-endian header, the same layout putInt
            // uses.
            data[0] = (byte) (i & 0xFF);
            data[1] = (byte) ((i >> 8) & 0xFF);
            data[2] = (byte) ((i >> 16) & 0xFF);
            data[3] = (byte) ((i >> 24) & 0xFF);

            if ((i + 1) * 16 <= value.length) {
                System.arraycopy(value, i * 16, data, 4, 16);
                Log.w("walter", " 最后一包的数据大小==" + i * 16);
            } else {
                // For the short tail packet only offst bytes are copied; the remaining payload
                // bytes stay zero from array allocation.
                System.arraycopy(value, i * 16, data, 4, offst);
            }
            listValue.add(data);
        }
        return listValue;
    }

    public static String getBabyidString20Bits(String babyid) {
        if (babyid == null) {
            return null;
        } else {
            int num = 0;
            // The zero is padded to the missing width, so "ab" builds "%1$018d" and gains eighteen
            // '0' characters, giving 20 characters in all.
            return babyid + String.format("%1$0" + (20 - babyid.length()) + "d", num);
        }
    }

    /**
     * 从byte数组中取int数值，小端（Little-Endian）
     *
     * @param bArr
     * @return int数值
     */
    public static int getInt(byte[] bArr, int index) {
        // Byte index holds the least significant part: {0x44,0x33,0x22,0x11} decodes to
        // 0x11223344; index+3 must be inside the array.
        return (int) (((bArr[index + 3] & 0xff) << 24) | ((bArr[index + 2] & 0xff) << 16) | ((bArr[index + 1] & 0xff) << 8) | ((bArr[index + 0] & 0xff) << 0));
    }

    public static long getLong(byte[] b, int index, int len, boolean isBigEndian) {
        long result = 0;
        if (isBigEndian) {
            // Lengths other than 8, 4, 2 and 1 match no case and return 0.
            switch (len) {
                case 8:
                    result |= ((long) (b[index + 0] & 0xff)) << (8 * 7);
                    result |= ((long) (b[index + 1] & 0xff)) << (8 * 6);
                    result |= ((long) (b[index + 2] & 0xff)) << (8 * 5);
                    result |= ((long) (b[index + 3] & 0xff)) << (8 * 4);
                    result |= ((long) (b[index + 4] & 0xff)) << (8 * 3);
                    result |= ((long) (b[index + 5] & 0xff)) << (8 * 2);
                    result |= ((long) (b[index + 6] & 0xff)) << (8 * 1);
                    result |= ((long) (b[index + 7] & 0xff)) << (8 * 0);
                    break;
                case 4:
                    result |= ((long) (b[index + 0] & 0xff)) << (8 * 3);
                    result |= ((long) (b[index + 1] & 0xff)) << (8 * 2);
                    result |= ((long) (b[index + 2] & 0xff)) << (8 * 1);
                    result |= ((long) (b[index + 3] & 0xff)) << (8 * 0);
                    break;
                case 2:
                    // Big-endian two bytes {0x01,0xFF} give 0x01FF, which is 511; masking keeps
                    // 0xFF from sign-extending.
                    result |= ((long) (b[index + 0] & 0xff)) << (8 * 1);
                    result |= ((long) (b[index + 1] & 0xff)) << (8 * 0);
                    break;
                case 1:
                    // single byte is returned sign-extended
                    result |= b[index + 0];
                    break;
            }
        } else {
            switch (len) {
                case 8:
                    result |= ((long) (b[index + 7] & 0xff)) << (8 * 7);
                    result |= ((long) (b[index + 6] & 0xff)) << (8 * 6);
                    result |= ((long) (b[index + 5] & 0xff)) << (8 * 5);
                    result |= ((long) (b[index + 4] & 0xff)) << (8 * 4);
                    result |= ((long) (b[index + 3] & 0xff)) << (8 * 3);
                    result |= ((long) (b[index + 2] & 0xff)) << (8 * 2);
                    result |= ((long) (b[index + 1] & 0xff)) << (8 * 1);
                    result |= ((long) (b[index + 0] & 0xff)) << (8 * 0);
                    break;
                case 4:
                    // Little-endian reads the highest index as the most significant byte, the
                    // reverse of the branch above.
                    result |= ((long) (b[index + 3] & 0xff)) << (8 * 3);
                    result |= ((long) (b[index + 2] & 0xff)) << (8 * 2);
                    result |= ((long) (b[index + 1] & 0xff)) << (8 * 1);
                    result |= ((long) (b[index + 0] & 0xff)) << (8 * 0);
                    break;
                case 2:
                    result |= ((long) (b[index + 1] & 0xff)) << (8 * 1);
                    result |= ((long) (b[index + 0] & 0xff)) << (8 * 0);
                    break;
                case 1:
                    // single byte is returned sign-extended
                    result |= b[index + 0];
                    break;
            }
        }
        return result;
    }

    public static byte hiUint16(short v) {
        // The arithmetic shift moves bits 8 to 15 down, and the byte cast keeps only those.
        return (byte) (v >> 8);
    }

    public static int htonl(int intValue) {
        byte[] b = new byte[4];
        // putInt writes little-endian, the reversal makes it big-endian and getInt reads it back
        // little-endian, so 0x11223344 comes out as 0x44332211.
        ByteUtil.putInt(b, intValue, 0);
        byte[] reverseB = ByteUtil.ReversEndian(b, 4, false);
        return ByteUtil.getInt(reverseB, 0);
    }

    public static byte loUint16(short v) {
        // Keeps bits 0 to 7; together with hiUint16 it splits a short that buildUint16 can
        // rebuild.
        return (byte) (v & 0xFF);
    }

    /**
     * 对象转字节
     * @param obj
     * @return
     * @throws IOException
     */
    public static byte[] objectToByte(Object obj) throws IOException {
        // Serialises obj with Java object serialization for byteToObject to read back; the stream
        // is closed in finally whether or not writeObject throws.
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            return baos.toByteArray();
        } finally {
            if (oos != null) oos.close();
        }
    }

    /**
     * 将int数值转换为占四个字节的byte数组，本方法适用于（低位在前，高位在后）的顺序,和getInt()配套使用
     */
    public static void putInt(byte[] bArr, int value, int index) {
        // Lowest byte goes at index, matching getInt; the byte casts drop the sign bits that the
        // shifts carry in.
        bArr[index + 3] = (byte) (value >> 24);
        bArr[index + 2] = (byte) (value >> 16);
        bArr[index + 1] = (byte) (value >> 8);
        bArr[index + 0] = (byte) (value >> 0);
    }

    /**
     * <p>将Long数值转换为占sLenByte个字节的byte数组，isBigEndian为false时数组中的第一个字节放置Long的最低位数据</p>
     *
     * @return byte数组
     */
    public static byte[] setLong(long intputLong, int sLenByte, boolean isBigEndian) {
        // For a size outside 1, 2, 4 and 8 no case matches and an all-zero array of that length is
        // returned; bits above the chosen width are dropped.
        byte[] b = new byte[sLenByte];
        if (isBigEndian) {
            switch (sLenByte) {
                case 8:
                    // Big-endian writes the least significant byte last: 0x0102 in 2 bytes becomes
                    // {0x01,0x02}, while the little-endian branch gives {0x02,0x01}.
                    b[7] = (byte) (intputLong & 0xFF);
                    b[6] = (byte) ((intputLong >> 8) & 0xFF);
                    b[5] = (byte) ((intputLong >> 16) & 0xFF);
                    b[4] = (byte) ((intputLong >> 24) & 0xFF);
                    b[3] = (byte) ((intputLong >> 32) & 0xFF);
                    b[2] = (byte) ((intputLong >> 40) & 0xFF);
                    b[1] = (byte) ((intputLong >> 48) & 0xFF);
                    b[0] = (byte) ((intputLong >> 56) & 0xFF);
                    break;
                case 4:
                    b[3] = (byte) (intputLong & 0xFF);
                    b[2] = (byte) ((intputLong >> 8) & 0xFF);
                    b[1] = (byte) ((intputLong >> 16) & 0xFF);
                    b[0] = (byte) ((intputLong >> 24) & 0xFF);
                    break;
                case 2:
                    b[1] = (byte) (intputLong & 0xFF);
                    b[0] = (byte) ((intputLong >> 8) & 0xFF);
                    break;
                case 1:
                    b[0] = (byte) (intputLong & 0xFF);
                    break;
            }
        } else {
            switch (sLenByte) {
                case 8:
                    b[0] = (byte) (intputLong & 0xFF);
                    b[1] = (byte) ((intputLong >> 8) & 0xFF);
                    b[2] = (byte) ((intputLong >> 16) & 0xFF);
                    b[3] = (byte) ((intputLong >> 24) & 0xFF);
                    b[4] = (byte) ((intputLong >> 32) & 0xFF);
                    b[5] = (byte) ((intputLong >> 40) & 0xFF);
                    b[6] = (byte) ((intputLong >> 48) & 0xFF);
                    b[7] = (byte) ((intputLong >> 56) & 0xFF);
                    break;
                case 4:
                    b[0] = (byte) (intputLong & 0xFF);
                    b[1] = (byte) ((intputLong >> 8) & 0xFF);
                    b[2] = (byte) ((intputLong >> 16) & 0xFF);
                    b[3] = (byte) ((intputLong >> 24) & 0xFF);
                    break;
                case 2:
                    b[0] = (byte) (intputLong & 0xFF);
                    b[1] = (byte) ((intputLong >> 8) & 0xFF);
                    break;
                case 1:
                    b[0] = (byte) (intputLong & 0xFF);
                    break;
            }
        }
        return b;
    }

    /**
     * 抽取byte[]中的数据
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // Returns a new array, so changing it leaves src untouched; System.arraycopy throws if
        // begin+count runs past src.
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
