/*
 * Holds app-wide keys and codes with no logic. These are string keys for intents, preferences and
 * cache entries, folder and file names for cat-eye media, Bluetooth connection modes, GATT UUID
 * strings, frame type bytes, response status bytes and millisecond intervals. A string key only
 * works when the writing side and the reading side use the same constant. Several int groups reuse
 * the same small numbers, so a value has meaning only within its own group.
 */
package com.orange.lock.util;

public class Constants {
    //页面标识Tag
    public static final String SOURCE_ZIGBEE_LOCK_SETTING_INTERFACE = "sourceZigbeeLockSettingInterface";//zigbee锁设置页面标识
    public static final String LANGUAGE_INTERFACE_SOURCE_JUDGMENT="language_interface_source_judgment";//语言选择界面
    public static final String DISCONNECT_AUTO_RECONNECT="disconnect_auto_reconnect";//zigbee设备自动重连
    public static final String CHANGE_NAME_SOURCE_DISTINCTION = "changeNameSourceDistinction";//公共修改名称使用，来源区分
    public static final String RECEIVE_FINISH_VIDEO_ACTIVITY = "receive_finish_video_activity";
    public static final String DOWNLOAD_IMAGE_SUCCESS = "download_image_success";
    public static final String SERVER_DATA_RECENTLY_TIME = "server_data_recently_time";//服务器最新数据的时间

    public static final String DEVICE_INFORMATION = "deviceInformation";//GT设备信息
    public static final String GATEWAY_DEVICE = "gateway_device";//网关下的设备信息
    public static final String GATEWAY_INFORMATION = "gateway_information";//网关信息
    public static final String CATEYE_DEVICE_INFORMATION = "cateye_device_information";//网关下的猫眼设备信息

    //页面事件标识Tag
    public static final String LOW_POWER_EVENT = "lowPower";//低电量警报
    public static final String CAT_HEAD_PULL_OUT_EVENT = "headLost";//猫头被拔出
    public static final String FUSELAGE_PULLED = "hostLost";//机身被拔出

    public static final String APP_ACCOUNT = "account";
    public static final String DEVICE_NAME = "deviceName";
    public static final String MEDIA_PATH = "mediaPath";
    /**
     * A broadcast action string; an IntentFilter must carry this exact text to receive the
     * matching broadcasts.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    public static final String WIFI_NAME = "wifiName";
    public static final String WIFI_PASSWORD = "wifiPassword";

    public static final String USER_NUMBER = "userNumber";

    public static final String CAT_EYE_VIDEO = "catEyeVideo";
    public static final String PLAY_VIDEO_FLAG = "playVideoFlag";

    public static final String CAT_EYE_URL = "catEyeUrl";

    public static final String SELECTED_CATEYE_DEVICE_SSID = "selectedCateyeDeviceSSID";
    public static final String SELECTED_CATEYE_DEVICE_NAME = "selectedCateyeDeviceName";

    public static final String CATEYE_DEVICE_NICKNAME = "cateyeDeviceNickname";

    public static final String GATEWAY_NICKNAME = "gateway_nickname";
    public static final String DEVICE_ID = "device_id";
    public static final String CAT_EYE_DEVICE_ID = "catEyeDeviceId";
    public static final String GATEWAY_ID = "gateway_id";
    public static final String GATEWAY_STATE = "gateway_state";
    public static final String GATEWAY_CAT_EYE_NMAE = "kdscateye";
    public static final String GATEWAY_LOCK_NMAE = "kdszblock";
    /**
     * These two ints are 0 and 1; they are compared only by value, so any new type needs a value
     * distinct from both.
     */
    public static final int GATEWAY_DOWN_DEVICE_TYPE_CONTENT = 0;
    public static final int GATEWAY_DOWN_DEVICE_TYPE_TITLE = 1;

    public static final String DOWNLOAD_VIDEO_FOLDER_NAME = "catEyeVideos";
    public static final String DOWNLOAD_IMAGE_FOLDER_NAME = "catEyeImages";
    public static final String COMPOUND_FOLDER = "compoundVideos";
    public static final String DOWNLOAD_AUDIO_FOLDER_NAME = "catEyeAudios";
    public final static String AUDIO = "audio";
    /**
     * The suffixes are whole file-name endings without a leading dot, while COMPOUND_VIDEO_FORMAT
     * carries the dot. A name prefix plus VIDEO_SUFFIX ends in "video.h264", and a prefix plus
     * COMPOUND_VIDEO_FORMAT ends in ".mp4", so do not add another separator.
     */
    public final static String AUDIO_SUFFIX = "audio.raw";
    public final static String IMAGE = "image";
    public final static String IMAGE_SUFFIX = "picture.jpg";
    public final static String VIDEO = "video";
    public final static String VIDEO_SUFFIX = "video.h264";
    public static final String COMPOUND_VIDEO_FORMAT = ".mp4";

