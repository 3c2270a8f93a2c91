/*
 * Appends log lines to a per-day file in a fixed folder on external storage and ciphers each line
 * with RC4. getInstance returns one shared instance, built lazily by the holder class. A new file
 * starts with an 8-byte file header. Each record after it is an 8-byte record header, holding a
 * random number and the cipher length, followed by the ciphered bytes of the line plus CRLF. The
 * RC4 key is the MD5 digest of that random number's decimal text. clearLogFile deletes files in
 * the same folder that DateUtil does not place within the past six days.
 */
package net.valnerel.cmapi.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;

public class CLogUtils {
    /**
     * Written once at the start of each new file: seven ASCII marker characters, then a version
     * byte of 1.
     */
    private byte[] fileHeader;
    /**
     * Reused for every record, so it is filled and written only inside the synchronized
     * saveLogToFile.
     */
    private byte[] logHeader;
    private static final String logPath = "/SDVN/izzbie_log/";

    private CLogUtils() {
        this.fileHeader = new byte[8];
        this.logHeader = new byte[8];

        int i;
        for (i = 0; i < 7; ++i) {
            this.fileHeader[i] = (byte) "MELOGV7".charAt(i);
        }

        this.fileHeader[7] = 1;
    }

    /**
     * RC4 output step: x and y walk the scheduled state and swap entries at each step, and the
     * entry at the sum of the swapped pair is XORed into the input byte. Running it twice with the
     * same key gives back the input. The state is rebuilt on each call, so records never share a
     * keystream position.
     */
    private byte[] RC4Base(byte[] input, byte[] mKkey) {

        int x = 0;
        int y = 0;

        byte[] key = this.initKey(mKkey);
        byte[] result = new byte[input.length];

        for (int i = 0; i < input.length; ++i) {
            x = x + 1 & 255;
            y = (key[x] & 255) + y & 255;
            byte tmp = key[x];
            key[x] = key[y];
            key[y] = tmp;
            int xorIndex = (key[x] & 255) + (key[y] & 255) & 255;
            result[i] = (byte) (key[xorIndex] ^ input[i]);
        }
        return result;
    }

    public static CLogUtils getInstance() {
        return CLogUtils.SingletonHolder.instance;
    }

    /**
     * RC4 key schedule: starts from the identity permutation 0 to 255, then swaps each position
     * with one chosen by a running sum of key byte and state, cycling through the key. With a
     * 16-byte MD5 key, each key byte is used 16 times. Returns null for a null or empty key.
     */
    private byte[] initKey(byte[] aKey) {
        if (aKey != null && (long) aKey.length != 0L) {
            byte[] state = new byte[256];

            int i;
            for (i = 0; i < 256; ++i) {
                state[i] = (byte) i;
            }

            i = 0;
            int x = 0;

            for (int y = 0; y < 256; ++y) {
                x = (aKey[i] & 255) + (state[y] & 255) + x & 255;
                byte tmp = state[y];
                state[y] = state[x];
                state[x] = tmp;
                ++i;
                i %= aKey.length;
            }

            return state;
        } else {
            return null;
        }
    }

    /**
     * Packs both integers little-endian: bytes 0 to 3 hold the random number and bytes 4 to 7 the
     * cipher length. For example, 0x1234 with 20 bytes gives 34 12 00 00 14 00 00 00.
     */
    private void initLogHeader(int randomNum23Bit, byte[] result) {
        int lastDataLen = result.length;
        this.logHeader[3] = (byte) (randomNum23Bit >> 24 & 255);
        this.logHeader[2] = (byte) (randomNum23Bit >> 16 & 255);
        this.logHeader[1] = (byte) (randomNum23Bit >> 8 & 255);
        this.logHeader[0] = (byte) (randomNum23Bit & 255);
        this.logHeader[7] = (byte) (lastDataLen >> 24 & 255);
        this.logHeader[6] = (byte) (lastDataLen >> 16 & 255);
        this.logHeader[5] = (byte) (lastDataLen >> 8 & 255);
        this.logHeader[4] = (byte) (lastDataLen & 255);
    }

    private byte[] md5Encode(String data) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return md5.digest(data.getBytes());
    }

    /**
     * Only plain files are checked, so subfolders are skipped. Any error, including a folder that
     * cannot be listed, is printed and swallowed.
     */
    public void clearLogFile() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SDVN/izzbie_log/");
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File f = files[i];
                    if (f.isFile() && !DateUtil.duringThePastSomeDays(f.lastModified(), 6)) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The key is the MD5 of the number's decimal text; for example, 4660 is hashed as the string
     * "4660".
     */
    byte[] encrypt_impl(int randomNum23Bit, byte[] data) {
        String md5Key = "" + randomNum23Bit;
        byte[] md5KeyBytes = this.md5Encode(md5Key);
        return this.RC4Base(data, md5KeyBytes);
    }

    /**
     * Synchronized because all callers share logHeader and the same day file.
     */
    public synchronized void saveLogToFile(String log) {
        FileOutputStream fos = null;

        try {

            File fh = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SDVN/izzbie_log/");
            if (!fh.exists()) {
                fh.mkdirs();
            }

            // When external storage has less than 500 MiB (524288000 bytes) free, the line is
            // dropped without any error.
            if (Environment.getExternalStorageDirectory().getFreeSpace() >= 524288000L) {
                Calendar calendar = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are year, zero-based month and day of month, so the
                // month gets +1, and none of the three is zero-padded.
                File logFile = new File(fh, "log_" + calendar.get(1) + "_" + (calendar.get(2) + 1) + "_" + calendar.get(5) + ".txt");
                // Checked before opening, because opening in append mode creates the file.
                boolean isNeedToWriteFileHeader = !logFile.exists();
                fos = new FileOutputStream(logFile, true);
                if (isNeedToWriteFileHeader) {
                    fos.write(this.fileHeader);
                }

                Random random = new Random(System.currentTimeMillis());
                // Masking with 0xffff keeps only the low 16 bits, so the number is 0 to 65535 and
                // the top two bytes of its header field are always zero.
                int randomNum23Bit = random.nextInt() & 0xffff;
                byte[] result = this.encrypt_impl(randomNum23Bit, (log + "\r\n").getBytes());
                this.initLogHeader(randomNum23Bit, result);
                fos.write(this.logHeader);
                fos.write(result);
                // Returning here still runs the finally block, which closes the stream.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static CLogUtils instance = new CLogUtils();

        private SingletonHolder() {
        }
    }
}
