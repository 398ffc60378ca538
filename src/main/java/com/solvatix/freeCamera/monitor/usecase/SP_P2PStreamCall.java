/*
 * Bridges the SDK codec's callbacks to one app-side listener. setP2PStreamCallBack installs a
 * packaging listener and a filter listener on the codec instance. When packaging stops, the MP4
 * file path is delivered. Each reported video frame is passed on as an H264Frame, and recorded
 * microphone audio is forwarded as talkback data. Last-frame RGB data is saved as a PNG whose path
 * is delivered. The listener field is shared state that every codec callback reads. While it is
 * null, results are dropped.
 */
package com.solvatix.freeCamera.monitor.usecase;

import android.graphics.Bitmap;

import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ImageUtils;
import com.ms.jalvivia_sdk.AppLog;
import com.ms.jalvivia_sdk.FileUtils;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.H264Frame;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;

import java.io.File;

public class SP_P2PStreamCall {
    /**
     * Read from codec callbacks on whatever thread they arrive; replacing it redirects all later
     * results.
     */
    private OnSP_P2PStreamCall mOnSP_P2PStreamCall;
    // One bridge: the listener set on it is the one its codec callbacks call.
    private static final SP_P2PStreamCall INSTANCE = new SP_P2PStreamCall();

    public static SP_P2PStreamCall getInstance() {
        return INSTANCE;
    }

    public interface OnSP_P2PStreamCall {
        void onVideoFrameUsed(H264Frame frame);

        void OnVideoPath(String path);

        void OnImagePictureThumb(String path);
    }

    public void setOnSP_P2PStreamCall(OnSP_P2PStreamCall onSPP2PStreamCall) {
        mOnSP_P2PStreamCall = onSPP2PStreamCall;
    }

    /**
     * Nothing reaches the listener until this has run once.
     */
    public void setP2PStreamCallBack() {
        P2PStreamCall.getCodecInstance().setVideoPackagedListener(new VideoPackagedListener() {
            @Override
            public void onStartedPackaged() {
                AppLog.log("onStartedPackaged------>");
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setTag("onStartedPackaged", "开始录像 回调");
                    }
                });
            }

            @Override
            public void onStopPackaged(final MP4Info mp4Info) {
                AppLog.log("onStopPackaged------>" + mp4Info.toString());

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        setTag(mp4Info.toString(), "生成MP4文件结果");
                        // The path delivery is queued as a separate main-thread task, so it runs
                        // after the current task, including setTag, has finished.
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnSP_P2PStreamCall != null)
                                    mOnSP_P2PStreamCall.OnVideoPath(mp4Info.getFilePath());
                            }
                        });
                    }
                });
            }
        });
        P2PStreamCall.getCodecInstance().setFilterListener(new AVFilterListener() {
            @Override
            public void onAudioFrameUsed(AudioFrame audioFrame) {
                String audioLength = audioFrame.getAudioBuff().length + "";
            }

            @Override
            public void onAudioRecordData(AudioFrame audioFrame) {
                String audioLength = audioFrame.getAudioBuff().length + "";
                // The whole buffer, from offset 0 to its full length, is sent as talkback audio.
                P2PStreamCall.getInstanceP2P().sendTalkbackAudioData(audioFrame.getAudioBuff(), 0, audioFrame.getAudioBuff().length);
            }

            @Override
            public void onVideoFrameUsed(VideoFrame videoFrame) {
                // Only the timestamp and size are copied, so listeners receive frame metadata
                // without the frame's data.
                final H264Frame h264Frame = new H264Frame();
                h264Frame.setFrameTimeStamp(videoFrame.getFrameTimeStamp());
                h264Frame.setSize(videoFrame.getSize());
                AppLog.log("onVideoFrameUsed------>" + h264Frame.getSize());

                if (mOnSP_P2PStreamCall != null)
                    mOnSP_P2PStreamCall.onVideoFrameUsed(h264Frame);
            }

            @Override
            public void onLastFrameRgbData(final int[] buf, final int width, final int height, boolean isIFrame) {

                // Empty buffers or zero dimensions are skipped, because createBitmap rejects a
                // width or height of zero.
                if (buf == null || buf.length == 0 || width == 0 || height == 0) {
                    return;
                }
                // Stride equals width, so buf must hold at least width*height pixels in row order;
                // a 640x480 frame needs 307200 ints.
                final Bitmap bitmap = Bitmap.createBitmap(buf, 0, width, width, height, Bitmap.Config.ARGB_8888);
                AppLog.log("onLastFrameRgbData------>" + buf.length);

                // A millisecond timestamp keeps file names distinct, unless two snapshots land in
                // the same millisecond.
                final String path = FileUtils.getRecordPath() + "Image_" + System.currentTimeMillis() + ".png";
                // The PNG is written on the callback thread; only the listener call moves to the
                // main thread.
                ImageUtils.save(bitmap, new File(path), Bitmap.CompressFormat.PNG);

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnSP_P2PStreamCall != null)
                            mOnSP_P2PStreamCall.OnImagePictureThumb(path);
                    }
                });

            }

            @Override
            public void onCodecNotify(int notify, Object param) {
            }
        });
    }

    /**
     * Called on the main thread with text from the packaging callbacks; its body does nothing with
     * the text.
     */
    private void setTag(final String pTip, final String msg) {
    }
}
