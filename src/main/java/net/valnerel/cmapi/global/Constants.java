/*
 * Groups the integer codes shared across this API as public static final fields, one family per
 * name prefix. Values overlap between families: 1 is a CS_, EC_, UC_, DT_, OT_, DF_ and CE_ value
 * at once. A bare int therefore means something only next to the family that produced it. The DF_
 * and VIP_FEATURE_ families, and the SC_ codes, are built from single bits, so several can be
 * combined with bitwise OR in one int and tested with AND.
 */
package net.valnerel.cmapi.global;

/**
 * Holds no instance state; every member is read statically as Constants.NAME.
 */
public class Constants {
    /**
     * CS_ states run without gaps from 0 to 9, while CS_ESTABLISHED sits alone at 200.
     */
    public static final int CS_UNKNOWN = 0;
    public static final int CS_PREPARE = 1;
    public static final int CS_CONNECTING = 2;
    public static final int CS_CONNECTED = 3;
    public static final int CS_DISCONNECTED = 4;
    public static final int CS_AUTHENTICATED = 5;
    public static final int CS_UNACTIVE = 6;
    public static final int CS_ACTIVING = 7;
    public static final int CS_DISCONNECTING = 8;
    public static final int CS_WAIT_RECONNECTING = 9;
    /**
     * At 200 this lies outside the 0–9 run, so a range check from CS_UNKNOWN to
     * CS_WAIT_RECONNECTING does not include it.
     */
    public static final int CS_ESTABLISHED = 200;

    /**
     * EC_ codes cover 1–5 and 7; 6 has no name here, so a switch over these constants has no case
     * for it.
     */
    public static final int EC_STATUS_CHANGE = 1;
    public static final int EC_DEVICE_CHANGE = 2;
    public static final int EC_SWITCHNET_COMPLETE = 3;
    public static final int EC_UPDATE = 4;
    public static final int EC_NETWORK_CHANGE = 5;
    public static final int EC_ROUTE_CHANGE = 7;

    /**
     * The two DC_ values share their upper bytes 0x6401 and differ only in the low byte, 0x01
     * versus 0x02.
     */
    public static final int DC_COMMON_ANDROID      = 0x640101;
    public static final int DC_COMMON_ANDROID_TV   = 0x640102;

    // discover definition
    public static final int DISCO_STATUS_NOMAL		 =0;
    public static final int DISCO_STATUS_HAVE_UPDATE =1;
    public static final int DISCO_STATUS_UPDATING	 =2;

    /**
     * Completes the contiguous 0–3 sequence of DISCO_STATUS_ values.
     */
    public static final int DISCO_STATUS_UPDATEFAIL=3;

    /**
     * ERR_ codes run from 101 to 108 without gaps, so none of them can equal RET_SUCCESS (0).
     */
    public static final int ERR_USER_NOT_EXIST = 101;
    public static final int ERR_SERVER_ERROR = 102;
    public static final int ERR_SEND_SMS_FAILED = 103;
    public static final int ERR_SEND_NOT_BIND_PHONE = 104;
    public static final int ERR_INVALID_REQUEST = 105;

    public static final int ERR_INVALID_PASSWORD = 106;
    public static final int ERR_FREQUENTLY_REQ = 107;
    public static final int ERR_INVALID_PASSWORD_TOO_MUCH = 108;

    public static final int RET_SUCCESS = 0;

    //request type
    public static final int UC_GET_STATUS = 1;
    public static final int UC_GET_BASE_INFO = 2;
    public static final int UC_CANCEL_LOGON = 3;
    public static final int UC_BUILD_TUNNEL = 4;

    public static final int UC_GET_NETWORKS = 5;
    public static final int UC_GET_DEVICES = 6;
    public static final int UC_SWITCH_NETWORK = 7;
    public static final int UC_DISCONNECT = 8;

    public static final int UC_OPTION = 9;
    /**
     * Skips 10, which is UC_GET_HISTORY declared further down; counting it, the request codes
     * cover 1 through 27 with each value used once.
     */
    public static final int UC_CHECK_UPDATE = 11;

    public static final int UC_SELECT_SN = 12;

    public static final int UC_INIT = 13;

    public static final int UC_GET_ROUTES=14;
    public static final int UC_DELETE_ACCOUNT=15;


