/*
 * Runs one MQTT client per signed-in user from an Android Service. mqttConnect reads the user id
 * and token from SPUtils, creates the static client with id "app:" plus the user id, and connects;
 * on success it sets an offline buffer and subscribes to "/<user_id>/rpc/reply" at QoS 2. Failed
 * connects retry while connectCount is under 10, a failed subscribe retries once, and a
 * not-authorized failure wipes local data and opens LoginActivity. publish sends QoS 2 messages,
 * or starts a connect when offline; init must run first, because publish and mqttUnSubscribe read
 * what it stores. EventBus messages with func "otaApprovate" open DialogActivity.
 */
package com.orange.lock.mqtt;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orange.lock.LoginActivity;
import com.orange.lock.MainActivity;
import com.orange.lock.MyApplication;
import com.orange.lock.R;
import com.orange.lock.database.DatabaseHelper;
import com.orange.lock.mqtt.model.ConnectionModel;
import com.orange.lock.mqtt.model.Subscription;
import com.orange.lock.mqtt.ottoBus.busObject.MqttMessageBus;
import com.orange.lock.mygateway.modle.bean.GatewayOTAApprovateBean;
import com.orange.lock.url.MqttURL;
import com.orange.lock.util.ACache;
import com.orange.lock.util.ActivityCollector;
import com.orange.lock.util.DeviceManager;
import com.orange.lock.util.LogUtils;
import com.orange.lock.util.NetUtil;
import com.orange.lock.util.SPUtils;
import com.orange.lock.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

