/*
 * Stores the user's gateways in the gateway_list table. findAll returns them as GatewayBean
 * objects, and the single lookup returns a GatewayBindListBean.DataBean. Each method gets the
 * database from DatabaseHelper and runs one statement. Every method except deleteAll then closes
 * the database. Lookups and updates match on gatewayId, but deletes match on DeviceSN. IsAdmin is
 * written as text and parsed back into an Integer on every read.
 */
package com.orange.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orange.lock.mygateway.modle.bean.GatewayBean;
import com.orange.lock.mygateway.modle.bean.GatewayBindListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class GatewayListDBDao {
    private final DatabaseHelper mHelper;
    private static GatewayListDBDao instance;
    public GatewayListDBDao(Context context) {
        mHelper = DatabaseHelper.getInstance(context);
    }
    /**
     * Builds the instance on the first call only; later calls ignore the context they are given.
     */
    public static GatewayListDBDao getInstance(Context context) {
        if (instance==null) {
            return instance = new GatewayListDBDao(context);
        }
        return instance;
    }
    /**
     * findAll runs when the Observable is subscribed, and each subscription emits one list.
     */
    public  Observable<ArrayList<GatewayBean>> ObservableFindAll(){
        return Observable.create(new ObservableOnSubscribe<ArrayList<GatewayBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<GatewayBean>> emitter) throws Exception {
                emitter.onNext(findAll());
            }
        });
    }
    /**
     * isAdmin must be numeric text, because both read methods parse it with Integer.valueOf.
     */
    public  boolean add(String gatewayId, String deviceSN, String deviceNickName, String isAdmin){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gatewayId", gatewayId);
        values.put("DeviceSN", deviceSN);
        values.put("DeviceNickName", deviceNickName);
        values.put("IsAdmin", isAdmin);
        long result = db.insert("gateway_list", null, values);
        db.close();
        return result != -1;
    }
    public void deleteAll() {
        SQLiteDatabase db=mHelper.getWritableDatabase();
        String sql= "DELETE FROM gateway_list";
        db.execSQL(sql);
    }
    /**
     * Despite the parameter name, rows are matched on DeviceSN; returns how many were deleted.
     */
    public int deleteFileByName(String gatewayid){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.delete("gateway_list","DeviceSN=?",new String[]{gatewayid});//返回受影响的行数
        db.close();
        return count;
    }

    public synchronized ArrayList<GatewayBean> findAll() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<GatewayBean> results = new ArrayList<>();
        // _id descending lists rows with the highest _id first.
        Cursor cursor = db.rawQuery("select gatewayId,DeviceSN,DeviceNickName,IsAdmin from gateway_list order by _id desc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GatewayBean bean = new GatewayBean();
                // The gatewayId column is stored in the bean's _id field.
                bean.set_id(cursor.getString(0));
                bean.setDeviceSN(cursor.getString(1));
                bean.setDeviceNickName(cursor.getString(2));
                // Integer.valueOf throws NumberFormatException for null or non-numeric text, so
                // one bad row aborts the whole read. A stored "1" becomes 1.
                bean.setIsAdmin(Integer.valueOf(cursor.getString(3)));

                results.add(bean);
            }
            cursor.close();//关闭游标
        }
        db.close();//关闭数据库
        return results;
    }
    public GatewayBindListBean.DataBean findItemByDeviceId(String gatewayId) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The argument is compared with gatewayId, not with a device id.
        Cursor cursor = db.rawQuery("select gatewayId,DeviceSN,DeviceNickName,IsAdmin from gateway_list where gatewayId=?", new String[]{gatewayId});
        // Created before the query, so an unknown gateway yields an empty DataBean rather than
        // null.
        GatewayBindListBean.DataBean bean = new GatewayBindListBean.DataBean();
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bean.set_id(cursor.getString(0));
                bean.setDeviceSN(cursor.getString(1));
                bean.setDeviceNickName(cursor.getString(2));
                bean.setIsAdmin(Integer.valueOf(cursor.getString(3)));
            }
            cursor.close();//关闭游标
        }
        db.close();//关闭数据库
        return bean;
    }
    public boolean updateGatewayInfo(String gatewayId, String gatewaySN, String gateNickName, String isAdmin) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gatewayId", gatewayId);
        values.put("DeviceSN", gatewaySN);
        values.put("DeviceNickName", gateNickName);
        values.put("IsAdmin", isAdmin);
        // Matches on gatewayId and writes it back unchanged; returns true when any row was
        // updated.
        int count = db.update("gateway_list",values,"gatewayId=?",new String[]{gatewayId});
        db.close();
        return count != 0;
    }


}
