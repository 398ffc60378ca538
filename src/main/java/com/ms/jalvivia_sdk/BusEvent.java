/*
 * Holds shared String constants that other code uses as keys to tag messages, status updates and
 * device actions; the class has no state or behaviour beyond these values. Each field is a static
 * final String built from literals or other constants, so each is a compile-time constant that
 * Java copies into any code using it, and changing a value means recompiling that code. Keys match
 * on their exact text, and all values here are distinct, so no two keys collide.
 */
package com.ms.jalvivia_sdk;

public class BusEvent {
    public static final String PUSH_CMD_RET = "onPushCmdRet";
    /**
     * Built from PUSH_CMD_RET, so the value is "onPushCmdRet_PUSH_CMD_PLAY"; changing the base key
     * changes this one too.
     */
    public static final String PUSH_CMD_PLAY = PUSH_CMD_RET + "_PUSH_CMD_PLAY";
    public static final String LOG_REPORT = "LOG_REPORT";
    public static final String BLE_STATUS = "ble_status";
    public static final String BLE_BleDevice = "BleDevice";
    public static final String ERROR_CONNECT = "error_connect";
    public static final String CONNECTED = "connected";
    public static final String UPDETA_BIND_LIST = "UPDETA_BIND_LIST";
    public static final String UPDATE_USER_INFO = "UPDATE_USER_INFO";
    /**
     * Resolves to "message_error_connect", so it follows any change to ERROR_CONNECT.
     */
    public static final String ERROR_MESSAGE = "message_" + ERROR_CONNECT;
    public static final String FUNCTION_IR_MODE = "ip_mode";
    public static final String FUNCTION_VIDEO = "stream_video";
    public static final String FUNCTION_START_TALK_BACK = "start_talk_back";
    public static final String FUNCTION_STOP_TALK_BACK = "stop_talk_back";
    public static final String FUNCTION_OPEN_AUDIO = "open_audio";
    public static final String FUNCTION_CLOSE_AUDIO = "close_audio";
    public static final String FUNCTION_REBOOT_DEVICE = "reboot_device";
    public static final String FUNCTION_GATEWAY_UPDATE = "gateway_update";
    public static final String FUNCTION_PLAY_FILE = "play_file";
    public static final String FUNCTION_SEARCH_FILE = "search_file";
    public static final String FUNCTION_MQTT_CTRL = "mqtt_ctrl";
    public static final String FUNCTION_SPOTLIGHT = "set_spotlight";

    public static final String FUNCTION_START_VIDEO = "start_video";
    public static final String FUNCTION_START_CONNECT = "START_CONNECT";
    public static final String FUNCTION_STOP_VIDEO = "stop_video";
    public static final String VIDEO_ALBUM_REFRESH = "video_album_refresh";
    public static final String VIDEO_Down_ALBUM_REFRESH = "VIDEO_Down_ALBUM_REFRESH";
    public static final String VIDEO_AI_CUT_REFRESH = "video_ai_cut_refresh";
    // 设备P2P断开连接通知
    public static final String DEVICE_P2P_DISCONNECTED = "DEVICE_P2P_DISCONNECTED";

    public static final String p2pResult = "p2pResult";
    public static final String onReadTimeOut = "onReadTimeOut";
    public static final String onGetCameraClarity = "onGetCameraClarity";
    public static final String onSetResolution = "onSetResolution";

    /**
     * The value is "onsendCustomParameterResult", with a lower-case "s" unlike the field name;
     * matching uses the value.
     */
    public static final String onSendCustomParameterResult = "onsendCustomParameterResult";

}
