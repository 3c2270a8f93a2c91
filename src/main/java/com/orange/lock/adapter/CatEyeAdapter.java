/*
 * Binds each cat-eye device row in a list: it fills the name, online state and battery icon from a
 * CatEyeBean, then wires four buttons that each open a different screen with that device's ids as
 * Intent extras. The base adapter calls convert once per row, so every listener closes over that
 * row's bean and the Activity kept in mContext. The video button also writes the gateway and
 * device ids to shared preferences before launching, so they are available there as well as in the
 * extras.
 */
package com.orange.lock.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.lock.CatEyeSnapShotActivity;
import com.orange.lock.PeepholeActivity;
import com.orange.lock.R;
import com.orange.lock.base.CommonBaseAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.linphone.GalleryActivity;
import com.orange.lock.linphone.VideoActivity;
import com.orange.lock.mygateway.modle.bean.CatEyeBean;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.util.ArrayList;

import org.linphone.mediastream.Log;

/**
 * 猫眼设备的adapter
 */


public class CatEyeAdapter extends CommonBaseAdapter<CatEyeBean> {
    /**
     * Held as the Activity given to the constructor; used for string lookups, the low-battery
     * toast and starting each target screen from the click listeners.
     */
    private Activity mContext;

    public CatEyeAdapter(Activity context, ArrayList<CatEyeBean> dataList, int layout) {
        super(context, dataList, layout);
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder holder, final CatEyeBean bean) {
        // The nickname is shown when set; an empty or null nickname falls back to the raw device
        // id after the localized cat-eye label.
        if (TextUtils.isEmpty(bean.getNickName())){
            holder.setText(R.id.tv_device_name, mContext.getString(R.string.cateye) + ": " + bean.getDeviceId());
        }else {
            holder.setText(R.id.tv_device_name, mContext.getString(R.string.cateye) + ": " + bean.getNickName());
        }

        TextView deviceState = (TextView) holder.getView(R.id.tv_online_state);
        if (bean.isOnLine()) {
            //在线
            deviceState.setText(mContext.getString(R.string.online));
            ((ImageView) holder.getView(R.id.iv_cat_device_state)).setImageResource(R.drawable.signal_4);
            Log.e("cateway_info", "CatEyeAdapter:猫眼在线" + bean.getDeviceId());

        } else {
            //离线
            deviceState.setText(mContext.getString(R.string.offline));
            ((ImageView) holder.getView(R.id.iv_cat_device_state)).setImageResource(R.drawable.signal_0);
            Log.e("cateway_info", "CatEyeAdapter:猫眼下线" + bean.getDeviceId());

        }
        // Power is read as a percentage in five bands: for example 30 falls in 25..44 and shows
        // battery2, while 10 shows battery1 and also pops a low-battery toast each time the row is
        // bound. Values above 100 or below 0 match no band, so the icon keeps whatever image the
        // reused view already had.
        int e = bean.getPower();
        //根据电量显示不同的电池
        if (e > 0 && e < 25) {
            ToastUtil.showShort(mContext, "电量过低,请更换电池");
            holder.setImageResource(R.id.tv_cat_device_power, R.drawable.battery1);
        } else if (e >= 25 && e < 45) {
            holder.setImageResource(R.id.tv_cat_device_power, R.drawable.battery2);
        } else if (e >= 45 && e < 70) {
            holder.setImageResource(R.id.tv_cat_device_power, R.drawable.battery3);
        } else if (e >= 70 && e < 90) {
            holder.setImageResource(R.id.tv_cat_device_power, R.drawable.battery4);
        } else if (e >= 90 && e <= 100) {
            holder.setImageResource(R.id.tv_cat_device_power, R.drawable.battery5);
        }

       // Zero gets its own icon here because the first band above starts after 0; any non-zero
       // value just makes the power icon visible.
       if (e == 0) {
           //没电
            ((ImageView) holder.getView(R.id.tv_cat_device_power)).setImageResource(R.drawable.battery0);
        } else {
            holder.getView(R.id.tv_cat_device_power).setVisibility(View.VISIBLE);
       }



        // Recorded history is keyed only by the device id, passed under "catEyeDeviceId".
        holder.getView(R.id.catEye_replay).setOnClickListener(new View.OnClickListener() {
            //历史录像跳转
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("catEyeDeviceId",bean.getDeviceId());
                mContext.startActivity(intent);
            }
        });
        // The snapshot screen receives both the device id and the gateway id, under snake_case
        // keys.
        holder.getView(R.id.catEye_snapshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CatEyeSnapShotActivity.class);
                intent.putExtra("device_id",bean.getDeviceId());
                intent.putExtra("gateway_id",bean.getGatewayId());
                mContext.startActivity(intent);
            }
        });
        holder.getView(R.id.cateyey_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids go to preferences before the Intent is sent; the online flag tells the
                // video screen the device's state, and "fromController" names the calling screen.
                Intent intent = new Intent(mContext, VideoActivity.class);
                SPUtils.put(mContext, "mGatewayId",bean.getGatewayId());
                SPUtils.put(mContext,"mDeviceId",bean.getDeviceId());
                intent.putExtra("mDeviceId",bean.getDeviceId());
                intent.putExtra("fromController","CatEyeFragment_new");
                intent.putExtra("cateState",bean.isOnLine());
                mContext.startActivity(intent);
            }
        });
        holder.getView(R.id.catEye_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings gets the display name under "kdscateye", chosen by the same
                // nickname-or-id rule as the row title, plus both ids.
                Intent intent = new Intent(mContext, PeepholeActivity.class);
                intent.putExtra("gateway_id",bean.getGatewayId());
                intent.putExtra("kdscateye",TextUtils.isEmpty(bean.getNickName())?bean.getDeviceId():bean.getNickName());
                LogUtils.e("获取猫眼基本信息网关id："+bean.getGatewayId());
                intent.putExtra("device_id",bean.getDeviceId());
                mContext.startActivity(intent);
            }
        });

    }
}
