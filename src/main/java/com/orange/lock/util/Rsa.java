package com.orange.lock.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The lock's frame cipher: AES-128 on one 16-byte block (ECB, no padding), and hex text helpers.
 */
public class Rsa {

    /** Encrypts a 16-byte block with a 16-byte key; null when either is missing or malformed. */
    public static byte[] encryptAES(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    /** Decrypts a 16-byte block with a 16-byte key; null when either is missing or malformed. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** "0A1b" gives {0x0A, 0x1B}; an odd last digit is dropped. */
    public static byte[] hex2byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? "" : HexUtils.byte2hex(bytes).toString();
    }
}
