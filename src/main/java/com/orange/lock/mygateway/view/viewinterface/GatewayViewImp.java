/*
 * Callbacks a gateway screen provides for refresh, data and loading state. Failures are reported
 * only through showFailureMessage.
 */
package com.orange.lock.mygateway.view.viewinterface;

public interface GatewayViewImp {
    /**
     * 刷新界面
     */
    void refreshData();

    /**
     * 设置显示的数据
     */
    void showData(String str);

    /**
     * 显示加载视图
     */
    void showLoading();

    /**
     * 取消加载视图
     */
    void hideLoading();

    void showFailureMessage(String strMessage);
}
