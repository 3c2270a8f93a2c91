/*
 * Binds rows of devices under a gateway, mixing section headers with device rows: the base adapter
 * calls convertGatewayLock per row with the bean and its position, and the bean's item type picks
 * a title-only header or a full device row. Device rows are styled by type string, with cat eyes,
 * Zigbee locks and other devices each getting their own icon, label and buttons. The two listener
 * interfaces let the owner react to a lock's record and info buttons; callbacks receive only the
 * row position, so the owner looks the bean up in its own list.
 */
package com.orange.lock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.lock.R;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.base.GatewayDeviceCommonBaseAdapter;
import com.orange.lock.mygateway.modle.bean.GatewayDeviceBean;
import com.orange.lock.util.LogUtils;

import java.util.List;
import java.util.TreeSet;

import org.linphone.mediastream.Log;

/**
 * 网关下的设备适配器
 */

public class GatewayDownDeviceAdapter extends GatewayDeviceCommonBaseAdapter {

    /**
     * These values must match what the beans return from getItemType; TYPE_MAX_COUNT is the number
     * of row kinds reported to the list.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

    public Context context;
    private TreeSet<Integer> set;

    private ZigbeeOpenLockRecordListener zigbeeOpenLockRecordListener;
    private ZigbeeLockInfoListener zigbeeLockInfoListener;

    public GatewayDownDeviceAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.context = context;
        set = new TreeSet<Integer>();

    }

    @Override
    public void convertGatewayLock(CommonViewHolder holder, GatewayDeviceBean bean, final int position) {
        // An item type other than 0 or 1 matches neither case, and the row keeps whatever the
        // reused view showed.
        switch (bean.getItemType()) {
            case TYPE_ITEM:
                ordinaryItem(holder, bean, position);
                break;
            // Header rows only set a title; none of the device views are touched.
            case TYPE_SEPARATOR:
                // New separator item
                holder.setText(R.id.tv_title, bean.getItemName());
                break;
        }

    }

    /*普通设备item布局绑定*/
    private void ordinaryItem(CommonViewHolder holder, GatewayDeviceBean bean, final int position) {
        TextView tvOpenRecord = (TextView) holder.getView(R.id.tv_openLock_record);
        ImageView lockInfo = (ImageView) holder.getView(R.id.iv_lock_info);
        ImageView tvDevicePpower = (ImageView) holder.getView(R.id.tv_device_power);
        // device_type picks the branch below; the fallback branch labels the row with
        // getDeviceType, a separate getter.
        String typeDevice = bean.getDevice_type();
        String deviceName;
        // An empty or null nickname falls back to the device id for the row label.
        if (TextUtils.isEmpty(bean.getNickName())) {
            LogUtils.e("网关下设备列表修改昵称：" + bean.getNickName());
            deviceName = bean.getDeviceId();
        } else {
            deviceName = bean.getNickName();
        }
        // Cat eyes hide the record and info buttons and make them unclickable. Locks show both.
        // Other types hide them as well.
        if ("kdscateye".equals(typeDevice)) {
            //猫眼
            tvOpenRecord.setVisibility(View.GONE);
            tvOpenRecord.setClickable(false);
            lockInfo.setVisibility(View.GONE);
            lockInfo.setClickable(false);
            holder.setText(R.id.tv_name, context.getResources().getString(R.string.cateye) + ":" + deviceName);
            ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(R.drawable.ic_cateye_online);
        } else if ("kdszblock".equals(typeDevice)) {
            //锁
            holder.setText(R.id.tv_name, context.getResources().getString(R.string.gateway_lock) + ":" + deviceName);
            ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(R.drawable.my_gateway_lock);
            tvOpenRecord.setVisibility(View.VISIBLE);
            tvOpenRecord.setClickable(true);
            // Each bind attaches a new listener capturing this row's position, replacing any
            // listener left on the reused view.
            tvOpenRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zigbeeOpenLockRecordListener != null) {
                        zigbeeOpenLockRecordListener.zigbeeOpenLockRecord(position);
                    }
                }
            });
            lockInfo.setVisibility(View.VISIBLE);//显示门锁信息列表
            lockInfo.setClickable(true);//点击
            lockInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zigbeeLockInfoListener != null) {
                        zigbeeLockInfoListener.zigbeeLockInfo(position);
                    }
                }
            });
        } else {
            // Visibility and clickability are set in every branch because views are reused, so a
            // lock row's visible buttons would otherwise carry over to this row.
            tvOpenRecord.setVisibility(View.GONE);
            tvOpenRecord.setClickable(false);
            lockInfo.setVisibility(View.GONE);
            lockInfo.setClickable(false);
            ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(R.drawable.ic_gateway);
            holder.setText(R.id.tv_name, bean.getDeviceType());
        }
        //根据设备电量显示不同电池
        int e = bean.getPower();
        // Lock power is halved before banding, so a raw lock value of 180 becomes 90 and shows the
        // full icon; other types use their value as a percentage as-is.
        if ("kdszblock".equals(typeDevice)) {
            e = e / 2;
        }
        if (e <= 100) {

            if ("kdszblock".equals(typeDevice)) {
            } else {
            }
        }
        // Bands are 0, 1..24, 25..44, 45..69, 70..89 and 90..100; for example 50 picks
        // power_horizonal_3. Values above 100 or below 0 set no image, leaving the reused view's
        // icon in place.
        int powerImage=0;
        if (e == 0) {
            powerImage=R.drawable.power_horizonal_0;
            tvDevicePpower.setImageResource(powerImage);
        } else if (e > 0 && e < 25) {
             powerImage=R.drawable.power_horizonal_1;
            tvDevicePpower.setImageResource(powerImage);
        } else if (e >= 25 && e < 45) {
            powerImage = R.drawable.power_horizonal_2;
            tvDevicePpower.setImageResource(powerImage);
        } else if (e >= 45 && e < 70) {
            powerImage = R.drawable.power_horizonal_3;
            tvDevicePpower.setImageResource(powerImage);
        } else if (e >= 70 && e < 90) {
            powerImage = R.drawable.power_horizonal_4;
            tvDevicePpower.setImageResource(powerImage);
        } else if (e >= 90 && e <= 100) {
            powerImage = R.drawable.power_horizonal_5;
            tvDevicePpower.setImageResource(powerImage);
        }
        // Any non-zero power forces the icon visible; zero leaves its visibility as it already
        // was.
        if (e == 0) {
            //没电
        } else {
            holder.getView(R.id.tv_device_power).setVisibility(View.VISIBLE);
        }

        //根据设备是否显示在线或离线
        if (bean.isOnline()) {
            //在线
            holder.setText(R.id.tv_devicestate, context.getString(R.string.online));
            ((TextView) holder.getView(R.id.tv_devicestate)).setTextColor(context.getResources().getColor(R.color.c19C1F2));
             Log.e("cateway_info", "GatewayDownDeviceAdapter:" + "==========>" + "猫眼在线" + bean.getDeviceId());
        } else {
            //离线
            holder.setText(R.id.tv_devicestate, context.getString(R.string.offline));
            ((TextView) holder.getView(R.id.tv_devicestate)).setTextColor(context.getResources().getColor(R.color.c858895));
             Log.e("cateway_info", "GatewayDownDeviceAdapter:" + "==========>" + "猫眼下线" + bean.getDeviceId());
        }

    }

    /**
     * Tells the list there are two row kinds, headers and device rows.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Implemented by the owner to open a lock's unlock record for the given row position.
     */
    public interface ZigbeeOpenLockRecordListener {
        void zigbeeOpenLockRecord(int position);
    }

    /**
     * Optional: with no listener set, taps on the record button do nothing.
     */
    public void setZigbeeOpenLockRecordListener(ZigbeeOpenLockRecordListener zigbeeOpenLockRecordListener) {
        this.zigbeeOpenLockRecordListener = zigbeeOpenLockRecordListener;
    }

    /**
     * Implemented by the owner to open a lock's details for the given row position.
     */
    public interface ZigbeeLockInfoListener {
        void zigbeeLockInfo(int position);
    }

    /**
     * Optional: with no listener set, taps on the info icon do nothing.
     */
    public void setZigbeeLockInfoListener(ZigbeeLockInfoListener zigbeeLockInfoListener) {
        this.zigbeeLockInfoListener = zigbeeLockInfoListener;
    }
}
