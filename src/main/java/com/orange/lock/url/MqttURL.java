package com.orange.lock.url;

/**
 * The MQTT side of the app: the broker, the topics, the func names of the requests the app sends
 * to the server and to the gateways (and of the replies and events it gets back), and the return
 * codes the gateways answer with.
 */
public class MqttURL {

    /**
     * The broker. The setting "orange.lock.mqtt" (a system property such as tcp://127.0.0.1:1883)
     * points the app at another broker; unset, the vendor's broker is used.
     */
    public static final String MQTT_BASE_URL = System.getProperty("orange.lock.mqtt", "tcp://app1.vendor.example:1883");

    /** Every reply and event comes on "/" + user_id + this topic. */
    public static final String SUBSCRIBE_TO_PIC_SERVER = "/rpc/reply";
    /** Requests to the server (their JSON carries the uid). */
    public static final String PUBLISH_TO_SERVER = "/request/app/func";
    /** Requests to the gateways go to "/" + user_id + this topic (their JSON carries the gwId). */
    public static final String PUBLISH_TO_GATEWAY = "/rpc/call";

    /** The id of the next gateway request. */
    public static int msgId = 1;

    /** SP key suffix of the PIN a Zigbee lock was last opened with: deviceId + this. */
    public static final String ZIGBEE_OPENLOCK_PSW = "zigbeeOpenLockPsw";

    // server funcs
    public static final String GATEWAY_BIND_LIST = "gatewayBindList";
    public static final String BIND_GATEWAY = "bindGatewayByUser";
    public static final String UNBIND_GATEWAY = "unbindGateway";
    public static final String REGISTER_MEME_AND_BIND = "registerMemeAndBind";
    public static final String GATEWAY_GUEST_LIST = "getGatewayApprovalList";
    public static final String GATEWAY_GUEST_APPROVAL = "approvalBindGateway";
    public static final String ADMIN_GATEWAY_REPLY_APPROVAL = "adminReplyApproval";
    public static final String ADMIN_GATEWAY_NOTFIY_GUEST = "adminNotifyGuest";
    public static final String GATEWAY_DEVICE_LIST_SERVER = "getGatewayDevList";
    public static final String GATEWAY_RESET = "gatewayReset";
    public static final String MODIFY_CATEYE_NICKNAME = "updateDevNickName";

    // gateway funcs
    public static final String GATEWAY_EVENT_NOTIFY = "gatewayEvent";
    public static final String GATEWAY_DEVICE_LIST = "getDeviceList";
    public static final String GATEWAY_ALLOW_NET = "setJoinAllow";
    public static final String DELETE_LOCK = "delDevice";
    public static final String GATEWAY_OPENLOCK = "openLock";
    public static final String GATEWAY_LOCK_POWER = "getPower";
    public static final String GET_GATEWAY_BASE_INFO = "getGatewayBaseInfo";
    public static final String GET_WIFI_INFO = "getWiFiBasic";
    public static final String GET_GATEWAY_CHANNEL = "getZbChannel";
    public static final String GET_ZIGBEE_LANGUAGE = "getLang";
    public static final String SET_ZIGBEE_LANGUAGE = "setLang";
    public static final String GET_ZIGBEE_VOLUME = "getSoundVolume";
    public static final String SET_ZIGBEE_VOLUME = "setSoundVolume";
    public static final String ZIGBEE_SET_TIME = "setTime";
    public static final String ZIGBEE_DEVICE_BASIC_INFORMATION = "getLockBasicInfo";
    public static final String GET_LOCK_INFO = "getLockInfo";
    public static final String SET_CLEAR_QUERY = "setPwd";
    public static final String SET_FTP_ENABLE = "setFtpEnable";
    public static final String GATEWAY_WAKEUP_CAMERA = "wakeupCamera";
    public static final String GET_PEEPHOLE_BASE_INFO = "getCameraBasicInfo";
    public static final String SET_PEEPHOLE_BELL_COUNT = "setBellCount";
    public static final String SET_PEEPHOLE_BELL_PIR = "setPirEnable";
    public static final String SET_PEEPHOLE_BELL_VIDEOSIZE = "setVedioRes";
    public static final String SET_PEEPHOLE_BELL_TYPE = "setBellNum";
    public static final String SET_PEEPHOLE_BELL_MB = "setMbEnable";
    public static final String SET_PEEPHOLE_BELL_VOL = "setBellVolume";

    // gateway return codes
    public static final String RETURN_CODE_404 = "404";
    public static final String RETURN_CODE_405 = "405";
    public static final String RETURN_CODE_406 = "406";
    public static final String RETURN_CODE_407 = "407";
    public static final String RETURN_CODE_408 = "408";
    public static final String RETURN_CODE_409 = "409";
    public static final String RETURN_CODE_410 = "410";
    public static final String RETURN_CODE_411 = "411";
    public static final String RETURN_CODE_412 = "412";
}
