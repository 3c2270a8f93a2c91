/*
 * Binds a mixed list of device rows where each DeviceInfo's typeId picks both the row's view type
 * and how lockConvert fills it: 0 for a Bluetooth lock row and 1 for a gateway lock row. Both row
 * kinds turn a battery value into one of six power_horizonal images and show an online or offline
 * label in blue or grey.
 */
package com.orange.lock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.lock.R;
import com.orange.lock.base.CommonBaseLockAdapter;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.domain.DeviceInfo;

import java.util.List;

public class LockAdapter  extends CommonBaseLockAdapter {
    /**
     * The same list reference given to the superclass; getItemViewType indexes it by position, so
     * it has to match the list on screen.
     */
    private List<DeviceInfo> datas;

    public LockAdapter(Context context, List<DeviceInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list falls back to type 0; otherwise the item's typeId is returned as
        // is, so it has to be 0 or 1 to fit getViewTypeCount.
        if (datas != null && datas.size() > 0) {
            return datas.get(position).getTypeId();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, one per typeId; Android's BaseAdapter needs every getItemViewType
        // result to be below this count.
        return 2;
    }

    @Override
    public void setDatas(List<DeviceInfo> datas) {
        this.datas = datas;
        // Replaces the list held here and asks the view to rebind, which calls getItemViewType
        // again on the new items.
        notifyDataSetChanged();
    }
    @Override
    public void lockConvert(CommonViewHolder holder,DeviceInfo info) {
        // Any typeId other than 0 or 1 matches no case and binds nothing.
        switch(info.getTypeId()){
            case 0:
                bluetoothItem(holder,info);
                break;
            case 1:
                zigbeeItem(holder,info);
                break;
        }
    }
    private void bluetoothItem(CommonViewHolder holder, DeviceInfo info) {
        // TextUtils.isEmpty treats null and "" alike, so the device name is shown whenever no
        // nickname is set.
        if(TextUtils.isEmpty(info.getDevice_nickname())){
            holder.setText(R.id.lock_text_1, mContext.getResources().getString(R.string.ssdk_bluetooth)+":"+info.getDevice_name());
        }else {
            holder.setText(R.id.lock_text_1, mContext.getResources().getString(R.string.ssdk_bluetooth)+":"+info.getDevice_nickname());
        }
        int image=0;
        int state=info.getPower();
        // Percent to bar image: 0 gives level 0, 1–24 level 1, 25–44 level 2, 45–69 level 3, 70–89
        // level 4, 90–100 level 5; e.g. power 60 sets power_horizonal_3. Below 0 or above 100 sets
        // no image.
        if(state==0) {
            image = R.drawable.power_horizonal_0;
            holder.setImageResource(R.id.dianchi_1,image );
        }else if (state>0 && state<25){
            image = R.drawable.power_horizonal_1;
            holder.setImageResource(R.id.dianchi_1,image );
        }else if (state>=25&&state<45){
            image = R.drawable.power_horizonal_2;
            holder.setImageResource(R.id.dianchi_1,image);
        }else if (state>=45&&state<70){
            image = R.drawable.power_horizonal_3;
            holder.setImageResource(R.id.dianchi_1,image );
        }else if(state>=70&&state<90) {
            image = R.drawable.power_horizonal_4;
            holder.setImageResource(R.id.dianchi_1, image);
        }else if (state>=90&&state<=100){
            image=R.drawable.power_horizonal_5;
            holder.setImageResource(R.id.dianchi_1, image);
        }
        // Only status 1 counts as online; every other value gets the offline icon, text and grey
        // colour.
        if(info.getStatus()==1){
            holder.setImageResource(R.id.img_lock_1, R.drawable.booth_online);
            holder.setText(R.id.tv_devicestate,mContext.getString(R.string.online));
            ((TextView)holder.getView(R.id.tv_devicestate)).setTextColor(mContext.getResources().getColor(R.color.c19C1F2));
        }else {
            holder.setImageResource(R.id.img_lock_1, R.drawable.booth_no_online);
            holder.setText(R.id.tv_devicestate,mContext.getString(R.string.offline));
            ((TextView)holder.getView(R.id.tv_devicestate)).setTextColor(mContext.getResources().getColor(R.color.c858895));
        }
        // At power 0 the method returns before touching visibility, so the battery view keeps
        // whatever visibility it had; any other value makes it visible.
        if(info.getPower()==0){
            return;
        }
        if(holder.getView(R.id.dianchi_1)!=null) {
            holder.getView(R.id.dianchi_1).setVisibility(View.VISIBLE);
        }
    }

    private void zigbeeItem(CommonViewHolder holder, DeviceInfo info){
        String deviceType=info.getDeviceType();
        holder.setText(R.id.tv_name, mContext.getResources().getString(R.string.gateway_lock)+":"+info.getName());
        holder.setImageResource(R.id.iv_icon, R.drawable.my_gateway_lock);
        if(!deviceType.equals("kdscateye")&&(!deviceType.equals("kdszblock")||(ImageView) holder.getView(R.id.iv_icon)!=null)){
            ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(R.drawable.my_gateway_lock);
        }
        int image = 0;
        // Power is halved with integer division before the same six-level mapping, so raw 0..201
        // covers 0..100; e.g. 130 becomes 65, level 3, and raw 1 becomes 0, level 0.
        int state=info.getPower()/2;
        if(state==0) {
            image = R.drawable.power_horizonal_0;
            holder.setImageResource(R.id.tv_device_power, image);
        }else if (state>0 && state<25){
            image = R.drawable.power_horizonal_1;
            holder.setImageResource(R.id.tv_device_power, image);
        }else if (state>=25&&state<45){
            image = R.drawable.power_horizonal_2;
            holder.setImageResource(R.id.tv_device_power, image);
        }else if (state>=45&&state<70){
            image = R.drawable.power_horizonal_3;
            holder.setImageResource(R.id.tv_device_power, image);
        }else if(state>=70&&state<90) {
            image = R.drawable.power_horizonal_4;
            holder.setImageResource(R.id.tv_device_power, image);
        }else if (state>=90&&state<=100){
            image=R.drawable.power_horizonal_5;
            holder.setImageResource(R.id.tv_device_power, image);
        }

        // Visibility is keyed on the halved value, so raw power 1 also leaves it unchanged.
        if(state!=0&&holder.getView(R.id.tv_device_power)!=null) {
            holder.getView(R.id.tv_device_power).setVisibility(View.VISIBLE);
        }
        // Online state comes from isOnline here, not from a status code.
        if(info.isOnline()){
            holder.setText(R.id.tv_devicestate,mContext.getString(R.string.online));
            ((TextView)holder.getView(R.id.tv_devicestate)).setTextColor(mContext.getResources().getColor(R.color.c19C1F2));
        }else {
            holder.setText(R.id.tv_devicestate,mContext.getString(R.string.offline));
            ((TextView)holder.getView(R.id.tv_devicestate)).setTextColor(mContext.getResources().getColor(R.color.c858895));
        }
    }
}
