/*
 * Asks the user whether a pushed gateway firmware update may go ahead, then sends the answer over
 * MQTT. onCreate reads the serialized push from the intent and fills the message with the gateway
 * id and the offered SW value. Both buttons lead to onClick, which turns the pressed button into
 * type 1 or 2, sends it through MqttCallBack with the shared MQTT client, and closes the screen.
 */
package com.orange.lock.mqtt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.lock.R;
import com.orange.lock.mygateway.modle.bean.GatewayOTAApprovateBean;
import com.orange.lock.util.LogUtils;

import org.json.JSONException;

/**
 * Asks the user to approve a gateway firmware update (the server's "otaApprovate" push, extra
 * "gatewayOTAApprovateBean") and sends the answer back: type 1 approves, 2 refuses.
 */
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int OTA_APPROVE = 1;
    public static final int OTA_REFUSE = 2;

    private GatewayOTAApprovateBean gatewayOTAApprovateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // The extra has to be present: the message below reads its gwId and params straight away.
        gatewayOTAApprovateBean = (GatewayOTAApprovateBean) getIntent().getSerializableExtra("gatewayOTAApprovateBean");
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(getString(R.string.gateway_ota_approve, gatewayOTAApprovateBean.getGwId(),
                gatewayOTAApprovateBean.getParams().getSW()));
        Button btnOk = (Button) findViewById(R.id.ok);
        Button btnCancel = (Button) findViewById(R.id.cancle);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the ok button counts as approval; cancel, or any other view that gets this
        // listener, sends refusal (2).
        int type = v.getId() == R.id.ok ? OTA_APPROVE : OTA_REFUSE;
        try {
            // A JSON error here is only logged, and finish still runs, so the screen closes even
            // when no answer went out.
            new MqttCallBack(MqttManagerService.getRxMqtt()).allowGatewayOta(gatewayOTAApprovateBean, type);
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        finish();
    }
}
