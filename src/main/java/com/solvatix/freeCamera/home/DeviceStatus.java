/*
 * Holds the camera's shared state as one lazily created instance reached through instance(), next
 * to static constants and a few mutable static fields. Instance fields are volatile, so a write
 * made on one thread is visible to reads on other threads. Nothing here validates values; writers
 * and readers elsewhere must agree on the codes listed.
 */
package com.solvatix.freeCamera.home;

public class DeviceStatus {
    private DeviceStatus() {
    }

    /**
     * Returns the single instance held by Inner; the JVM creates it the first time Inner is
     * touched and never again.
     */
    public static DeviceStatus instance() {
        return DeviceStatus.Inner.deviceStatus;
    }

    /**
     * Volatile makes each read see the latest write, but a read-modify-write such as ++ is still
     * not atomic.
     */
    public volatile int downCount;

    public static final int DEVICE_CON_STATUS_ERROR = -6;
    public static final int DEVICE_CON_STATUS_ERROR_OTHER = -1;
    public static final int DEVICE_CON_STATUS_STAND = 0;


    /**
     * A plain static, not volatile, shared by the whole process independently of the singleton.
     */
    public static String mDeviceBssid = "";


    public static final int IsAP_STATUS_ERROR = -1;
    public static final int IsAP_STATUS_ERROR_2 = -2;
    public static final int IsAP_STATUS_ERROR_3 = -3;
    public static final int IsAP_STATUS_SUCCESS = 0;


    public volatile int videoMode = 2; //iPlayer视频模式常量  1 , 2s, 5s, 30s

    public volatile int videoClipFlag = 1; //iPlayer视频录像状态 0 关闭录像，1开全画面 2开始截取
    public volatile int aiVideoClipFlag = 1; //iPlayer视频截取模式状态 0 停止ai截取，1开启ai截取 2ai模式切换为全画面


    public volatile int resolution;

    /**
     * 0：关闭
     1：开启
     */
    public volatile int mirror;

    public static final int MIRROR_OFF = 0;
    public static final int MIRROR_ON = 1;

    public volatile boolean isOnBase;

    public volatile int photoCountDown; //拍照延时（秒）

    /**
     * 格式  R1080 R2K
     */
    public static final int R1080 = 4;
    public static final int R2K = 8;

    public volatile boolean videoStarting;

    public volatile int fasterIntervalIndex;
    public volatile int fasterValueIndex = 0; //10x, 20x,  60x
    public volatile int videoAiFlagIndex = 2; //第一个选项：关闭。第二个选项：录像 第三个选项：检索

    public volatile int wifiMode = 0;
    public volatile boolean mIsStationSource = false;

    /**
     * Holder class: the JVM initializes its static field once, on first reference, so creation is
     * lazy without explicit locking.
     */
    public static class Inner {
        public static final DeviceStatus deviceStatus = new DeviceStatus();

        private Inner() {
        }
    }


    public static final String StartPictureCMD = "StartPictureCMD";
    public static final String HomeAlbumEventMediaList = "HomeAlbumEventMediaList";
    public static int MF_VIDEO_RECORD_STATUS = 0;
    public static final int MF_VIDEO_RECORD_STATUS_DEFAULT = 0;
    public static final int MF_VIDEO_RECORD_STATUS_STARTING = 101;
    public static final int MF_VIDEO_RECORD_STATUS_STOPING = 102;
    public static int mIsAlbumFirstPage = 0;
}
