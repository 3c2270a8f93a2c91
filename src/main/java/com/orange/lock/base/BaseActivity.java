/*
 * Base activity with shared helpers for windows, dialogs, popups, the soft keyboard, fragment
 * switching and navigation. onCreate calls the private initView, which removes the title bar,
 * registers the activity with both ActivityCollector and ActivityUtil, and locks portrait
 * orientation. Because the title bar is removed there, subclasses must call super.onCreate before
 * setContentView. Navigation overloads that take an Activity register it with ActivityUtil before
 * starting the target, while the target/bundle/isFinish overloads do not. Several overloads skip
 * overridePendingTransition when both animation ids are 0.
 */
package com.orange.lock.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.ActivityUtil;
import com.orange.lock.view.SwipeBackLayout;

/**
 * Base for the app's activities. onCreate registers the activity (ActivityCollector, ActivityUtil)
 * and sets mAppContext before the subclass sets its content; subclasses keep their own initView
 * and initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Assigned in initView during onCreate.
     */
    protected MyApplication mAppContext;

    private WindowManager.LayoutParams defaultParams;

    private Window defaultWindow;
    private ActivityUtil mActivityUtil;
    private Fragment mCurrentFragment;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Created on the first getProgressDialog call and reused after that.
     */
    private ProgressDialog progressDialog;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime = 0;
    private final Object mClickLock = new Object();

    private void setTranslucentStatus(boolean on) {
        // Only FLAG_TRANSLUCENT_STATUS is changed: OR sets it, AND with the complement clears it,
        // and the other window flags stay as they were.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * mCurrentFragment, when set, holds the fragment now on screen and is hidden first. The
     * new fragment is added to the container only the first time; after that it is just shown
     * again. It then becomes the current one.
     */
    protected void addFragment(Fragment mFragment, String tag, int container) {
        FragmentManager mFragmentManager;
        FragmentTransaction mTransaction;
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            mTransaction.hide(mCurrentFragment);
        }
        // Adding a fragment that is already added throws, so a fragment that is already present is
        // shown again instead.
        if (!mFragment.isAdded()) {
            mTransaction
                    .add(container, mFragment).commit();
        } else {
            mTransaction.show(mFragment).commit();
        }
        // commit() only schedules the transaction, but the field is updated at once, so the next
        // call hides this fragment.
        mCurrentFragment = mFragment;
    }

    /**
     * 从dip的单位 转成为 px(像素)
     */
    protected int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.0, so 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 再按一次退出 app
     */
    public boolean exit(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The first back press shows a hint and records the time. A second press within 2000
            // ms finishes the activity and returns false. For example, presses at 10000 and 11500
            // ms exit, while a press at 12500 ms shows the hint again. Other keys return true.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再次点击返回键退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                return false;
            }
            return true;
        }
        return true;
    }

    protected void finishAllActivity() {
        mActivityUtil.AppExit();
    }

    /**
     * 关闭当前activity
     */
    protected void finishCurrentAcitivty(int animation) {
        // An animation of 0 keeps the default transition; otherwise it is used as the exit
        // animation, with no enter animation.
        mActivityUtil.finishActivity(this);
        if (animation == 0) {
            return;
        }
        overridePendingTransition(0, animation);
    }

    protected Drawable getCompoundDrawables(int image) {
        // Bounds are set so the drawable can be passed to TextView.setCompoundDrawables.
        Drawable drawable = getResources().getDrawable(image);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        return drawable;
    }

    public PopupWindow getPopupWindow(View view) {
        // Full-screen and focusable, so it receives touches and the back key. The 0x10000000
        // background is black with an alpha of 0x10, only faintly tinted.
        PopupWindow pw = new PopupWindow(view);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x10000000);
        pw.setBackgroundDrawable(dw);
        return pw;
    }

    public PopupWindow getPopupWindow(View view, int style, boolean flag) {
        PopupWindow pw = new PopupWindow(view);
        // flag chooses full width (true) or content width (false); the height always wraps its
        // content.
        if (flag) {
            pw.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // A style of -1 keeps the default popup animation.
        if (style != -1) {
            pw.setAnimationStyle(style);
        }
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw.setBackgroundDrawable(dw);
        return pw;
    }

    public ProgressDialog getProgressDialog() {

        // Only the first call builds and shows the dialog. Later calls return the cached instance
        // without calling show() again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.view_dialog, null);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
            // The dialog sits at the centre, offset 20 pixels on y, and the background is dimmed
            // to 30%.
            attributes.y = 20;

            attributes.gravity = Gravity.CENTER;
            attributes.dimAmount = 0.3f;
            progressDialog.getWindow().setAttributes(attributes);
        }
        return progressDialog;
    }

    public String getVersionCode() {

        PackageManager manager = this.getPackageManager();
        String version = null;
        try {
            // Returns the package's versionName, not its version code. The result is null if the
            // package lookup fails, and appending "" turns a null versionName into "null".
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // Unchecked cast: the view's real type must match T, or the caller gets a
        // ClassCastException.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View parentView, int id) {
        // A null parent falls back to searching the whole activity.
        if (parentView == null) {
            return (T) findViewById(id);
        } else {
            return (T) parentView.findViewById(id);
        }
    }

    public void hideInput() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus() is null. The resulting exception is caught,
            // so nothing happens.
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (RuntimeException e) {
        }
    }

    private void initView() {
        // Must run before any setContentView, which is why initView is called from onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The activity is recorded in two separate registries, ActivityCollector and ActivityUtil.
        ActivityCollector.addActivity(this);

        mAppContext = ((MyApplication) getApplication());

        mActivityUtil = ActivityUtil.getAppManager();
        mActivityUtil.addActivity(this);

        defaultWindow = getWindow();
        defaultParams = defaultWindow.getAttributes();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    /**
     * 从px(像素) 的单位 转成为 dip
     */
    protected int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of this activity's whole window, from 0 (transparent) to 1 (opaque).
        // FLAG_DIM_BEHIND is added and is not cleared here.
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void setSwipeBackLayout(boolean flag) {
        // false does nothing; once attached, the swipe-back layout is not removed here.
        if (flag) {
            LayoutInflater inflater = LayoutInflater.from(this);
            mSwipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.activity_base, null);
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    protected void setText(int id, String text) {
        TextView view = getView(id);
        // Null and "" both result in empty text.
        if (TextUtils.isEmpty(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
    }

    public void showInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        manager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * activity跳转
     *
     * @param target
     * @param activity
     */
    protected void startActivity(Class<?> target, Activity activity) {
        // The passed activity, not necessarily this one, is registered with ActivityUtil.
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(this, target);
        startActivity(mIntent);
    }

    /**
     * activity跳转
     *
     * @param target
     * @param activity
     * @param enterAnim
     * @param exitAnim
     * @param isFinish  是否销毁当前Activity
     */
    protected void startActivity(Class<?> target, Activity activity, int enterAnim, int exitAnim,
                                 boolean isFinish) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(this, target);
        startActivity(mIntent);
        // finish() comes before the transition override, so the chosen animations apply when
        // leaving this activity.
        if (isFinish) {
            finish();
        }
        // Both ids 0 keeps the system's default transition.
        if (enterAnim == 0 && exitAnim == 0) {
            return;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * activity跳转
     *
     * @param target
     * @param activity
     * @param bundle
     */
    protected void startActivity(Class<?> target, Activity activity, Bundle bundle) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(this, target);
        // The bundle's entries become the intent's extras.
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * activity跳转
     *
     * @param target
     * @param activity
     * @param bundle
     * @param isFinish
     */
    protected void startActivity(Class<?> target, Activity activity, Bundle bundle,
                                 boolean isFinish) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(this, target);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * 页面跳转
     */
    protected void startActivity(Class<?> target, Bundle bundle, boolean isFinish) {
        // Unlike the overloads that take an Activity, this one registers nothing with
        // ActivityUtil.
        Intent mIntent = new Intent(this, target);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        // 跳转完成后是否关闭当前页面 true为关闭 false不关闭
        if (isFinish) {
            finish();
        }
    }

    /**
     * 页面跳转
     *
     * @param target
     * @param isFinish 跳转完成后是否关闭当前页面 true为关闭 false不关闭
     */
    protected void startActivity(Class<?> target, boolean isFinish) {
        // No bundle and no ActivityUtil registration; only the target is launched.
        Intent mIntent = new Intent(this, target);
        startActivity(mIntent);// 跳转页面
        if (isFinish) {
            finish();
        }
    }

    protected void startActivityForResults(Class<?> target, int requestCode,
                                           Activity activity, int enterAnim, int exitAnim) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(this, target);
        // The result is delivered to this activity's onActivityResult with requestCode.
        startActivityForResult(mIntent, requestCode);
        if (enterAnim == 0 && exitAnim == 0) {
            return;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected void startActivityWithBundle(Class<?> target, Bundle bundle,
                                           Activity activity, int enterAnim, int exitAnim) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(this, target);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        // Both ids 0 keeps the default transition.
        if (enterAnim == 0 && exitAnim == 0) {
            return;
        }
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void toastInfo(String info, int time) {
        // Any value other than LENGTH_SHORT shows a long toast; for example, 5000 becomes
        // LENGTH_LONG.
        Toast.makeText(this, info, time == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
