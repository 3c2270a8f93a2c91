/*
 * Sends GET and POST requests through xUtils and adapts xUtils' callback to XutilsHttpCallBack. A
 * success passes the response body to onSucc, and an error or a cancel passes the exception's
 * message to onfailed. addHead adds the stored login details as headers.
 */
package com.orange.lock.url;

import android.content.Context;

import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * HTTP calls to the app's server through xUtils.
 */
public class NetWorkUtils {

    /** Adds the signed-in user's id and token as request headers. */
    public static void addHead(RequestParams params) {
        // The id and token are read at call time, so headers added before login carry the
        // empty-string defaults given here.
        Context context = com.orange.lock.MyApplication.getInstance();
        params.addHeader("uid", (String) SPUtils.get(context, "user_id", ""));
        params.addHeader("token", (String) SPUtils.get(context, "token", ""));
    }

    public static void postHttpRequest(RequestParams params, Context context, XutilsHttpCallBack callBack) {
        // Each request gets its own HttpCallback wrapping the caller's callback.
        x.http().post(params, new HttpCallback(callBack));
    }

    public static void getHttpRequest(RequestParams params, Context context, XutilsHttpCallBack callBack) {
        x.http().get(params, new HttpCallback(callBack));
    }

    private static class HttpCallback implements Callback.CommonCallback<String> {
        private final XutilsHttpCallBack callBack;

        HttpCallback(XutilsHttpCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onSucc(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtils.e("http", String.valueOf(ex));
            // String.valueOf turns a null message into the text "null", so onfailed is never
            // handed null. The cancel path does the same.
            callBack.onfailed(String.valueOf(ex.getMessage()));
        }

        @Override
        public void onCancelled(CancelledException cex) {
            callBack.onfailed(String.valueOf(cex.getMessage()));
        }

        /**
         * Only onSuccess, onError and onCancelled reach the caller.
         */
        @Override
        public void onFinished() {
        }
    }
}
