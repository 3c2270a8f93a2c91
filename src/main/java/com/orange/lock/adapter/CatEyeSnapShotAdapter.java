/*
 * Draws the outer snapshot list: each CatEyeSnapShotBean becomes a row with an optional time
 * header and a nested vertical RecyclerView whose items are the bean's inner path list, drawn by
 * CatEyeSingleEntryAdapter.
 */
package com.orange.lock.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.lock.R;
import com.orange.lock.bean.CatEyeSnapShotBean;

import java.util.List;

/**
 * 外层主适配器
 */

public class CatEyeSnapShotAdapter extends BaseQuickAdapter<CatEyeSnapShotBean,BaseViewHolder> {
    public CatEyeSnapShotAdapter() {
        super(R.layout.cat_eye_snapshot);
    }

    public CatEyeSnapShotAdapter(@Nullable List<CatEyeSnapShotBean> data) {
        super(R.layout.cat_eye_snapshot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,CatEyeSnapShotBean item) {
        TextView item_time = helper.getView(R.id.tv_item_time);
        // An empty or null time hides the header entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(item.getTime())){
            item_time.setVisibility(View.GONE);
        }else {
            item_time.setVisibility(View.VISIBLE);
            item_time.setText(item.getTime());
        }
        RecyclerView rv = helper.getView(R.id.cat_eye_single_entry_Rv);

        // A new inner adapter and layout manager are built on every bind, so a reused row never
        // keeps the previous group's images.
        CatEyeSingleEntryAdapter adapter = new CatEyeSingleEntryAdapter(item.getBean().getList());
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);

    }
}
