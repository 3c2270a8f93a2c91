/*
 * Shows a list of system messages fetched from the server once, when the activity is created.
 * onCreate sets the layout, takes the shared LoadingDialog and wires the title bar and list in
 * initView. initData then shows the dialog, and showEvent posts the stored user_id and token as a
 * JSON body through xUtils. When the reply's value is 100, its pushList array becomes SystemMsg
 * objects for a new SysMsgAdapter; any other value, an error or a JSON failure becomes a toast.
 * Pull to refresh and load more end their indicators after a delay.
 */
package com.orange.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.lock.adapter.SysMsgAdapter;
import com.orange.lock.domain.SystemMsg;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.util.JsonEasy;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;
import com.orange.lock.view.XListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SysMsgActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Created in initView while onCreate runs, so its runnables execute on the main thread, where
     * the list indicators can be touched.
     */
    private Handler mHandler;
    XListView mListView;
    SysMsgAdapter mAdapter;
    private LoadingDialog loadingDialog;




    private TextView tv_sys_msg;

    private void initView() {
        View title = findViewById(R.id.xitong_xiaoxi_title);
        ImageView iv_head_left = (ImageView) title.findViewById(R.id.iv_head_left);
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        iv_head_left.setOnClickListener(this);
        TextView tv_head_txt = (TextView) findViewById(R.id.tv_head_txt);
        tv_head_txt.setText(R.string.ver_system_information_text_str);
        ImageView iv_head_right = (ImageView) title.findViewById(R.id.iv_head_right);
        // Hides the right title-bar icon, leaving only the back button and the title.
        iv_head_right.setVisibility(View.GONE);


        mListView = (XListView) findViewById(R.id.msg_list_view);

        tv_sys_msg= (TextView) findViewById(R.id.tv_sys_msg);
        tv_sys_msg.setText(getString(R.string.no_sys_msg));

        // Enables the footer so onLoadMore can fire; the listener set next receives both refresh
        // and load-more events.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mHandler = new Handler();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_head_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns both the list header and its footer to their idle state; both delayed runnables end
     * here.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After 2000 ms it only calls onLoad; no request is sent, so the list keeps what showEvent
        // loaded.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("zhang", "onRestart+++++");
        // Resets the shared bAppStop flag on MyApplication when this activity comes back from
        // being stopped.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xitong_xiaoxi);
        // The dialog has to exist before initData runs, because initData shows it.
        loadingDialog=LoadingDialog.getInstance(this);
        initView();
        initData();


    }

    private void initData() {
        loadingDialog.show(getString(R.string.loading));
        showEvent();
    }

    private void showEvent() {
        // With no network only a toast appears; the request below is still sent, and its failure
        // arrives through onError, which dismisses the dialog.
        if (!NetUtil.isNetworkAvailable(this)){
            ToastUtil.showShort(this,R.string.noNet);
        }
        JSONObject msgJson = new JSONObject();
        final RequestParams requestParams = new RequestParams(CommonURL_new.server("http://203.0.113.10/ISE_API_example/user/info/3/"));
        // Both values fall back to an empty string, so the body always has the user_id and token
        // keys.
        String cookie = (String) SPUtils.get(this, "user_id", "");
        String token = (String) SPUtils.get(this, "token", "");
        try {
            msgJson.put("user_id", String.valueOf(cookie));
            msgJson.put("token", String.valueOf(token));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the JSON as the raw request body with a JSON content type instead of as form
        // fields.
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(msgJson.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                loadingDialog.dismiss();
                String result = null;
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    // An HTTP error shows its status code, the fixed tag 10001 and its message;
                    // any other throwable shows a generic network text plus its localized message.
                    result = "Code=" + httpEx.getCode() + "," + "Tag=" + "10001" + "," + "错误信息:" + httpEx.getMessage();

                } else {
                    result = "网络异常,请稍后再试" + ex.getLocalizedMessage();
                }
                Toast.makeText(SysMsgActivity.this, result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                loadingDialog.dismiss();

            }

            @Override
            public void onSuccess(String arg0) {
                Log.e("fmt","login="+arg0);
                try {
                    JSONObject jsonObject1 = new JSONObject(arg0);
                    // optInt yields 0 when value is missing or not a number, so such replies go to
                    // the else branch and the raw response is toasted.
                    int result = jsonObject1.optInt("value");
                    if (result==100){
                        String pushList = JsonEasy.getString(arg0, "pushList");
                        List<SystemMsg> dataList = JsonEasy.toList(pushList, SystemMsg.class);
                        // A null or empty list leaves the list view without an adapter, so nothing
                        // is drawn.
                        if (dataList != null && !dataList.isEmpty()) {
                            mAdapter = new SysMsgAdapter(SysMsgActivity.this,dataList);
                            mListView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(SysMsgActivity.this,arg0,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Reached when the reply cannot be parsed as a JSON object; the user sees the
                    // generic network toast.
                    e.printStackTrace();
                    Toast.makeText(SysMsgActivity.this, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
                }

                loadingDialog.dismiss();
            }

        });

    }
}
