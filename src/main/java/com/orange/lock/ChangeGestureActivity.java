/*
 * Draws and checks a lock pattern in one of two modes chosen by the mode extra. Mode 1 sets a new
 * pattern over two drawings; mode 3 checks the old pattern and, on a match, reopens this same
 * screen in mode 1. Patterns are saved and checked through LockPatternUtils under the keys
 * first_key and user_key. The flags isFirstSet and isOneSet track which drawing of the set flow
 * comes next. Too many wrong old patterns clear stored preferences, close all collected activities
 * and open the login screen.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class ChangeGestureActivity extends Activity implements View.OnClickListener {
	public static final String INTENT_MODE = "mode";
	public static final int GESTURE_MODE_SET = 1;
	public static final int GESTURE_MODE_VERIFY = 3;
	public int MODE;
	public LockPatternView lockPatternView;
	public String user_key = "user_key";
	/**
	 * Computed once from user_key when the object is built, so it is user_key plus "_first";
	 * changing user_key afterwards would not change it.
	 */
	private String first_key = user_key + "_first";
	public TextView chongxin_huizhi_text;
	/**
	 * Counts wrong drawings in verify mode; with the check below, the fifth wrong drawing logs the
	 * user out.
	 */
	public int verify_count = 0;

	public boolean isFirstSet = true;
	/**
	 * True only between an accepted first drawing and the confirming one; onKeyDown uses it to
	 * block the back key during that gap.
	 */
	Boolean isOneSet = false;//标记是第一次设置

	public void initView () {
		View set_shoushi_title = findViewById(R.id.set_shoushi_title);
		ImageView iv_head_left = (ImageView) set_shoushi_title.findViewById(R.id.iv_head_left);
		iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
		ImageView iv_head_right = (ImageView) set_shoushi_title.findViewById(R.id.iv_head_right);
		iv_head_right.setVisibility(View.GONE);
		chongxin_huizhi_text = (TextView) findViewById(R.id.chongxin_huizhi_text);

		iv_head_left.setOnClickListener(this);
		TextView tv_head_txt = (TextView) findViewById(R.id.tv_head_txt);
		// Any mode other than 1 shows the prompt to draw the old pattern, including the -1 default
		// used when no extra was given.
		if (MODE == 1) {
			tv_head_txt.setText(R.string.set_gesture);
		} else {
			tv_head_txt.setText(R.string.set_gesture);
			chongxin_huizhi_text.setText(R.string.please_draw_the_old_password);
		}
		lockPatternView = (LockPatternView) findViewById(R.id.shishitu);
		lockPatternView.setOnPatternListener(new MyOnPatternListener());
	}

	@Override
	public void onClick (View v) {
		switch (v.getId()) {
			case R.id.iv_head_left:
				// The header back button opens SetGesturePsdActivity before closing this screen,
				// instead of simply closing it.
				Intent intent = new Intent(ChangeGestureActivity.this, SetGesturePsdActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_shoushi_mima);
		MODE = getIntent().getIntExtra(INTENT_MODE, -1);
		initView();

	}


	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// 第一次设置后拦截返回键，提示再绘制一次
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back is swallowed with a hint only while the confirming drawing is pending;
			// otherwise the key falls through to the default handling.
			if (isOneSet) {
				ToastUtil.showShort(ChangeGestureActivity.this, R.string.one_more_setgesture);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	class MyOnPatternListener implements LockPatternView.OnPatternListener {

		public void onPatternDetected (List<LockPatternView.Cell> pattern) {
			int verify;
			// 设置手势密码
			if (MODE == GESTURE_MODE_SET) {//设置手势密码
				LogUtils.e("修改手势密码==" + MODE);
				chongxin_huizhi_text.setText(R.string.please_draw_a_new_password);
				if (isFirstSet) {//第一次
					// Four or more cells are required. A drawing of three cells leaves isFirstSet
					// true, so the next drawing is again treated as the first.
					if (pattern.size() > 3) {
						isOneSet = true;
						isFirstSet = false;
						// The first drawing is held under first_key. The confirming drawing is
						// compared against this copy, and only a match is saved under user_key.
						LockPatternUtils.getInstance(ChangeGestureActivity.this).saveLockPattern(pattern, first_key);
						chongxin_huizhi_text.setText(R.string.please_draw_the_password_again);
					} else {
						chongxin_huizhi_text.setText(R.string.the_password_is_too_simple_please_reset);
					}

				} else {
					isOneSet = false;
					// A result of 1 saves the pattern and finishes, and 0 restarts from the first
					// drawing. Any other value only shows a toast, leaving isFirstSet false so the
					// next drawing is again taken as the confirming one.
					verify = LockPatternUtils.getInstance(ChangeGestureActivity.this).checkPattern(pattern, first_key);
					if (verify == 1) {
						LockPatternUtils.getInstance(ChangeGestureActivity.this).saveLockPattern(pattern, user_key);
						chongxin_huizhi_text.setText(R.string.set_the_success);
						SPUtils.put(ChangeGestureActivity.this, "isGesture", true);
						// 设置手势密码成功
						Intent intent = new Intent();
						intent.putExtra("isGesture", true);
						// The result code 0 is the value of RESULT_CANCELED; success is carried by
						// the isGesture extra.
						setResult(0, intent.putExtra("isGesture", true));
						finish();
					} else if (verify == 0) {
						isFirstSet = true;
						chongxin_huizhi_text.setText(R.string.do_not_agree_with_the_last_drawing);
					} else {
						ToastUtil.showShort(ChangeGestureActivity.this, R.string.please_set_the_password);
					}
				}
			}
			// 验证手势密码
			else if (MODE == GESTURE_MODE_VERIFY) {
				verify = LockPatternUtils.getInstance(ChangeGestureActivity.this).checkPattern(pattern, user_key);
				chongxin_huizhi_text.setText(R.string.please_draw_the_old_password);
				LogUtils.e("验证手势密码==" + MODE + "  结果==" + verify);
				if (verify == 1) {
					// A match reopens this activity in set mode, so the old pattern is replaced
					// through the two-drawing flow above.
					Intent intent = new Intent(ChangeGestureActivity.this, ChangeGestureActivity.class);
					intent.putExtra(INTENT_MODE, 1);
					startActivity(intent);
					finish();
				} else if (verify == 0) {
					// Worked count: the first wrong drawing raises verify_count to 1 and shows 5 -
					// 1 = 4 tries left, and the fourth shows 1. The fifth finds verify_count
					// already at 4 and takes the logout branch.
					if (verify_count < 4) {
						verify_count = verify_count + 1;
						chongxin_huizhi_text.setTextColor(getResources().getColor(R.color.red));
						Animation shakeAnimation = AnimationUtils.loadAnimation(ChangeGestureActivity.this, R.anim.translate_shake);
						chongxin_huizhi_text.startAnimation(shakeAnimation);
						chongxin_huizhi_text.setText(getString(R.string.password_mistake_you_can_try_again) + (5 - verify_count) + getString(R.string.time));
						lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						return;
					} else {
						final Intent intent = new Intent(ChangeGestureActivity.this, LoginActivity.class);
						// Every stored preference is cleared, the token is reset to empty,
						// DeviceManager is cleared and all collected activities are finished
						// before the login screen starts.
						SPUtils.clear(ChangeGestureActivity.this);
						LogUtils.e("验证4次出错==" + verify_count);
						SPUtils.put(ChangeGestureActivity.this, "token", "");
						DeviceManager.getInstance().clear();
						ActivityCollector.finishAll();
						startActivity(intent);
						finish();
					}


				} else {
					chongxin_huizhi_text.setText(R.string.please_set_the_password);
				}
			}
			// Runs after every drawing but a wrong one, which stays shown until the next touch.
			lockPatternView.clearPattern();
		}


		public void onPatternStart () {

		}

		public void onPatternCleared () {

		}

		public void onPatternCellAdded (List<LockPatternView.Cell> pattern) {

		}
	}
}
