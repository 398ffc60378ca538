/*
 * Holds playback state constants, progress helpers that work in milliseconds, and a stored flag
 * for whether the audio stream is open.
 */
package com.solvatix.freeCamera.album.usecase;

import com.solvatix.freeCamera.App;
import unnamed.NativeValueStore;

public class AlbumVideoPlayManage {
    public static final int VIDEO_STREAM_STOP = 0;//  流停止
    public static final int VIDEO_STREAM_START = 1;// 流开始播放

    public static final int VIDEO_PREVIEW_PAUSE = 0;// 视频暂停
    public static final int VIDEO_PREVIEW_START = 1;// 视频开始
    public static final int VIDEO_PREVIEW_SEEK = 2;// 视频拖动

    /**
     * startTime and duration are scaled from seconds to milliseconds, and curPlayTime is compared
     * in milliseconds. The result is clamped to 0 and the duration. For example, with startTime
     * 100 and duration 10, curPlayTime 105500 gives 5500, and 120000 gives 10000.
     */
    public static long getCurProgress(long startTime, long duration, long curPlayTime) {
        long st = startTime * 1000;//视频的开始时间
        long curProgress = curPlayTime - st;
        if (curProgress < 0) {
            curProgress = 0;
        }
        long durations = duration * 1000;
        if (curProgress > durations) {
            curProgress = durations;
        }
        String log = "getCurProgress_st:" + st + ":curTime" + curPlayTime + " progress:" + curProgress;
        return curProgress;
    }

    /**
     * Complete when progress is within 50 ms of the end either way; duration 10 and progress 9960
     * count as complete.
     */
    public static boolean isComplete(long duration, long progress) {
        long durations = duration * 1000;
        return Math.abs(durations - progress) <= 50; //允许50毫秒的误差
    }

    /**
     * Stored under one fixed key that is not tied to a user.
     */
    public static void saveAudioStreamStatus(boolean isOpen) {
        NativeValueStore.put(App.mApp, "P2p_Audio_Stream_Status", isOpen);
    }

    public static boolean getAudioStreamStatus() {
        // Reports false when nothing has been saved yet.
        return (Boolean) NativeValueStore.get(App.mApp, "P2p_Audio_Stream_Status", Boolean.FALSE);
    }


}
