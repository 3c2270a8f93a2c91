/*
 * Runs the forgotten-password screen: the user enters a phone number or email, requests a
 * verification code, types a new password twice, and after a successful reset the activity logs in
 * with the new password and opens MainActivity. Numeric input takes the phone path and anything
 * else the email path. The phone path prefixes the account with the country field, which is set
 * when an SMS code is sent. Each request posts a JSON body and branches on the string "code" in
 * the reply, so login starts only after a reset returns "200". The nested CheckGestureActivity is
 * a separate screen that sets or checks a lock pattern, with optional fingerprint unlock.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.lock.choosecountry.CountryActivity;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.DetectionEmailPhone;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LockPatternUtils;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.PhoneUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.StringUtil;
import com.orange.lock.util.TimeUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.LockPatternView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码界面
 *  Email or phone retrievePSD
 * 获取验证码
 * 1. 判断账户是邮箱还是手机号
 * 2. 发送验证码 请求http
 * 3. 开启倒计时
 * 重置密码
 * 1. 输入框的校验
 * 2. 判断填写的是邮箱or 手机号
 * 3. 重置密码
 * 4. 进行自动登录
 */

public class ForgetPwdActivity extends Activity {

    /**
     * Confirmation field; forgetPwd compares its raw, untrimmed text with forget_pass_edit_3
     * before any reset request is sent.
     */
    @ViewInject(R.id.et_psd_again)
    EditText et_psd_again;

    //    验证码
    @ViewInject(R.id.forget_pass_edit_2)
    private EditText forget_pass_edit_2;
    //    输入框 邮箱或手机号
    @ViewInject(R.id.forget_pass_edit)
    private EditText forget_pass_edit;

    //    输入框重置密码
    @ViewInject(R.id.forget_pass_edit_3)
    private EditText forget_pass_edit_3;
    // 显示国家名称
    @ViewInject(R.id.tv_country_name)
    TextView tv_country_name;

    /**
     * Shows the dialing code returned by CountryActivity; tapping it opens the same picker as
     * tv_country_name.
     */
    @ViewInject(R.id.tv_country_number)
    TextView tv_country_number;
//    重置密码 按钮
    @ViewInject(R.id.ib_login_login_forget)
    private Button ib_login_login_forget;

    /**
     * Shared progress dialog, shown only during the login requests and dismissed from every
     * callback that ends them.
     */
    private LoadingDialog loadingDialog;

    //   电话号码 拼接
    // 默认是中国 86
    private String countryNumber;
    /**
     * Dialing code without "+" that prefixes phone accounts; it is rewritten only in sendMsgClick,
     * so reset and login use the value from the last SMS send, or "86" if none was sent.
     */
    String country = "86";


    @ViewInject(R.id.iv_head_left)
    private ImageView iv_head_left;
    @ViewInject(R.id.iv_head_right)
    private ImageView iv_head_right;
    @ViewInject(R.id.tv_head_txt)
    private TextView tv_head_txt;

    //    获取验证码 按钮
    @ViewInject(R.id.get_yanzhenma)
    private Button get_yanzhenma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_2);
        x.view().inject(this);
        // A limit of 17 becomes 16 inside MaxTextLengthFilter, matching the 16-character maximum
        // that forgetPwd enforces.
        forget_pass_edit_3.setFilters(new InputFilter[]{new MaxTextLengthFilter(17)});

        // Obtained once per activity and reused by emialLogin and phoneLogin.
        loadingDialog = LoadingDialog.getInstance(this);

        initData();

    }

    /**
     * Returning to this screen resets the application-wide bAppStop flag, so other code reading it
     * sees the app as running again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    /**
     * Sets up the shared title bar: a back icon on the left, no right icon, and a bold 22sp title.
     */
    private void initData() {
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        iv_head_right.setVisibility(View.GONE);
        tv_head_txt.setText(R.string.login_textx_pwd);
        tv_head_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        // 控件加粗
        tv_head_txt.getPaint().setFakeBoldText(true);

        //    验证码 发送
        get_yanzhenma = (Button) findViewById(R.id.get_yanzhenma);
    }

    //  自定义 输入框 最大的输入长度 长度-1
    class MaxTextLengthFilter implements InputFilter {
        /**
         * Highest number of characters the field may hold, one less than the constructor argument.
         */
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            // For example, new MaxTextLengthFilter(17) allows 16 characters.
            mMaxLength = max - 1;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the edit. It is the maximum minus the text that remains once the
            // replaced range dend-dstart is removed. Example: the field holds 14 characters,
            // nothing is selected, and 5 are pasted, so keep = 16 - 14 = 2 and newEnd = 5.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int newEnd = end - start;
            // The warning toast fires whenever the input would be cut, including when nothing at
            // all fits.
            if (keep < newEnd) { //if keep less than the while text
                ToastUtil.showShort(ForgetPwdActivity.this,R.string.psw_length16);
            }   // 字符串已经满了
            // Returning "" drops the input entirely, null accepts it unchanged, and a subsequence
            // keeps only the first keep characters. In the example above, only the first 2 of the
            // 5 pasted characters are kept.
            if (keep <= 0) {
                return "";
            } else if (keep >= newEnd) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }

        }
    }

