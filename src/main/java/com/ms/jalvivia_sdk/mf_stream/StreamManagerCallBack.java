/*
 * Notifications the manager posts on the main thread: playback start after buffering, and end when
 * both queues are empty.
 */
package com.ms.jalvivia_sdk.mf_stream;

public interface StreamManagerCallBack {

    //开始播放视频回调
    public void OnPreviewStartPlay();

    // 播放结束回调
    public void OnPreviewEnd();
}
