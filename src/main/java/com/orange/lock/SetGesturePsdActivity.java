/*
 * Runs the settings screen that switches the gesture lock and fingerprint unlock on and off,
 * keeping both switches in shared preferences under "isGesture" and "isTouch". onCreate builds the
 * views from the stored state in initView, creates the fingerprint manager, and only then attaches
 * the toggle listeners in setlistener. Because of that order, restoring the saved state does not
 * write the preferences back. Turning the gesture switch on when no "user_key" pattern is stored
 * hands control to OpenGestureActivity. The fingerprint switch stays on only when fingerprints are
 * enrolled.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.orange.lock.util.LockPatternUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

public class SetGesturePsdActivity extends Activity implements View.OnClickListener{
    ToggleButton xitong_set_btn_shoushi;
    RelativeLayout xiugai_shoushi_mima;
    private boolean isGesture;
    private boolean isTouch;
    RelativeLayout touch_id;
    private String user_key;
    private int sdkVersion;
    private boolean showTouch;
    private FingerprintManagerCompat manager;
    ToggleButton touch_id_xitong_set_btn_shoushi;
    /**
     * Parses the string form of Build.VERSION.SDK. Any parse failure yields 0, which falls below
     * the level-23 threshold used in initView, so the fingerprint row stays hidden.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }
    /**
     * Reads the stored switches and the saved pattern, then sets visibility. The fingerprint row
     * appears only when the gesture switch is on and the API level is 23 or higher; for example,
     * level 22 keeps it hidden even with the gesture on. The change-pattern row appears only while
     * the gesture switch is on.
     */
    private void initView() {
        View viewById = findViewById(R.id.xitong_shezhi_title);
        ImageView   iv_head_left = (ImageView) viewById.findViewById(R.id.iv_head_left);
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        iv_head_left.setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.tv_head_txt);
        name.setText(R.string.ver_system_settings_text_str);
        ImageView   iv_head_right = (ImageView) viewById.findViewById(R.id.iv_head_right);
        iv_head_right.setVisibility(View.GONE);
        touch_id= (RelativeLayout)findViewById(R.id.touch_id);
        xiugai_shoushi_mima= (RelativeLayout)findViewById(R.id.xiugai_shoushi_mima);
        xiugai_shoushi_mima.setOnClickListener(this);
        xitong_set_btn_shoushi= (ToggleButton)findViewById(R.id.xitong_set_btn_shoushi);
        touch_id_xitong_set_btn_shoushi = (ToggleButton)findViewById(R.id.touch_id_xitong_set_btn_shoushi);
        isGesture = (Boolean) SPUtils.get(this,"isGesture",false);
        isTouch= (Boolean) SPUtils.get(this,"isTouch",false);
        // A null result means no pattern has been saved yet; the gesture listener checks this to
        // decide whether to start pattern creation.
        user_key = LockPatternUtils.getInstance(this).getLockPaternString("user_key");
        sdkVersion=getSDKVersionNumber();
        if (sdkVersion>=23){
            Log.e("TAG", "sdk=="+sdkVersion);
            showTouch = true;
        }else {
            showTouch = false;
        }
        touch_id.setVisibility(isGesture&&showTouch?View.VISIBLE:View.GONE);
        if (isGesture) {
            xitong_set_btn_shoushi.setChecked(true);
            touch_id_xitong_set_btn_shoushi.setChecked(isTouch);
            xiugai_shoushi_mima.setVisibility(View.VISIBLE);
        }else{
            xitong_set_btn_shoushi.setChecked(false);
            xiugai_shoushi_mima.setVisibility(View.GONE);
        }
        boolean touch = isTouch;
        touch_id_xitong_set_btn_shoushi.setChecked(isTouch);
        xitong_set_btn_shoushi.setChecked(isGesture);
    }
    /**
     * Must run after initView and after manager is assigned. Listeners registered earlier would
     * fire on the restoring setChecked calls, and the fingerprint listener dereferences manager.
     */
    private void setlistener() {

        xitong_set_btn_shoushi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is stored before branching, so even the hand-off path below leaves
                // "isGesture" stored as true.
                SPUtils.put(SetGesturePsdActivity.this,"isGesture",isChecked);
                if (isChecked) {
                    // With no saved pattern, this opens OpenGestureActivity in mode 1 and closes
                    // this screen, so the user creates a pattern first.
                    if (user_key == null) {
                        touch_id_xitong_set_btn_shoushi.setChecked(false);
                        xiugai_shoushi_mima.setVisibility(View.VISIBLE);
                        touch_id.setVisibility(isGesture&&showTouch?View.VISIBLE:View.GONE);
                        Intent intent = new Intent(SetGesturePsdActivity.this, OpenGestureActivity.class);
                        intent.putExtra("mode",1);
                        startActivity(intent);
                        finish();
                    } else {
                        xiugai_shoushi_mima.setVisibility(View.VISIBLE);
                        touch_id.setVisibility(showTouch?View.VISIBLE:View.GONE);
                    }
                }
                if (!isChecked) {
                    touch_id.setVisibility(View.GONE);
                    xiugai_shoushi_mima.setVisibility(View.GONE);
                }
            }
        });
        touch_id_xitong_set_btn_shoushi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // "isTouch" becomes true only when the switch is on and at least one fingerprint
                // is enrolled; every other case stores false.
                if (isChecked&&manager.hasEnrolledFingerprints()) {
                    SPUtils.put(SetGesturePsdActivity.this, "isTouch", true);
                }else {
                    if (isChecked &&!manager.hasEnrolledFingerprints()){
                        LogUtils.e("没添加指纹记录=="+manager.hasEnrolledFingerprints());
                        ToastUtil.showShort(SetGesturePsdActivity.this,R.string.not_enter_a_fingerprint);
                    }
                    SPUtils.put(SetGesturePsdActivity.this, "isTouch", false);
                    // setChecked(false) re-enters this listener with isChecked false, which stores
                    // false again. The switch then no longer changes state, so no further callback
                    // follows.
                    touch_id_xitong_set_btn_shoushi.setChecked(false);

                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_left:
                finish();
                break;
            // Opens ChangeGestureActivity in mode 3; this row is only reachable while the gesture
            // switch is on.
            case R.id.xiugai_shoushi_mima:
                Intent intent=new Intent(SetGesturePsdActivity.this,ChangeGestureActivity.class);
                intent.putExtra("mode",3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitong_set);
        initView();
        manager = FingerprintManagerCompat.from(this);
        isGesture= (Boolean) SPUtils.get(this,"isGesture",false);
        Log.e("============",isGesture+"");
        xitong_set_btn_shoushi.setChecked(isGesture?true:false);
        setlistener();


    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("zhang", "onRestart+++++");
        // Clears the application-wide bAppStop flag each time this screen comes back from the
        // stopped state.
        if (MyApplication.getInstance().bAppStop){
            MyApplication.getInstance().bAppStop = false;
        }
    }
}
