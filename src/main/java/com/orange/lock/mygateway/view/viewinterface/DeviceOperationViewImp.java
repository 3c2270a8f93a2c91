/*
 * Callbacks a device-operation screen provides for loading state, result data, a generic error and
 * failure text.
 */
package com.orange.lock.mygateway.view.viewinterface;

public interface DeviceOperationViewImp {

    public void showLoading();

    public void hideLoading();

    public void showData(String str);

    public void showErrorMessage();

    void showFailureMessage(String str);
}
