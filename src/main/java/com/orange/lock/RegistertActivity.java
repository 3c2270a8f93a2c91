/*
 * Registration screen that signs a user up by phone number or email after a verification code is
 * sent, then logs them straight in. senCode checks the account field, sends the SMS or email code
 * request and starts a countdown on get_yanzhenma. register checks the account, code, password
 * rules and confirmation, then calls phoneRegister or emialRegister; on server code "200" each
 * calls its login method, which saves the account, uid and token through SPUtils and opens
 * MainActivity. onActivityResult sets countryNumber from CountryActivity (request 12), and the
 * phone methods read it into country as the dialling prefix. All network calls are asynchronous
 * xUtils JSON posts.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orange.lock.choosecountry.CountryActivity;
import com.orange.lock.domain.RegInfo;
import com.orange.lock.service.PromptInputLength;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.util.DetectionEmailPhone;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.PhoneUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.StringUtil;
import com.orange.lock.util.TimeUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegistertActivity extends Activity {
    /**
     * forget_pass_edit holds the account (phone number or email), forget_pass_edit_2 the
     * verification code, forget_pass_edit_3 the password and et_psd_again its confirmation;
     * register and senCode read them on each click.
     */
    @ViewInject(R.id.forget_pass_edit)
    private EditText forget_pass_edit;
    @ViewInject(R.id.forget_pass_edit_2)
    private EditText forget_pass_edit_2;
    @ViewInject(R.id.forget_pass_edit_3)
    private EditText forget_pass_edit_3;
    @ViewInject(R.id.ib_login_login_forget)
    private Button ib_login_login_forget;
    @ViewInject(R.id.iv_head_left)
    private ImageView iv_head_left;
    @ViewInject(R.id.iv_head_right)
    private ImageView iv_head_right;
    @ViewInject(R.id.tv_head_txt)
    private TextView tv_head_txt;
    /**
     * Label for the send-code control; senCode hands it and its current text to TimeUtils, which
     * runs the countdown on it.
     */
    @ViewInject(R.id.get_yanzhenma)
    private TextView get_yanzhenma;
    /**
     * Show the country name and dialling code returned by CountryActivity; onActivityResult is the
     * only place that sets them.
     */
    @ViewInject(R.id.tv_country_name)
    TextView tv_country_name;
    @ViewInject(R.id.tv_country_number)
    TextView tv_country_number;
    @ViewInject(R.id.et_psd_again)
    EditText et_psd_again;
    /**
     * Default dialling code when no country has been chosen. Only sendMsgClick, phoneRegister and
     * phoneLogin refresh it from countryNumber.
     */
    String country = "86";

    private LoadingDialog loadingDialog;

    /**
     * Created anew on each senCode that gets past validation; null until then, which is why
     * onActivityResult checks it before cancelling.
     */
    TimeUtils timeUtils;
    /**
     * Null until a country is picked in onActivityResult; the phone methods strip any "+" from it,
     * so "+44" is sent as "44".
     */
    private String countryNumber;
    /**
     * Set from the intent extra "type" (default 1) in initData; register compares it with the
     * literals 1 and 2, matching the two constants below. It only picks the empty-account message
     * and whether the phone format is checked early; routing to phone or email registration
     * depends on the account text.
     */
    private int regsitType=1;
    public static final int PHONE_REGSIT_TYTE=1;
    public static final int EMAIL_REGSIT_TYTE=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_2);
        // Must run before the next line, since forget_pass_edit_3 is null until injection fills
        // it.
        x.view().inject(this);
        forget_pass_edit_3.addTextChangedListener(new PromptInputLength(forget_pass_edit_3));

        // The filter subtracts one from its argument, so 17 yields a 16-character cap, the same
        // upper bound register enforces.
        forget_pass_edit_3.setFilters(new InputFilter[] { new MaxTextLengthFilter(17) });//最多输入16个字符
        initData();
    }
    /**
     * Inner (non-static) class so it can use RegistertActivity.this to show the length toast; it
     * caps the field length and trims over-long inserts rather than dropping them all.
     */
    public class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;
        public MaxTextLengthFilter(int max) {
            mMaxLength = max - 1;
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range is removed. Example: cap 16, dest length 15, three
            // characters typed at the end (dstart = dend = 15): keep = 16 - (15 - 0) = 1, so the
            // toast shows and only the first character is kept.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep < (end - start)) {
                ToastUtil.showShort(RegistertActivity.this, R.string.psw_length16);
            }
            // Per the InputFilter contract, returning "" rejects the insert and returning null
            // accepts the source unchanged; a cut-down subsequence keeps only what fits.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
    private void initData() {
        // Shared dialog shown by the two login methods while their requests run.
        loadingDialog = LoadingDialog.getInstance(this);
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        iv_head_right.setVisibility(View.GONE);
        tv_head_txt.setText(R.string.login_textx_regis);
        tv_head_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        TextPaint tp = tv_head_txt.getPaint();
        tp.setFakeBoldText(true);
        get_yanzhenma = (TextView) findViewById(R.id.get_yanzhenma);
        // Read after the views are set up; a missing extra leaves phone registration (1) as the
        // type.
        regsitType=getIntent().getIntExtra("type",1);
    }

    /**
     * 注册界面，返回到上个界面
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.ib_login_login_forget})
    private void goLogin(View view) {
        // Finishes this screen after opening LoginActivity, so Back from login does not come back
        // here.
        startActivity(new Intent(RegistertActivity.this, LoginActivity.class));
        finish();
    }
    /**
     * 邮箱注册
     *
     * @param user_name：发送验证码中的手机号或邮箱
     * @param user_code：验证码
     * @param user_paw：注册中的密码
     */
    private void emialRegister(final String user_name, final String user_code, final String user_paw) {
        // Bails out with a toast before building any request when there is no network.
        if (!NetUtil.isNetworkAvailable(RegistertActivity.this)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.noNet);
            return;
        }
        // The email goes into the RegInfo body as typed, with no country prefix, unlike
        // phoneRegister; Gson serializes the object into the JSON body.
        RequestParams params = new RequestParams(CommonURL_new.EMAIL_REGISTER);
        RegInfo regInfo = new RegInfo();
        regInfo.setUser_name(user_name);
        regInfo.setUser_paw(user_paw);
        regInfo.setUser_code(user_code);
        Gson gson = new Gson();
        String body = gson.toJson(regInfo);
        params.setAsJsonContent(true);
        params.setBodyContent(body);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("邮箱注册成功：" + result);
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    // optString returns "" for a missing code, so a reply without one falls to the
                    // last branch and its raw text is shown.
                    if (jsonObject1.optString("code").equals("200")) {
                        JSONObject data = jsonObject1.getJSONObject("data");
                        ToastUtil.showShort(RegistertActivity.this, R.string.register_success);
                        //注册成功，以邮箱的方式进行登录
                        emialLogin(user_name, user_code, user_paw);
                        finish();
                    } else if (jsonObject1.optString("code").equals("405")) {
                        ToastUtil.showShort(RegistertActivity.this, R.string.user_registration);
                    } else if (jsonObject1.optString("code").equals("445")) {
                        ToastUtil.showShort(RegistertActivity.this, R.string.verification_code_error);
                    } else {
                        ToastUtil.showShort(RegistertActivity.this, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same error pattern as the other callbacks: an HttpException yields its HTTP code
                // and message, any other failure a network message plus the localized text.
                LogUtils.e("开始注册失败==" + ex.toString());
                String errorInfo = "";
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    errorInfo = "Code=" + httpEx.getCode() + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else {
                    errorInfo = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(RegistertActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * 邮箱登录
     *
     * @param user_name
     * @param user_code
     * @param user_paw
     */
    private void emialLogin(final String user_name, final String user_code, final String user_paw) {
        // The dialog is dismissed on success, error, cancel and finish, so it is closed on every
        // path.
        loadingDialog.show(getString(R.string.loading));
        RequestParams params = new RequestParams(CommonURL_new.EMAIL_LOGIN);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Only mail and password go into the body; user_code is passed in but not sent.
            jsonObject.put("mail", user_name);
            jsonObject.put("password", user_paw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                loadingDialog.dismiss();
                LogUtils.e("邮件登录成功");
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.optString("code").equals("200")) {
                        // The account is saved through putProtect while the other values use plain
                        // put; the email is stored under both "user_name" and "phone".
                        SPUtils.putProtect(RegistertActivity.this, "account", user_name);
                        SPUtils.put(RegistertActivity.this, "firstLogin", true);
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.loginsuccess));
                        // getJSONObject throws when "data" is missing, which the catch below only
                        // logs, so a "200" without data neither saves anything nor navigates.
                        JSONObject data = jsonObject1.getJSONObject("data");
                        String uuid = data.optString("uid");
                        String tokens = data.optString("token");
                        SPUtils.put(RegistertActivity.this, "user_name", user_name);
                        SPUtils.put(RegistertActivity.this, "user_id", uuid);
                        SPUtils.put(RegistertActivity.this, "token", tokens);
                        SPUtils.put(RegistertActivity.this, "phone", user_name);

                        Intent intent = new Intent(RegistertActivity.this, MainActivity.class);
                        // Saved before MainActivity starts, so it is already false when that
                        // screen opens.
                        SPUtils.put(RegistertActivity.this, "disconnect_auto_reconnect",false);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject1.optString("code").equals("408")) {
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.no_register));
                    } else if (jsonObject1.optString("code").equals("445")) {
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.verification_code_error));
                    } else if (jsonObject1.optString("code").equals("403")) {
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.account_psw_error));
                    } else {
                        ToastUtil.showShort(RegistertActivity.this, result);
                    }
                } catch (Exception e) {
                    LogUtils.e("异常:" + e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The generic login-failure toast is shown first, followed by the detailed toast
                // built below.
                ToastUtil.showShort(RegistertActivity.this, getString(R.string.loginfailure));
                loadingDialog.dismiss();
                String errorInfo = "";
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    errorInfo = "Code=" + httpEx.getCode() + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else {
                    errorInfo = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(RegistertActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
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
     * 发送验证码
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.btn_register_send_code})
    private void senCode(View view) {
        // Code-sending flow: check network, check account, send to phone or email, then start the
        // countdown.
        if (!NetUtil.isNetworkAvailable(RegistertActivity.this)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.noNet);
            return;
        }
        final String account = forget_pass_edit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.phone_not_right);
            return;
        }
        // An all-digit account is treated as a phone number and must pass isMobileNO; anything
        // else must pass the email check. Either failure shows phone_not_right and returns before
        // the timer starts.
        if (StringUtil.isNumeric(account)) {
            if (!PhoneUtil.isMobileNO(account)) {
                ToastUtil.showShort(RegistertActivity.this, R.string.phone_not_right);
                return;
            } else {
                sendMsgClick(account);
            }
        } else {
            if (!DetectionEmailPhone.getInstance().isEmail(account)) {
                ToastUtil.showShort(RegistertActivity.this, R.string.phone_not_right);
                return;
            } else {
                sendEmailClick(account);
            }
        }
        // Reached only after one of the send requests was started, since every invalid path
        // returns first; the countdown starts without waiting for the server's reply.
        timeUtils = new TimeUtils(get_yanzhenma, get_yanzhenma.getText().toString());
        timeUtils.RunTimer();
    }
    /**
     * 发送邮箱验证码
     *
     * @param email 邮箱地址
     */
    private void sendEmailClick(final String email) {
        // Posts only the email address; success shows sms_success without looking at the reply
        // body.
        RequestParams params = new RequestParams(CommonURL_new.GET_EMAIN_YZM);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mail", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                ToastUtil.showShort(RegistertActivity.this, getString(R.string.sms_success));
                LogUtils.e("注册邮箱获取验证码成功:" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShort(RegistertActivity.this, getString(R.string.sms_fail));
                String errorInfo = "";
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    errorInfo = "Code=" + httpEx.getCode() + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else {
                    errorInfo = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(RegistertActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * 手机登录
     *
     * @param user_name
     * @param user_code
     * @param user_paw
     */
    private void phoneLogin(final String user_name, final String user_code, final String user_paw) {
        // Recomputes the prefix, so the number sent is country + user_name, while the number saved
        // to SPUtils on success is the bare user_name.
        country=(TextUtils.isEmpty(countryNumber))?"86":countryNumber.replace("+","");
        final String user_namex=country+user_name;
        // Shown before the request; every callback path below dismisses it.
        loadingDialog.show(getString(R.string.loading));
        RequestParams params = new RequestParams(CommonURL_new.PHONE_LOGIN);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike sendMsgClick, which sends the number and the code separately, login sends the
            // prefixed number as one "tel" value.
            jsonObject.put("tel", user_namex);
            jsonObject.put("password", user_paw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                loadingDialog.dismiss();
                LogUtils.e("手机号登录成功");
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.optString("code").equals("200")) {
                        // Saves the number without the country prefix, under "account",
                        // "user_name" and "phone".
                        SPUtils.putProtect(RegistertActivity.this, "account", user_name);
                        SPUtils.put(RegistertActivity.this, "firstLogin", true);
                        JSONObject data = jsonObject1.getJSONObject("data");
                        String uuid = data.optString("uid");
                        String tokens = data.optString("token");
                        SPUtils.put(RegistertActivity.this, "user_name", user_name);
                        SPUtils.put(RegistertActivity.this, "user_id", uuid);
                        SPUtils.put(RegistertActivity.this, "token", tokens);
                        SPUtils.put(RegistertActivity.this, "phone", user_name);
                        Intent intent = new Intent(RegistertActivity.this, MainActivity.class);
                        SPUtils.put(RegistertActivity.this, "disconnect_auto_reconnect",false);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject1.optString("code").equals("408")) {
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.no_register));
                    } else if (jsonObject1.optString("code").equals("445")) {
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.verification_code_error));
                    } else if (jsonObject1.optString("code").equals("403")) {
                        ToastUtil.showShort(RegistertActivity.this, getString(R.string.account_psw_error));
                    } else {
                        ToastUtil.showShort(RegistertActivity.this, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("手机号登陆异常==" + e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failure toast and log come first; the dialog is dismissed here and again in
                // onFinished.
                ToastUtil.showShort(RegistertActivity.this, getString(R.string.loginfailure));
                LogUtils.e("手机号登陆失败 ==" + ex.toString());
                loadingDialog.dismiss();

                String errorInfo = "";
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    errorInfo = "Code=" + httpEx.getCode() + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else {
                    errorInfo = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(RegistertActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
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
     * 手机注册
     *
     * @param user_name：发送手机验证码中的手机号或邮箱
     * @param user_code：验证码
     * @param user_paw：注册中的密码
     */
    private void phoneRegister(final String user_name, final String user_code, final String user_paw) {
        // Re-reads countryNumber the same way phoneLogin does, so registration and the following
        // login use the same prefix, or "86" if no country was picked. For
        // example, "86" + "5550100" gives "865550100".
        country=(TextUtils.isEmpty(countryNumber))?"86":countryNumber.replace("+","");
        final String user_namex=country+user_name;

        // Checked after the prefix is computed; with no network nothing is sent.
        if (!NetUtil.isNetworkAvailable(RegistertActivity.this)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.noNet);
            return;
        }
        RequestParams params = new RequestParams(CommonURL_new.PHONE_REGISTER);
        params.setAsJsonContent(true);
        RegInfo regInfo = new RegInfo();
        // The server gets the prefixed number, but phoneLogin is later given the bare user_name
        // because it adds the prefix itself; passing user_namex would double it, e.g.
        // "86865550100".
        regInfo.setUser_name(user_namex);
        regInfo.setUser_paw(user_paw);
        regInfo.setUser_code(user_code);
        Gson gson = new Gson();
        String body = gson.toJson(regInfo);
        params.setBodyContent(body);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.e("register result:" + result);
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    if (jsonObject1.optString("code").equals("200")) {
                        //注册成功，以手机号的方式进行登录
                        JSONObject data = jsonObject1.getJSONObject("data");
                        ToastUtil.showShort(RegistertActivity.this, R.string.register_success);
                        // Logs in with the same credentials, then finishes this screen while the
                        // login request is still in progress.
                        phoneLogin(user_name, user_code, user_paw);
                        finish();
                    } else if (jsonObject1.optString("code").equals("405")) {
                        ToastUtil.showShort(RegistertActivity.this, R.string.user_registration);
                    } else if (jsonObject1.optString("code").equals("445")) {
                        ToastUtil.showShort(RegistertActivity.this, R.string.verification_code_error);
                    } else if (jsonObject1.optString("code").equals("401")) {
                        ToastUtil.showShort(RegistertActivity.this, "数据参数不对");
                    } else if (jsonObject1.optString("code").equals("501")) {
                        ToastUtil.showShort(RegistertActivity.this, "业务处理失败");
                    } else if (jsonObject1.optString("code").equals("509")) {
                        ToastUtil.showShort(RegistertActivity.this, "服务器处理请求超时");
                    } else {
                        ToastUtil.showShort(RegistertActivity.this, result);
                    }
                } catch (Exception e) {
                    // Parse failures are only printed; the user gets no message.
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("开始注册失败==" + ex.toString());
                String errorInfo = "";
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    errorInfo = "Code=" + httpEx.getCode() + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else {
                    errorInfo = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(RegistertActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * 发送短信验证码
     *
     * @param phone 手机号码
     */
    private void sendMsgClick(final String phone) {
        // The SMS request sends the bare number and the dialling code as separate "code" and "tel"
        // fields, along with a fixed serverType of "orange".
        country=(TextUtils.isEmpty(countryNumber))?"86":countryNumber.replace("+","");
        LogUtils.e("国家代码=="+country);
        RequestParams params = new RequestParams(CommonURL_new.SEND_INTERNATIONAL_MSG);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", phone);
            jsonObject.put("code", country);
            jsonObject.put("serverType", "orange");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    // getString throws when "msg" is absent; the catch then shows the exception
                    // message as the toast, so the user always gets some feedback.
                    String msg=jsonObject1.getString("msg");
                    ToastUtil.showShort(RegistertActivity.this, msg);
                } catch (JSONException e) {
                    ToastUtil.showShort(RegistertActivity.this, e.getMessage());
                    e.printStackTrace();
                }
                LogUtils.e("注册短信获取验证码成功 ==" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String errorInfo = "";
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    errorInfo = "Code=" + httpEx.getCode() + ",Tag=10001,错误信息:" + httpEx.getMessage();
                } else {
                    errorInfo = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(RegistertActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Both selectors open the same CountryActivity with request code 12, the value
     * onActivityResult checks.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.selectCountry})
    private void selectCountry2(View view) {
        LogUtils.e("点击选择国家");
        Intent intent = new Intent();
        intent.setClass(RegistertActivity.this, CountryActivity.class);
        startActivityForResult(intent, 12);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.rl_country_select})
    private void selectCountry(View view) {
        LogUtils.e("点击选择国家");
        Intent intent = new Intent();
        intent.setClass(RegistertActivity.this, CountryActivity.class);
        startActivityForResult(intent, 12);
    }
    /**
     * 注册按钮
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.forget_pass_go})
    private void register(View view) {
        if (!NetUtil.isNetworkAvailable(RegistertActivity.this)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.noNet);
            return;
        }
        String account = forget_pass_edit.getText().toString().trim();
        Log.e("Jordan判断是不是邮箱",DetectionEmailPhone.getInstance().isEmail(account)+" 注册类型 "+regsitType);
        // regsitType only changes the empty-account message: "phone not empty" for 1 and "email
        // not empty" for 2.
        if (regsitType==1&&TextUtils.isEmpty(account)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.phone_not_null);
            return;
        }
        if (regsitType==2&&TextUtils.isEmpty(account)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.email_not_null);
            return;
        }
        // With type 1 the phone format is checked here already, so an email account is rejected
        // before the routing below.
        if (regsitType==1&&!PhoneUtil.isMobileNO(account)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.phone_not_right);
            return;
        }

        String send_code = forget_pass_edit_2.getText().toString().trim();
        if (TextUtils.isEmpty(send_code)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.send_code_not_null);
            return;
        }
        // The trimmed password is what gets sent, so surrounding spaces never reach the server.
        String password1 = forget_pass_edit_3.getText().toString().trim();
        if (TextUtils.isEmpty(password1)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.pwd_not_null);
            return;
        }
        // Length limits are 6 to 16, checked after trimming; the 16 matches the cap from
        // MaxTextLengthFilter.
        if (password1.length() < 6 || password1.length() > 16) {
            ToastUtil.showShort(RegistertActivity.this, R.string.pwd_length_not_right);
            return;
        }

        // Each StringUtil check has its own message resource; the first one that matches returns.
        if (StringUtil.isNumeric(password1)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.pwd_not_all_num);
            return;

        } else if (StringUtil.isChar(password1)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.pwd_not_all_letter);
            return;
        } else if (StringUtil.isConSpeCharacters(password1)) {
            ToastUtil.showShort(RegistertActivity.this, R.string.pwd_not_all_character);
            return;
        }

        if (TextUtils.isEmpty(forget_pass_edit_3.getText().toString())) {
            ToastUtil.showShort(RegistertActivity.this, R.string.login_pwd_hint_new);
            return;
        }
        // The confirmation field is checked raw, without trimming.
        if (TextUtils.isEmpty(et_psd_again.getText().toString())) {
            ToastUtil.showShort(RegistertActivity.this, R.string.login_pwd_hint_new_rep);
            return;
        }
        // Compares the raw text of both fields, while password1 above is trimmed, so surrounding
        // spaces in only one field count as a mismatch.
        if (!TextUtils.isEmpty(et_psd_again.getText().toString())&&!TextUtils.isEmpty(forget_pass_edit_3.getText().toString())&&!et_psd_again.getText().toString().equals(forget_pass_edit_3.getText().toString())) {
            ToastUtil.showShort(RegistertActivity.this, R.string.two_no_equal);
            return;
        }

        // Routing uses the account text, not regsitType: an all-digit account goes to phone
        // registration even when the type is 2, after the mobile-number check.
        if (StringUtil.isNumeric(account)) {
            if (!PhoneUtil.isMobileNO(account)) {
                ToastUtil.showShort(RegistertActivity.this, R.string.phone_not_right);
                return;
            }
            phoneRegister(account, send_code, password1);

        } else {
            LogUtils.e("邮箱注册："+DetectionEmailPhone.getInstance().isEmail(account));
            if (DetectionEmailPhone.getInstance().isEmail(account)) {
                emialRegister(account, send_code, password1);
            } else {
                ToastUtil.showShort(RegistertActivity.this, R.string.email_not_right);
                return;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the country picker is handled; on cancel countryNumber
        // keeps its previous value, or null.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            countryNumber = bundle.getString("countryNumber");
            LogUtils.e("选择的国家==" + countryName + " 区号==" + countryNumber);
            tv_country_name.setText(countryName);
            tv_country_number.setText(countryNumber);
            // A running code countdown is cancelled whenever a new country is picked.
            if (timeUtils != null) {
                timeUtils.cancelTimer();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Resets the application's bAppStop flag when the screen comes back from the background.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }
}
