/*
 * Integer codes that the camera manager passes to its listener, in four groups: connection, stream
 * playback, resolution and talkback. Each group numbers from 0, so a code has meaning only
 * together with the callback that carries it.
 */
package com.solvatix.freeCamera.react.utils;

public class ReactConstant {

    // 连接流程
    public final static int CAMERA_CONNECT_ERROR = 0;
    public final static int CAMERA_CONNECT_CONNECTING = 1;
    public final static int CAMERA_CONNECT_CONNECTED = 2;
    public final static int CAMERA_CONNECT_VIEWING = 3;
    public final static int CAMERA_CONNECT_LOGIN_FAILED = 4;

    // 视频播放状态
    public final static int CAMERA_STREAM_SUCCESS = 0;
    public final static int CAMERA_STREAM_ERROR = 1;
    public final static int CAMERA_STREAM_PLAYIING = 2;

    // 改变分辨率
    public final static int CAMERA_RESOLUTION_AUTO = 0;
    public final static int CAMERA_RESOLUTION_360P = 1;
    public final static int CAMERA_RESOLUTION_2K = 2;

    // 对讲状态
    public final static int CAMERA_TALK_TALKING = 0;
    public final static int CAMERA_TALK_NORMAL = 1;
    public final static int CAMERA_TALK_ERROR = 2;

}
