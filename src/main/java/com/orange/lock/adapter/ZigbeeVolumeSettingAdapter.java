/*
 * Lists a gateway lock's volume options in item_zigbee_volume, showing each bean's userVolume and
 * marking the checked entry with white text against lock_settings_text_color for the rest.
 */
package com.orange.lock.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.lock.R;
import com.orange.lock.bean.ZigbeeSettingVolumeBean;
import com.orange.lock.util.LogUtils;

import java.util.List;

public class ZigbeeVolumeSettingAdapter extends BaseQuickAdapter<ZigbeeSettingVolumeBean, BaseViewHolder> {
    public ZigbeeVolumeSettingAdapter() {
        super(R.layout.item_zigbee_volume);
    }

    public ZigbeeVolumeSettingAdapter(@Nullable List<ZigbeeSettingVolumeBean> data) {
        super( R.layout.item_zigbee_volume, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigbeeSettingVolumeBean bean) {
        LogUtils.d("davi bean " + bean);
        TextView tv_zigbee_volume = helper.getView(R.id.tv_zigbee_volume);
        tv_zigbee_volume.setText(bean.getUserVolume());
        LinearLayout idLl = helper.getView(R.id.ll);
        // Both branches set a colour on each bind, so a reused row drops the white left from an
        // earlier checked entry.
        tv_zigbee_volume.setTextColor(bean.isCheck()?Color.WHITE: mContext.getResources().getColor(R.color.lock_settings_text_color));
    }
}