//    点击显示国家--> 获取国家列表  点击事件
    @Event(value = R.id.tv_country_name,type = View.OnClickListener.class)
    private void selectCountry(View view){
        LogUtils.e("点击选择国家");
        // 意图 ---> countryActivity 获取信息
        Intent intent = new Intent();
        intent.setClass(this, CountryActivity.class);
        // Request code 12 ties the picker result to onActivityResult; both country views use it,
        // so either tap updates both labels.
        startActivityForResult(intent, 12);
    }
    //    点击显示国家--> 获取国家列表  点击事件

    @Event(value = R.id.tv_country_number ,type = View.OnClickListener.class)
    private void selectCountry2(View view){
        LogUtils.e("点击选择国家");
        // 意图 ---> countryActivity 获取信息
        Intent intent = new Intent();
        intent.setClass(this, CountryActivity.class);
        startActivityForResult(intent, 12);
    }
//    获取国家 区号名字
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves countryNumber unchanged, so
        // sendMsgClick keeps its previous prefix or the "86" default.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            // Assumes the result intent carries extras with "countryName" and "countryNumber".
            String countryName = data.getExtras().getString("countryName");
//            国家 region 区域
            countryNumber = data.getExtras().getString("countryNumber");
            LogUtils.e("选择的国家=="+countryName +" 区号=="+countryNumber);
            tv_country_name.setText(countryName);
            tv_country_number.setText(countryNumber);
        }
        // The superclass call runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     *   验证码
     */
    @Event(value = R.id.get_yanzhenma ,type = View.OnClickListener.class)
    private void senCode(View view){
        // Checks connectivity first so no request is attempted offline.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet); // toast 提示 网络不可用
            return;
        }

        String account = forget_pass_edit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(this, R.string.email_not_right);
        }
