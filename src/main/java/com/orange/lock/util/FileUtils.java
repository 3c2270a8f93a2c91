package com.orange.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.UUID;

/**
 * Folder and file helpers, and the phone's own id.
 */
public class FileUtils {

    /**
     * Creates the folder with its parents when it does not exist yet.
     */
    public static boolean createFolder(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * A UUID for this installation: made on first use and kept, so every later call returns the
     * same id.
     */
    public static synchronized String getPhoneUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("phone_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
