/*
 * Stores the devices listed under a gateway in the gateway_downdev_list table and maps rows to
 * GatewayDeviceBean objects. Each method gets the database from DatabaseHelper and runs one
 * statement. Every method except deleteAll then closes the database. The column names used for
 * writes are kept in instance fields, while the queries spell the same names inline. Rows are
 * keyed by deviceId for lookup, update and delete. The online flag is stored as text and turned
 * into a boolean when read.
 */
package com.orange.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class GatewayDownDevListDBDao {
    private final DatabaseHelper mHelper;
    private static GatewayDownDevListDBDao instance;
    /**
     * Column names shared by add and updateGatewayDevInfo; the query strings repeat them
     * literally, so a rename must change both.
     */
    String GATEWAY_ID = "gwUUid";
    String DEVICEID = "deviceId";
    String DEVICE_TYPE = "device_type";
    String DEVICE_NICKNAME = "nickName";
    String DEVICE_ONLINE = "online";
    public GatewayDownDevListDBDao(Context context) {
        mHelper = DatabaseHelper.getInstance(context);
    }
    /**
     * Builds the instance on the first call only; later calls ignore the context they are given.
     */
    public static GatewayDownDevListDBDao getInstance(Context context) {
        if (instance==null) {
            return instance = new GatewayDownDevListDBDao(context);
        }
        return instance;
    }
    /**
     * findAll runs when the Observable is subscribed, and each subscription emits one list.
     */
    public  Observable<ArrayList<GatewayDeviceBean>> ObservableFindAll(){
        return Observable.create(new ObservableOnSubscribe<ArrayList<GatewayDeviceBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<GatewayDeviceBean>> emitter) throws Exception {
                emitter.onNext(findAll());
            }
        });
    }
    /**
     * online is stored as given, and only the exact text "online" reads back as true.
     */
    public  boolean add(String gwUUid, String deviceId, String type, String nickName, String online){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GATEWAY_ID, gwUUid);
        values.put(DEVICEID, deviceId);
        values.put(DEVICE_TYPE, type);
        values.put(DEVICE_NICKNAME, nickName);
        values.put(DEVICE_ONLINE, online);
        long result = db.insert("gateway_downdev_list", null, values);
        db.close();
        return result != -1;
    }
    public void deleteAll() {
        SQLiteDatabase db=mHelper.getWritableDatabase();
        String sql= "DELETE FROM gateway_downdev_list";
        db.execSQL(sql);
    }
    /**
     * The argument is compared with the deviceId column; returns true when at least one row was
     * removed.
     */
    public boolean deleteFileByName(String gatewayid){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.delete("gateway_downdev_list","deviceId=?",new String[]{gatewayid});//返回受影响的行数
        db.close();
        return count != 0;
    }
    /**
     * Table order is kept because there is no ORDER BY clause, and an empty table gives an empty
     * list.
     */
    public synchronized ArrayList<GatewayDeviceBean> findAll() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<GatewayDeviceBean> results = new ArrayList<>();
        Cursor cursor = db.rawQuery("select gwUUid,deviceId,device_type,nickName,online from gateway_downdev_list", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GatewayDeviceBean bean = new GatewayDeviceBean();
                bean.setGatewayId(cursor.getString(0));
                bean.setDeviceId(cursor.getString(1));
                bean.setDevice_type(cursor.getString(2));
                bean.setNickName(cursor.getString(3));
                // Any other stored value, such as "offline" or null, gives false.
                bean.setOnline("online".equals(cursor.getString(4)));

                results.add(bean);
            }
            cursor.close();//关闭游标
        }
        db.close();//关闭数据库
        return results;
    }
    public GatewayDeviceBean findItemByDeviceId(String deviceId) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // select * is read by position, so indexes 0 to 4 hold whatever the table's first five
        // columns are.
        Cursor cursor = db.rawQuery("select * from gateway_downdev_list where deviceId=?", new String[]{deviceId});
        // Created before the query, so a missing device yields an empty bean rather than null.
        GatewayDeviceBean bean = new GatewayDeviceBean();
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bean.setGatewayId(cursor.getString(0));
                bean.setDeviceId(cursor.getString(1));
                bean.setDevice_type(cursor.getString(2));
                bean.setNickName(cursor.getString(3));
                bean.setOnline("online".equals(cursor.getString(4)));
            }
            cursor.close();//关闭游标
        }
        db.close();//关闭数据库
        return bean;
    }
    /**
     * Returns the number of rows whose deviceId matched, which is 0 when the device is not stored.
     */
    public int updateGatewayDevInfo(String gwUUid, String deviceId, String type, String nickName, String online) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(GATEWAY_ID, gwUUid);
        values.put(DEVICEID, deviceId);
        values.put(DEVICE_TYPE, type);
        values.put(DEVICE_NICKNAME, nickName);
        values.put(DEVICE_ONLINE, online);
        int count = db.update("gateway_downdev_list",values,"deviceId=?",new String[]{deviceId});
        db.close();
        return count;
    }


}
