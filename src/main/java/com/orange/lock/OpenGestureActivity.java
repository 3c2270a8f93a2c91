/*
 * Sets or verifies a gesture pattern drawn on a LockPatternView, storing it through
 * LockPatternUtils under the key user_key. The mode comes from the "mode" extra and is read in
 * onCreate before initView, which picks the prompt text; any value other than GESTURE_MODE_SET or
 * GESTURE_MODE_VERIFY makes every drawing do nothing but clear. Setting takes two matching
 * drawings and then marks isGesture true; verifying allows five attempts before logging the user
 * out. Leaving through the back arrow or back key sets isGesture false.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LockPatternUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LockPatternView;

import java.util.List;

/**
 * 设置手势解锁界面
 */
public class OpenGestureActivity extends Activity implements View.OnClickListener {

    public static final int GESTURE_MODE_SET = 0x01;
    public static final int GESTURE_MODE_VERIFY = 0x03;
    public static final String INTENT_MODE = "mode";

    /**
     * Holds -1 when the extra is missing.
     */
    int MODE;

    private LockPatternView lockPatternView;
    private TextView chongxin_huizhi_text;
    /**
     * Wrong attempts so far in verify mode; never reset while this screen lives.
     */
    int verify_count = 0;
    /**
     * True while the next drawing in set mode is the first of the pair.
     */
    boolean isFirstSet = true; //第一次决定第二次的走向
    private String user_key = "user_key";

    private void initView() {
        View viewById = findViewById(R.id.set_shoushi_title);
        ImageView iv_head_left = (ImageView) viewById.findViewById(R.id.iv_head_left);
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        chongxin_huizhi_text = (TextView) findViewById(R.id.chongxin_huizhi_text);
        iv_head_left.setOnClickListener(this);
        TextView tv_head_txt = (TextView) findViewById(R.id.tv_head_txt);

        // Both modes use the same title; only verify mode replaces the prompt.
        if (MODE == GESTURE_MODE_SET) {
            tv_head_txt.setText(R.string.set_gesture);
        } else {
            tv_head_txt.setText(R.string.set_gesture);
            chongxin_huizhi_text.setText(R.string.please_draw_the_old_password);
        }

        ImageView iv_head_right = (ImageView) viewById.findViewById(R.id.iv_head_right);
        iv_head_right.setVisibility(View.GONE);

        lockPatternView = (LockPatternView) findViewById(R.id.shishitu);

        lockPatternView.setOnPatternListener(new MyOnPatternListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                // The back arrow also deletes any pattern saved under user_key, so a half-finished
                // set leaves nothing stored.
                LockPatternUtils.getInstance(this).clearLock(user_key);
                SPUtils.put(this, "isGesture", false);
                startActivity(new Intent(this, SetGesturePsdActivity.class));
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_shoushi_mima);

        MODE = getIntent().getIntExtra(INTENT_MODE, -1);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int keyCode1 = event.getKeyCode();
        // Only flags isGesture false; super still handles the key, and the stored pattern is kept,
        // unlike with the back arrow.
        if (keyCode1 == KeyEvent.KEYCODE_BACK) {
            SPUtils.put(this, "isGesture", false);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("dev_d", "onRestart+++++");
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }


    class MyOnPatternListener implements LockPatternView.OnPatternListener {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {

        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            if (MODE == GESTURE_MODE_SET) {
                if (isFirstSet) {
                    // Needs at least 4 cells: a 3-cell drawing gets the too-simple prompt and
                    // stays on the first step.
                    if (pattern.size() <= 3) {
                        chongxin_huizhi_text.setText(R.string.the_password_is_too_simple_please_reset);
                    } else {
                        isFirstSet = false;
                        // The first drawing is saved right away, so the second one is checked
                        // against storage.
                        LockPatternUtils.getInstance(OpenGestureActivity.this).saveLockPattern(pattern, user_key);
                        chongxin_huizhi_text.setText(R.string.please_draw_the_password_again);
                    }
                } else {
                    int check_state = LockPatternUtils.getInstance(OpenGestureActivity.this).checkPattern(pattern, user_key);
                    // A checkPattern result of 1 counts as a match and 0 as a mismatch; any other
                    // value shows a toast and keeps the step.
                    if (check_state == 1) {
                        chongxin_huizhi_text.setText(R.string.set_the_success);
                        SPUtils.put(OpenGestureActivity.this,"isGesture",true);
                        LockPatternUtils.getInstance(OpenGestureActivity.this).saveLockPattern(pattern, user_key);
                        startActivity(new Intent(OpenGestureActivity.this, SetGesturePsdActivity.class));
                        finish();
                    } else if (check_state == 0) {
                        // A mismatch sends the user back to the first drawing; the earlier pattern
                        // stays stored until a new first drawing overwrites it.
                        isFirstSet = true;
                        chongxin_huizhi_text.setText(R.string.do_not_agree_with_the_last_drawing);
                    } else {
                        ToastUtil.showShort(OpenGestureActivity.this,R.string.please_set_the_password);
                    }
                }
            } else if (MODE == GESTURE_MODE_VERIFY) {
                int check_state = LockPatternUtils.getInstance(OpenGestureActivity.this).checkPattern(pattern, user_key);
                chongxin_huizhi_text.setText(R.string.please_draw_the_old_password);
                if (check_state == 1) {
                    chongxin_huizhi_text.setText(R.string.password_correctly);
                    Intent intent = new Intent(OpenGestureActivity.this, ChangeGestureActivity.class);
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                    finish();
                } else if (check_state == 0) {
                    // Example: the first wrong drawing makes verify_count 1 and shows 4 tries
                    // left; the fourth makes it 4 and shows 1; a fifth wrong drawing finds
                    // verify_count at 4 and logs out.
                    if (verify_count < 4) {
                        verify_count++;
                        chongxin_huizhi_text.setTextColor(getResources().getColor(R.color.red));
                        Animation shakeAnim = AnimationUtils.loadAnimation(OpenGestureActivity.this, R.anim.translate_shake);

                        chongxin_huizhi_text.startAnimation(shakeAnim);
                        // 剩余次数加提示文字
                        chongxin_huizhi_text.setText((5 - verify_count) + getString(R.string.password_mistake_you_can_try_again) + getString(R.string.time));

                        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // Keeps the drawn cells on screen in the Wrong display mode until the next
                        // drawing.
                        return;
                    } else {
                        LogUtils.e("验证4次出错==" + verify_count);
                        // Log-out order: BLE links are dropped, the token is blanked, devices are
                        // cleared and all collected activities finish before LoginActivity starts.
                        MyApplication.getInstance().disConnectAllBle();
                        SPUtils.put(OpenGestureActivity.this, "token", "");
                        DeviceManager.getInstance().clear();
                        ActivityCollector.finishAll();
                        finish();
                        startActivity(new Intent(OpenGestureActivity.this, LoginActivity.class));
                    }

                } else {
                    chongxin_huizhi_text.setText(R.string.please_set_the_password);
                }
            }
            // Runs after every detection but a wrong one, including after finish().
            lockPatternView.clearPattern();
        }
    }
}
