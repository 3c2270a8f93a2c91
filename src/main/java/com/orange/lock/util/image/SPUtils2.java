package com.orange.lock.util.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.lock.util.SPUtils;

/**
 * A second small preferences store, apart from SPUtils, so that SPUtils.clear at logout keeps
 * it (the push client id, one-time flags). Values are typed as in SPUtils.
 */
public class SPUtils2 {

    private static final String FILE_NAME = "share_data2";

    public static void put(Context context, String key, Object object) {
        SPUtils.put(prefs(context), key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(prefs(context), key, defaultObject);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
