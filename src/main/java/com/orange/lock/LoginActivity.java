/*
 * Runs the sign-in screen, where an account that is all digits takes the phone path and any other
 * account takes the email path. The getYzm and login click handlers check the input, then hand off
 * to request methods that post to the server with xUtils and update a shared loading dialog from
 * their callbacks. A successful login stores the uid and token in preferences, opens MainActivity,
 * finishes this screen, and then calls uploadPushId, which reads back the stored user_id. The
 * country dial code picked in CountryActivity comes back through onActivityResult into
 * countryNumber, which the phone requests read later. onCreate also checks the version passed in
 * by the launching Intent, and may send the user to the app store.
 */
package com.orange.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.lock.choosecountry.CountryActivity;
import com.orange.lock.domain.VersionBean;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.CheckLanguageUtil;
import com.orange.lock.util.DetectionEmailPhone;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.PhoneUtil;
import com.orange.lock.util.RxUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.StringUtil;
import com.orange.lock.util.TimeUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.util.image.SPUtils2;
import com.orange.lock.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import net.valnerel.cmapi.CMAPI;
import net.valnerel.cmapi.ConnectionService;
import net.valnerel.cmapi.protocal.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends FragmentActivity {
    public static final String TAG = "LoginTestActivity";
    public static final int BUILD_VPN_REQUEST = 1;
    @ViewInject(R.id.login_edit)
    private EditText et_login_name;
    @ViewInject(R.id.login_edit_2)
    private EditText et_login_pwd;
    @ViewInject(R.id.get_yanzhenma)
    private Button tv_yzm;
    /**
     * One dialog is shared by every request; the code-send and login paths show it, and every
     * callback path dismisses it.
     */
    private LoadingDialog loadingDialog;
    private String phone;
    /**
     * Overwritten with the trimmed verification-code field on each login attempt before it is
     * checked for emptiness.
     */
    private String code = "1111";
    /**
     * Dial code without the plus sign; sendMsgClick and phoneLogin recompute it from countryNumber
     * each time and fall back to "86" when no country was picked.
     */
    String country = "86";

    @ViewInject(R.id.et_login_yzm)
    EditText et_login_yzm;
    @ViewInject(R.id.tv_contry)
    TextView tv_country;

    /**
     * Set only when the country picker returns RESULT_OK for request 12, and may hold a leading
     * "+" such as "+44".
     */
    private String countryNumber;
    @ViewInject(R.id.tv_phone)
    TextView tv_phone;
    /**
     * Static flag, set true in onResume and false in onStop, that other classes can read to tell
     * whether this screen is in the foreground.
     */
    public static boolean isLoginActivity;
    /**
     * Guards checkVpnService so that it launches the permission Intent at most once per activity
     * instance.
     */
    private boolean applyAuthVpn = false;
    private int REQUEST_CODE_VPN_SERVICE = 11;
    /**
     * Receives failures from CMAPI.login in Memenetlogin and only logs the message type; success
     * is not reported here.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onError(int msgType) {
            Log.e(TAG, "connect error reason: " + msgType);
        }
    };
    /**
     * Caps the length of the text by trimming what is inserted rather than rejecting it, and shows
     * a toast whenever input is cut.
     */
    public static class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            // Stored one below the argument, so new MaxTextLengthFilter(17) in onCreate allows at
            // most 16 characters.
            mMaxLength = max-1;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the edit: the capacity minus the characters that stay in dest (its
            // length less the span being replaced); for example, 14 existing characters with
            // nothing selected leaves 16 - 14 = 2.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int sourceLen = end-start;
            // Warns whenever any part of the insertion will be dropped, including the case where
            // nothing fits at all.
            if(keep<sourceLen)ToastUtil.showShort(MyApplication.getInstance(), R.string.psw_length16);
            if (keep <= 0) {
                // Empty result blocks the whole insertion, as when the field already holds 16
                // characters and nothing is being replaced.
                return "";
            } else if(keep >= sourceLen) {
                // Per the InputFilter contract, null keeps the source unchanged because it fits
                // entirely.
                return null;
            } else {
                // Keeps only the first keep characters; pasting 5 characters into 14 existing ones
                // keeps 2.
                return source.subSequence(start, start + keep);
            }
        }
    }

    /**
     * Starts the CMAPI login on the UI thread, then moves to MainActivity after a 500 ms
     * timer. The move does not wait for resultListener, which only logs errors.
     */
    private void Memenetlogin(final String account, final String password) {
        Log.e("howard", " meUsername account " + account);
        Log.e("howard", " mePassword password ***");
        // The CMAPI login is posted to the UI thread and skipped if the activity is already
        // finishing, so it never runs against a closing screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    CMAPI.getInstance().login(LoginActivity.this, account, password, 1, resultListener);
                }
            }
        });
        // The 500 ms delay elapses whether or not the CMAPI login has finished; the consumer then
        // repeats the same navigation as a successful server login.
        Observable.timer(500L, TimeUnit.MILLISECONDS).compose(RxUtil.applySchedulersRx2())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Resets the auto-reconnect flag before MainActivity starts, as both
                        // server login callbacks also do.
                        SPUtils.put(LoginActivity.this, "disconnect_auto_reconnect", false);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    private void checkVpnService() {
        // A non-null Intent means the user must still grant permission; null is treated as already
        // granted.
        Intent intent = ConnectionService.prepare(this);
        LogUtils.d((intent == null) + " 已授权  未授权 ");
        if (intent != null) {
            // ask for VPN permission only once
            if (!applyAuthVpn) {
                startActivityForResult(intent, REQUEST_CODE_VPN_SERVICE);
                applyAuthVpn = true;
                return;
            }
        } else {
            // With no prompt needed, the result path is fed RESULT_OK directly, so
            // CMAPI.onVpnPrepareResult gets the same call as after a granted prompt.
            onActivityResult(REQUEST_CODE_VPN_SERVICE, RESULT_OK, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView so the inflated layout picks up the chosen
        // locale's strings.
        CheckLanguageUtil.getInstance().checkLag(this);
        setContentView(R.layout.activity_login_2);

        x.view().inject(this);
        // The argument 17 yields a 16-character password limit because the filter subtracts one.
        et_login_pwd.setFilters(new InputFilter[]{new MaxTextLengthFilter(17)});
        loadingDialog = LoadingDialog.getInstance(LoginActivity.this);
        // A saved account comes from the protected store written by a successful login; when
        // present, it is filled in and focus moves to the password field.
        String account = (String) SPUtils.getProtect(this, "account", "");
        if (!TextUtils.isEmpty(account)) {
            et_login_name.setText(account);
            et_login_pwd.setFocusable(true);
            et_login_pwd.setFocusableInTouchMode(true);
            et_login_pwd.requestFocus();
            et_login_pwd.setCursorVisible(false);
        }

        // Runs last so any store prompt appears after the screen is built.
        checkVersion();
    }

    @Event(value = R.id.tv_register, type = View.OnClickListener.class)
    private void register(View v) {
        Intent intent = new Intent(this, RegistertActivity.class);
        // Type 2 tells RegistertActivity which mode to open in; the meaning of the value lies in
        // that activity.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        LogUtils.e("howard" + "requestCode = " + requestCode
                + " resultCode = " + resultCode);
        // Every result, including the country picker's, is first passed to CMAPI, which receives
        // the request code and can tell its own VPN request from others.
        CMAPI.getInstance().onVpnPrepareResult(requestCode, resultCode);
        // Request 12 is the country picker started by selectCountry or selectCountry2; data is
        // read only when the result is RESULT_OK.
        if(requestCode==12&&resultCode==RESULT_OK){
            Bundle b=data.getExtras();
            String contryname=b.getString("countryName");
            // Kept for sendMsgClick and phoneLogin, which strip the plus sign before use.
            countryNumber=b.getString("countryNumber");
            LogUtils.e("选择的国家=="+contryname+" 区号=="+countryNumber);
            tv_country.setText(contryname);
            tv_phone.setText(countryNumber);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Event(R.id.tv_forget_pwd)
    private void forgetPwd(View v) {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 点击获取验证码
     */
    @Event(value = R.id.get_yanzhenma, type = View.OnClickListener.class)
    private void getYzm(View view) {
        if (NetUtil.isNetworkAvailable(LoginActivity.this)) {
            // Stored in the phone field; an all-digit value must pass the mobile-number check and
            // any other value must pass the email check, and a failure returns before the
            // countdown starts.
            phone = et_login_name.getText().toString().trim();
            if (StringUtil.isNumeric(phone)) {
                if (!PhoneUtil.isMobileNO(phone)) {
                    ToastUtil.showShort(LoginActivity.this, R.string.phone_not_right);
                    return;
                }
                loadingDialog.show(getString(R.string.loading));
                sendMsgClick(phone);
            } else {
                if (!DetectionEmailPhone.getInstance().isEmail(phone)) {
                    ToastUtil.showShort(LoginActivity.this, R.string.email_not_right);
                    return;
                }
                loadingDialog.show(getString(R.string.loading));
                sendEmailClick(phone);
            }
            // The countdown starts only after a send request has gone out, and it runs on the
            // button using its current label.
            new TimeUtils(tv_yzm, tv_yzm.getText().toString()).RunTimer();
        } else {
            ToastUtil.showShort(LoginActivity.this, R.string.noNet);
        }
    }

    /**
     * 点击登陆
     */
    @Event(value = R.id.tv_login, type = View.OnClickListener.class)
    private void login(View view) {
        if (NetUtil.isNetworkAvailable(LoginActivity.this)) {
            String name = et_login_name.getText().toString();
            String pwd = et_login_pwd.getText().toString();
            // An empty name or password returns silently; the toasts below only fire for fields
            // that become empty after trimming, such as a name of only spaces.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                return;
            }

            name = name.trim();
            pwd = pwd.trim();
            // The code field must be non-empty to proceed, though phoneLogin and emialLogin build
            // their request bodies from the account and password alone.
            code = et_login_yzm.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showShort(LoginActivity.this, R.string.phone_not_null);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort(LoginActivity.this, R.string.yzm_empty);
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showShort(LoginActivity.this, R.string.pwd_not_null);
                return;
            }

            // The same digits-versus-email split as getYzm decides which login endpoint is used.
            if (StringUtil.isNumeric(name)) {
                if (!PhoneUtil.isMobileNO(name)) {
                    ToastUtil.showShort(LoginActivity.this, R.string.phone_not_right);
                    return;
                }

                phoneLogin(name, pwd);
            } else {
                if (!DetectionEmailPhone.isEmail(name)) {
                    ToastUtil.showShort(LoginActivity.this, R.string.email_not_right);
                    return;
                }
                emialLogin(name, pwd);

            }
        } else {
            ToastUtil.showShort(LoginActivity.this, R.string.noNet);
        }
    }

    /**
     * 向指定电话号码发送验证码请求
     *
     * @param phone
     */
    private void sendMsgClick(String phone) {
        // Turns a picked code such as "+44" into "44"; without a pick the code defaults to "86".
        if (!TextUtils.isEmpty(countryNumber)) {

            country = countryNumber.replace("+", "");

        } else {
            country = "86";
        }
        RequestParams params = new RequestParams(CommonURL_new.SEND_INTERNATIONAL_MSG);
        params.setAsJsonContent(true);
        JSONObject object = new JSONObject();
        try {
            // Here "tel" is the bare number and the country code travels separately as "code",
            // unlike phoneLogin, which joins them.
            object.put("tel", phone);
            object.put("code", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    // The server's "msg" is shown whatever its status; a body without "msg" or not
                    // valid JSON shows the parse error text instead.
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    ToastUtil.showShort(LoginActivity.this, msg);

                } catch (JSONException e) {
                    ToastUtil.showShort(LoginActivity.this, e.getMessage());
                    e.printStackTrace();
                }
                // Dismissing here and again in onFinished is harmless, since xUtils calls
                // onFinished after success, error, or cancel.
                loadingDialog.dismiss();
                LogUtils.e("注册短信获取验证码成功 ==" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingDialog.dismiss();
                String errorMessage;
                // An HTTP status failure shows its code and message; any other throwable, such as
                // a timeout, shows a generic network text plus its localized message.
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    errorMessage = "Code=" + responseCode + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else { // 其他错误
                    errorMessage = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 向指定邮箱发送验证码请求
     *
     * @param phone
     */
    private void sendEmailClick(String phone) {
        RequestParams params = new RequestParams(CommonURL_new.GET_EMAIN_YZM);
        // The address goes as the "mail" query parameter of a request made through
        // NetWorkUtils.getHttpRequest, not in a JSON body.
        params.addQueryStringParameter("mail", phone);
        NetWorkUtils.getHttpRequest(params, this, new XutilsHttpCallBack() {

            @Override
            public void onSucc(String result) {
                loadingDialog.dismiss();

                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(result);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // Only a reply that fails to parse or whose code is not "200" is shown, and then
                // as the raw response text; a success shows nothing.
                if (jobj == null || !jobj.optString("code").equals("200")) {
                    ToastUtil.showShort(LoginActivity.this, result);
                }
            }

            @Override
            public void onfailed(String result) {
                loadingDialog.dismiss();
                // A failure is only logged; the user sees just the dismissed dialog.
                LogUtils.e("获取验证码失败==" + result.toString());

            }
        });


    }

    public void checkVersion() {
        // The VersionBean comes from whoever launched this activity; without it no check is made.
        if (getIntent() != null && getIntent().getSerializableExtra("versionBean") != null) {
            VersionBean versionBean = (VersionBean) getIntent().getSerializableExtra("versionBean");
            PackageManager packageManager = getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                // The store is opened only when the server version code is strictly higher and the
                // bean asks for a prompt; an equal or lower code, or isPrompt false, does nothing.
                if (versionBean.getVersionCode() > packageInfo.versionCode && versionBean.getIsPrompt()) {
                    toAppMarket(this, getPackageName());
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void toAppMarket(Context context, final String pkgName) {
        ToastUtil.showAppString(getString(R.string.found_new_version_please_updata));
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the launch work even when the Context passed in is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void emialLogin(final String name, String pwd) {
        loadingDialog.show(getString(R.string.loading));
        RequestParams params = new RequestParams(CommonURL_new.EMAIL_LOGIN);
        params.setAsJsonContent(true);
        JSONObject object = new JSONObject();

        try {
            object.put("mail", name);
            object.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("邮件登录成功 :" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Response codes are compared as strings via optString, so a numeric 200 in
                    // the JSON matches too.
                    if (obj.optString("code").equals("200")) {
                        // Saved to the protected store so onCreate can prefill the account on the
                        // next launch.
                        SPUtils.putProtect(LoginActivity.this, "account", name);
                        ToastUtil.showShort(LoginActivity.this, getString(R.string.loginsuccess));
                        JSONObject json1 = obj.getJSONObject("data");
                        String uid = json1.optString("uid");
                        String token = json1.optString("token");
                        json1.optString("meUsername");
                        json1.optString("mePwd");
                        SPUtils.put(LoginActivity.this, "user_name", name);
                        SPUtils.put(LoginActivity.this, "user_id", uid);
                        SPUtils.put(LoginActivity.this, "token", token);
                        LogUtils.e(TAG, "用户登录以后:" + "user_id:" + uid);
                        // firstLogin is set true on every successful login, not only the first
                        // one.
                        SPUtils.put(LoginActivity.this, "firstLogin", true);

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        SPUtils.put(LoginActivity.this, "disconnect_auto_reconnect", false);
                        startActivity(intent);
                        finish();
                        // Runs after user_id was saved above, because uploadPushId reads it back
                        // from preferences and returns early if it is empty.
                        uploadPushId();

                    } else if (obj.optString("code").equals("408")) {
                        ToastUtil.showShort(LoginActivity.this, getString(R.string.no_register));
                    } else if (obj.optString("code").equals("445")) {
                        ToastUtil.showShort(LoginActivity.this, getString(R.string.verification_code_error));
                    } else if (obj.optString("code").equals("403")) {
                        ToastUtil.showShort(LoginActivity.this, getString(R.string.account_psw_error));
                    } else {
                        ToastUtil.showShort(LoginActivity.this, result);
                    }

                } catch (Exception e) {
                    LogUtils.e("异常:" + e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("邮箱登录:" + ex.toString());
                // Two toasts appear on error: the generic failure string first, then the detailed
                // one built below.
                ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.loginfailure));
                loadingDialog.dismiss();
                String errorMessage;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    errorMessage = "Code=" + responseCode + ",Tag=10001,错误信息:" + httpEx.getMessage();

                } else { // 其他错误
                    errorMessage = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLoginActivity=true;
    }

    private void phoneLogin(final String name, final String pwd) {
        loadingDialog.show(getString(R.string.loading));
        // Same dial-code rule as sendMsgClick: the plus sign is stripped, with "86" as the
        // default.
        if (!TextUtils.isEmpty(countryNumber)) {
            country = countryNumber.replace("+", "");
        } else {
            country = "86";
        }
        // The login account is the dial code joined to the number, for example "86" and
        // "13800000000" give "8613800000000".
        final String fullTel=country+name;
        LogUtils.e("登录账号："+fullTel);
        RequestParams params = new RequestParams(CommonURL_new.PHONE_LOGIN);
        params.setAsJsonContent(true);
        JSONObject object = new JSONObject();

        try {
            object.put("tel", fullTel);
            object.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(object.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("手机号登录成功:" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.optString("code").equals("200")) {
                        // Only the number the user typed, without the dial code, is kept as the
                        // saved account and as "user_name" and "phone".
                        SPUtils.putProtect(LoginActivity.this, "account", name);
                        JSONObject json1 = obj.getJSONObject("data");
                        String uid = json1.optString("uid");
                        String token = json1.optString("token");
                        json1.optString("meUsername");
                        json1.optString("mePwd");
                        // These keys are written through the application context, while firstLogin
                        // and the auto-reconnect flag use the activity context.
                        SPUtils.put(MyApplication.getInstance(), "user_name", name);
                        SPUtils.put(MyApplication.getInstance(), "user_id", uid);
                        SPUtils.put(MyApplication.getInstance(), "token", token);
                        SPUtils.put(MyApplication.getInstance(), "phone", name);
                        SPUtils.put(LoginActivity.this, "firstLogin", true);

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        SPUtils.put(LoginActivity.this, "disconnect_auto_reconnect", false);

                        startActivity(intent);
                        finish();
                        uploadPushId();
                    } else if (obj.optString("code").equals("408")) {
                        ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.no_register));
                    } else if (obj.optString("code").equals("445")) {
                        ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.verification_code_error));
                    } else if (obj.optString("code").equals("403")) {
                        ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.account_psw_error));
                    } else if (obj.optString("code").equals("101")) {
                        ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.account_psw_error));
                    }else {
                        ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.loginfailure));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("手机号登陆异常：" + e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // As in the email path, a generic failure toast comes before the detailed error
                // toast.
                ToastUtil.showShort(LoginActivity.this, LoginActivity.this.getString(R.string.loginfailure));
                LogUtils.e("手机号登陆失败:" + ex.toString());
                loadingDialog.dismiss();
                String errorMessage;
                if (ex instanceof HttpException) { // 网络错误
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    errorMessage = "Code=" + responseCode + ",Tag=10001,错误信息:" + httpEx.getMessage();

                } else { // 其他错误
                    errorMessage = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }
        });
    }



    @Event(value = R.id.tv_contry, type = View.OnClickListener.class)
    private void selectCountry(View view) {
        LogUtils.e("点击选择国家");
        Intent intent=new Intent();
        intent.setClass(this,CountryActivity.class);
        startActivityForResult(intent,12);
    }
    @Event(value = R.id.tv_phone, type = View.OnClickListener.class)
    private void selectCountry2(View view) {
        LogUtils.e("点击选择国家");
        Intent intent=new Intent();
        intent.setClass(this,CountryActivity.class);
        startActivityForResult(intent,12);
    }
    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes the screen; repeated back events from a held key go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the application's stop flag when the user returns to this screen.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLoginActivity=false;
    }

    // 上传token
    public void uploadPushId() {
        // The push client id lives in a separate preference store, SPUtils2, from the user data
        // written at login.
        String jPushId = (String) SPUtils2.get(LoginActivity.this, "clientId_GetTui", "");
        Log.e("denganzhi1", "jPushId:" + jPushId);
        if (TextUtils.isEmpty(jPushId)) {
            Log.e("denganzhi1", "LoginActivity====>JpushId是空");
            return;
        }
        String user_id = (String) SPUtils.get(LoginActivity.this, "user_id", "");
        if (TextUtils.isEmpty(user_id)) {
            Log.e("denganzhi1", "LoginActivity====>user_id是空");
            return;
        }
        if (NetUtil.isNetworkAvailable(LoginActivity.this)) {
            RequestParams params = new RequestParams(CommonURL_new.PUSH_ID_POST);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", user_id);
                jsonObject.put("JPushId", jPushId);
                jsonObject.put("type", 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d("davi jsonObject " + jsonObject.toString());
            // The shared headers from NetWorkUtils are added before the body, and the request is
            // sent with postHttpRequest.
            NetWorkUtils.addHead(params);
            params.setBodyContent(jsonObject.toString());
            NetWorkUtils.postHttpRequest(params, LoginActivity.this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    Log.e("denganzhi1", "上传result:" + result);
                    // The result is only logged; a reply that fails to parse is ignored and
                    // nothing is retried.
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        String code = jsonObject1.getString("code");
                        Log.e("denganzhi1", "上传token成功:" + code);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onfailed(String result) {
                    Log.e("denganzhi1", "用户登录上传token失败:" + result);
                }
            });
        } else {
            // Without a network the upload is skipped after a toast, and nothing in this class
            // calls it again.
            ToastUtil.showShort(LoginActivity.this, R.string.noNet);
        }
    }

}
