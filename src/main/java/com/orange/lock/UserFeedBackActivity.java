/*
 * Collects free-text user feedback and posts it to the feedback endpoint. The header's left icon
 * closes the screen, and the commit text checks the trimmed input length (8 to 300 characters)
 * before showing a loading dialog and calling showEvent. showEvent builds a JSON body with the
 * stored user id and the text, adds headers through NetWorkUtils, and closes the screen when the
 * reply's "code" is "200". A text watcher warns once the text reaches 300 characters but does not
 * stop typing.
 */
package com.orange.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class UserFeedBackActivity extends Activity implements View.OnClickListener {
    /**
     * Read both by the commit handler and by the watcher, which reads this field rather than the
     * Editable passed to its callbacks.
     */
    public EditText mFankuiET;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fankui);
        loadingDialog = LoadingDialog.getInstance(UserFeedBackActivity.this);
        initView();
    }

    private void initView() {
        View titleInFankui = findViewById(R.id.user_fankui_title);
        ImageView ivFankuiTitleLeft = (ImageView) titleInFankui.findViewById(R.id.iv_head_left);
        ivFankuiTitleLeft.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        ivFankuiTitleLeft.setOnClickListener(this);
        ImageView ivFankuiTitleRight = (ImageView) titleInFankui.findViewById(R.id.iv_head_right);
        ivFankuiTitleRight.setVisibility(View.GONE);

        // Looked up from the activity root rather than from the title view, unlike the other
        // header views.
        TextView tvFankuiTitleCenter = (TextView) findViewById(R.id.tv_head_txt);
        tvFankuiTitleCenter.setText(R.string.user_feedback);
        //显示提交按钮
        TextView tvFankuiTitleRight = (TextView) titleInFankui.findViewById(R.id.tv_commit);
        tvFankuiTitleRight.setVisibility(View.VISIBLE);
        tvFankuiTitleRight.setOnClickListener(this);
        //反馈意见输入框
        mFankuiET = (EditText) findViewById(R.id.fankui_edit);
        InnnerTextWatcher textWatcher = new InnnerTextWatcher();
        mFankuiET.addTextChangedListener(textWatcher);
    }

    /**
     * Expects the loading dialog to be showing already; both callbacks dismiss it. A success reply
     * must carry "code" as the string "200"; any other reply is shown raw in a toast and the
     * screen stays open.
     */
    private void showEvent(String commont) {
        JSONObject jsonObject = new JSONObject();
        RequestParams requestParams = new RequestParams(CommonURL_new.USER_FEEDBACK);

        String uid = (String) SPUtils.get(UserFeedBackActivity.this, "user_id", "");
        String token = (String) SPUtils.get(UserFeedBackActivity.this, "token", "");
        try {
            jsonObject.put("uid", String.valueOf(uid));
            jsonObject.put("suggest", commont);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorkUtils.addHead(requestParams);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(jsonObject.toString());

        NetWorkUtils.postHttpRequest(requestParams, UserFeedBackActivity.this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String response) {
                loadingDialog.dismiss();
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String value = object.optString("code");
                    if (value.equals("200")) {
                        ToastUtil.showLong(getApplicationContext(), R.string.submit_ok);
                        finish();
                    } else {
                        Toast.makeText(UserFeedBackActivity.this, response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String msg) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.tv_commit:
                //提交
                String fankuiString = mFankuiET.getText().toString().trim();
                // The -1 is never shown, since each path that reaches the toast assigns a message
                // first.
                int message = -1;

                if (fankuiString.length() < 8) {
                    //提交不少于8个字的用户反馈
                    message = R.string.not_less_than_8_characters;
                } else if (fankuiString.length() > 300) {
                    //提交不得超过300个字的用户反馈
                    message = R.string.than_300_characters;
                } else {
                    //满足条件，可提交
                    loadingDialog.show(getString(R.string.data_is_in_the_submitted));
                    showEvent(fankuiString);
                    break;
                }

                ToastUtil.showShort(this, message);
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the application-wide bAppStop flag when the activity is shown again.
        if (MyApplication.getInstance().bAppStop == true) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    /**
     * 字符变化监听类
     */
    class InnnerTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String fankuiString = mFankuiET.getText().toString().trim();
        }

        /**
         * Warns on every change while the trimmed text is 300 characters or more; at exactly 300
         * the text still passes the commit check, which rejects only lengths above 300.
         */
        @Override
        public void afterTextChanged(Editable s) {

            String fankuiString = mFankuiET.getText().toString().trim();

            if (fankuiString.length() >= 300) {
                //反馈意见 不得超过300个字
                ToastUtil.showShort(UserFeedBackActivity.this, R.string.than_300_characters);
            }
        }
    }

}
