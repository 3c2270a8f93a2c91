/*
 * Lists a gateway lock's language options in item_zigbee_language, showing each bean's
 * userLanguage and colouring the checked entry white and all others with lock_settings_text_color.
 */
package com.orange.lock.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.lock.R;
import com.orange.lock.bean.ZigbeeSettingGetLanguageBean;
import com.orange.lock.util.LogUtils;

import java.util.List;

public class ZigbeeLanguageSettingAdapter extends BaseQuickAdapter<ZigbeeSettingGetLanguageBean, BaseViewHolder> {
    public ZigbeeLanguageSettingAdapter() {
        super(R.layout.item_zigbee_language);
    }

    public ZigbeeLanguageSettingAdapter(@Nullable List<ZigbeeSettingGetLanguageBean> data) {
        super( R.layout.item_zigbee_language,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigbeeSettingGetLanguageBean bean) {
        LogUtils.d("davi bean " + bean);
        TextView tv_zigbee_language = helper.getView(R.id.tv_zigbee_language);
        tv_zigbee_language.setText(bean.getUserLanguage());
        LinearLayout idLl = helper.getView(R.id.ll);
        // The colour is set on every bind in both branches, so a recycled row never keeps the
        // white of a previously checked item.
        tv_zigbee_language.setTextColor(bean.isCheck()?Color.WHITE: mContext.getResources().getColor(R.color.lock_settings_text_color));
    }
}
