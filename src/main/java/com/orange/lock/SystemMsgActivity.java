/*
 * Lets the user switch the remote-unlock push notification on or off with one checkbox kept in
 * step with the server. onCreate finds the checkbox and asks the server for the current setting
 * through getZigBeenOpenLock. Each later click sends the new checked state through
 * updateZigBeenOpenLock. Both requests need a stored user_id and a network, add headers through
 * NetWorkUtils and carry a JSON body keyed by uid. When an update is not confirmed with code 200,
 * the checkbox is flipped back to the state it had before the click.
 */
package com.orange.lock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class SystemMsgActivity extends AppCompatActivity {

    /**
     * Found in onCreate before either request is made, since both response handlers write to it.
     */
    CheckBox system_msg_ck_getui;


    /**
     * 获取是否开启远程开锁推送
     */
    public void getZigBeenOpenLock() {

        String user_id = (String) SPUtils.get(SystemMsgActivity.this, "user_id", "");
        // With no stored user_id nothing is requested and the checkbox keeps its layout default.
        if (TextUtils.isEmpty(user_id)) {
            Log.e("denganzhi1", "SystemMsgActivity====>user_id是空");
        } else {
            if (NetUtil.isNetworkAvailable(SystemMsgActivity.this)) {
                final RequestParams requestParams = new RequestParams(CommonURL_new.GetPushSwitch);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", user_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Headers are added before the body; the body holds only uid, and the reply
                // decides the initial check state.
                NetWorkUtils.addHead(requestParams);
                requestParams.setBodyContent(jsonObject.toString());

                NetWorkUtils.postHttpRequest(requestParams, SystemMsgActivity.this, new XutilsHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        Log.e("denganzhi1", "SystemMsgActivity====>result:" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws if code is missing; that and any other parse
                            // failure lands in the empty catch, leaving the checkbox unchanged.
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // get returns JSONObject.NULL for a JSON null, whose text is
                                // "null", so the text is compared. For example,
                                // {"openlockPushSwitch":null} or true checks the box, false
                                // unchecks it, and any other value leaves it as it is.
                                Object openlockPushSwitch = dataObject.get("openlockPushSwitch");
                                // 未设置时按开启处理
                                if (openlockPushSwitch.toString().equals("null") || openlockPushSwitch.toString().equals("true")) {
                                    Log.e("denganzhi1", "开启");
                                    system_msg_ck_getui.setChecked(true);
                                } else if (openlockPushSwitch.toString().equals("false")) {
                                    Log.e("denganzhi1", "不开启");
                                    system_msg_ck_getui.setChecked(false);
                                }

                                Log.e("denganzhi1", "SystemMsgActivity====>openlockPushSwitch:" + openlockPushSwitch);

                            }
                        } catch (Exception e) {

                        }


                    }

                    @Override
                    public void onfailed(String result) {
                        // A failed read only logs; the checkbox keeps whatever state it already
                        // shows.
                        Log.e("denganzhi1", "SystemMsgActivity====>用户登录:" + result);
                    }
                });
            } else {
                ToastUtil.showShort(SystemMsgActivity.this, R.string.noNet);
            }


        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_msg);

        system_msg_ck_getui = (CheckBox) findViewById(R.id.system_msg_ck_getui);
        getZigBeenOpenLock();
        // A click listener, not a change listener, so the setChecked calls made by the response
        // handlers do not start another update.
        system_msg_ck_getui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the toggle made by this click, so it is the state to
                // send.
                boolean checked = system_msg_ck_getui.isChecked();
                updateZigBeenOpenLock(checked);
            }
        });

    }


    /**
     * ischecked is the state the user just chose. The network, server and parse failure paths set
     * the box to its opposite; for example, a click to true that fails puts it back to false.
     */
    public void updateZigBeenOpenLock(final boolean ischecked) {

        String user_id = (String) SPUtils.get(SystemMsgActivity.this, "user_id", "");
        // With no user_id the request is skipped and the box keeps the user's new state.
        if (TextUtils.isEmpty(user_id)) {
            Log.e("denganzhi1", "SystemMsgActivity====>user_id是空");
        } else {
            if (NetUtil.isNetworkAvailable(SystemMsgActivity.this)) {
                final RequestParams requestParams = new RequestParams(CommonURL_new.UpdatePushSwitch);


                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", user_id);
                    // Put as a JSON boolean, so the body reads true or false rather than a quoted
                    // string.
                    jsonObject.put("openlockPushSwitch", ischecked);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("denganzhi1", "请求参数:" + jsonObject.toString());

                NetWorkUtils.addHead(requestParams);
                requestParams.setBodyContent(jsonObject.toString());

                NetWorkUtils.postHttpRequest(requestParams, SystemMsgActivity.this, new XutilsHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        Log.e("denganzhi1", "SystemMsgActivity====>result:" + result);

                        try {
                            JSONObject resultObject = new JSONObject(result);
                            String code = resultObject.getString("code");

                            Log.e("denganzhi1", code.equals("200") ? ("修改成功:" + code) : "修改失败:" + code);
                            // Any code other than 200, such as 500, undoes the user's toggle.
                            if (!code.equals("200")) {
                                system_msg_ck_getui.setChecked(!ischecked);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            system_msg_ck_getui.setChecked(!ischecked);
                        }


                    }

                    @Override
                    public void onfailed(String result) {
                        Log.e("denganzhi1", "SystemMsgActivity====>用户登录:" + result);
                        // 请求失败时恢复勾选状态
                        system_msg_ck_getui.setChecked(!ischecked);

                    }
                });
            } else {
                // Without a network no request is sent, and the toggle is undone at once.
                system_msg_ck_getui.setChecked(!ischecked);
                ToastUtil.showShort(SystemMsgActivity.this, R.string.noNet);
            }


        }


    }


}
