/*
 * Converts between integers and raw bytes in either byte order, and renders byte arrays as hex
 * text. byte2Long reads 1, 2, 4 or 8 bytes from an offset, and long2Byte writes the low 1, 2, 4 or
 * 8 bytes of a value, so a long written with long2Byte(v, 8, e) reads back as v through
 * byte2Long(arr, 0, 8, e). int2ByteHH and int2ByteLH are fixed 4-byte forms of the same writing.
 * All methods are static and keep no state.
 */
package com.orange.lock.util;

public class HexUtils {
    /**
     *
     * @param arr  byte数组
     * @param off  从arr的off起始位置开始
     * @param n 长度
     * @param big 大小头类型
     * @return 转换得到的long值
     */
    public static long byte2Long(byte[] arr, int off, int n, boolean big) {
        // For widths 2, 4 and 8, each byte is masked with 0xffL before shifting, so for widths 2
        // and 4 the result is never negative. For example, bytes {0x12, 0x34} give 0x3412 = 13330
        // when big is false and 0x1234 = 4660 when big is true. Any n other than 1, 2, 4 or 8
        // returns 0, and off + n must lie within arr.
        long l = 0;
        if (!big) {
            switch (n) {
                case 1:
                    // The one-byte case is not masked, so the byte is sign-extended: 0xFF yields
                    // -1, not 255.
                    l = arr[off + 0];
                    break;
                case 2:
                    l = ((0xffL & arr[off + 1]) << 8) << 0;
                    l |= ((0xffL & arr[off + 0]) << 0);
                    break;
                case 4:
                    l = ((0xffL & arr[off + 3]) << 24) << 0;
                    l |= ((0xffL & arr[off + 2]) << 16) << 0;
                    l |= ((0xffL & arr[off + 1]) << 8) << 0;
                    l |= ((0xffL & arr[off + 0]) << 0);
                    break;
                case 8:
                    l = ((0xffL & arr[off + 7]) << 56) << 0;
                    l |= ((0xffL & arr[off + 6]) << 48) << 0;
                    l |= ((0xffL & arr[off + 5]) << 40) << 0;
                    l |= ((0xffL & arr[off + 4]) << 32) << 0;
                    l |= ((0xffL & arr[off + 3]) << 24) << 0;
                    l |= ((0xffL & arr[off + 2]) << 16) << 0;
                    l |= ((0xffL & arr[off + 1]) << 8) << 0;
                    l |= ((0xffL & arr[off + 0]) << 0);
                    break;
            }
        } else {
            switch (n) {
                case 1:
                    // Same sign extension as the little-endian one-byte case; byte order makes no
                    // difference for a single byte.
                    l |= arr[off + 0];
                    break;
                case 2:
                    l = ((0xffL & arr[off + 0]) << 8) << 0;
                    l |= ((0xffL & arr[off + 1]) << 0);
                    break;
                case 4:
                    l = ((0xffL & arr[off + 0]) << 24) << 0;
                    l |= ((0xffL & arr[off + 1]) << 16) << 0;
                    l |= ((0xffL & arr[off + 2]) << 8) << 0;
                    l |= ((0xffL & arr[off + 3]) << 0);
                    break;
                case 8:
                    l = ((0xffL & arr[off + 0]) << 56) << 0;
                    l |= ((0xffL & arr[off + 1]) << 48) << 0;
                    l |= ((0xffL & arr[off + 2]) << 40) << 0;
                    l |= ((0xffL & arr[off + 3]) << 32) << 0;
                    l |= ((0xffL & arr[off + 4]) << 24) << 0;
                    l |= ((0xffL & arr[off + 5]) << 16) << 0;
                    l |= ((0xffL & arr[off + 6]) << 8) << 0;
                    l |= ((0xffL & arr[off + 7]) << 0);
                    break;
            }
        }

        return l;
    }

    /**
     * Each byte is printed as two uppercase hex digits with no separator, because trim drops the
     * space the format adds; e.g. {0x0A, (byte) 0xFF} gives "0AFF". Negative bytes print as their
     * unsigned value because the formatter treats a byte argument that way.
     */
    public static final StringBuilder byte2hex(byte[] b) {
        // 转成16进制字符串
        StringBuilder sb = new StringBuilder(b.length);
        for (byte bitem : b) {
            sb.append(String.format("%02X ", bitem).trim());
        }

        return sb;
    }


