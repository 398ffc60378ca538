/*
 * Defines the SDK's error codes as public constants, with no methods and no instances needed.
 * There are several groups: positive int P2P device codes, larger int bands (1000s, 2000, 5100s,
 * 9999), negative int codes including a zero-to-minus-21 run under the PPCS prefix, and
 * numeric-looking String codes under the xMSERVICE prefix. Each int value appears only once across
 * all groups, so one switch can list every int constant without a duplicate-case error. The one
 * non-constant member, ms_verAPI, is mutable static state shared by every class that reads or
 * writes it.
 */
package com.xm.sdk.error;

/**
 * Every int here is a static final compile-time constant, so Java copies its value into each
 * calling class at compile time. Changing a number therefore takes effect only after those callers
 * are recompiled, not just after this class is.
 */
public class APIS_Error {

    /**
     * The P2P codes run without a gap from 1 through 28. The run then jumps to the 100s below, so
     * values 29 to 99 are unassigned here.
     */
    public static final int xMP2P_ERRTYPE_NODE_NULL = 1;
    public static final int xMP2P_ERRTYPE_NODE_VAL_CROSS = 2;
    public static final int xMP2P_ERRTYPE_USERNAME_INVALID = 3;
    public static final int xMP2P_ERRTYPE_GET_PARAM_FAIL = 4;
    public static final int xMP2P_ERRTYPE_FILE_OPENFAIL = 5;
    public static final int xMP2P_ERRTYPE_AUTH_FAIL = 6;
    public static final int xMP2P_ERRTYPE_TALK_NOIDLE = 7;
    public static final int xMP2P_ERRTYPE_TALK_INVALID = 8;
    public static final int xMP2P_ERRTYPE_RECORDFILE_NOTFIND = 9;
    public static final int xMP2P_ERRTYPE_DELFILE_FAIL = 10;
    public static final int xMP2P_ERRTYPE_PLAYBACK_NOIDLE = 11;
    public static final int xMP2P_ERRTYPE_PLAYBACK_FIAL = 12;
    public static final int xMP2P_ERRTYPE_PLAYBACK_CTRL_INVALID = 13;
    public static final int xMP2P_ERRTYPE_TOKEN_INVALID = 14;
    public static final int xMP2P_ERRTYPE_MIC_NOOPEN = 15;
    public static final int xMP2P_ERRTYPE_SPEAKER_NOOPEN = 16;
    public static final int xMP2P_ERRTYPE_PASSWD_CROSS = 17;
    public static final int xMP2P_ERRTYPE_NOSD = 18;
    public static final int xMP2P_ERRTYPE_RECORD_STOP = 19;
    public static final int xMP2P_NEED_SDNEEDFORMAT = 20;
    public static final int xMP2P_ERRTYPE_FORMAT_SD_FAIL = 21;
    public static final int xMP2P_ERRTYPE_MOUNT_SD_FAIL = 22;
    public static final int xMP2P_ERRTYPE_TIMESYNC_SERTIME_ERR = 23;
    public static final int xMP2P_ERRTYPE_TIMESYNC_SETNTP_ERR = 24;
    public static final int xMP2P_ERRTYPE_CAMERA_BUSY = 25;
    /**
     * The prefix here has a lowercase m, unlike its neighbours, and callers must spell it exactly
     * this way to compile.
     */
    public static final int xmP2P_ERRTYPE_PARAMCHECK_ERR = 26;
    public static final int xMP2P_ERRTYPE_DIRCHRCK_ERR = 27;
    public static final int xMP2P_EXPOWER_NOT_IN = 28;
    /**
     * This entry (101) comes before its 100 neighbour, and the next lines (121, 115, 116, 114) are
     * out of numeric order too. Declaration order has no effect, so grouping or reordering these
     * lines never changes a value.
     */
    public static final int xMP2P_ERRTYPE_CAMERA_LOCK = 101;
    public static final int xMP2P_ERRTYPE_GATEWAY_LOCK = 100;
    public static final  int xMP2P_ERRTYPE_WAKE_CAMERA = 121;
    public static final  int xMP2P_ERRTYPE_CAMERA_OFF = 115;
    public static final  int xMP2P_ERRTYPE_CAMERA_Not_READY = 116;
    public static final int xMP2P_ERRTYPE_SESSION_MAX = 114;
    /**
     * These two are negative, at -100 and -101, so they stay clear of both the positive P2P codes
     * and the -1 to -21 PPCS run below.
     */
    public static final int XMP2P_ERROR_FIELD_ENCODING_EXCEPTION = -100;					/*网关姓名编码异常*/
    public static final int XMP2P_ERROR_CALLBACK_IS_EMPTY =   -101;						/*回调为空*/

