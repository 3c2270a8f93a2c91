/*
 * Shows each lock user entry as two lines in item_user_id: the number after the user_number_label
 * prefix and the nickname after the user_nickname_label prefix. Both constructors use the same
 * layout; the second also supplies the starting list.
 */
package com.orange.lock.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.lock.R;
import com.orange.lock.bean.GetLockNumberInformationBean;
import com.orange.lock.util.LogUtils;

import java.util.List;

public class UserIdAdapter extends BaseQuickAdapter<GetLockNumberInformationBean.InfoListBean, BaseViewHolder> {
    public UserIdAdapter() {
        super(R.layout.item_user_id);
    }

    public UserIdAdapter(@Nullable List<GetLockNumberInformationBean.InfoListBean> data) {
        super(R.layout.item_user_id,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetLockNumberInformationBean.InfoListBean item) {
        // Logs every bound item, so it runs on each bind, including rebinding while scrolling.
        LogUtils.d("davi item " + item);

        TextView tv_user_id = helper.getView(R.id.tv_user_id);
        tv_user_id.setText(tv_user_id.getContext().getString(R.string.user_number_label)+item.getNum());
        TextView tv_user_nickname = helper.getView(R.id.tv_user_nickname);
        tv_user_nickname.setText(tv_user_nickname.getContext().getString(R.string.user_nickname_label)+item.getNumNickname());

    }
}