    public final static String HIGH_PRIORITY_LOCK = "HIGH_PRIORITY_LOCK";



    //连接模式集合
    public static final int BLE_INIT = 0;//初始化
    /**
     * Mode values run from 0 to 4 and are compared as plain ints.
     */
    public static final int BLE_RESPONSE = 1;//正常应答模式
    public static final int BLE_TIMEOUT = 2;//立即应答
    public static final int BLE_SINGLE_GROUP_LOSS = 3;//无数据可读立即应答
    public static final int BLE_SINGLE_GROUP_FULL = 4;//收数据最满立即应答
    /**
     * These three reuse 1 to 3, the same values as BLE_RESPONSE through BLE_SINGLE_GROUP_LOSS, so
     * a stored int alone cannot tell the two groups apart.
     */
    public static final int BLE_DOORLOCK = 1;//是否知道门锁特征值
    public static final int BLE_KDS = 2;
    public static final int BLE_KdsLock = 3;

    //蓝牙服务特征值
    public static String UUID_INFO_CHAR = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * Each string is the 128-bit form of a 16-bit Bluetooth id built on the standard base UUID
     * ending -0000-1000-8000-00805f9b34fb, so only the first group differs. They are plain Strings
     * and must go through UUID.fromString before the Android Bluetooth APIs can use them to look
     * up services or characteristics. Unlike UUID_BATTERY_CHAR, these fields are not final.
     */
    public static String UUID_SYSTEMID_CHAR = "00002a23-0000-1000-8000-00805f9b34fb";
    public static String UUID_INFO_SN_CHAR = "00002a25-0000-1000-8000-00805f9b34fb";
    public static String UUID_BLE_VERSION = "00002a28-0000-1000-8000-00805f9b34fb";
    public static String UUID_SYSTEMID_CHAR1 = "00002a24-0000-1000-8000-00805f9b34fb";
    public static String UUID_DOORLOCK_CHAR = "00002a00-0000-1000-8000-00805f9b34fb";
    public static String UUID_NOTIFY_CHAR = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public static String UUID_SEND_SERVICE = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public static String UUID_NOTIFY_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_BATTERY_CHAR = "0000ffb1-0000-1000-8000-00805f9b34fb";



    //平均包时间
    public static final int TIME_INTERVAL = 1000;

    //蓝牙帧数据流序号
    public static byte TSN =(byte)0xB9;

    public static final int ADD_CAT_EYE_ONE_STEP = 0;
    public static final int ADD_CAT_EYE_TWO_STEP = 1;

