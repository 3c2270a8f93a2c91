package com.orange.lock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database ("lock.db"), shared by the DAOs of this package: the gateway
 * locks' open records (zigbeelock), the cat-eye events (cateye), the bound gateways (gateway_list)
 * and the devices under them (gateway_downdev_list), and the cat-eye snapshots and recordings kept
 * on this phone (media).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lock.db";
    private static final int DB_VERSION = 1;
    private static final String[] TABLES = {"zigbeelock", "cateye", "gateway_list", "gateway_downdev_list", "media"};

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table zigbeelock (gatewayId text, deviceId text, deviceName text, deviceNickname text,"
                + " userNum text, userName text, openType text, time text)");
        db.execSQL("create table cateye (name text, type text, gateway text, deviceId text, time text)");
        db.execSQL("create table gateway_list (_id integer primary key autoincrement, gatewayId text, DeviceSN text,"
                + " DeviceNickName text, IsAdmin text)");
        // Read with "select *" by position: keep this column order.
        db.execSQL("create table gateway_downdev_list (gwUUid text, deviceId text, device_type text, nickName text,"
                + " online text)");
        db.execSQL("create table media (name text, time text, type integer, path text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties every table (on logout, so the next account starts with no cached rows).
     */
    public void deleteSqlDB() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : TABLES) {
            db.delete(table, null, null);
        }
    }
}
