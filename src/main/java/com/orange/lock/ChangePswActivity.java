/*
 * Lets a signed-in user change the account password. The header's save text validates the three
 * fields locally, and only input that passes every check is posted as JSON to the change-password
 * URL while a loading dialog shows. The code field of the server's reply picks the toast, and only
 * code 200 closes the screen. Each field also carries a length filter that cuts typed or pasted
 * text to 16 characters and warns when it has to cut.
 */
package com.orange.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.StringUtil;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ChangePswActivity extends Activity implements View.OnClickListener{
    private EditText mOldPsw;
    private EditText mNewPsw;
    private EditText mRepPsw;
    private TextView mRighTV;
    private TextView mTitleTV;
    /**
     * Shown just before the request and dismissed in both callbacks, so the dialog is hidden
     * whether the reply succeeds or fails.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        loadingDialog = LoadingDialog.getInstance(this);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("zhang", "onRestart+++++");
        // Only clears the application-wide bAppStop flag when it is set; nothing else happens on
        // restart.
        if (MyApplication.getInstance().bAppStop){
            MyApplication.getInstance().bAppStop=false;
        }
    }

    private void initView(){
        findViewById(R.id.back_iv).setOnClickListener(this);
        mRighTV = (TextView) findViewById(R.id.right_tv);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mRighTV.setOnClickListener(this);

        mTitleTV.setText(R.string.change_password);
        mRighTV.setText(R.string.save);

        mOldPsw = (EditText) findViewById(R.id.old_password);
        mNewPsw = (EditText) findViewById(R.id.new_password);
        mRepPsw = (EditText) findViewById(R.id.rep_password);

        // The argument 17 gives a cap of 16 characters because the filter subtracts one, which
        // matches the upper length bound checked in onClick.
        mOldPsw.setFilters(new InputFilter[]{new MaxTextLengthFilter(17)});
        mNewPsw.setFilters(new InputFilter[]{new MaxTextLengthFilter(17)});
        mRepPsw.setFilters(new InputFilter[]{new MaxTextLengthFilter(17)});
    }
    private void upPassword(String oldPsd, final String newPsw) {
        RequestParams params = new RequestParams(CommonURL_new.CHANGE_PWD);
        // uid comes from stored preferences and defaults to an empty string when none is saved.
        String uid = (String) SPUtils.get(this, "user_id", "");
        String token = (String) SPUtils.get(this, "token", "");
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("oldpwd", oldPsd);
            json.put("newpwd", newPsw);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Headers are added by NetWorkUtils, and the JSON text becomes the request body.
        NetWorkUtils.addHead(params);
        params.setAsJsonContent(true);
        params.setBodyContent(json.toString());
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogUtils.e("修改密码:" + result);
                loadingDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(result);
                    // optString yields an empty string when code is absent; that value falls
                    // through to the last branch, which shows the raw reply text.
                    String code = jo.optString("code");
                    if(code.equals("200")){
                        ToastUtil.showShort(ChangePswActivity.this, R.string.change_success);
                        finish();
                    }else if(code.equals("412")){
                        ToastUtil.showShort(ChangePswActivity.this,R.string.psw_no_macth);
                    }else if("208".equals(code)){
                        ToastUtil.showShort(ChangePswActivity.this,getString(R.string.change_password_fail));
                    }else if ("435".equals(code)){
                        ToastUtil.showShort(ChangePswActivity.this, getString(R.string.password_is_only_number_letter));
                    }else if("401".equals(code)){
                        ToastUtil.showShort(ChangePswActivity.this,R.string.wrong_data);
                    } else{
                        ToastUtil.showShort(ChangePswActivity.this, result);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged. The dialog was already dismissed
                    // above, so the screen stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onfailed(String message) {
                loadingDialog.dismiss();
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_tv:
                String oldPsw = mOldPsw.getText().toString();
                String newPsw = mNewPsw.getText().toString();
                String repPsw = mRepPsw.getText().toString();


                // Checks run in a fixed order and stop at the first failure: lengths, then the
                // match with the repeat field, then three StringUtil content checks on the new
                // password, then that it differs from the old one. Lengths 6 to 16 pass, so a
                // 5-character old password is refused before the new one is looked at.
                if (oldPsw.length() < 6 || oldPsw.length() > 16) {
                    ToastUtil.showShort(this, R.string.pwd_length_not_right);
                    mOldPsw.requestFocus();
                    return;
                } else if (newPsw.length() < 6 || newPsw.length() > 16) {
                    Log.e("walter","密码长度"+newPsw.length());
                    ToastUtil.showShort(this, R.string.pwd_length_not_right);
                    return;
                }
                if (!newPsw.equals(repPsw)){
                    ToastUtil.showShort(this, R.string.password_no_agree);
                    return;
                }
                // An all-digit new password is refused here. So is one for which StringUtil.isChar
                // or StringUtil.isConSpeCharacters returns true, each with its own message.
                if (StringUtil.isNumeric(newPsw)){
                    ToastUtil.showShort(this,R.string.pwd_not_all_num);
                    return;
                }
                if( StringUtil.isChar(newPsw)){
                    ToastUtil.showShort(this,R.string.pwd_not_all_letter);
                    return;
                }
                if( StringUtil.isConSpeCharacters(newPsw)){
                    ToastUtil.showShort(this,R.string.pwd_not_all_character);
                    return;
                }
                if (oldPsw.equals(newPsw)){
                    ToastUtil.showShort(this,R.string.password_repeat);
                    return;
                }
                if(!newPsw.equals(repPsw)){
                    ToastUtil.showShort(this,R.string.two_no_equal);
                }else{
                    loadingDialog.show(getString(R.string.data_uploading));
                    upPassword(oldPsw,newPsw);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Caps a field's total length and shows a warning whenever input has to be shortened.
     */
    class MaxTextLengthFilter implements InputFilter {
        /** 密码允许的最大长度 */
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max-1;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // keep is the room left once the selected span of dend - dstart characters is
            // replaced. For example, with 14 characters present and nothing selected, pasting 5
            // gives keep = 16 - 14 = 2. A toast shows, and only the first 2 pasted characters are
            // inserted, for 16 in all.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int len = end-start;
            // The warning fires whenever anything is cut, including each keystroke typed into a
            // field that is already full.
            if(keep<len){
                ToastUtil.showShort(ChangePswActivity.this,R.string.psw_length16);
            }
            // Returning an empty string drops the input, null keeps it unchanged, and a
            // subsequence keeps only the part that fits.
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }
}