//判断账户是数字 还是其他
        if (StringUtil.isNumeric(account)) {
            // A numeric account must also pass PhoneUtil.isMobileNO, otherwise the code is not
            // sent and the timer does not start.
            if (!PhoneUtil.isMobileNO(account)) {
                ToastUtil.showShort(this, R.string.phone_not_right);
                return;
            }
            // The SMS request also refreshes the country field that later reset and login use.
            sendMsgClick(account);
        } else {
            DetectionEmailPhone.getInstance();

            if (!DetectionEmailPhone.isEmail(account)) {
                ToastUtil.showShort(this, R.string.email_not_right);
                return;
            }
            // An email address goes to the mail code endpoint with no country prefix.
            sendEmailClick(account);
        }
        // The countdown starts as soon as a request has been posted, before any reply. It receives
        // the button's current label, and both validation failures above return before reaching
        // it.
        TimeUtils time = new TimeUtils(get_yanzhenma, get_yanzhenma.getText().toString());
        time.RunTimer();

    }



    //    发送邮箱验证码
    private void sendEmailClick(String mail) {

        // Posts {"mail": address} as a JSON body; the reply body is not parsed, and any success
        // triggers the generic sent toast.
        RequestParams params = new RequestParams(CommonURL_new.GET_EMAIN_YZM);
        // Sends the body as JSON content rather than form fields; emailResetPsw and phoneResetPsw
        // do not make this call.
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mail", mail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        // The callbacks come back on the UI thread through the x.http() helper, so they touch
        // views and show toasts directly.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // On failure the user sees two toasts in turn: the generic failure text, then the
                // detailed message built below.
                ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.sms_fail));

                String ex = "";

                // HttpException carries the HTTP status code, which goes into the message; any
                // other Throwable contributes only its localized message.
                if (arg0 instanceof HttpException) { //网络错误
                    HttpException httpEx = (HttpException) arg0;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    ex="Code=" + responseCode + ",Tag=10001,"+"错误信息:" + responseMsg ;
                }else {
                    ex= "网络异常,请稍后再试" + arg0.getLocalizedMessage();
                }
                Toast.makeText(ForgetPwdActivity.this, ex, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.sms_success));
            }
        });

    }

    //    发送短信验证码 带国家区号
    private void sendMsgClick(String tel) {
        // Strips every "+" from the picked code, so "+44" becomes "44"; with no pick, the code
        // falls back to "86".
        if(!TextUtils.isEmpty(countryNumber)) {
            country = countryNumber.replace("+", "");
        }else {
            country = "86";
        }
        // Sends tel, the bare country code and a fixed serverType value to the international SMS
        // endpoint.
        RequestParams params = new RequestParams(CommonURL_new.SEND_INTERNATIONAL_MSG);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // The number itself goes unprefixed here; the country code travels in its own "code"
            // field.
            jsonObject.put("tel", tel);
            jsonObject.put("code", country);
            jsonObject.put("serverType", "orange");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                String ex = "";

                if (arg0 instanceof HttpException) { //网络错误
                    HttpException httpEx = (HttpException) arg0;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    ex="Code=" + responseCode + ",Tag=10001,"+"错误信息:" + responseMsg ;
                }else {
                    ex= "网络异常,请稍后再试" + arg0.getLocalizedMessage();
                }
                Toast.makeText(ForgetPwdActivity.this, ex, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                JSONObject jo;
                try {
                    // The toast text is taken from the reply's "msg" field. A reply without "msg",
                    // or one that is not JSON, shows the JSONException message instead.
                    jo = new JSONObject(arg0);
                    String msg = jo.getString("msg");
                    ToastUtil.showShort(ForgetPwdActivity.this, msg);
                } catch (JSONException e) {
                    ToastUtil.showShort(ForgetPwdActivity.this, e.getMessage());
                    e.printStackTrace();
                }

            }
        });

    }



    /**
     * 重置密码 线上
     * 1.邮箱
     * 2.手机
     */
    // 选择是哪种验证方式   --> 方法  tel 还是mail

    @Event(value = R.id.iv_head_left,type = View.OnClickListener.class)
    // 切换到登录界面 --> finish()
    private void goLogin(View view){
        // Closes the activity and returns to whichever screen started it.
        finish();
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops: network, empty
     * account, empty code, empty password, length, character classes, confirmation, then the
     * account format.
     */
    @Event(value = R.id.ib_login_login_forget,type = View.OnClickListener.class)
    private void forgetPwd(View view){


        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet); // toast 提示 网络不可用
            return;
        }

//        非空校验
        String account = forget_pass_edit.getText().toString().trim();
        // The code and password are trimmed, so surrounding spaces never reach the server.
        String tokens = forget_pass_edit_2.getText().toString().trim();
        String pwd = forget_pass_edit_3.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort(this, R.string.phone_not_null);
            return;
        }