    /*JSON解析异常 */
    public  static final  int xMP2P_ERRTYPE_JSON_ERR						= 1000;/**< JSON解析异常*/
    /**
     * This band continues the 1000 code above without a gap up to 1010. New codes added here must
     * avoid 2000, 5100, 5101 and 9999, which are already taken.
     */
    public  static final  int xMP2P_ERRTYPE_XMHAL_ERR						= 1001;/**< 操作错误，可能中间或者下级站已断开*/
    public  static final  int xMP2P_ERRTYPE_CMD_NOCONNECT					= 1002;/**< 网关未连接未需要连接使用的命令 */
    public  static final  int xMP2P_ERRTYPE_COMMUNICATION_FAIL				= 1003;/**< 与摄像头通信失败*/
    public  static final  int xMP2P_ERRTYPE_CAMERA_WAKEUP_FAIL				= 1004;/**< 摄像头唤醒失败 */
    public  static final  int xMP2P_ERRTYPE_SETPARAM_TIMEOUT				= 1005;/**< 参数修改操作超时 */
    public  static final  int xMP2P_ERRTYPE_SETPARAM_FAIL					= 1006;/**< 参数修改操作失败 */
    public  static final  int xMP2P_ERRTYPE_CAMERA_NOMATCH					= 1007;/**< 摄像头未配对 */
    public  static final  int xMP2P_ERRTYPE_CAMERA_NOONLINE			        = 1008;/**< 网关添加配对设备失败提示*/
    public  static final  int xMP2P_ERRTYPE_UPDATE_NOIDEL					= 1009;/**< 升级线程已存在，不需要重复创建 */
    public  static final  int xMP2P_ERRTYPE_PTHREAD_CREATEFAIL				= 1010;/**< 线程创建失败*/

    public  static final  int xMP2P_ERRTYPE_CHANNEL_ERR                     = 2000;/**< 多媒体下级站回应非法通道错误 */

    public  static final  int xMP2P_ERRTYPE_ZB_TOKEN_ERR					= 5100;/**< Token校验失败 */
    public  static final  int xMP2P_ERRTYPE_ZB_PLAYKEY_ERR					= 5101;/**< 播放密码错误 */

    /**
     * 9999 stands apart from every other band, so a range check such as 1000 to 1010 never matches
     * it by accident.
     */
    public 	static final  int xMP2P_ERRTYPE_NOSUPPORT						= 9999;
    /**
     * At -5000, this is the lowest int code defined, well below the -100 and -101 pair and the
     * PPCS run.
     */
    public  static final int ER_ANDROID_NULL  = -5000;

    /**
     * This is the only field that is not final, so it starts at 0 and any class can overwrite it
     * at runtime. Every reader sees one shared value for the whole process, not a copy per caller.
     */
    public static int ms_verAPI = 0;

    /**
     * Within the PPCS group, 0 is the only success value and every failure is negative, down to
     * -21. A plain less-than-zero test is enough to detect failure only for results known to come
     * from this group, because other groups here also use negatives (-100, -101, -5000) and
     * positive failure codes.
     */
    public static final int ERROR_PPCS_SUCCESSFUL = 0;							/* 接口调用成功.*/
    public static final int ERROR_PPCS_NOT_INITIALIZED	= -1;						/* 接口未初始化*/
    public static final int ERROR_PPCS_ALREADY_INITIALIZED	= -2;						/* 接口重复初始化*/
    public static final int ERROR_PPCS_TIME_OUT	= -3;								/*等待连接超时*/
    public static final int ERROR_PPCS_INVALID_ID	= -4;							/*Invalid ID	*/
    public static final int ERROR_PPCS_INVALID_PARAMETER =-5;						/*Invalid parameter*/
    public static final int  ERROR_PPCS_DEVICE_NOT_ONLINE = -6;						/*Device not online*/
    public static final int ERROR_PPCS_FAIL_TO_RESOLVE_NAME	= -7;					/* PPCS server domain name cannot be resolved, please check your DNS settings.*/
    public static final int ERROR_PPCS_INVALID_PREFIX	= -8;						/*Invalid prefix*/
    public static final int ERROR_PPCS_ID_OUT_OF_DATE =	-9;						/*ID out of date*/
    public static final int ERROR_PPCS_NO_RELAY_SERVER_AVAILABLE	= -10;					/*No Relay Available*/
    public static final int ERROR_PPCS_INVALID_SESSION_HANDLE	= -11;				/*无效的会话句柄*/
    public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE	= -12;				/*Closed by remote device*/
    public static final int ERROR_PPCS_SESSION_CLOSED_TIMEOUT =	-13;				/*Closed because idle time-out*/
    public static final int ERROR_PPCS_SESSION_CLOSED_CALLED =	-14;				/*Closed by local device*/
    public static final int ERROR_PPCS_REMOTE_SITE_BUFFER_FULL =	-15;				/*No buffer space available*/
    public static final int ERROR_PPCS_USER_LISTEN_BREAK	= -16;
    public static final int ERROR_PPCS_MAX_SESSION	= -17;								/*Maximum session reached, no more session available*/
    public static final int ERROR_PPCS_UDP_PORT_BIND_FAILED	= -18;				/*UDP port binding failed, port already in use or not available.*/
    public static final int ERROR_PPCS_USER_CONNECT_BREAK	= -19;					/*Connection was forced closed by calling PPCS_ForceClose() API*/
    public static final int ERROR_PPCS_SESSION_CLOSED_INSUFFICIENT_MEMORY	= -20;		/*Session closed due to insufficient memory*/
    public static final int ERROR_PPCS_INVALID_APILICENSE	= -21;					/*API license has expired, please contact PPCS team.*/

