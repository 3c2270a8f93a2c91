/*
 * Sends the lock found by the search to the server's bind endpoint and closes once the server
 * accepts it. The lock's name and MAC come from the intent in onCreate and are sent in bind()
 * together with the stored user_id. The server's reply decides the outcome: the string code "200"
 * means success, any other reply is shown to the user as it came, and a transport failure shows a
 * fixed error.
 */
package com.orange.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定蓝牙锁: binds a free lock found by the search (extras "mac", "getName") to the account. The
 * lock list then shows it, and the lock takes the account's key on its first connection.
 */
public class BindLockActivity extends Activity {
    @ViewInject(R.id.bind_lock_name)
    TextView tvName;
    @ViewInject(R.id.iv_head_left)
    ImageView left;

    private String mac;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_lock);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_head_txt)).setText(R.string.bind_lock_title);
        // Either extra may be null if the caller left it out. A null name shows an empty label,
        // and JSONObject.put with a null value removes the key, so that field is then missing from
        // the request.
        mac = getIntent().getStringExtra("mac");
        name = getIntent().getStringExtra("getName");
        tvName.setText(name);
    }

    @Event(R.id.iv_head_left)
    private void back(View view) {
        finish();
    }

    @Event(R.id.bind_lock_btn)
    private void bind(View view) {
        // Without a network the request is never built, so nothing reaches the server and the
        // screen stays open.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
            return;
        }
        RequestParams params = new RequestParams(CommonURL_new.BIND_LOCK);
        JSONObject jsonObject = new JSONObject();
        try {
            // user_id is "" when none is stored, and it is still sent, so the server decides what
            // an empty user means.
            jsonObject.put("user_id", SPUtils.get(this, "user_id", ""));
            jsonObject.put("devname", name);
            jsonObject.put("devmac", mac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared headers are set on the same params object before the body is attached;
        // postHttpRequest sends both together.
        NetWorkUtils.addHead(params);
        params.setBodyContent(jsonObject.toString());
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    // optString reads a numeric 200 and a string "200" alike, so both count as
                    // success. A reply without "code", or one that is not JSON, falls through to
                    // the raw toast below.
                    if (new JSONObject(result).optString("code").equals("200")) {
                        ToastUtil.showShort(BindLockActivity.this, R.string.bind_success);
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for every reply that is not a success, so the user sees the server's raw
                // text, which includes its own error message when it sends one.
                ToastUtil.showShort(BindLockActivity.this, result);
            }

            @Override
            public void onfailed(String error) {
                ToastUtil.showShort(BindLockActivity.this, R.string.set_bind_error);
            }
        });
    }
}