//      验证码非空检验
        if (TextUtils.isEmpty(tokens)) {
            ToastUtil.showShort(this, R.string.send_code_not_null);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort(this, R.string.pwd_not_null);
            return;
        }
        // The length is measured after trimming, so the limit is 6 to 16 characters. A 5-character
        // password is rejected even though the field accepts up to 16.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtil.showShort(this, R.string.pwd_length_not_right);
            return;
        }
        // Rejects passwords made only of digits.
        if(StringUtil.isNumeric(pwd)){
            ToastUtil.showShort(this, R.string.pwd_not_all_num);
            return;
        }
        // Rejects passwords for which StringUtil.isChar returns true, shown with the "not all
        // letters" message.
        if(StringUtil.isChar(pwd)){
            ToastUtil.showShort(this, R.string.pwd_not_all_letter);
            return;
        }
        // Rejects passwords for which StringUtil.isConSpeCharacters returns true.
        if (StringUtil.isConSpeCharacters(pwd)) {
            ToastUtil.showShort(this, R.string.pwd_not_all_character);
            return;
        }
        if (TextUtils.isEmpty(forget_pass_edit_3.getText().toString()))
        {
            ToastUtil.showShort(this, R.string.login_pwd_hint_new);
            return;
        }
        // This check reads the raw confirmation text, unlike pwd, which is trimmed.
        if (TextUtils.isEmpty(et_psd_again.getText().toString()))
        {
            ToastUtil.showShort(this, R.string.login_pwd_hint_new_rep);
            return;
        }

        //两次输入密码不一致
        if (!TextUtils.isEmpty(et_psd_again.getText().toString()) && !TextUtils.isEmpty(forget_pass_edit_3.getText().toString()))
        {
            // The comparison uses untrimmed text on both sides, so "abc123 " and "abc123" count as
            // different.
            if (et_psd_again.getText().toString().equals(forget_pass_edit_3.getText().toString()))
            {
                //可以正常注册
            }
            else
            {
                ToastUtil.showShort(this, R.string.two_no_equal);
                return;
            }
        }


        //正确的email or 手机
        if(StringUtil.isNumeric(account)){
            // The same phone and email rules as senCode pick which reset runs.
            if (!PhoneUtil.isMobileNO(account)) {
                ToastUtil.showShort(this, R.string.phone_not_right);
                return;
            }
            // Type 1 marks a phone reset; the number is given a country prefix inside
            // phoneResetPsw.
            phoneResetPsw(account, tokens, pwd,1);
        }else {
            DetectionEmailPhone.getInstance();
            // Type 2 marks an email reset, and the address is sent as typed.
            if (!DetectionEmailPhone.isEmail(account)) {
                ToastUtil.showShort(this, R.string.email_not_right);
                return;
            }

//            邮箱重置密码 2
            emailResetPsw(account, tokens, pwd,2);
        }
    }
    //      邮箱重置密码
    private void emailResetPsw(final String account, final String tokens, final String pwd ,int type) {

        // Posts name, tokens, pwd and type through NetWorkUtils.postHttpRequest, without the
        // explicit JSON-content flag used by the login requests.
        RequestParams params = new RequestParams(CommonURL_new.EMAIL_FORGET_PWD);
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", account);  //账户 名称
            jsonObj.put("tokens", tokens);  //验证码
            jsonObj.put("pwd", pwd);  //重置密码
            // The type value also tells the server which kind of account name it is receiving.
            jsonObj.put("type", type); // 1 tel 2 mail
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObj.toString());

        // Only a "200" reply triggers a login; each other reply code ends the flow with a toast.
        NetWorkUtils.postHttpRequest(params,ForgetPwdActivity.this,new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // optString returns "" for a missing "code", so such a reply falls to the last
                    // branch and its raw body is shown.
                    if (jb.optString("code").equals("200"))
                    {
//                        重置成功后自动登录
                        emialLogin(account,tokens,pwd);
                    }
                    else if (jb.optString("code").equals("445"))
                    {
                        ToastUtil.showShort(ForgetPwdActivity.this,getString(R.string.verification_code_error));

                    }
                    else if (jb.optString("code").equals("408"))
                    {
                        ToastUtil.showShort(ForgetPwdActivity.this,getString(R.string.account_noexistent));

                    }
                    else
                    {
                        // Unknown codes show the whole raw response text as the toast.
                        ToastUtil.showShort(ForgetPwdActivity.this,result);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String result) {
                // Transport failures use the generic save-error message, with no details.
                ToastUtil.showShort(ForgetPwdActivity.this,R.string.save_error);
            }
        });
    }
