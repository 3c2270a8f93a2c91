/*
 * Base for presenters that talk over MQTT: the constructor takes the shared MqttManagerService,
 * reads the stored user id and token, and derives the client id and topics from that id.
 * Subclasses supply EventBus registration.
 */
package com.orange.lock.mygateway.presenter;

import android.content.Context;

import com.orange.lock.MyApplication;
import com.orange.lock.mqtt.MqttManagerService;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.SPUtils;

/** función básica
 * Tenga en cuenta que hay suscripción y publicación MQTT
 */
public abstract class BasePresenter {

    protected final MqttManagerService mqttManager;
    protected Context context;
    protected String TAG = MyGetawayPresenter.class.getSimpleName();
    protected final String user_id;
    protected final String user_token;

    //主题
    protected final String mClientId;
    protected String mSubscribeTopic;
    protected String publishToGateway;

    public BasePresenter(Context context) {
        this.context = context;
        mqttManager = MqttManagerService.getRxMqtt();
        // Both values default to an empty string when nothing is stored; with user_id "42",
        // mClientId becomes "app:42" and publishToGateway becomes "/42" followed by
        // MqttURL.PUBLISH_TO_GATEWAY.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        user_token = (String) SPUtils.get(MyApplication.getInstance(), "token", "");
        mClientId = "app:" + user_id;
        mSubscribeTopic = "/" + user_id + MqttURL.SUBSCRIBE_TO_PIC_SERVER;
        publishToGateway = "/" + user_id + MqttURL.PUBLISH_TO_GATEWAY;
    }

    /**
     * Registrarse para el autobús de eventos
     */
    public abstract void registerEventBus();

    /**
     * Desregistrarse desde el autobús de eventos
     */
    public abstract void unRegisterEventBus();

}
