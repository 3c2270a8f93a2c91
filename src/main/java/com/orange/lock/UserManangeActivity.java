/*
 * Lists the ordinary users of one device, fetched from the server, and lets the user open an add
 * screen or an edit screen for a chosen entry. onCreate inflates the layout and injects views and
 * click handlers through xUtils, then initData reads the device from the intent, sets up the
 * adapter, and posts a request. The callback hands the response text to processData, which fills
 * the adapter. Both the add and edit actions pass the device (and the parsed user info or the
 * chosen user) as Serializable extras, then finish this screen.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.orange.lock.adapter.PersonAdapter;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.domain.User;
import com.orange.lock.domain.UserInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;
import com.orange.lock.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserManangeActivity extends Activity {
    @ViewInject(R.id.iv_head_right)
    ImageView iv_head_right;
    @ViewInject(R.id.tv_head_txt)
    TextView tv_head_txt;
    @ViewInject(R.id.lv_person)
    ListView mListView;
    List<User> persons;
    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;
    PersonAdapter mAdapter;
    /**
     * Comes from the "deviceInfo" extra. addGuest, initData and onItemClick all read it, so the
     * launching intent must supply it.
     */
    DeviceInfo deviceInfo;
    /**
     * Stays null until a response has been parsed, so an add tap before that passes a null
     * "userInfo" extra.
     */
    UserInfo userInfo;
    LoadingDialog loadingDialog;

    @Event(value = R.id.iv_head_right, type = View.OnClickListener.class)
    private void addGuest(View v){
        Intent intent = new Intent(this,AddGuestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo",deviceInfo);
        bundle.putSerializable("userInfo",userInfo);
        Log.e("mac","===="+deviceInfo.getDevice_mac());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Event(value = R.id.iv_head_left, type = View.OnClickListener.class)
    private void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        ButterKnife.bind(this);
        // Fills the @ViewInject fields and wires the @Event methods. The header calls on the next
        // lines depend on it having run.
        x.view().inject(this);
        iv_head_right.setBackgroundResource(R.drawable.ic_add);
        tv_head_txt.setText(R.string.view_staff_str);
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("zhang"," onRestart ");
        // Only resets the shared application flag. The list is not reloaded on restart.
        if(MyApplication.getInstance().bAppStop){
            MyApplication.getInstance().bAppStop = false;
        }
    }

    private void initData() {
        loadingDialog = LoadingDialog.getInstance(this);
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));
        persons = new ArrayList<>();
        // The adapter is created over the empty persons list before any request, so the list shows
        // nothing until processData adds entries.
        mAdapter = new PersonAdapter(this,persons,R.layout.person_item);
        mListView.setAdapter(mAdapter);
        // With no network, only a toast is shown, no request is sent, and the list stays empty.
        if (NetUtil.isNetworkAvailable(this)){
            loadingDialog.show(getString(R.string.loading));
            // Both values default to an empty string when they are not stored. Only userId goes
            // into the request body.
            String userId = (String) SPUtils.get(this,"user_id","");
            String token = (String) SPUtils.get(this,"token","");
            RequestParams params = new RequestParams(CommonURL_new.GET_NORMALS_DEVLIST);
            JSONObject object = new JSONObject();
            // JSON put failures are only printed, so the request is still sent with whatever
            // fields were set.
            try {
                object.put("user_id", userId);
                object.put("devname",deviceInfo.getDevice_name());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Headers are added before the body is set and the request posted.
            NetWorkUtils.addHead(params);
            params.setBodyContent(object.toString());
            NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String Json) {
                    // The dialog is dismissed on both success and failure, so it never stays up
                    // once a callback arrives.
                    loadingDialog.dismiss();
                    processData(Json);
                }
                @Override
                public void onfailed(String Json) {
                    // On failure, nothing is parsed and no message is shown, so the list keeps its
                    // current contents.
                    loadingDialog.dismiss();
                }
            });
        }else{
            ToastUtil.showShort(this,R.string.noNet);
        }
    }

    @Event(value = R.id.lv_person,type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // The position indexes persons directly, so this assumes the adapter's rows are in the
        // same order as that list.
        User user = persons.get(position);
        Intent intent = new Intent(this,ChangGusetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user",user);
        bundle.putSerializable("deviceInfo",deviceInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Parses the text twice: once as a JSONObject to read "code", and once with Gson into
     * UserInfo. userInfo is replaced before the code is checked, so it is set even for a non-200
     * reply.
     */
    protected void processData(String Json) {
        LogUtils.e(" 普通用户列表== " + Json);
        JSONObject object = null;
        try {
            object = new JSONObject(Json);
            Gson gson = new Gson();
            userInfo = gson.fromJson(Json,UserInfo.class);
            // optString gives an empty string when "code" is absent, so the comparison cannot
            // throw. For example, a body with code 500 goes to the toast branch.
            if (object.optString("code").equals("200")) {
                mAdapter.addAll(userInfo.getUserList());
            }else{
                // The whole raw response text is shown as the toast message.
                Toast.makeText(this,Json,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Malformed text makes the JSONObject constructor throw before Gson runs, leaving
            // userInfo and the list unchanged.
            e.printStackTrace();
        }

    }
}
