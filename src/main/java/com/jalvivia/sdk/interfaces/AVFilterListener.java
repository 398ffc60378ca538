/*
 * Callback contract for frame and codec events, registered through
 * XmMovieViewController.setFilterListener.
 */
package com.jalvivia.sdk.interfaces;

import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.VideoFrame;

public interface AVFilterListener {
    /**
     * The only default method, so implementers may skip it.
     */
    default void onResetDecode(int flags) {
    }
    @Deprecated
    void onLastFrameRgbData(int[] rgbs, int frameWidth, int frameHeight, boolean isH265);
    void onAudioRecordData(AudioFrame frame);
    void onCodecNotify(int notify,Object o);
    @Deprecated
    void onAudioFrameUsed(AudioFrame frame);
    void onVideoFrameUsed(VideoFrame videoFrame);
}