import net.valnerel.cmapi.CMAPI;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MqttManagerService extends Service {
    private static final String TAG = "MqttManagerService";
    private static MqttManagerService rxMqtt;
    /**
     * Static, so every instance of this class uses the same client; null means the next
     * mqttConnect or getMqttAndroidClient builds a new one.
     */
    public static MqttAndroidClient mqttAndroidClient;
    public Handler mHandler = new Handler();
    private ConnectionModel model;
    public NotificationManager mNotificationManager;
    /**
     * Filled by mqttConnect, which returns before use when either value is empty; optionsFromModel
     * calls toCharArray on user_token.
     */
    private String user_id;
    private String user_token;
    private int subCount = 0;
    /**
     * Counts retries after failed connects; it goes back to 0 on a successful connect or a
     * not-authorized failure.
     */
    private int connectCount = 0;
    private long lastTime;
    /**
     * Set by init; mqttUnSubscribe builds its topic from this model's username.
     */
    private ConnectionModel mConnectionModel;
    /**
     * Set by init; publish uses it for the network check and the toast, so it must not be null
     * there.
     */
    private Activity mContext;
    private ArrayList<Subscription> mSubscription;

    /**
     * 清空数据
     */
    private void accountToLogin() {
        // Reached from a not-authorized connect failure; passes the MyApplication instance on to
        // clearData.
        clearData(MyApplication.getInstance());
//跳转到登录界面.

    }

    /**
     * 清空所有数据
     *
     * @param context 上下文
     */
    private void clearData(Context context) {
        //数据清空及切换到登录界面

        Toast.makeText(MyApplication.getInstance(), R.string.token_out, Toast.LENGTH_LONG).show();
        if (CMAPI.getInstance() != null) {
            CMAPI.getInstance().disconnect();
        }
        ACache.get(context).clear();
        SPUtils.clear(context);
        MyApplication.getInstance().disConnectAllBle();
        DatabaseHelper.getInstance(context).deleteSqlDB();
        DeviceManager.getInstance().clear();
        // Finishes every tracked activity, so the login screen opened below is the only one left.
        ActivityCollector.finishAll();
        // SPUtils.clear has already run; writing an empty token and user_id makes later
        // mqttConnect calls return early instead of reconnecting with the old account.
        SPUtils.put(MyApplication.getInstance(), "token", "");
        SPUtils.put(MyApplication.getInstance(), "user_id", "");
        SPUtils.put(MyApplication.getInstance(), "isGesture", false);
        SPUtils.put(MyApplication.getInstance(), "disconnect_auto_reconnect", true);
        SPUtils.put(MyApplication.getInstance(), "user_id", "");
        // mqttDisconnect acts on the static client; nulling it means the next login creates a
        // client whose id carries the new user id.
        if (getRxMqtt() != null) {
            mqttDisconnect();
            mqttAndroidClient = null;
        }
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK;
        // accountToLogin passes the MyApplication instance here.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Creates the instance lazily and checks for null again inside the class lock, so two racing
     * threads don't both create one.
     */
    public static MqttManagerService getRxMqtt() {
        if (rxMqtt == null) {
            synchronized (MqttManagerService.class) {
                if (rxMqtt == null) {
                    rxMqtt = new MqttManagerService();
                }
            }
        }
        return rxMqtt;
    }

    /**
     * 转换连接配置类
     *
     * @return MqttConnectOptions
     */

    private MqttConnectOptions optionsFromModel() {
        // With clean session off, the broker keeps the session and subscriptions for this client
        // id across reconnects; the timeout is 10 seconds, keep-alive is 25 seconds, and at most
        // 10 messages may be in flight.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(25);
        options.setMaxInflight(10);
        // Username and password are the user id and token; user_token must be non-null, which
        // mqttConnect checks before calling this.
        options.setUserName(user_id);
        options.setPassword(user_token.toCharArray());
        return options;
    }

    /**
     * 初始化MQttAndroid
     */
    public MqttAndroidClient getMqttAndroidClient() {
        // Returns the shared client or creates one with this service as context; unlike
        // mqttConnect, it neither sets the callback nor connects.
        if (mqttAndroidClient != null) {
            return mqttAndroidClient;
        }
        mqttAndroidClient = new MqttAndroidClient(this, MqttURL.MQTT_BASE_URL, "app:" + user_id);
        return mqttAndroidClient;
    }

    public void init(MainActivity mainActivity, ConnectionModel connectionModel) {
        mContext = mainActivity;
        mConnectionModel = connectionModel;
    }

    /**
     * 连接到服务器
     */
    public void mqttConnect() {
        //若无网络，则提示用户并返回
        if (!NetUtil.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())
        ) {
            // No retry is scheduled; the caller has to call again once the network is back.
            ToastUtil.showShort(MyApplication.getInstance().getApplicationContext(), R.string.noNet);
            return;
        }

        // Credentials are re-read on each call, but an existing client keeps the client id it was
        // created with.
        user_id = (String) SPUtils.get(MyApplication.getInstance(), "user_id", "");
        user_token = (String) SPUtils.get(MyApplication.getInstance(), "token", "");
        LogUtils.e(TAG, "mqtt连接时:user_id:" + user_id);
        if (TextUtils.isEmpty(user_id))
            return;
        if (TextUtils.isEmpty(user_token))
            return;
        MqttConnectOptions options = optionsFromModel();
        if (mqttAndroidClient == null) {
            mqttAndroidClient = new MqttAndroidClient(MyApplication.getInstance().getApplicationContext(), MqttURL.MQTT_BASE_URL, "app:" + user_id);
            LogUtils.e("dev", "连接时候的mqtt对象：" + mqttAndroidClient.toString() + "=====" + user_id);
        }

        // Set this wrapper as the callback handler
        mqttAndroidClient.setCallback(new MqttCallBack(this));
        try {
            // An already connected client is left as it is, so repeated calls from publish or
            // onStartCommand start no second connect.
            if (mqttAndroidClient.isConnected()) {
                return;
            }
            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    //设置断开连接时的消息缓冲
                    DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                    // While disconnected, up to 100 outgoing messages are held in memory only;
                    // with deleteOldest off, a publish beyond 100 is refused instead of dropping
                    // the oldest message.
                    disconnectedBufferOptions.setBufferEnabled(true);
                    disconnectedBufferOptions.setBufferSize(100);
                    disconnectedBufferOptions.setPersistBuffer(false);
                    disconnectedBufferOptions.setDeleteOldestMessages(false);
                    mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                    subscribeToTopic();
                    connectCount = 0;
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                    // The first failure sees 0, retries and leaves 1; the failure that sees 9
                    // retries and leaves 10; later failures stop, so one call leads to at most 10
                    // retries.
                    if (connectCount < 10) {
                        MqttExceptionHandle.onFail(1, asyncActionToken, e);
                        e.printStackTrace();
                        LogUtils.e(TAG, "MQTT连接失败：" + e.toString());
                        // Matches the not-authorized reason code 5. lastTime is a private field
                        // this class never sets, so it stays 0 and the 2000 ms test always passes.
                        if (System.currentTimeMillis() - lastTime > 2000L && e instanceof MqttException
                                && ((MqttException) e).getReasonCode() == MqttException.REASON_CODE_NOT_AUTHORIZED) {
                            connectCount = 0;
                            accountToLogin();
                            return;
                        }
                        // Retries at once, with no delay; the increment follows the call, so it
                        // also counts retries that mqttConnect ends early for lack of network or
                        // credentials.
                        mqttConnect();
                        connectCount++;
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the connect are only logged; no retry follows.
            e.printStackTrace();
            LogUtils.e(TAG, "MQTT连接异常：" + e.toString());
        }
    }

    public void mqttDisconnect() {
        mHandler.removeCallbacksAndMessages(null);
        try {
            if (mqttAndroidClient != null) {
                // If disconnect throws, the catch below skips unregisterResources and the field
                // keeps the old client.
                mqttAndroidClient.disconnect();
                mqttAndroidClient.unregisterResources();
                // The static reference is cleared so the next connect creates a fresh client.
                mqttAndroidClient = null;
                LogUtils.d(TAG, "mqtt Disconnect executed");
            }

        } catch (Exception e) {
            LogUtils.d(TAG, "mqtt Disconnect MqttException:" + e.toString());

            e.printStackTrace();
        }
    }

    public void mqttUnSubscribe() {
        if (mqttAndroidClient == null)
            return;
        try {
            // The topic comes from the model's username, while subscribeToTopic uses user_id, so
            // this removes that subscription only when the two values match.
            mqttAndroidClient.unsubscribe("/" + mConnectionModel.getUsername() + "/rpc/reply", null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtils.d(TAG, " mqtt UnSubscribe  onSuccess");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    MqttExceptionHandle.onFail(1, asyncActionToken, exception);
                    LogUtils.e(TAG, " mqtt UnSubscribe  onFailure:" + exception.toString());
                }
            });
        } catch (MqttException e) {
            LogUtils.d(TAG, " mqtt UnSubscribe  MqttException:" + e.toString());
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The guard keeps a second onCreate on the same object from registering twice with
        // EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.e(TAG, "MQTT Service onCreate");


        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mqttDisconnect();
        EventBus.getDefault().unregister(this);
        Log.d(TAG, "mqtt Service onDestroy executed");
    }

    //这里是收到MQtt推送的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MqttMessageBus mqttMessage) {


        try {
            // A missing "func" or malformed JSON throws into the catch, so such messages are
            // dropped, as are messages whose func is anything other than "otaApprovate".
            JSONObject jsonObject = new JSONObject(mqttMessage.getMqttMessage());
            String func = jsonObject.getString("func");
            if (func.equals("otaApprovate")) {
                LogUtils.e(TAG, "网关收到升级通知111：" + mqttMessage);
                Gson gson = new Gson();
                GatewayOTAApprovateBean gatewayOTAApprovateBean = gson.fromJson(jsonObject.toString(), GatewayOTAApprovateBean.class);

                // A service has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed; the bean
                // travels as an extra, so it must be Serializable or Parcelable.
                Intent intent = new Intent(this, DialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("gatewayOTAApprovateBean", gatewayOTAApprovateBean);


                LogUtils.e("启动了升级Activity   ");
                startActivity(intent);

            }

        } catch (Exception e) {
            Log.e("mygatewaypresenter", e.toString());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mqttConnect();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 发布消息，qos固定为2
     *
     * @param subscribe_topic_reply 发布主题 (必需)
     * @param msg                   消息内容 (必需)
     */
    public void publish(String subscribe_topic_reply, String msg) {
        //若无网络且activity未被finish，则提示用户并返回
        if (!NetUtil.isNetworkAvailable(mContext) && !mContext.isFinishing()) {
            ToastUtil.showShort(mContext, R.string.noNet);
            return;
        }

        try {
            LogUtils.d(TAG, "发布时候的mqtt对象：" + mqttAndroidClient);
            LogUtils.e(TAG, "mqtt 发送的消息 :" + new String(msg).toString() + "==>mqtt topic: " + subscribe_topic_reply);

            // QoS 2 asks for exactly-once delivery; with retained off, the broker keeps no copy
            // for later subscribers.
            if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                MqttMessage message = new MqttMessage();
                message.setQos(2);
                message.setRetained(false);
                message.setPayload(msg.getBytes());
                mqttAndroidClient.publish(subscribe_topic_reply, message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        LogUtils.e("mqtt publish success:" + msg + " publish topic:" + subscribe_topic_reply);

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        MqttExceptionHandle.onFail(1, asyncActionToken, exception);
                        LogUtils.e(TAG, "mqtt publish  message:" + msg + " publish topic:" + subscribe_topic_reply);
                        LogUtils.e(TAG, "mqtt publish onFailure:" + asyncActionToken.toString() + " Exception：" + exception.toString());

                    }

                });
            } else {
                // When not connected, this only starts a connect; msg is not queued and is lost.
                mqttConnect();
            }
        } catch (Exception e) {
            LogUtils.e("mqtt publish Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    protected void subscribeToTopic() {
        Log.e("MQttMannagerService   ", "主题是   " + "/" + user_id + "/rpc/reply");
        try {
            // Skipped when there is no client or no user id, since the topic is built from
            // user_id.
            if (mqttAndroidClient != null && !TextUtils.isEmpty(user_id)) {
                mqttAndroidClient.subscribe("/" + user_id + "/rpc/reply", 2, null,
                        new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                LogUtils.d(TAG, "onSuccess: Success to Subscribed:" + Arrays.toString(asyncActionToken.getTopics()));
                                subCount = 0;
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                // For example, a first failure sees 0, retries and sets 1; if that
                                // retry fails, nothing more happens, and later failures also stop
                                // here until some subscribe succeeds and resets subCount.
                                if (subCount == 0) {
                                    MqttExceptionHandle.onFail(1, asyncActionToken, exception);
                                    LogUtils.d(TAG, "onFailure: Failed to subscribe:" + asyncActionToken.getTopics());
                                    subscribeToTopic();
                                    subCount++;
                                }
                            }
                        });
            }

        } catch (Exception e) {
            LogUtils.d(TAG, "mqtt subscribeToTopic Exception:" + e.toString());

            e.printStackTrace();
        }
    }

}
