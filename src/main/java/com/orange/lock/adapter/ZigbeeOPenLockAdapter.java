/*
 * Binds one gateway lock open record per row: device name, the open time converted from
 * milliseconds, an open-method label and the opener's number. User number "103" overrides both the
 * method and number columns to show the app.
 */
package com.orange.lock.adapter;

import android.content.Context;

import com.orange.lock.R;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.domain.ZigbeeLockRecord;
import com.orange.lock.util.DateUtils;

import java.util.List;

public class ZigbeeOPenLockAdapter extends CommonBaseAdapter<ZigbeeLockRecord> {

    private Context mContext;

    public ZigbeeOPenLockAdapter(Context context, List<ZigbeeLockRecord> list, int layoutId) {
        super(context, list, layoutId);
        this.mContext = context;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, ZigbeeLockRecord zigbeeLockRecord) {
        String text = "";
        viewHolder.setText(R.id.tv_history_b, zigbeeLockRecord.getDeviceName());// 名称
        // getOpenTime has to hold a decimal millisecond count; Long.parseLong throws
        // NumberFormatException on null or non-numeric text.
        String convertName = DateUtils.getDateTimeFromMillisecond2(Long.parseLong(zigbeeLockRecord.getOpenTime()));
        viewHolder.setText(R.id.tv_open_user, convertName);// 开锁时间
        String openType = zigbeeLockRecord.getOpenType();
        // Both "pin" and "2" give the app label, "0" password, "3" card and "4" fingerprint; other
        // values keep the text empty.
        if ("pin".equals(openType)) {
            text = mContext.getString(R.string.app_open_door);
        } else if ("0".equals(openType)) {
            text = mContext.getString(R.string.password_open_door);
        } else if ("1".equals(openType)) {
        } else if ("2".equals(openType)) {
            text = mContext.getString(R.string.app_open_door);
        } else if ("3".equals(openType)) {
            text = mContext.getString(R.string.card_open_door);
        } else if ("4".equals(openType)) {
            text = mContext.getString(R.string.fingerprint_open_door);
        }

        // User number "103" takes priority over openType, so such a row always reads as an app
        // open.
        String value = "103".equals(zigbeeLockRecord.getUserNum()) ? mContext.getString(R.string.app_open_door) : text;
        viewHolder.setText(R.id.tv_num, value);// 开门方式
        // E.g. user number "7" shows open_lock_num followed by 7, while "103" shows it followed by
        // App.
        String num = "103".equals(zigbeeLockRecord.getUserNum()) ? mContext.getString(R.string.open_lock_num) + "App" : mContext.getString(R.string.open_lock_num) + zigbeeLockRecord.getUserNum();
        viewHolder.setText(R.id.tv_history_c, num);// 开锁号码
    }
}
