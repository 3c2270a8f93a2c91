/*
 * Keeps a string cache on disk, one file per key under the app's cache dir in "ACache". Each file
 * holds a deadline in epoch milliseconds, a newline, then the value; a deadline of 0 never
 * expires. One instance is shared per directory, and its synchronized methods serialize file
 * access. Expired entries are deleted lazily, when a read finds them.
 */
package com.orange.lock.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache in the app's cache dir: one file a key, holding a string. A value put with
 * a save time (in seconds) reads as absent once that time has passed, and its file is removed.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    /**
     * Keyed by absolute path, so repeated get(context) calls return the same object and share its
     * lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        write(key, 0, value);
    }

    public void put(String key, String value, int saveTime) {
        // Example: saveTime 60 gives the deadline now + 60000. The 1000L keeps the product in long
        // arithmetic so large saveTime values don't overflow int.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString(), saveTime);
    }

    /**
     * @return the value, or null when it is absent or its save time has passed
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (file == null || !file.exists()) {
            return null;
        }
        String content;
        try {
            content = read(file);
        } catch (IOException e) {
            return null;
        }
        // Content with no newline was not written by write(), and reads as absent.
        int newline = content.indexOf('\n');
        if (newline < 0) {
            return null;
        }
        long deadline = Long.parseLong(content.substring(0, newline));
        // Example: an entry written at 1000 ms with saveTime 5 has deadline 6000. A read at 6000
        // or later deletes the file and returns null.
        if (deadline != 0 && System.currentTimeMillis() >= deadline) {
            file.delete();
            return null;
        }
        // Only the first newline splits the content, so a value may itself contain newlines.
        return content.substring(newline + 1);
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            // Text that isn't valid JSON reads as null, the same as a missing entry.
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }

    public synchronized void clear() {
        // listFiles returns null when the folder is missing or can't be listed.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private synchronized void write(String key, long deadline, String value) {
        // The folder is made again here so that a write still succeeds after the cache dir was
        // emptied.
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so put replaces both the value and
            // its deadline. A write error is only printed, never reported to the caller.
            out = new FileOutputStream(file(key));
            out.write((deadline + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The key's file, or null for a null key (never an entry). */
    private File file(String key) {
        if (key == null) {
            return null;
        }
        try {
            // URL-encoding turns any key into a single file name; "a/b" becomes "a%2Fb", so a key
            // can't create subfolders.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The buffer is sized to the file length. The loop repeats because read may return
            // fewer bytes than asked for; if the stream ends early, only the bytes read are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }
}
