package com.orange.lock.url;

/**
 * Answer of a request made through NetWorkUtils: the body on success, the error text otherwise.
 */
public interface XutilsHttpCallBack {

    void onSucc(String result);

    void onfailed(String msg);
}