    /**
     * int到byte[] 由高位到低位  
     *
     * @param i 需要转换为byte数组的整行值。
     * @return byte数组
     */
    public static byte[] int2ByteHH(int i) {
        // Big-endian: the most significant byte goes to index 0, e.g. 0x01020304 gives {0x01,
        // 0x02, 0x03, 0x04}. Masking each shifted value with 0xFF makes the sign of i irrelevant.
        byte[] result = new byte[4];
        result[3] = (byte) (i & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[0] = (byte) ((i >> 24) & 0xFF);
        return result;
    }

    /** 
     * int到byte[] 由低位到高位 
     * @param i 需要转换为byte数组的整行值。
     * @return byte数组 
     */
    public static byte[] int2ByteLH(int i) {
        // Little-endian: the least significant byte goes to index 0, e.g. 0x01020304 gives {0x04,
        // 0x03, 0x02, 0x01}.
        byte[] result = new byte[4];
        result[0] = (byte) (i & 0xFF);
        result[1] = (byte) ((i >> 8) & 0xFF);
        result[2] = (byte) ((i >> 16) & 0xFF);
        result[3] = (byte) ((i >> 24) & 0xFF);
        return result;
    }

    public static byte[] long2Byte(long num, int byteNum, boolean isBigEndian) {
        // The array has byteNum entries and only the low byteNum bytes of num are kept, e.g. num
        // 0x12345 with byteNum 2, big-endian, gives {0x23, 0x45}. A byteNum other than 1, 2, 4 or
        // 8 returns an array of that length left all zero, and a negative byteNum throws
        // NegativeArraySizeException.
        byte[] byteArray = new byte[byteNum];
        if (isBigEndian) {
            switch (byteNum) {
                case 1:
                    byteArray[0] = (byte) (num & 0xFF);
                    break;
                case 2:
                    byteArray[1] = (byte) (num & 0xFF);
                    byteArray[0] = (byte) ((num >> 8) & 0xFF);
                    break;
                case 4:
                    byteArray[3] = (byte) (num & 0xFF);
                    byteArray[2] = (byte) ((num >> 8) & 0xFF);
                    byteArray[1] = (byte) ((num >> 16) & 0xFF);
                    byteArray[0] = (byte) ((num >> 24) & 0xFF);
                    break;
                case 8:
                    byteArray[7] = (byte) (num & 0xFF);
                    byteArray[6] = (byte) ((num >> 8) & 0xFF);
                    byteArray[5] = (byte) ((num >> 16) & 0xFF);
                    byteArray[4] = (byte) ((num >> 24) & 0xFF);
                    byteArray[3] = (byte) ((num >> 32) & 0xFF);
                    byteArray[2] = (byte) ((num >> 40) & 0xFF);
                    byteArray[1] = (byte) ((num >> 48) & 0xFF);
                    byteArray[0] = (byte) ((num >> 56) & 0xFF);
                    break;
            }
        } else {
            switch (byteNum) {
                case 1:
                    byteArray[0] = (byte) (num & 0xFF);
                    break;
                case 2:
                    byteArray[0] = (byte) (num & 0xFF);
                    byteArray[1] = (byte) ((num >> 8) & 0xFF);
                    break;
                case 4:
                    byteArray[0] = (byte) (num & 0xFF);
                    byteArray[1] = (byte) ((num >> 8) & 0xFF);
                    byteArray[2] = (byte) ((num >> 16) & 0xFF);
                    byteArray[3] = (byte) ((num >> 24) & 0xFF);
                    break;
                case 8:
                    byteArray[0] = (byte) (num & 0xFF);
                    byteArray[1] = (byte) ((num >> 8) & 0xFF);
                    byteArray[2] = (byte) ((num >> 16) & 0xFF);
                    byteArray[3] = (byte) ((num >> 24) & 0xFF);
                    byteArray[4] = (byte) ((num >> 32) & 0xFF);
                    byteArray[5] = (byte) ((num >> 40) & 0xFF);
                    byteArray[6] = (byte) ((num >> 48) & 0xFF);
                    byteArray[7] = (byte) ((num >> 56) & 0xFF);
                    break;
            }
        }

        return byteArray;
    }
}