    //discovery option
    public static final int UC_DISCOVER_SEARCH=16;
    public static final int UC_DISCOVER_GET_STATUS=17;
    public static final int UC_DISCOVER_EXPORT_LOG=18;
    public static final int UC_DISCOVER_REBOOT=19;
    public static final int UC_DISCOVER_REMOTE_MAINT=20;
    public static final int UC_DISCOVER_DO_UPDATE=21;
    public static final int UC_USER_RELOGIN=22;

    public static final int UC_JW_UPDATE=23;
    public static final int UC_GET_CHANGE_DEVICES = 24;
    public static final int UC_DEVICE_AUTO_REG = 25;


    public static final int UC_SET_PAC_OPTION = 26;
    public static final int UC_LOCAL_NETWORK_INFO = 27;

    //history
    public static final int UC_GET_HISTORY=10;


    public static final int MODE_TXCLOUD_SMS = 1;

    public static final int DT_UNKOWN          = 0x00000000;
    public static final int DT_DEVICE          = 0x00000001;
    /**
     * Same value as DT_DEVICE, so an equality test cannot tell the two apart, and a switch using
     * both as case labels will not compile.
     */
    public static final int DT_MACOS           = 0x00000001;
    public static final int DT_LINUX           = 0x00000002;
    public static final int DT_WINDOWS         = 0x00000003;
    public static final int DT_ANDROID         = 0x00000004;
    public static final int DT_IOS             = 0x00000005;
    /**
     * In decimal DT_SMARTNODE is 50, and the block below runs 100 (DT_GATEWAY) to 105
     * (DT_OpenWRT).
     */
    public static final int DT_SMARTNODE       = 0x00000032;

    public static final int DT_GATEWAY         = 0x00000064;
    public static final int DT_ROUTER          = 0x00000065;
    public static final int DT_NAS             = 0x00000066;
    public static final int DT_CAMERA          = 0x00000067;
    public static final int DT_SN              = 0x00000068;
    public static final int DT_OpenWRT         = 0x00000069;

    /**
     * OT_ values are all distinct but not declared in numeric order; OT_ANDROID (0x64, 100) comes
     * after OT_WINDOWS (0x96, 150). Several also equal DT_ values, for example OT_LINUX 0x32 and
     * DT_SMARTNODE 0x32.
     */
    public static final int OT_OSX             = 0x00000001;
    public static final int OT_LINUX           = 0x00000032;
    public static final int OT_NANOPI_M1       = 0x00000033;
    public static final int OT_NANOPI_M2	   = 0x00000034;
    public static final int OT_NANOPI_NEO	   = 0x00000035;
    public static final int OT_ONESPACE	   = 0x00000036;
    public static final int OT_AMBARELLA_CAMERA = 0x00000037;
    public static final int OT_BS_WIFI         = 0x00000038;
    public static final int OT_MINIPC          = 0x00000039;
    public static final int OT_M1_STATION      = 0x0000003A;
    public static final int OT_WINDOWS         = 0x00000096;
    public static final int OT_ANDROID         = 0x00000064;
    public static final int OT_IOS             = 0x000000FA;
    public static final int OT_SMARTNODE        = 0x000000C8;

    /**
     * Each DF_ flag is a single bit (1, 2, 4, 8, 16). For example, flags 0x6 carry
     * DF_ACCESS_INTERNET and DF_ACCESS_SUBNET, while (0x6 & DF_HIDDEN_DEVICE) == 0.
     */
    public static final int DF_ADCONTROLLER    = 0x00000001;
    public static final int DF_ACCESS_INTERNET = 0x00000002;
    public static final int DF_ACCESS_SUBNET   = 0x00000004;
    public static final int DF_HIDDEN_DEVICE   = 0x00000008;
    public static final int DF_CHECK_OWNER     = 0x00000010;

    /**
     * VIP_FEATURE_ST (bit 0x02) is listed before DLT (0x01), but the five features use bits 0x01
     * to 0x10 once each, so all of them fit in 0x1F.
     */
    public static final int VIP_FEATURE_ST     = 0x00000002;
    public static final int VIP_FEATURE_DLT    = 0x00000001;
    public static final int VIP_FEATURE_CHANGE_ALGO = 0x00000004;
    public static final int VIP_FEATURE_GW_BCAST =0x00000008;
    public static final int VIP_FEATURE_GW_MCAST =0x00000010;