    /**
     * These service codes are Strings, not ints, so they must be compared with equals. A String
     * parsed from a response is a separate object from the interned literal, and == on the two can
     * be false even when the text matches. Comparing against an int code needs a conversion first;
     * for example, String.valueOf(10000) equals this first constant.
     */
    public static final String xMSERVICE_ERRTYPE_SUCCESS = "10000";
    public static final String xMSERVICE_ERRTYPE_LACK_KEY = "10001";
    public static final String xMSERVICE_ERRTYPE_VALUE = "10002";
    public static final String xMSERVICE_ERRTYPE_ERROR = "10003";
    public static final String xMSERVICE_ERRTYPE_JSONVALUE = "10004";
    public static final String xMSERVICE_ERRTYPE_GET_NOT_DATA = "10005";
    public static final String xMSERVICE_ERRTYPE_POST_NOT_DATA = "10006";
    public static final String xMSERVICE_ERRTYPE_USER_PASSWORD = "10007";
    /**
     * The leading digits split the service codes into bands of 10, 11, 12 and 13. Here the 11 band
     * runs from 11001 to 11010.
     */
    public static final String xMSERVICE_ERRTYPE_PASSWORD_ERROR = "11001";
    public static final String xMSERVICE_ERRTYPE_CODE = "11002";
    public static final String xMSERVICE_ERRTYPE_NOT_EXIST = "11003";
    public static final String xMSERVICE_ERRTYPE_LOCK = "11004";
    public static final String xMSERVICE_ERRTYPE_PASSWORD = "11005";
    public static final String xMSERVICE_ERRTYPE_USER = "11006";
    public static final String xMSERVICE_ERRTYPE_USER_NOT_EXIST = "11007";
    public static final String xMSERVICE_ERRTYPE_INVALID_CODE = "11008";
    public static final String xMSERVICE_ERRTYPE_USER_EXIST = "11009";
    public static final String xMSERVICE_ERRTYPE_INVALID_TOKEN = "11010";
    /**
     * The 12 band runs from 12001 to 12008.
     */
    public static final String xMSERVICE_ERRTYPE_DEV_NOT_USER = "12001";
    public static final String xMSERVICE_ERRTYPE_CEMERA_NOT = "12002";
    public static final String xMSERVICE_ERRTYPE_EVENT_NOT = "12003";
    public static final String xMSERVICE_ERRTYPE_DEV_NOT_INFO = "12004";
    public static final String xMSERVICE_ERRTYPE_DEV_NOT_PUSH = "12005";
    public static final String xMSERVICE_ERRTYPE_SHARE_USER_NOT_EXIST = "12006";
    public static final String xMSERVICE_ERRTYPE_INVALID_SHARE_CODE = "12007";
    public static final String xMSERVICE_ERRTYPE_PERMISSION_DENIED_SHARE = "12008";
    /**
     * The 13 band runs from 13001 to 13007, and this is the last group in the class.
     */
    public static final String xMSERVICE_ERRTYPE_DEV_BIND_USER = "13001";
    public static final String xMSERVICE_ERRTYPE_CAMERA_INFO_ADDED = "13002";
    public static final String xMSERVICE_ERRTYPE_EVENT_ADDED = "13003";
    public static final String xMSERVICE_ERRTYPE_DEV_INFO_ADDED = "13004";
    public static final String xMSERVICE_ERRTYPE_DEV_PUSH = "13005";
    public static final String xMSERVICE_ERRTYPE_SHARE_ERROR = "13006";
    public static final String xMSERVICE_ERRTYPE_SHARE_CODE_ERROR = "13007";

}
