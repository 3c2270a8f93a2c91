/*
 * Shows the user numbers of the current lock, read from the server, and reopens them for records
 * or renaming. onCreate reads the stored lock into deviceInfo once; loadNumbers then posts the
 * user id and the lock's name, and parses data.infoList from the reply into beans. showNumbers
 * then builds a fresh adapter over those beans. A rename started from a long press comes back
 * through onActivityResult, which calls loadNumbers again, so the list always shows the server's
 * latest names.
 */
package com.orange.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orange.lock.adapter.UserIdAdapter;
import com.orange.lock.bean.GetLockNumberInformationBean;
import com.orange.lock.domain.DeviceInfo;
import com.orange.lock.url.CommonURL_new;
import com.orange.lock.url.NetWorkUtils;
import com.orange.lock.url.XutilsHttpCallBack;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.List;

/**
 * 用户编号: the user numbers of the lock in use (SP "deviceInformation") with their nicknames. A tap
 * shows the records of that number, a long press renames it.
 */
public class UserIdActivity extends Activity {
    /**
     * Request code of the rename screen; only a result with this code and RESULT_OK reloads the
     * list.
     */
    private static final int RENAME = 1;

    @ViewInject(R.id.rv_user_id)
    RecyclerView rvUserId;
    @ViewInject(R.id.iv_head_left)
    ImageView left;

    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_id);
        x.view().inject(this);
        ((TextView) findViewById(R.id.tv_head_txt)).setText(R.string.records_by_number);
        // When no lock is stored this can parse to null, and loadNumbers then returns without
        // sending a request.
        deviceInfo = new Gson().fromJson((String) SPUtils.get(this, "deviceInformation", ""), DeviceInfo.class);
        rvUserId.setLayoutManager(new LinearLayoutManager(this));
        loadNumbers();
    }

    @Event(R.id.iv_head_left)
    private void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RENAME && resultCode == RESULT_OK) {
            loadNumbers();
        }
    }

    private void loadNumbers() {
        // The network check comes first, so the no-network toast shows even when no lock is
        // stored.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showShort(this, R.string.noNet);
            return;
        }
        if (deviceInfo == null) {
            return;
        }
        RequestParams params = new RequestParams(CommonURL_new.GET_LOCK_NUMBER_INFORMATION);
        JSONObject jsonObject = new JSONObject();
        try {
            // A failing put is only logged, and the request is still sent with whatever fields
            // were set.
            jsonObject.put("uid", SPUtils.get(this, "user_id", ""));
            jsonObject.put("devname", deviceInfo.getDevice_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorkUtils.addHead(params);
        params.setBodyContent(jsonObject.toString());
        NetWorkUtils.postHttpRequest(params, this, new XutilsHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    // The expected reply is {"data":{"infoList":[...]}}; if data or infoList is
                    // missing, the raw reply is shown as a toast and the current list stays
                    // unchanged.
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    JSONArray infoList = data == null ? null : data.optJSONArray("infoList");
                    if (infoList == null) {
                        ToastUtil.showShort(UserIdActivity.this, result);
                        return;
                    }
                    // The TypeToken keeps the element type, so Gson builds InfoListBean objects
                    // rather than maps.
                    List<GetLockNumberInformationBean.InfoListBean> numbers = new Gson().fromJson(infoList.toString(),
                            new TypeToken<List<GetLockNumberInformationBean.InfoListBean>>() {
                            }.getType());
                    showNumbers(numbers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailed(String error) {
                ToastUtil.showShort(UserIdActivity.this, error);
            }
        });
    }

    /**
     * Each load builds a new adapter that replaces the old one. Both listeners capture this same
     * list, so a row's position indexes the bean shown in that row.
     */
    private void showNumbers(final List<GetLockNumberInformationBean.InfoListBean> numbers) {
        UserIdAdapter adapter = new UserIdAdapter(numbers);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(UserIdActivity.this, ClassificationQueryActivity.class);
                intent.putExtra("userNumber", numbers.get(position).getNum());
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(UserIdActivity.this, EditLockNiNameActivity.class);
                // Tells the rename screen which kind of name it edits; it is started for RENAME so
                // that a confirmed rename triggers a reload.
                intent.putExtra("changeNameSourceDistinction", "userNumber");
                intent.putExtra("userNumber", numbers.get(position).getNum());
                startActivityForResult(intent, RENAME);
                // Returning true consumes the long press, so the tap listener does not also start
                // the records screen.
                return true;
            }
        });
        rvUserId.setAdapter(adapter);
    }
}
