/*
 * Callbacks an add-gateway screen provides for loading state, result data, errors and failure
 * text.
 */
package com.orange.lock.mygateway.view.viewinterface;

public interface AddGatewayViewImp {

    public void showLoading();

    public void hideLoading();

    public void showData(String str);

    public void showErrorMessage();

    /**
     * Takes the failure text as an argument, unlike showErrorMessage.
     */
    void showFailureMessage(String str);
}