//      通过邮箱登录
    private void emialLogin(final String account, final String tokens, final String pwd) {
        // The dialog covers the login request and is dismissed in every callback below.
        loadingDialog.show(getString(R.string.loading));

        RequestParams params = new RequestParams(CommonURL_new.EMAIL_LOGIN);
        // The login body is {"mail", "password"} and does not include the verification code.
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mail", account);
            jsonObject.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());

        // onFinished also dismisses the dialog, so it closes however the request ends.
        x.http().post(params, new Callback.CommonCallback<String>() {



            @Override
            public void onCancelled(CancelledException arg0) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.loginfailure));
                loadingDialog.dismiss();
                String ex = "";
                if (arg0 instanceof HttpException) { //网络错误
                    HttpException httpEx = (HttpException) arg0;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    ex="Code=" + responseCode + ",Tag=10001,"+"错误信息:" + responseMsg ;
                }else {
                    ex= "网络异常,请稍后再试" + arg0.getLocalizedMessage();
                }
                Toast.makeText(ForgetPwdActivity.this, ex, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String arg0) {
                loadingDialog.dismiss();
                LogUtils.e("邮件登录成功");

                try {
                    JSONObject jb = new JSONObject(arg0);


                    // Only a "200" reply stores the session; other codes show a toast and leave
                    // the user on this screen.
                    if (jb.optString("code").equals("200")) {

                        // The account is saved through putProtect, a separate call from the plain
                        // put calls used for the other keys.
                        SPUtils.putProtect(ForgetPwdActivity.this, "account", account);
                        SPUtils.put(ForgetPwdActivity.this, "firstLogin", true);

                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.loginsuccess));

                        // getJSONObject throws if "data" is missing, so the catch below logs it,
                        // and no session values or navigation follow.
                        JSONObject info = jb.getJSONObject("data");
                        String user_id = info.optString("uid");
                        String token = info.optString("token");

//                        存入本地
                        SPUtils.put(ForgetPwdActivity.this, "user_name", account);
                        // user_id and token default to "" when the data object lacks them, because
                        // optString is used.
                        SPUtils.put(ForgetPwdActivity.this, "user_id", user_id);
                        SPUtils.put(ForgetPwdActivity.this, "token", token);
                        // The email address is stored under both "user_name" and "phone".
                        SPUtils.put(ForgetPwdActivity.this, "phone", account);

                        Intent intent = new Intent(ForgetPwdActivity.this, MainActivity.class);
                        // The reconnect flag is cleared before MainActivity starts.
                        SPUtils.put(ForgetPwdActivity.this, "disconnect_auto_reconnect", false);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back in
                        // MainActivity does not return here.
                        finish();
                    } else if (jb.optString("code").equals("408")) {

                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.no_register));
                    } else if (jb.optString("code").equals("445")) {
                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.verification_code_error));

                    } else if (jb.optString("code").equals("403")) {
                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.account_psw_error));

                    } else {
                        ToastUtil.showShort(ForgetPwdActivity.this,getString(R.string.loginfailure));
                    }
                } catch (Exception e) {
                    LogUtils.e("异常  ==" + e.toString());
                }

            }

        });
    }

    //      手机号重置密码

    private void phoneResetPsw(String account, String tokens, String pwd ,int type) {

        // Posts to the same reset endpoint as emailResetPsw; the type field and the prefixed name
        // tell the two cases apart.
        RequestParams params = new RequestParams(CommonURL_new.EMAIL_FORGET_PWD);
//        国家区号 + 手机号
        String account_new= country+account;
        // The name is country + number. For example, "852" and "12345678" become "85212345678",
        // with no separator.
        JSONObject jsonObj = new JSONObject();
        try {
            // The prefixed form is sent here, while phoneLogin receives the bare number and adds
            // the prefix again itself.
            jsonObj.put("name", account_new);  //账户 名称
            jsonObj.put("tokens", tokens);  //验证码
            jsonObj.put("pwd", pwd);  //重置密码
            jsonObj.put("type", type); // 1 tel 2 mail
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObj.toString());

        // Handles reply codes the same way as the email reset, but continues with phoneLogin.
        NetWorkUtils.postHttpRequest(params,ForgetPwdActivity.this,new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    JSONObject jb = new JSONObject(result);
                    // The same "200", "445" and "408" branches as emailResetPsw apply here, and
                    // other codes show the raw body.
                    if (jb.optString("code").equals("200"))
                    {
//                        重置成功后自动登录
                        phoneLogin(account,tokens,pwd);

                    }
                    else if (jb.optString("code").equals("445"))
                    {
                        ToastUtil.showShort(ForgetPwdActivity.this,getString(R.string.verification_code_error));

                    }
                    else if (jb.optString("code").equals("408"))
                    {
                        ToastUtil.showShort(ForgetPwdActivity.this,getString(R.string.account_noexistent));

                    }
                    else
                    {
                        ToastUtil.showShort(ForgetPwdActivity.this,result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String result) {
                ToastUtil.showShort(ForgetPwdActivity.this,R.string.save_error);
            }
        });
    }

    //      通过手机号登陆
    private void phoneLogin(final String account1, final String tokens, final String pwd) {

        // The loading dialog is shown before the request and dismissed in every callback.
        loadingDialog.show(getString(R.string.loading));
        // Rebuilds the prefixed number from the current country value, the same way phoneResetPsw
        // does.
        String account = country+account1;

        RequestParams params = new RequestParams(CommonURL_new.PHONE_LOGIN);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // The prefixed number goes in "tel"; the session values below store the bare number
            // instead.
            jsonObject.put("tel", account);
            jsonObject.put("password", pwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(jsonObject.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {



            @Override
            public void onCancelled(CancelledException arg0) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.loginfailure));
                LogUtils.e("手机号登陆失败 ==" + arg0.toString());
                loadingDialog.dismiss();
                String ex = "";
                if (arg0 instanceof HttpException) { //网络错误
                    HttpException httpEx = (HttpException) arg0;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    ex="Code=" + responseCode + ",Tag=10001,"+"错误信息:" + responseMsg ;
                }else {
                    ex= "网络异常,请稍后再试" + arg0.getLocalizedMessage();
                }
                Toast.makeText(ForgetPwdActivity.this, ex, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String arg0) {
                loadingDialog.dismiss();
                LogUtils.e("手机号登录成功");

                try {
                    JSONObject jb = new JSONObject(arg0);
                    // Logs whether the reply code equals "200", as true or false.
                    LogUtils.e("code ma" + jb.optString("code").equals("200"));

                    // Mirrors emialLogin's success path, except that the login toast is not shown
                    // here.
                    if (jb.optString("code").equals("200")) {

                        // The bare number, without the country code, is what gets stored as the
                        // account.
                        SPUtils.putProtect(ForgetPwdActivity.this, "account", account1);
                        SPUtils.put(ForgetPwdActivity.this, "firstLogin", true);

                        JSONObject info = jb.getJSONObject("data");
                        String user_id = info.optString("uid");
                        String token = info.optString("token");

//                        存入本地
                        SPUtils.put(ForgetPwdActivity.this, "user_name", account1);
                        SPUtils.put(ForgetPwdActivity.this, "user_id", user_id);
                        SPUtils.put(ForgetPwdActivity.this, "token", token);
                        SPUtils.put(ForgetPwdActivity.this, "phone", account1);

                        Intent intent = new Intent(ForgetPwdActivity.this, MainActivity.class);
                        SPUtils.put(ForgetPwdActivity.this, "disconnect_auto_reconnect", false);
                        startActivity(intent);
                        finish();
                    } else if (jb.optString("code").equals("408")) {

                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.no_register));
                    } else if (jb.optString("code").equals("445")) {
                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.verification_code_error));

                    } else if (jb.optString("code").equals("403")) {
                        ToastUtil.showShort(ForgetPwdActivity.this, getString(R.string.account_psw_error));

                    } else {
                        // Unknown codes show the raw response body as the toast, while emialLogin
                        // shows a generic failure text.
                        ToastUtil.showShort(ForgetPwdActivity.this,arg0);
                    }
                } catch (Exception e) {
                    LogUtils.e("手机号登陆异常==" + e.toString());
                }

            }

        });
    }


    /**
     * Lock screen that, depending on the "mode" extra, records a new pattern in two matching draws
     * or checks a drawn pattern. Both modes compare patterns through LockPatternUtils under the
     * user_key name. A verify screen can also be dismissed by a fingerprint when the "isTouch"
     * preference is set.
     */
    public static class CheckGestureActivity extends Activity implements View.OnClickListener {
        private LockPatternView lockPatternView;
        private TextView chongxin_huizhi_text;
        //touch id
        private FingerprintManagerCompat manager;
        private CancellationSignal cancellationSignal;

        /**
         * Mode from the intent, or -1 when absent; with -1, drawn patterns are only cleared, and
         * the title shows the check text.
         */
        int MODE;
        public final static String INTENT_MODE="mode";
        /**
         * In set mode, the first draw stores a candidate and the second must match it.
         */
        public final static int GESTURE_MODE_SET = 0x001;
        public final static int GESTURE_MODE_VERIFY = 0x003;
        /**
         * Name under which LockPatternUtils saves and checks the pattern.
         */
        private String user_key = "user_key";


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_set_shoushi_mima);
            Intent intent = getIntent();
            // MODE must be read before initView, because the title text depends on it.
            MODE = intent.getIntExtra(INTENT_MODE, -1);
            initView();
            // Fingerprint listening starts only when the stored "isTouch" flag is true; the hint
            // label is hidden, but keeps its space, when the flag is false.
            isTouch = (boolean) SPUtils.get(this,"isTouch",false);
            gestureTV = (TextView) findViewById(R.id.tv_gesture);
            gestureTV.setVisibility(isTouch?View.VISIBLE:View.INVISIBLE);
            manager = FingerprintManagerCompat.from(this);
            if (isTouch){
                // Called with no crypto object, flags 0 and no handler. The cancellation signal
                // stops the listening in onDestroy.
                cancellationSignal = new CancellationSignal();
                // The cancellation signal stored here is what onDestroy uses to stop the sensor
                // listener.
                manager.authenticate(null, 0, cancellationSignal, new MyCallBack(), null);
            }
        }
        private boolean isTouch;
        private TextView gestureTV;

        @Override
        protected void onDestroy() {
            // Cancels any pending fingerprint request, so the callback cannot finish an activity
            // that is already destroyed.
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
            super.onDestroy();
        }

        /**
         * Acts only on a completed pattern; the start, clear and cell-added events are ignored.
         */
        class MyOnPatternListener implements LockPatternView.OnPatternListener {

            /**
             * True while the next draw in set mode is the first of the pair; a mismatch on the
             * second draw sets it back.
             */
            boolean isFirstSet = true;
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

                //设置模式
                if(MODE == GESTURE_MODE_SET){
                    //判断是否首次设置
                    if(isFirstSet){
                        // Patterns of 2 or fewer cells are rejected, so at least 3 are needed.
                        // isFirstSet stays true, and the user redraws the first pattern.
                        if (pattern.size() <= 2) {
                            // 密码太短
                            chongxin_huizhi_text.setText(R.string.the_password_is_too_simple_please_reset);
                        }else {
                            // 首次设置时保存图案
                            isFirstSet = false;
                            //存上次的
                            LockPatternUtils.getInstance(CheckGestureActivity.this)
                                    .saveLockPattern(pattern, user_key);
//                    提示 重绘 手势密码
                            chongxin_huizhi_text.setText(R.string.please_draw_the_password_again);
                        }
                    }else {
                        //与首次设置判断
                        int result = LockPatternUtils.getInstance(CheckGestureActivity.this)
                                .checkPattern(pattern, user_key);
                        // checkPattern returns 1 for a match and 0 for a mismatch; any other value
                        // is treated as no saved pattern.
                        if (result == 1) {
                            chongxin_huizhi_text.setText(R.string.set_the_success);
                            // The "isGesture" preference is set only after two matching draws.
                            SPUtils.put(CheckGestureActivity.this, "isGesture", true);

                            LockPatternUtils.getInstance(CheckGestureActivity.this)
                                    .saveLockPattern(pattern, user_key);
                            // Set mode hands over to SetGesturePsdActivity and then closes itself.
                            startActivity(new Intent(CheckGestureActivity.this, SetGesturePsdActivity.class));
                            finish();
                        } else if(result == 0){
                            // 与前一次绘制不一致，后面绘制的无效
                            isFirstSet =true;
                            // After a mismatch the saved candidate remains in place, but it is
                            // overwritten by the next accepted first draw.
                            chongxin_huizhi_text.setText(R.string.do_not_agree_with_the_last_drawing);
                        }else{
                            ToastUtil.showShort(CheckGestureActivity.this,R.string.please_set_the_password);
                        }
                    }

                }else if(MODE == GESTURE_MODE_VERIFY){
                    //校验模式
                    //1.校验密码是否正确
                    //2.正确则关闭界面
                    //3.错误提示重新输入
                    int result = LockPatternUtils.getInstance(CheckGestureActivity.this)
                            .checkPattern(pattern, user_key);
                    // A correct pattern just closes the screen, returning to whatever is
                    // underneath it.
                    if (result ==1){
                        finish();
                    }else if (result ==0) {
                        //错误次数过多 清除登录信息 返回登录界面
                        if (verify_count > 3) {
                            // Lockout: the fifth wrong draw arrives with verify_count at 4, which
                            // is greater than 3. It clears all preferences, blanks the token,
                            // clears DeviceManager, closes all collected activities, and opens
                            // LoginActivity.
                            SPUtils.clear(CheckGestureActivity.this);
                            LogUtils.e("验证4次出错=="+verify_count);
                            // 取消 主页面 token
                            SPUtils.put(CheckGestureActivity.this, "token","");
                            DeviceManager.getInstance().clear();
                            ActivityCollector.finishAll();

                            finish();
                            startActivity(new Intent(CheckGestureActivity.this, LoginActivity.class));
                        } else {
                            // The first 4 mistakes only increment the counter. After the first
                            // mistake the message shows 5 - 1 = 4 tries left, and after the fourth
                            // it shows 1.
                            verify_count++;

//                            提示文字变红
                            chongxin_huizhi_text.setTextColor(getResources().getColor(R.color.red));
                            //将动画添加给 控件
                            Animation animation = AnimationUtils.loadAnimation(CheckGestureActivity.this, R.anim.translate_shake);
                            chongxin_huizhi_text.startAnimation(animation);
                            // The remaining-tries number is placed between two localized strings.
                            chongxin_huizhi_text.setText(getString(R.string.password_mistake_you_can_try_again) + (5 - verify_count) + getString(R.string.time));
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            // Returning here skips clearPattern, so the wrong pattern stays on
                            // screen in Wrong mode until the next draw.
                            return;

                        }
                    }else {
                        chongxin_huizhi_text.setText(R.string.please_set_the_password);
                    }
                }
                // Every other outcome clears the grid for the next draw.
                lockPatternView.clearPattern();
            }
        }

        /**
         * Wrong verify draws so far; it lives on the activity, so it is reset only when a new
         * instance is created.
         */
        int verify_count = 0 ;
        /**
         * Looks up views inside the included title layout, so its ids do not collide with the
         * outer views.
         */
        private void initView() {
            View titleView = findViewById(R.id.set_shoushi_title);
            ImageView leftImageView = (ImageView) titleView.findViewById(R.id.iv_head_left);
            leftImageView.setBackground(getResources().getDrawable(R.drawable.select_back_style));
            // The back icon is hidden, so the screen offers no on-screen way out.
            leftImageView.setVisibility(View.GONE);
            chongxin_huizhi_text = (TextView) findViewById(R.id.chongxin_huizhi_text);
            leftImageView.setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_head_txt)).setText(MODE == GESTURE_MODE_SET ? R.string.please_set_the_password : R.string.check_gesture);

            ((ImageView) titleView.findViewById(R.id.iv_head_right)).setVisibility(View.GONE);
            lockPatternView = ((LockPatternView) findViewById(R.id.shishitu));
            // The listener is attached only here; initView must run before any pattern is drawn.
            lockPatternView.setOnPatternListener(new MyOnPatternListener());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }

        /**
         * Back is consumed and shows a hint, so the screen can be left only by drawing a correct
         * pattern or by fingerprint.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                        ToastUtil.showShort(CheckGestureActivity.this,R.string.please_draw_the_gesture_password);

                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        /**
         * Only a recognized fingerprint has an effect, closing the screen; help, failure and error
         * events are only logged.
         */
        public class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
            private static final String TAG = "MyCallBack";
            // 当出现调用指纹验证失败的提示时回调
            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                Log.e(TAG, "onAuthenticationHelp: "+helpString);
            }

            // 当指纹验证失败的时候会回调此函数，失败之后允许多次尝试，失败次数过多会停止响应一段时间然后再停止sensor的工作
            @Override
            public void onAuthenticationFailed() {
                Log.e(TAG, "onAuthenticationFailed: 验证失败");
            }

            // 当调用 cancel() 取消验证的时候会回调此函数
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                Log.e(TAG, "onAuthenticationError: "+errString);
            }

            // 当验证的指纹成功时会回调此函数，然后不再监听指纹sensor
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                Log.e(TAG, "onAuthenticationSucceeded: 验证成功");
                // Finishing triggers onDestroy, which cancels the signal.
                CheckGestureActivity.this.finish();
            }
        }
    }


}
