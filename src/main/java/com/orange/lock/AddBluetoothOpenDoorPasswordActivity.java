/*
 * Lets the user type an open-door password and passes it to MyApplication.addLockPassword, which
 * reports the lock's answer through a listener. onCreate must run first, because it injects the
 * views and loads the saved DeviceInfo that save() checks. The screen closes only when the lock
 * confirms the password; every refusal leaves it open with a message.
 */
package com.orange.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加蓝牙开门密码: adds an open-door password to the lock in use (SP "deviceInformation") over
 * Bluetooth; the lock must be connected.
 */
public class AddBluetoothOpenDoorPasswordActivity extends Activity {
    @ViewInject(R.id.et_lock_password)
    EditText etPassword;
    @ViewInject(R.id.tv_head_txt_right)
    TextView tvSave;
    @ViewInject(R.id.iv_head_left)
    ImageView left;

    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bluetooth_password);
        x.view().inject(this);
        tvSave.setVisibility(View.VISIBLE);
        // Gson returns null for the empty default, so deviceInfo is null when no lock has been
        // saved, and save() treats that as "not connected".
        deviceInfo = new Gson().fromJson((String) SPUtils.get(this, "deviceInformation", ""), DeviceInfo.class);
    }

    @Event(R.id.iv_head_left)
    private void back(View view) {
        finish();
    }

    @Event(R.id.tv_head_txt_right)
    private void save(View view) {
        String psw = etPassword.getText().toString().trim();
        // The check runs after trim, so " 12345 " counts as 5 characters and is refused. There is
        // no upper check here; the engine keeps at most 14 characters.
        if (psw.length() < 6) {
            ToastUtil.showShort(this, R.string.input_hint);
            return;
        }
        MyApplication app = MyApplication.getInstance();
        // connectionDevice is "" when no lock is connected, so the saved lock's name only matches
        // while that exact lock is connected or being connected.
        if (deviceInfo == null || !deviceInfo.getDevice_name().equals(app.connectionDevice)) {
            ToastUtil.showShort(this, R.string.set_no_conn);
            return;
        }
        // When there is no session key yet, the listener is called at once with false. Otherwise
        // it is called later from the lock's ACK or from the command timeout.
        app.addLockPassword(psw, new MyApplication.LockPasswordListener() {
            @Override
            public void lockPasswordAdded(Boolean ok) {
                if (ok) {
                    ToastUtil.showShort(AddBluetoothOpenDoorPasswordActivity.this, R.string.password_added);
                    finish();
                } else {
                    ToastUtil.showShort(AddBluetoothOpenDoorPasswordActivity.this, R.string.password_not_added);
                }
            }
        });
    }
}
