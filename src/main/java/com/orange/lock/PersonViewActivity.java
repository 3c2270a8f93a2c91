/*
 * Shows the users linked to one device, fetched from the server, and lets the user open an add
 * screen or open a tapped entry on an edit screen. onCreate injects views through xUtils, then
 * initData binds an empty list to the adapter and posts the stored user id with the device name.
 * The success callback passes the raw response to processData, which maps it with Gson into
 * userInfo and appends its user list when the code is "200". The deviceInfo from the launching
 * Intent is forwarded to the next screen, along with userInfo or the tapped User, and this
 * activity then finishes.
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
import android.widget.Toast;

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

public class PersonViewActivity extends Activity{

    @ViewInject(R.id.lv_person)
    ListView mListView;
    @ViewInject(R.id.iv_head_left)
    ImageView iv_head_left;
    @ViewInject(R.id.iv_head_right)
    ImageView iv_head_right;

    PersonAdapter mAdapter;
    /**
     * This is the backing list handed to PersonAdapter in initData, and onItemClick reads from it
     * by the clicked position.
     */
    List<User> persons;
    LoadingDialog loadingDialog;
    DeviceInfo deviceInfo;
    /**
     * It is assigned only in processData, so addGuest forwards null if tapped before a response
     * arrives.
     */
    UserInfo userInfo;

    @Event(type = View.OnClickListener.class, value = R.id.iv_head_left)
    private void back(View view){
        finish();
    }

    @Event(type = View.OnClickListener.class, value = R.id.iv_head_right)
    private void addGuest(View view){
        // Both objects go as Serializable extras under the keys "deviceInfo" and "userInfo", and
        // finish() then removes this screen from the back stack.
        Intent intent = new Intent(PersonViewActivity.this,AddGuestActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceInfo",deviceInfo);
        bundle.putSerializable("userInfo",userInfo);
        Log.e("mac","===="+deviceInfo.getDevice_mac());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        x.view().inject(this);
        iv_head_right.setBackgroundResource(R.drawable.ic_add);
        initData();

    }

    private void initData() {
        loadingDialog = LoadingDialog.getInstance(this);
        // The launching Intent must carry this extra, because the request body and both navigation
        // handlers dereference it.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        iv_head_left.setBackground(getResources().getDrawable(R.drawable.select_back_style));

        persons = new ArrayList<>();
        mAdapter = new PersonAdapter(this,persons,R.layout.person_item);
        mListView.setAdapter(mAdapter);
        // Without a network only a toast is shown, and the list stays empty.
        if (NetUtil.isNetworkAvailable(this)) {
            loadingDialog.show(getString(R.string.loading));
            // These values are read from shared preferences, which return an empty string when the
            // key was never saved.
            String user_id = ((String) SPUtils.get(this,"user_id",""));
            String token = ((String) SPUtils.get(this, "token",""));
            RequestParams params = new RequestParams(CommonURL_new.GET_NORMALS_DEVLIST);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id",user_id);
                jsonObject.put("devname",deviceInfo.getDevice_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            NetWorkUtils.addHead(params);
            params.setBodyContent(jsonObject.toString());
            // Both callbacks dismiss the loading dialog, so it closes whether the request succeeds
            // or fails.
            NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    loadingDialog.dismiss();
                    processData(result);
                }

                @Override
                public void onfailed(String ex) {
                    loadingDialog.dismiss();
                }
            });
        }else{
            ToastUtil.showShort(this, R.string.noNet);
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lv_person)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id){
        User userInfo = persons.get(position);
        Intent intent = new Intent(PersonViewActivity.this,ChangGusetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user",userInfo);
        bundle.putSerializable("deviceInfo",deviceInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("dev"," onRestart ");
        // Returning to this screen clears the application-wide stop flag.
        if (MyApplication.getInstance().bAppStop) {
            MyApplication.getInstance().bAppStop = false;
        }
    }

    protected void processData(String result) {
        LogUtils.e("普通用户列表=="+result);
        try{
            JSONObject jsonObject = new JSONObject(result);

            Gson gson = new Gson();

            // The whole response is mapped to UserInfo before the code is checked, and the code
            // itself is read from the raw JSON.
            userInfo = gson.fromJson(result,UserInfo.class);

            // optString returns an empty string when "code" is absent, which leads to the else
            // branch that toasts the raw response.
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                List<User> list = userInfo.getUserList();

                mAdapter.addAll(list);
            } else {
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
