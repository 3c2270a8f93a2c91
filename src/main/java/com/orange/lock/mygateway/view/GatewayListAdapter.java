/*
 * Draws one row per `GatewayBean` in a gateway list. Each row shows the serial number, nickname,
 * an admin or non-admin label and an online or offline icon. Tapping a row's information icon
 * reports that row's position to a listener registered through
 * `setOngatewayBaseInformationListener`. The listener must be set before such a tap, because the
 * click handler calls it without a null check.
 */
package com.orange.lock.mygateway.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.orange.lock.R;
import com.orange.lock.base.CommonViewHolder;
import com.orange.lock.base.MyCommonBaseAdapter;
import com.orange.lock.mygateway.modle.bean.GatewayBean;

import java.util.List;

public class GatewayListAdapter extends MyCommonBaseAdapter<GatewayBean> {

   private OngatewayBaseInformationListener ongatewayBaseInformationListener;
   private Activity mContext;

    /**
     * `datas` is a raw `List`; its elements are treated as `GatewayBean` when rows are converted.
     */
    public GatewayListAdapter(Activity context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext = context;
    }


    @Override
    public void convert(CommonViewHolder helper, GatewayBean item, final int position) {
        helper.setText(R.id.tv_address,item.getDeviceSN());
        helper.setText(R.id.tv_name, item.getDeviceNickName());
        ImageView ivGatewayBaseInformation = (ImageView) helper.getView(R.id.iv_gateway_base_information);
        // Only an `isAdmin` value of exactly 1 gets the manager label; any other value gets the
        // other string.
        helper.setText(R.id.tv_isadmin, item.getIsAdmin() == 1 ?
                mContext.getResources().getString(R.string.cate_manager)
                : mContext.getResources().getString(R.string.listview_other_head1));
        // The listener is replaced on each `convert`, so a reused row view reports the position it
        // was last bound to.
        ivGatewayBaseInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ongatewayBaseInformationListener.ongatewayBaseInformation(position);
            }
        });
        // `"online".equals` is null-safe: a null or any other state selects the offline drawable.
        helper.setImageDrawable(R.id.iv_isonline, "online".equals(item.getOnlineState()) ?
                mContext.getResources().getDrawable(R.drawable.my_gateway_online) :
                mContext.getResources().getDrawable(R.drawable.my_gateway_offline)
        );
    }


    /**
     * 设置网关基本信息的接口
     * @param ongatewayBaseInformationListener
     */
    public void setOngatewayBaseInformationListener(OngatewayBaseInformationListener ongatewayBaseInformationListener) {
        this.ongatewayBaseInformationListener = ongatewayBaseInformationListener;
    }

    /**
     * 网关的基本信息
     */
    public interface  OngatewayBaseInformationListener{
        /**
         * Receives the adapter position of the row whose information icon was tapped.
         */
        public void ongatewayBaseInformation(int position);
    }

}
