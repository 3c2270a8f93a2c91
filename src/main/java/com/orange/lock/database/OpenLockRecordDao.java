/*
 * Keeps lock-opening records in the SQLite table "zigbeelock", reached through the shared
 * DatabaseHelper. Writes open a writable database and reads open a readable one. Each method
 * closes the database before it returns, so no connection stays open between calls. Reads list
 * rows newest first by ordering on the stored time value. Delete and update find rows by deviceId
 * plus time alone, while the lookups also filter by gatewayId.
 */
package com.orange.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orange.lock.domain.ZigbeeLockRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class OpenLockRecordDao {
    /**
     * Comes from DatabaseHelper.getInstance(context), so every instance of this DAO works through
     * that same helper.
     */
    private final DatabaseHelper mHelper;
    /**
     * Built on the first getInstance call and then reused; the Context passed on later calls is
     * not used.
     */
    private static OpenLockRecordDao instance;

    /**
     * Each object made here is its own lock, so its synchronized methods do not wait on the shared
     * instance or on any other object made here.
     */
    public OpenLockRecordDao(Context context) {
        mHelper = DatabaseHelper.getInstance(context);
    }

    public static OpenLockRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new OpenLockRecordDao(context);
        }
        return instance;
    }

    /**
     * 以Observable形式通过网关和设备id查找
     *
     * @param gatewayNum gatewayNum
     * @param deviceId   deviceId
     * @return Observable<ArrayList<ZigbeeLockRecord>>
     */
    public Observable<ArrayList<ZigbeeLockRecord>> ObservableFindAllByDeviceId(final String gatewayNum,
                                                                               final String deviceId) {
        // Emits one list and then completes. The query runs on whichever thread
        // subscribes.
        return Observable.create(new ObservableOnSubscribe<ArrayList<ZigbeeLockRecord>>() {
            // Calls the synchronized findItemByDeviceId, so a subscription blocks while another
            // synchronized method of this object is running.
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ZigbeeLockRecord>> e) {
                ArrayList<ZigbeeLockRecord> data = findItemByDeviceId(gatewayNum, deviceId);
                e.onNext(data);
                e.onComplete();
            }
        });
    }

    /**
     * 添加数据
     *
     * @param gatewayNum     gatewayNum
     * @param deviceNum      deviceNum
     * @param deviceName     deviceName
     * @param deviceNickname deviceNickname
     * @param userNum        userNum
     * @param userName       userName
     * @param type           type
     * @param time           time
     */
    public synchronized boolean add(String gatewayNum, String deviceNum, String deviceName,
                       String deviceNickname, String userNum, String userName, String type, String time) {
        // The database is closed again at the end of this method, so each call opens its own
        // connection.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gatewayId", gatewayNum);
        values.put("deviceId", deviceNum);
        values.put("deviceName", deviceName);
        values.put("deviceNickname", deviceNickname);
        values.put("userNum", userNum);
        values.put("userName", userName);
        values.put("openType", type);
        values.put("time", time);
        // insert returns -1 on failure, which becomes false. This method does not look for an
        // existing row with the same deviceId and time, so calling it twice with the same values
        // asks for two rows.
        long count = db.insert("zigbeelock", null, values);
        db.close();
        //返回true添加成功
        return count != -1;
    }


    /**
     * 根据设备id和时间删除数据
     *
     * @param id   id
     * @param time time
     */
    public synchronized boolean deleteFileByIdAndTime(String id, String time) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Matches on deviceId and time but not gatewayId. Every row with that pair is removed,
        // across all gateways, and the result is true when at least one row went.
        int count = db.delete("zigbeelock", "deviceId=? and time=?", new String[]{id, time});
        db.close();
        return count != 0;
    }

    /**
     * 返回所有数据列表
     *
     * @return ArrayList<ZigbeeLockRecord>
     */
    public synchronized ArrayList<ZigbeeLockRecord> findAll() {
        // Every method that opens the database is synchronized on this instance.
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<ZigbeeLockRecord> list = new ArrayList<>();
        // The column order here fixes the cursor indices 0 to 7 read below.
        Cursor cursor = db.rawQuery("select gatewayId,deviceId,deviceName,deviceNickname," +
                "userNum,userName,openType,time from zigbeelock order by time desc", null);
        // With a null cursor the loop is skipped and an empty list is returned.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ZigbeeLockRecord data = new ZigbeeLockRecord();
                data.setGatewayId(cursor.getString(0));
                data.setDeviceId(cursor.getString(1));
                data.setDeviceName(cursor.getString(2));
                data.setDeviceNickname(cursor.getString(3));
                data.setUserNum(cursor.getString(4));
                data.setUserName(cursor.getString(5));
                data.setOpenType(cursor.getString(6));
                data.setOpenTime(cursor.getString(7));
                list.add(data);
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * 通过网关和id查找
     *
     * @param gatewayNum gatewayNum
     * @param deviceId   deviceId
     * @return ArrayList<ZigbeeLockRecord>
     */
    public synchronized ArrayList<ZigbeeLockRecord> findItemByDeviceId(String gatewayNum, String deviceId) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<ZigbeeLockRecord> list = new ArrayList<>();
        // gatewayId and deviceId are not selected, because every row already matches the
        // arguments; they are copied onto each record below.
        Cursor cursor = db.rawQuery("select deviceName,deviceNickname,userNum,userName,openType,time " +
                "from zigbeelock where gatewayId=? and deviceId=? order by time desc", new String[]{gatewayNum, deviceId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ZigbeeLockRecord data = new ZigbeeLockRecord();
                data.setDeviceName(cursor.getString(0));
                data.setDeviceNickname(cursor.getString(1));
                data.setUserNum(cursor.getString(2));
                data.setUserName(cursor.getString(3));
                data.setOpenType(cursor.getString(4));
                data.setOpenTime(cursor.getString(5));
                data.setGatewayId(gatewayNum);
                data.setDeviceId(deviceId);
                list.add(data);
            }
            cursor.close();
        }
        db.close();
        return list;
    }


    /**
     * 通过网关、设备id和时间查询
     *
     * @param gatewayNum gatewayNum
     * @param deviceId   deviceId
     * @param time       time
     * @return ZigbeeLockRecord
     */
    public synchronized ZigbeeLockRecord findItemByDeviceIdAndTime(String gatewayNum, String deviceId, String time) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select deviceName,deviceNickname,userNum,userName,openType from zigbeelock " +
                "where gatewayId=? and deviceId=? and time=?", new String[]{gatewayNum, deviceId, time});
        // This record is returned even when no row matches, with every field left at
        // ZigbeeLockRecord's defaults, so callers cannot test the result for null to detect "not
        // found".
        ZigbeeLockRecord lock = new ZigbeeLockRecord();
        if (cursor != null) {
            // Only the first matching row is read; any further rows with the same gateway, device
            // and time are ignored.
            if (cursor.moveToNext()) {
                lock.setDeviceName(cursor.getString(0));
                lock.setDeviceNickname(cursor.getString(1));
                lock.setUserNum(cursor.getString(2));
                lock.setUserName(cursor.getString(3));
                lock.setOpenType(cursor.getString(4));
                lock.setGatewayId(gatewayNum);
                lock.setDeviceId(deviceId);
                // The time comes from the argument rather than the cursor, because the query does
                // not select it.
                lock.setOpenTime(time);
            }
            cursor.close();
        }
        db.close();
        return lock;
    }

    /**
     * 更新数据
     *
     * @return 更新是否成功
     */
    public synchronized boolean updateOpenLockInfo(String gatewayNum, String deviceNum, String deviceName,
                                      String deviceNickname, String userNum, String userName, String type, String time) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues updateValues = new ContentValues();
        updateValues.put("gatewayId", gatewayNum);
        updateValues.put("deviceId", deviceNum);
        updateValues.put("deviceName", deviceName);
        updateValues.put("deviceNickname", deviceNickname);
        updateValues.put("userNum", userNum);
        updateValues.put("userName", userName);
        updateValues.put("openType", type);
        updateValues.put("time", time);
        // Rows are chosen by deviceNum and time only, and gatewayId is overwritten. For example,
        // calling with gateway g2, device d1 and time t1 moves the d1/t1 row stored under g1 to
        // g2. When no row matches, nothing is inserted and false is returned.
        int count = db.update("zigbeelock", updateValues, "deviceId=? and time=?", new String[]{deviceNum, time});
        db.close();
        return count != 0;
    }
}
