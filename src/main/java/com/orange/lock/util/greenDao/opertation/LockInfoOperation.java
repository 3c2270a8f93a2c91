package com.orange.lock.util.greenDao.opertation;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.orange.lock.MyApplication;
import com.orange.lock.util.greenDao.bean.LockInfo;

/**
 * Stores the Zigbee locks' basic information on the phone, one record per baseId.
 */
public class LockInfoOperation {

    private static final String FILE_NAME = "lock_info";

    /** The record stored under baseId, null when there is none. */
    public static LockInfo querOne(String baseId) {
        String json = prefs().getString(baseId, null);
        return json == null ? null : new Gson().fromJson(json, LockInfo.class);
    }

    /** Stores the record under its baseId, replacing the one there. */
    public static void insertItem(LockInfo lockInfo) {
        prefs().edit().putString(lockInfo.getBaseId(), new Gson().toJson(lockInfo)).apply();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
