/*
 * Stores cat-eye records in the cateye table of the database from DatabaseHelper and maps rows to
 * CatEyeBean objects. Each method gets the database from the helper and runs one statement. Every
 * method except deleteAll then closes the database. findAll returns the rows directly, and
 * ObservableFindAll wraps the same query so it runs when subscribed. Lookups and deletes match on
 * deviceId, but updates match on name.
 */
package com.orange.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orange.lock.mygateway.modle.bean.CatEyeBean;
import com.orange.lock.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class CatEyeDBDao {
    private final DatabaseHelper mHelper;
    private static CatEyeDBDao instance;
    public CatEyeDBDao(Context context) {
        mHelper = DatabaseHelper.getInstance(context);
    }
    /**
     * Builds the instance on the first call only; later calls ignore the context they are given.
     */
    public static CatEyeDBDao getInstance(Context context) {
        if (instance==null) {
            return instance = new CatEyeDBDao(context);
        }
        return instance;
    }
    /**
     * The query runs at subscribe time, not when the Observable is built, and each subscription
     * emits one fresh list.
     */
    public  Observable<ArrayList<CatEyeBean>> ObservableFindAll(){
        return Observable.create(new ObservableOnSubscribe<ArrayList<CatEyeBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<CatEyeBean>> emitter) throws Exception {
                emitter.onNext(findAll());
            }
        });
    }
    /**
     * SQLiteDatabase.insert returns -1 on failure, so true means a row id was produced.
     */
    public  boolean add(String name, String type, String gatewayId, String deviceId, String time){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        LogUtils.e("添加猫眼数据到数据库");
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("gateway", gatewayId);
        values.put("deviceId", deviceId);
        values.put("time", time);
        long result = db.insert("cateye", null, values);
        db.close();
        return result != -1;
    }
    public void deleteAll() {
        SQLiteDatabase db=mHelper.getWritableDatabase();
        String sql= "DELETE FROM cateye";
        db.execSQL(sql);
    }
    /**
     * The argument is compared with the deviceId column, and the result is true when at least one
     * row was removed.
     */
    public boolean deleteFileByName(String gatewayid){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.delete("cateye","deviceId=?",new String[]{gatewayid});//返回受影响的行数
        db.close();
        return count != 0;
    }

    /**
     * Columns are read by their position in the select list. Rows are sorted by time descending,
     * and an empty table yields an empty list, not null.
     */
    public synchronized ArrayList<CatEyeBean> findAll() {
        LogUtils.e("从数据获取猫眼数据");
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<CatEyeBean> results = new ArrayList<>();
        Cursor cursor = db.rawQuery("select name,type,gateway,deviceId,time from cateye order by time desc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CatEyeBean bean = new CatEyeBean();
                bean.setName(cursor.getString(0));

                bean.setDeviceType(cursor.getString(1));
                bean.setGatewayId(cursor.getString(2));
                bean.setDeviceId(cursor.getString(3));
                bean.setJoinTime(cursor.getString(4));
                results.add(bean);
            }
            cursor.close();//关闭游标
        }
        db.close();//关闭数据库
        return results;
    }
    /**
     * Returns null when no row matches. Only the first match is read.
     */
    public CatEyeBean findItemByDeviceId(String deviceId) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // deviceId is not selected, so the bean gets it from the argument below.
        Cursor cursor = db.rawQuery("select name,type,gateway,time from cateye where deviceId=?", new String[]{deviceId});
        CatEyeBean bean = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bean = new CatEyeBean();
                bean.setName(cursor.getString(0));

                bean.setDeviceType(cursor.getString(1));
                bean.setGatewayId(cursor.getString(2));
                bean.setJoinTime(cursor.getString(3));
                bean.setDeviceId(deviceId);
            }
            cursor.close();//关闭游标
        }
        db.close();//关闭数据库
        return bean;
    }
    /**
     * Rows are matched by name, and name is also written back unchanged, so this cannot rename a
     * record. For example, updating "Door" with a new time changes every row named "Door" and
     * returns true, while an unknown name returns false.
     */
    public boolean updateCatEyeInfo(String name, String type, String gatewayId, String deviceId, String time) {
        LogUtils.e("更新數據庫貓眼數據");
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        values.put("gateway", gatewayId);
        values.put("deviceId", deviceId);
        values.put("time", time);
        int count = db.update("cateye",values,"name=?",new String[]{name});
        db.close();
        return count != 0;
    }


}
