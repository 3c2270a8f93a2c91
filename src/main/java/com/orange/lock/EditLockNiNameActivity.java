/*
 * Renames either a lock or a user number on a lock, then posts the change to the server. The
 * "changeNameSourceDistinction" extra fixes the mode in initData. With "userNumber", the device
 * comes from JSON saved in preferences and the number comes from the intent; with any other value,
 * the device and its list position come from the intent. The header's right text button calls
 * commit, which repeats the same mode test and sends one of two JSON POST requests through
 * NetWorkUtils. A reply with code "200" shows a toast, sets a result and finishes; other replies
 * and failures are shown as toasts.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditLockNiNameActivity extends Activity {
    @ViewInject(R.id.lock_nicheng_name)
    EditText lock_nicheng_name;
    @ViewInject(R.id.iv_head_left)
    ImageView left;
    @ViewInject(R.id.tv_head_txt_right)
    TextView tv_head_txt_right;
    @ViewInject(R.id.iv_head_right)
    ImageView iv_head_right;
    DeviceInfo deviceInfo;
    /**
     * Index into DeviceManager's device list, read back only after a successful lock rename; it
     * stays 0 in user-number mode or when the extra is missing.
     */
    int position;
    /**
     * Stays empty unless user-number mode supplies it; it is sent as num.
     */
    String userNumber = "";
    //判断是来自什么地方的改名操作
    String sourceDistinction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_lock);
        x.view().inject(this);
        initData();

    }

    private void initData() {
        // The same field holds either a lock nickname or a number nickname, and
        // LoginActivity.MaxTextLengthFilter with 17 caps both.
        lock_nicheng_name.setFilters(new InputFilter[]{new LoginActivity.MaxTextLengthFilter(17)});
        Intent intent = getIntent();
        sourceDistinction = intent.getStringExtra("changeNameSourceDistinction");
        // Only the exact value "userNumber" picks this branch; a missing or different extra falls
        // to lock mode.
        if (!TextUtils.isEmpty(sourceDistinction) && "userNumber".equals(sourceDistinction)) {
            userNumber = intent.getStringExtra("userNumber");
            // In this mode the device is parsed from the JSON saved under "deviceInformation", and
            // the text field starts empty.
            String deviceInformation = (String) SPUtils.get(EditLockNiNameActivity.this, "deviceInformation", "");
            deviceInfo = new Gson().fromJson(deviceInformation, DeviceInfo.class);

        } else {
            // Lock mode needs the "deviceInfo" extra: its nickname prefills the field, and
            // position locates the same device in DeviceManager.
            deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
            position = getIntent().getIntExtra("position", 0);
            lock_nicheng_name.setText(deviceInfo.getDevice_nickname());
        }
        left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        // The right-hand text in the header is the commit control, so it is shown while the right
        // image is hidden.
        tv_head_txt_right.setVisibility(View.VISIBLE);
        iv_head_right.setVisibility(View.GONE);

    }

    @Event(value = R.id.iv_head_left, type = View.OnClickListener.class)
    private void back(View view) {
        finish();
    }

    @Event(value = R.id.tv_head_txt_right, type = View.OnClickListener.class)
    private void commit(View v) {
        // Uses the same test as initData, so the mode fixed at creation decides which request is
        // sent.
        if (!TextUtils.isEmpty(sourceDistinction) && "userNumber".equals(sourceDistinction)) {
            changeUserName();
        } else {
            changeBluetoothDeviceName();
        }

    }

    private void changeBluetoothDeviceName() {
        // With no network this method returns without a message, whereas changeUserName shows a
        // noNet toast.
        if (NetUtil.isNetworkAvailable(EditLockNiNameActivity.this)) {
            final String nickname = lock_nicheng_name.getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.showShort(EditLockNiNameActivity.this, R.string.nick_no_null);
                return;
            }
            RequestParams params = new RequestParams(CommonURL_new.UPDATE_LOCK_NICKNAME);
            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries user_id from preferences, the trimmed nickname, and the
                // device's raw name as devname.
                jsonObject.put("user_id", SPUtils.get(this, "user_id", ""));
                jsonObject.put("lockNickName", nickname);
                jsonObject.put("devname", deviceInfo.getDevice_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetWorkUtils.addHead(params);
            params.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(params, EditLockNiNameActivity.this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a code of "200" counts as success. optString yields an empty string
                        // when code is absent, so such a reply takes the else branch and the raw
                        // response is toasted.
                        if (jsonObject.optString("code").equals("200")) {
                            ToastUtil.showShort(EditLockNiNameActivity.this, R.string.update_nick_success);
                            // Writes the new name into the in-memory device at the passed position
                            // so anything reading DeviceManager sees it, then returns result code
                            // 1.
                            DeviceManager.getInstance().devices.get(position).setDevice_nickname(nickname);
                            LogUtils.e("昵称已改变" + DeviceManager.getInstance().devices.get(position).getDevice_nickname());
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        } else {
                            ToastUtil.showShort(EditLockNiNameActivity.this, result);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onfailed(String error) {
                    ToastUtil.showShort(EditLockNiNameActivity.this, error);
                }
            });
        }
    }

    private void changeUserName() {
        final String editName = lock_nicheng_name.getText().toString().trim();
        if (TextUtils.isEmpty(editName)) {
            // Unlike the lock rename, the empty-name check runs before the network check here.
            ToastUtil.showShort(this,R.string.user_name_not_null);
            return;
        }
        if (NetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams(CommonURL_new.MODIFY_LOCK_NUMBER_INFORMATION);
            String uid = (String) SPUtils.get(EditLockNiNameActivity.this, "user_id", "");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", uid);

                // devname prefers the stored nickname and falls back to device_name; for example,
                // nickname "" and name "L1" sends "L1".
                jsonObject.put("devname", TextUtils.isEmpty(deviceInfo.getDevice_nickname()) ? deviceInfo.getDevice_name() : deviceInfo.getDevice_nickname());
                jsonObject.put("num", userNumber);
                jsonObject.put("numNickname", editName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d("davi jsonObject "+jsonObject.toString());
            NetWorkUtils.addHead(params);
            params.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogUtils.d("davi result " + result);
                    try {
                        // Success here returns RESULT_OK, while the lock rename returns result
                        // code 1.
                        if (new JSONObject(result).optString("code").equals("200")) {
                            ToastUtil.showShort(EditLockNiNameActivity.this, R.string.set_the_success);
                            EditLockNiNameActivity.this.setResult(RESULT_OK);
                            EditLockNiNameActivity.this.finish();
                        } else {
                            ToastUtil.showShort(EditLockNiNameActivity.this, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onfailed(String error) {
                    LogUtils.d("davi error "+error);
                    ToastUtil.showShort(EditLockNiNameActivity.this, error);
                }
            });
        } else {
            ToastUtil.showShort(this,R.string.noNet);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen clears the application's bAppStop flag.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }
}
