package com.orange.lock.linphone.util;

import com.orange.lock.MyApplication;

import java.io.File;

/**
 * Where the cat-eye media is kept, under the app's external files folder: snapshots in
 * PICTURE_DIR, recordings in VIDEO_DIR, and the file a call records to before it is renamed into
 * VIDEO_DIR.
 */
public class Util {

    private static final String MEDIA_DIR = MyApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();

    public static final String PICTURE_DIR = MEDIA_DIR + File.separator + "picture";
    public static final String VIDEO_DIR = MEDIA_DIR + File.separator + "video";
    public static final String RECORD_VIDEO_PATH = MEDIA_DIR + File.separator + "record.mkv";
}
