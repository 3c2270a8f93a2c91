/*
 * Holds a DeviceOperationViewImp and registers itself with the default EventBus, or unregisters,
 * when asked. It declares no request methods and no @Subscribe handlers of its own.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;

import com.orange.lock.mygateway.view.viewinterface.DeviceOperationViewImp;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备操作页面（对外部直接操作）
 */

public class DeviceOpertationPresenter extends BasePresenter {

    /**
     * View given at construction. None of the code here calls it.
     */
    private DeviceOperationViewImp viewImp;

    public DeviceOpertationPresenter(Context context, DeviceOperationViewImp viewImp) {
        super(context);
        this.viewImp = viewImp;
    }

    //region  otto事件
    @Override
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
    //endregion
}
