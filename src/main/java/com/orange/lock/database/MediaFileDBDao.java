package com.orange.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orange.lock.domain.MediaItem;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The cat-eye snapshots and recordings kept on this phone: table media(name, time, type, path).
 * A file's name is its creation millis followed by the cat eye's id and the extension, so a cat
 * eye's media are found by name.
 */
public class MediaFileDBDao {

    private final DatabaseHelper mHelper;
    private static MediaFileDBDao instance;

    private MediaFileDBDao(Context context) {
        mHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized MediaFileDBDao getInstance(Context context) {
        if (instance == null) {
            instance = new MediaFileDBDao(context);
        }
        return instance;
    }

    /** mediaType is 1 for a video, 2 for a picture. */
    public boolean add(String name, String time, int mediaType, String path) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("time", time);
        values.put("type", mediaType);
        values.put("path", path);
        return db.insert("media", null, values) != -1;
    }

    public boolean deleteFileByName(String name) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        return db.delete("media", "name=?", new String[]{name}) != 0;
    }

    /** The media of one cat eye, newest first. */
    public synchronized ArrayList<MediaItem> findAllByDeviceId(String deviceId) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        ArrayList<MediaItem> results = new ArrayList<>();
        Cursor cursor = db.rawQuery("select name,path,time,type from media where name like ? order by time desc",
                new String[]{"%" + deviceId + ".%"});
        while (cursor.moveToNext()) {
            results.add(new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        return results;
    }

    /** Each subscription reads the table on the subscribing thread and emits one list. */
    public Observable<ArrayList<MediaItem>> ObservableFindAllByDeviceId(final String deviceId) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<MediaItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MediaItem>> emitter) {
                emitter.onNext(findAllByDeviceId(deviceId));
                emitter.onComplete();
            }
        });
    }
}
