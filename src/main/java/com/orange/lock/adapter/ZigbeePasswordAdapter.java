/*
 * Lists a gateway lock's password slots in item_zigbee_password1: each row shows the slot number
 * after open_lock_num1, a name label for a few reserved numbers, and an already_setting mark when
 * checkFlag is 1.
 */
package com.orange.lock.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.lock.R;
import com.orange.lock.bean.GetLockNumberInformationBean;
import com.orange.lock.util.LogUtils;

import java.util.List;

public class ZigbeePasswordAdapter extends BaseQuickAdapter<GetLockNumberInformationBean.InfoListBean, BaseViewHolder> {
    public ZigbeePasswordAdapter() {
        super(R.layout.item_zigbee_password1);
    }

    public ZigbeePasswordAdapter(@Nullable List<GetLockNumberInformationBean.InfoListBean> data) {
        super(R.layout.item_zigbee_password1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetLockNumberInformationBean.InfoListBean item) {
        LogUtils.d("davi item " + item);
        // All three TextViews are looked up on every bind, so the row layout needs each of these
        // ids.
        TextView tv_user_id = helper.getView(R.id.tv_user_id1);
        TextView tv_user_num = helper.getView(R.id.tv_user_num1);
        TextView tv_user_setting = helper.getView(R.id.tv_user_setting1);
        // Only "00", "05" and "09" get a label. Any other number hides the label with GONE, and
        // each bind makes it visible again first.
        String num = item.getNum();
        tv_user_num.setVisibility(View.VISIBLE);
        // The matches are exact strings, so "5" does not match "05"; a null getNum throws
        // NullPointerException here.
        if (num.equals("00")) {
            tv_user_num.setText(mContext.getResources().getString(R.string.setting_common_pwd_new1));
        } else if (num.equals("05")) {
            tv_user_num.setText(mContext.getResources().getString(R.string.setting_common_pwd_new2));
        } else if (num.equals("09")) {
            tv_user_num.setText(mContext.getResources().getString(R.string.setting_common_pwd_new3));
        } else {
            tv_user_num.setVisibility(View.GONE);
        }
        // Shows the raw number string with leading zeros kept, e.g. open_lock_num1 followed by 05.
        tv_user_id.setText(mContext.getString(R.string.open_lock_num1) + item.getNum());
        // Any checkFlag other than 1 writes an empty string, which clears the mark a recycled row
        // may still carry.
        tv_user_setting.setText((item.getCheckFlag() == 1) ? mContext.getString(R.string.already_setting) : "");
    }
}
