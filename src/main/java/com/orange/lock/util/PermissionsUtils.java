package com.orange.lock.util;

import android.Manifest;
import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Runtime permission requests through RxPermissions.
 */
public class PermissionsUtils {

    /**
     * Asks for reading and writing external storage; the consumer gets one result a permission.
     */
    public static void rxCheckRWPermission(Activity activity, Consumer<Permission> consumer) {
        new RxPermissions(activity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(consumer);
    }
}