    //event status
    public static final int CE_SUCC = 0;
    /**
     * CE_ results run without gaps from 0 to 20; CE_PENDING follows at 23, leaving 21 and 22
     * unnamed.
     */
    public static final int CE_FAIL = 1;
    public static final int CE_SOCKET = 2;
    public static final int CE_DISCONNECTED = 3;
    public static final int CE_VERSION_DISMATCHED = 4;
    public static final int CE_PROTOCOL = 5;
    public static final int CE_TIMEOUT = 6;
    public static final int CE_INVALID_USER = 7;
    public static final int CE_INVALID_PASS = 8;
    public static final int CE_MAX_DEVICE = 9;
    public static final int CE_NO_GATEWAY = 10;
    public static final int CE_NO_NETWORK = 11;
    public static final int CE_DEVICE_NOTEXISTS = 12;
    public static final int CE_DEVICE_ONLINED = 13;
    public static final int CE_DEVICE_DISABLED  = 14;
    public static final int CE_USER_UNACTIVE    = 15;
    public static final int CE_USER_LOCKED      = 16;
    public static final int CE_INVALID_TUN_DEVICE= 17;
    public static final int CE_CANCEL = 18;
    public static final int CE_REDIRECT = 19;
    public static final int CE_AUX_AUTH_DISMATCH = 20;

    public static final int CE_PENDING = 23;

    /**
     * Like CE_JSON_EXCEPTION (40001), this sits far above the small CE_ codes, so neither collides
     * with them.
     */
    public static final int CE_APP_RUNTIME_ERROR = 2017;

    public static final int CE_JSON_EXCEPTION = 40001;




    //disconnect reason
    public static final int DR_UNSET         = 0;
    public static final int DR_BY_USER       = 1;
    public static final int DR_MISVERSION    = 2;
    public static final int DR_NETWORK       = 3;
    public static final int DR_MISSING_INFO  = 4;
    public static final int DR_INVALID_USER  = 5;
    public static final int DR_INVALID_PASS  = 6;
    public static final int DR_DEVICE_DELETED= 7;
    public static final int DR_DEVICE_ONLINE = 8;
    public static final int DR_DEVICE_DISABLED = 9;
    public static final int DR_MAX_DEVICE = 10;
    public static final int DR_NO_NETWORK = 11;
    public static final int DR_KO_USER_REMOVED = 12;
    public static final int DR_KO_DEVICE_REMOVED= 13;

    public static final int DR_KO_DEVICE_DELETED= 14;
    public static final int DR_TUN_DEVICE        = 15;
    public static final int DR_DTYPE_CHANGED     = 16;
    /**
     * 2018 and 2019 follow CE_APP_RUNTIME_ERROR's 2017, so these three large codes are distinct
     * from each other.
     */
    public static final int DR_VPN_PERMISSION_DENIED = 2018;
    public static final int DR_CONNECT_TIMEOUT = 2019;

    /**
     * Equal to CE_AUX_AUTH_DISMATCH (20) and placed after the 0–16 DR_ run, with 17–19 unnamed in
     * this family.
     */
    public static final int DR_AUX_AUTH_DISMATCH=20;
    public static final int AUX_AUTHENTICATE_MODE_NONE = 0;

    /**
     * KR_ codes start at 1; 0 has no name in this family.
     */
    public static final int KR_DEVICE_REMOVED   = 1;
    public static final int KR_MEMBER_REMOVED   = 2;
    public static final int KR_DEVICE_DEACTIVATE= 3;

    //service action code
    public static final int SC_NONE = 0;
    public static final int SC_TX   = 1;
    public static final int SC_RX   = 2;
    /**
     * Equals SC_TX | SC_RX (1 | 2 = 3), so (code & SC_TX) != 0 holds for both SC_TX and SC_BOTH.
     */
    public static final int SC_BOTH = 3;
    /**
     * HC_ codes run 0–8 without gaps, and HC_STOP_VPN_SERVICE takes 0, so an int field left at
     * Java's default reads as that code.
     */
    public static final int HC_STOP_VPN_SERVICE=0;
    public static final int HC_CLOSE_TUN=1;
    public static final int HC_ESTABLISHED =2;
    public static final int HC_CREATE_TUN_FAIL=3;
    public static final int HC_RESTART_TUN=4;
    public static final int HC_ACCESS_CONTROL_PANEL=5;
    public static final int HC_UPDATE_AVALIABLE = 6;
    public static final int HC_COPY_TO_CLIPBOARD = 7;
    public static final int HC_DLT_STATUS_CHANGED = 8;

    private static final String SDVN_CHANNEL_ID="SDVN_CHANNEL_ID";
    private static final String SDVN_CHANNEL_NAME="SDVN_CHANNEL_NAME";
}
