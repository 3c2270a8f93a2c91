/*
 * Callbacks a device screen provides so that code driving it can refresh it, show data or loading
 * state, and report errors.
 */
package com.orange.lock.mygateway.view.viewinterface;

public interface DeviceViewImp {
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

    /**
     * 显示错误信息
     */
    void showErrorMessage();

    /**
     * Displays the given failure text.
     */
    void showFailureMessage(String strMessage);
}
