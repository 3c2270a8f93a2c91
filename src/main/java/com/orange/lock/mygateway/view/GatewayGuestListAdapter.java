/*
 * Fills each guest row with the guest's username and the adapter's shared `sn`. Usernames
 * containing "@" are shown whole. Any other username loses its first two characters.
 */
package com.orange.lock.mygateway.view;

import android.content.Context;

import com.orange.lock.R;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.mygateway.modle.bean.GatewayGuestBean;

import java.util.List;

/**
 * Rows are drawn by `convert`, which the base adapter calls for each `GatewayGuestBean`. One `sn`
 * value, set through `setSn`, is shown on every row.
 */
class GatewayGuestListAdapter extends CommonBaseAdapter<GatewayGuestBean> {

    private String sn;

    public GatewayGuestListAdapter(Context context, List<GatewayGuestBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(CommonViewHolder viewHolder, GatewayGuestBean gatewayGuestBean) {
        // Worked example: "ab1234" has no "@", so `substring(2)` shows "1234". A username without
        // "@" that is shorter than two characters makes `substring` throw.
        viewHolder.setText(R.id.tv_guest, gatewayGuestBean.getUsername().contains("@")?gatewayGuestBean.getUsername():gatewayGuestBean.getUsername().substring(2, gatewayGuestBean.getUsername().length()));
        viewHolder.setText(R.id.tv_sn, getSn());
    }


    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
