/*
 * Gives fragments shared helpers: dp/px conversion, a dimmed progress dialog built from
 * view_dialog, a reused toast, view lookup and activity launches. onCreate caches the host
 * activity, the MyApplication instance and the ActivityUtil manager, and finishActivity and every
 * launch helper go through that manager, so none of them may run before onCreate. Each launch
 * first registers an activity with the manager, either the host or the one passed in, and then
 * starts the target, in some variants followed by a transition. Subclasses supply initView.
 */
package com.orange.lock;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.lock.util.ActivityUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity captured in onCreate; it stays null until then.
     */
    public Activity mActivity;
    protected MyApplication mAppContext;
    private ActivityUtil mActivityUtil;
    /**
     * One Toast is kept per fragment; later calls replace its text instead of creating another.
     */
    private Toast mToast;
    private final Object mClickLock = new Object();

    /**
     * 从dip的单位 转成为 px(像素)
     */
    protected int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 关闭activity
     */
    protected void finishActivity() {
        mActivityUtil.finishActivity();
    }

    protected Drawable getCompoundDrawables(int image) {
        // Bounds are set to the drawable's minimum size because TextView.setCompoundDrawables
        // draws a drawable only within bounds it already has.
        Drawable drawable = getResources().getDrawable(image);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public ProgressDialog getProgressDialog() {
        // A new dialog is built on each call, and the caller is responsible for dismissing it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The custom view is set after show(), because ProgressDialog installs its own layout when
        // first shown and would replace an earlier one.
        View view = inflater.inflate(R.layout.view_dialog, null);
        progressDialog.setContentView(view);
        // The dialog sits at the centre, offset by y = 20 pixels, and the screen behind it is
        // dimmed to 30%.
        WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
        attributes.y = 20;
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount = 0.3f;
        progressDialog.getWindow().setAttributes(attributes);
        return progressDialog;
    }

    protected <T extends View> T getView(int id) {
        // This uses the fragment's root view, so it only works between onCreateView and the view's
        // destruction; otherwise getView() is null and the lookup throws.
        return getView().findViewById(id);
    }

    protected abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityUtil = ActivityUtil.getAppManager();
        // mActivity must be set first, since the next line reads the application through it.
        mActivity = getActivity();
        // The application object must be a MyApplication, or this cast fails.
        mAppContext = ((MyApplication) mActivity.getApplication());
    }

    /**
     * 从px(像素) 的单位 转成为 dip
     */
    protected int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds the same way as dip2px: 55px at density 2.75 gives 20 + 0.5 = 20.5, so 20.
        return (int) (pxValue / scale + 0.5f);
    }

    protected void setTitle(String title, int id) {
        // The id must name a TextView inside this fragment's view.
        TextView view = (TextView) getView(id);
        view.setText(title);
    }

    protected void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * activity跳转
     *
     * @param target
     */
    protected void startActivity(Class<?> target) {
        // The host activity is registered with the manager before the target starts.
        mActivityUtil.addActivity(mActivity);
        Intent mIntent = new Intent(getActivity(), target);
        startActivity(mIntent);
    }

    /**
     * activity跳转
     *
     * @param target
     */
    protected void startActivity(Class<?> target, int enterAnim, int exitAnim) {
        mActivityUtil.addActivity(mActivity);
        Intent mIntent = new Intent(getActivity(), target);
        startActivity(mIntent);
        // Transitions belong to the activity, so they are applied on the host right after the
        // launch.
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * activity跳转
     *
     * @param target
     * @param activity
     */
    protected void startActivity(Class<?> target, Activity activity) {
        // Registers the given activity rather than the host.
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(getActivity(), target);
        startActivity(mIntent);
    }

    protected void startActivityForResults(Class<?> target,
                                           int requestCode, Activity activity, int enterAnim, int exitAnim) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(getActivity(), target);
        // Launched from the fragment, so the result returns to this fragment's onActivityResult
        // with requestCode.
        startActivityForResult(mIntent, requestCode);
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    protected void startActivityWithBundle(Class<?> target, Bundle bundle) {
        mActivityUtil.addActivity(mActivity);
        Intent mIntent = new Intent(getActivity(), target);
        // The bundle's entries are copied into the intent as extras.
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    protected void startActivityWithBundle(Class<?> target, Bundle bundle,
                                           Activity activity, int enterAnim, int exitAnim) {
        mActivityUtil.addActivity(activity);
        Intent mIntent = new Intent(getActivity(), target);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }
}