    /**
     * Java bytes are signed, so codes from 0x80 upward need a cast and are stored as negative
     * numbers: 0x80 becomes -128 and 0xC3 becomes -61. Compare them with a byte read from a frame,
     * not with an int literal such as 0x80. An int literal would never be equal, because the byte
     * is widened to -128 before the comparison.
     */
    public static final byte RESPONSE_STATUS_SUCCESS = 0x0;
    public static final byte RESPONSE_STATUS_FAILURE = 0x1;
    public static final byte RESPONSE_STATUS_NOT_AUTHORIZED = 0x7E;
    public static final byte RESPONSE_STATUS_RESERVED_FIELD_NOT_ZERO = 0x7F;
    public static final byte RESPONSE_STATUS_MALFORMED_COMMAND = (byte) 0x80;
    public static final byte RESPONSE_STATUS_UNSUPPORT_COMMAND = (byte) 0x81;
    public static final byte RESPONSE_STATUS_UNSUP_GENERAL_COMMAND = (byte) 0x82;
    public static final byte RESPONSE_STATUS_UNSUP_MANUF_COMMAND = (byte) 0x83;
    public static final byte RESPONSE_STATUS_UNSUP_MANUF_GENERAL_COMMAND = (byte) 0x84;
    public static final byte RESPONSE_STATUS_INVALID_FIELD = (byte) 0x85;
    public static final byte RESPONSE_STATUS_UNSUPPORTED_ATTRIBUTE = (byte) 0x86;
    public static final byte RESPONSE_STATUS_INVALID_VALUE = (byte) 0x87;
    public static final byte RESPONSE_STATUS_READ_ONLY = (byte) 0x88;
    public static final byte RESPONSE_STATUS_INSUFFICIENT_SPACE = (byte) 0x89;
    public static final byte RESPONSE_STATUS_DUPLICATE_EXISTS = (byte) 0x8A;
    public static final byte RESPONSE_STATUS_NOT_FOUND = (byte) 0x8B;
    public static final byte RESPONSE_STATUS_UNREPORTABLE_ATTRIBUTE = (byte) 0x8C;
    public static final byte RESPONSE_STATUS_INVALID_DATA_TYPE = (byte) 0x8D;
    public static final byte RESPONSE_STATUS_INVALID_SELECTOR = (byte) 0x8E;
    public static final byte RESPONSE_STATUS_WRITE_ONLY = (byte) 0x8F;
    public static final byte RESPONSE_STATUS_INCONSISTENT_STARTUP_STATE = (byte) 0x90;
    public static final byte RESPONSE_STATUS_DEFINED_OUT_OF_BAND = (byte) 0x91;
    public static final byte RESPONSE_STATUS_INCONSISTENT = (byte) 0x92;
    public static final byte RESPONSE_STATUS_ACTION_DENIED = (byte) 0x93;
    public static final byte RESPONSE_STATUS_TIMEOUT = (byte) 0x94;
    public static final byte RESPONSE_STATUS_ABORT = (byte) 0x95;
    public static final byte RESPONSE_STATUS_INVALID_IMAGE = (byte) 0x96;
    public static final byte RESPONSE_STATUS_WAIT_FOR_DATA = (byte) 0x97;
    public static final byte RESPONSE_STATUS_NO_IMAGE_AVAILABLE = (byte) 0x98;
    public static final byte RESPONSE_STATUS_REQUIRE_MORE_IMAGE = (byte) 0x99;
    public static final byte RESPONSE_STATUS_NOTIFICATION_PENDING = (byte) 0x9A;
    public static final byte RESPONSE_STATUS_HARDWARE_FAILURE = (byte) 0xC0;
    public static final byte RESPONSE_STATUS_SOFTWARE_FAILURE = (byte) 0xC1;
    public static final byte RESPONSE_STATUS_CALIBRATION_ERROR = (byte) 0xC2;
    public static final byte RESPONSE_STATUS_UNSUPPORTED_CLUSTER = (byte) 0xC3;


    //TIME以毫秒为单位
    public static final int COMMAND_RESPONSE_MAX_TIME_INTERVAL = 3000;
    /**
     * All four intervals are in milliseconds; for example, 3000 is three seconds and 500 is half a
     * second.
     */
    public static final int HEART_BEAN_TIME_INTERVAL = 3000;
    public static final int LOSS_PACKAGE_RETRANSMISSION_INNER_COMMAND_TIME_INTERVAL = 500;
    public static final int UPLOAD_SERVER_QUERY_TIME_INTERVAL = 5000;

    /**
     * Frame type codes stored as bytes. HEART_BEAT_FRAME 0xAA is cast and held as -86, so the same
     * signed-byte comparison rule applies to it.
     */
    public static final byte ACK_FRAME = 0x00;
    public static final byte AUTHENTICATION_FRAME = 0x01;
    public static final byte LOCK_CONTROL_FRAME = 0x02;
    public static final byte PSW_MANANGE_FRAME = 0x03;
    public static final byte LOCK_RECORD_QUREY_FRAME = 0x04;
    public static final byte LOCK_RECORD_UPLOAD_FRAME = 0x05;
    public static final byte LOCK_PARAMETER_CHANGE_FRAME = 0x06;
    public static final byte LOCK_WARNING_FRAME = 0x07;
    public static final byte HEART_BEAT_FRAME = (byte) 0xAA;
    /**
     * These query and setting codes, 0x0A, 0x11 and 0x0E, sit outside the 0x00 to 0x07 frame range
     * above, so none of them collides with it.
     */
    public static final byte USER_TYPE_QUERY = (byte) 0x0A;
    public static final byte ALL_USER_TYPE_QUERY = (byte) 0x11;
    public static final byte YEAR_MONTH_DAY_PLAN_SETTING = (byte) 0x0E;

    /**
     * Media types start at 1, so 0 matches neither type.
     */
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_PHOTO = 2;

    /**
     * The RXBUTTYPE values 1 to 3 overlap other int groups in this class, so compare them only
     * with each other.
     */
    public final static int RXBUTTYPE_CONNECTION_STATE_CHANGED = 0x1;
    public final static int RXBUTTYPE_CHARACTERISTIC_CHANGED = 0x2;
    public final static int RXBUTTYPE_CHARACTERISTIC_READ = 0x3;
}
