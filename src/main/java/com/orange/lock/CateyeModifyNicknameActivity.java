/*
 * Lets the user rename a cat-eye device attached to a gateway. The current name arrives as an
 * intent extra and fills the text box, and pressing save publishes an updateDevNickName request
 * over MQTT. The publish call does not return the reply: it arrives later as an MqttMessageBus
 * event through the EventBus subscription. Only a reply with the matching func and code 200 ends
 * the screen, handing the new name back to the caller as the activity result.
 */
package com.orange.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CateyeModifyNicknameActivity extends AppCompatActivity implements View.OnClickListener {
   @BindView(R.id.iv_back) ImageView ivBack;
   @BindView(R.id.btn_save) Button btnSave;
   @BindView(R.id.et_nickname) EditText etNickname;
   private String gatewayId;
   private String cateyeDeviceId;
   protected MqttManagerService mqttManager;
   String userId;
   /**
    * Holds the name that was sent, because the reply handler runs later and must put this value
    * into the result, not whatever the text box holds by then.
    */
   String strNickname;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_cateye_modify_nickname);
      ButterKnife.bind(this);
      // Registration here pairs with unregistration in onDestroy; between the two, every
      // MqttMessageBus post reaches onEventBus on the main thread.
      EventBus.getDefault().register(this);
      Intent intent = getIntent();
      gatewayId = intent.getStringExtra("gateway_id");
      cateyeDeviceId = intent.getStringExtra("catEyeDeviceId");
      String nickname = intent.getStringExtra("cateyeDeviceNickname");
      etNickname.setText(nickname);
      // Puts the cursor at the length of the trimmed text, so for a name "Door " the cursor lands
      // at position 4, after "Door" and before the trailing space.
      etNickname.setSelection(etNickname.getText().toString().trim().length());
      ivBack.setOnClickListener(this);
      btnSave.setOnClickListener(this);
      etNickname.setOnClickListener(this);
      mqttManager = MqttManagerService.getRxMqtt();
      // The stored user id defaults to an empty string when none was saved, and that value is then
      // sent as uid.
      userId = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   //修改猫眼名称
   private void modifyCateyeNickname() {
      strNickname = etNickname.getText().toString();
      // The untrimmed text is tested, so only a truly empty box is refused, and nothing is
      // published in that case.
      if (TextUtils.isEmpty(strNickname)) {
         ToastUtil.showLong(this, "没有设置昵称");
      } else {
         //向网关发送消息
         updataDeviceNickName(gatewayId, cateyeDeviceId, strNickname);
      }
   }

   //Button点击事件
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.iv_back:
            finish();
            break;
         case R.id.btn_save:
            modifyCateyeNickname();
            break;
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEventBus(MqttMessageBus bus) {
      LogUtils.d("dev 更改猫眼名称");
      String mqttMessage = bus.getMqttMessage();
      // Every MqttMessageBus event lands here, not only replies meant for this screen. Empty
      // messages are dropped, and a message with another func is ignored without a toast.
      if (TextUtils.isEmpty(mqttMessage)) {
         return;
      }
      try {
         JSONObject jsonObject = new JSONObject(mqttMessage);
         // getString throws when the key is missing, and the constructor above throws on text that
         // is not JSON; the catch below only logs, so such messages are skipped.
         String func = jsonObject.getString("func");
         if (func.equals(MqttURL.MODIFY_CATEYE_NICKNAME)) {
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
               ToastUtil.showShort(this, "修改猫眼昵称成功");
               //返回并告诉列表修改后的数据
               Intent intent = new Intent();
               intent.putExtra("cateyeDeviceNickname", strNickname);
               // RESULT_OK together with the cateyeDeviceNickname extra is what lets the calling
               // list show the new name.
               setResult(RESULT_OK, intent);
               finish();
            } else {
               ToastUtil.showShort(this, "修改猫眼昵称失败");
            }
         }
      } catch (Exception e) {
         LogUtils.d("dev 解析错误 " + e);
      }
   }

   //向网关发送消息
   public void updataDeviceNickName(String gatewayId, String deviceId, String nickName) {
      JSONObject jsonObject = new JSONObject();
      try {
         // A failure while building the object is only logged, and whatever was put before it is
         // still published below.
         jsonObject.put("func", "updateDevNickName");
         jsonObject.put("uid", userId);
         jsonObject.put("devuuid", gatewayId);
         jsonObject.put("deviceId", deviceId);
         jsonObject.put("nickName", nickName);
      } catch (Exception e) {
         LogUtils.e("mqttpublish accept" + e.toString());
      }
      LogUtils.e("publish修改昵称：" + jsonObject.toString());
      mqttManager.publish(MqttURL.PUBLISH_TO_SERVER, jsonObject.toString());
   }
}
