/*
 * Holds the names of events passed over the React event bus between the native camera code and the
 * React Native side. Each constant's value is the same text as its own name, so code that matches
 * on the raw string and code that uses the constant agree.
 */
package com.ms.jalvivia_sdk;

/**
 * Only static String constants; there is no instance state, so the class is used purely through
 * its fields.
 */
public class ReactBusEvent {
    /**
     * General device and app events; unlike the camera group below, these carry no REACT_CAMERA
     * prefix.
     */
    public final static String REACT_START_RN="REACT_START_RN";
    public final static String REACT_SEND_PUSH_TO_RN = "REACT_SEND_PUSH_TO_RN";
    public final static String REACT_UPDATE_DEVICE_NAME = "REACT_UPDATE_DEVICE_NAME";

    public static final  String REACT_DEL_DEVICE = "REACT_DEL_DEVICE";
    public static final  String REACT_ACCEPT_SHARED_DEVICE = "REACT_ACCEPT_SHARED_DEVICE";

    /**
     * Camera session events. ReactP2PStreamCall posts most of these from its stream listener
     * callbacks, many with the device's JSON reply as a string payload; CONNECTED carries no
     * payload and ERROR_CONNECT carries the failure code as text.
     */
    public final static  String REACT_CAMERA_REBOOT_DEVICE = "REACT_CAMERA_REBOOT_DEVICE";
    public final static  String REACT_CAMERA_ERROR_CONNECT = "REACT_CAMERA_ERROR_CONNECT";
    public final static  String REACT_CAMERA_ERROR_MESSAGE = "REACT_CAMERA_ERROR_MESSAGE";
    public final static  String REACT_CAMERA_CONNECTED = "REACT_CAMERA_CONNECTED";
    public final static  String REACT_CAMERA_VIDEO = "REACT_CAMERA_VIDEO";
    public final static  String REACT_CAMERA_AUDIO = "REACT_CAMERA_AUDIO";
    public final static  String REACT_CAMERA_SPOTLIGHT = "REACT_CAMERA_SPOTLIGHT";
    public final static  String REACT_CAMERA_SET_RESOLUTION = "REACT_CAMERA_SET_RESOLUTION";
    public final static  String REACT_CAMERA_START_TALK_BACK= "REACT_CAMERA_START_TALK_BACK";
    public final static  String REACT_CAMERA_STOP_TALK_BACK= "REACT_CAMERA_STOP_TALK_BACK";
    public final static  String REACT_CAMERA_OPEN_AUDIO = "REACT_CAMERA_OPEN_AUDIO";
    public final static  String REACT_CAMERA_CLOSE_AUDIO = "REACT_CAMERA_CLOSE_AUDIO";
    public final static  String REACT_CAMERA_IR_MODE = "REACT_CAMERA_IR_MODE";
    public final static  String REACT_CAMERA_START_VIDEO= "REACT_CAMERA_START_VIDEO";
    public final static  String REACT_CAMERA_STOP_VIDEO= "REACT_CAMERA_STOP_VIDEO";
    public final static  String REACT_CAMERA_START_CONNECT= "REACT_CAMERA_START_CONNECT";
    public final static  String REACT_CAMERA_SEARCH_FILE = "REACT_CAMERA_SEARCH_FILE";
    public final static  String REACT_CAMERA_PLAY_FILE = "REACT_CAMERA_PLAY_FILE";
    public final static  String REACT_CAMERA_GET_CAMERACLARITY = "REACT_CAMERA_GET_CAMERACLARITY";
    public final static  String REACT_CAMERA_SEND_CUSTOM_PARAM_RESULT = "REACT_CAMERA_SEND_CUSTOM_PARAM_RESULT";
    public final static  String REACT_CAMERA_MQTT_CTRL = "REACT_CAMERA_MQTT_CTRL";;

    /**
     * Events for gateway update notices, snapshots, push command replies, MP4 recording and used
     * video frames; the snapshot event carries a Bundle, the recording-stop event an MP4Info and
     * the frame event a VideoFrame rather than a JSON string.
     */
    public final static  String REACT_CAMERA_GATEWAY_UPDATE= "REACT_CAMERA_GATEWAY_UPDATE";
    public final static  String REACT_CAMERA_SNAPSHOT= "REACT_CAMERA_SNAPSHOT";
    public final static  String REACT_CAMERA_PUSH_CMD_RET= "REACT_CAMERA_PUSH_CMD_RET";
    public final static  String REACT_CAMERA_RECORD_PACKAGED= "REACT_CAMERA_RECORD_PACKAGED";
    public final static  String REACT_CAMERA_RECORD_STOP_PACKAGED= "REACT_CAMERA_RECORD_STOP_PACKAGED";
    public final static  String REACT_VIDEO_FRAME_USED= "REACT_VIDEO_FRAME_USED";

}
