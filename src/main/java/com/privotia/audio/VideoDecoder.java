/*
 * Decodes video frames onto a Surface with a MediaCodec decoder. init creates and starts the codec
 * once for a given surface and size. startCodec launches a DecodeThread, which repeatedly takes
 * the frame from getLastH264Frame in the shared VideoFrameCodec cache, paces it against a voice
 * timestamp, drops frames until a key frame arrives and feeds each frame to decodeFrame.
 * decodeFrame renders the output to the surface and reports size changes to the filter listener.
 * stopCodec ends the loop, and release frees the codec.
 */
package com.privotia.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.jalvivia.sdk.frame.VideoBasic;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.log.LogCodec;
import com.jalvivia.sdk.video.VideoFrameCodec;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoDecoder {
    private Surface surface;
    private String mimeType;
    private int width;
    private int height;

    /**
     * Includes hashCode so that log lines from different instances can be told apart.
     */
    private final String  logTag = "CodecUtils - " + hashCode() + ":";

    private MediaFormat inputFormat;
    /**
     * Static, so it holds the output format from the most recent decodeFrame call of any instance.
     */
    public static MediaFormat outputFormat;

    private MediaCodec codec;
    MediaCodec.BufferInfo bufferInfo;
    /**
     * Set by init and resetCodec; while it is true, the decode loop discards frames until one with
     * frame model 1 arrives.
     */
    private boolean waitingForKeyFrame;
    private DecodeThread decodeThread;
    int frameCount = 0;
    AVFilterListener filterListener;

    private long decodeStartTime = 0;
    private long lastFrameTime = 0;
    private long lastVideoTimestamp = 0;//最后一帧的时间
    private long lastVoiceTime = 0;
    private long timeDiff = 0;//当前一帧视频与上一帧视频的时间差

    private long sleepReserve = 0;
    private long defaultDelayMs = 100;
    private double frameRateFps = 59.4;

    /**
     * Returns the loop's sleep in ms and also stores it in delayMs. It is 20 while the backlog is
     * under frameRate / 2 frames; otherwise it is 20 - cacheNum / frameRate * 2, with a floor of
     * 10, and a frameRate of 0 counts as 16. For example, at 25 fps: 10 cached gives 20, 50 gives
     * 16 and 300 gives -4, which is raised to 10.
     */
    private int computeDelay(int cacheNum, float frameRate) {
        frameRate = frameRate == 0 ? 16f : frameRate;
        delayMs = cacheNum < frameRate / 2 ? 20 : (int) (20f - cacheNum / frameRate * 2f);
        delayMs = delayMs < 10 ? 10 : delayMs;
        return delayMs;
    }

    int delayMs;

    /**
     * Loop condition for DecodeThread; startCodec sets it and stopCodec clears it.
     */
    boolean running = false;

    /**
     * A value of 0 means no voice reply is active, which disables the wait in the decode loop.
     */
    private long voiceTimestamp = 0;//语音回复

    public void setVoiceTimestamp(long voiceTimestamp) {
        this.voiceTimestamp = voiceTimestamp;
    }

    /**
     * Recovers after a decode exception by resetting the codec, configuring it again with the
     * saved inputFormat and surface, and restarting it. waitingForKeyFrame is set first, so
     * decoding resumes only at the next key frame. It does nothing when there is no codec.
     */
    private void resetCodec() {
        try {
            if (codec == null) {
                return;
            }
            log("method " + "resetCodec");
            waitingForKeyFrame = true;
            codec.reset();
            codec.configure(inputFormat,
                    surface,
                    null,// 没加密
                    0);//解码器
            codec.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the shared cache before a new thread keeps stale frames from being decoded. If
     * stopCodec was called but the old thread has not yet left its loop, setting running again
     * keeps that thread decoding.
     */
    public void startCodec() {
        log("method " + "startCodec");
        if (decodeThread == null && !running) {
            VideoFrameCodec.getInstance().clean();
            running = true;
            decodeThread = new DecodeThread();
            decodeThread.start();
        } else {
            running = true;
        }
    }

    /**
     * Resetting frameCount restarts the synthetic presentation times at 0. The thread exits after
     * its current pass, and the codec stays configured until release.
     */
    public void stopCodec() {
        log("method " + "stopCodec");
        frameCount = 0;
        running = false;
        VideoFrameCodec.getInstance().clean();
    }

    /**
     * A zero size makes onCodecNotify return false and makes the next decodeFrame treat any output
     * size as a change.
     */
    public void clearSize() {
        width = 0;
        height = 0;
    }

    /**
     * Reports the size to the listener with code 101. It returns false without notifying when
     * either dimension is 0, and true otherwise, even when there is no listener.
     */
    public boolean onCodecNotify() {
        log("method " + "onCodecNotify");
        if (width == 0 || height == 0) {
            return false;
        }
        if (filterListener != null) {
            VideoBasic frameMessage = new VideoBasic();
            frameMessage.setWidth(width);
            frameMessage.setHeight(height);
            filterListener.onCodecNotify(101, frameMessage);
        }
        return true;
    }

    public VideoDecoder() {
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 释放资源
     */
    public void release() {
        log("method " + "release");
        try {
            clearSize();
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (codec != null) {
                codec = null;
            }
        }
    }

    /**
     * Returns early for a null surface, a zero width or height, or an existing codec, so a second
     * call requires release first. An IOException from creating the decoder is rethrown unchecked.
     */
    public void init(Surface surface, int width, int height, String type) {
        if (surface == null) {
            return;
        }
        if (width == 0 || height == 0) {
            return;
        }
        if (codec != null) {
            return;
        }
        log("---------> init :" + surface.hashCode());
        this.width = width;
        this.height = height;
        waitingForKeyFrame = true;
        mimeType = type;
        if (mimeType == null || mimeType.isEmpty() || mimeType.equals("")) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (type.equals("")) {
            mimeType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        log("--------->init " + mimeType + " " + this.width + "," + this.height);

        try {
            codec = MediaCodec.createDecoderByType(mimeType);
            inputFormat = MediaFormat.createVideoFormat(
                    mimeType,
                    this.width,
                    this.height);
            if (codec != null) {
                this.surface = surface;
                log("---------> configure " + surface.toString());
                codec.configure(inputFormat,
                        surface,
                        null,// 没加密
                        0);//解码器
                bufferInfo = new MediaCodec.BufferInfo();
                codec.start();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }


    public void setFilterListener(AVFilterListener listener) {
        this.filterListener = listener;
    }


    private void log(String msg) {
        LogCodec.log(logTag + msg);
    }


    /**
     * Exits at once with only a log line when no codec was initialized. Each pass either handles
     * one cached frame or sleeps 20 ms when the cache is empty.
     */
    public class DecodeThread extends Thread {
        private int voiceCount = 0;
        private int fpsCount = 0;

        @Override
        public void run() {
            super.run();
            log("开启解码线程---------->" + getName() + " " + VideoFrameCodec.getInstance().getSize());
            if (codec != null) {
                //切换时清空
                width = 0;
                height = 0;
                while (running) {
                    int cacheSize = VideoFrameCodec.getInstance().getSize();
                    if (cacheSize > 0) {
                        VideoFrame frame = null;

                        try {
                            frame = VideoFrameCodec.getInstance().getLastH264Frame();
                            // After more than 8 consecutive 40 ms waits, about 360 ms, the voice
                            // timestamp is cleared so that video stops waiting on voice.
                            if (voiceCount > 8) {
                                setVoiceTimestamp(0);
                                log("voiceCount > 8");
                            }
                            //语音回复期间，视频超前语音 200ms 以上时先等待
                            if (getVoiceTimestamp() > 0 && (frame.getFrameTimeStamp() - getVoiceTimestamp()) > 200) {
                                try {
                                    Thread.sleep(40);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                voiceCount++;
                                continue;
                            }
                            voiceCount = 0;
                            //移除这个缓存
                            VideoFrameCodec.getInstance().removeLast();
                            //等待关键帧
                            if (isWaitingForKeyFrame()) {
                                if (frame.getFrameModel() == 1) {
                                    setWaitingForKeyFrame(false);
                                } else {
                                    log("lose frame:" + frame.getFrameNumber() + "" + frame.getFrameModel());
                                    // Frames dropped here skip the pacing sleep, so the loop
                                    // drains quickly to the next key frame.
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            // The loop continues after an exception; if frame was already fetched,
                            // it is still decoded below.
                            log(e.getMessage());
                        }
                        if (frame != null) {
                            // Frames of model 10 have already been removed from the cache; they
                            // are not decoded and they skip the sleep.
                            if (frame.getFrameModel() == 10) {
                                continue;
                            }
                            log("Decoding video voiceTime:" + getVoiceTimestamp() + " videoTime:" + frame.getFrameTimeStamp() + " model:" + frame.getFrameModel() + " cacheNum:" + cacheSize);
                            setTimeDiff(frame.getFrameTimeStamp() - getLastVideoTimestamp());
                            decodeFrame(frame, 0, frame.getBuff().length);
                            setLastVideoTimestamp(frame.getFrameTimeStamp());
                        }

                        try {
                            // The delay uses the backlog counted before this frame was removed.
                            Thread.sleep(computeDelay(cacheSize, frame == null ? 0 : frame.getFrameRate()));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                //退出线程
                decodeThread = null;
                log("" + getName());
            } else {
                log("");
            }
        }
    }

    /**
     * Queues one frame and drains all ready output to the surface. It returns false only when no
     * input buffer frees up within 20 ms, in which case the frame is not decoded. Any exception is
     * logged, triggers resetCodec and still returns true.
     */
    public boolean decodeFrame(VideoFrame msgEntity, int i, int buffLength) {
        try {
            int inputBufferId = codec.dequeueInputBuffer(20 * 1000);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                inputBuffer.clear();
                inputBuffer.put(msgEntity.getBuff(), i, buffLength);
                // The presentation time is synthetic: the frame count at a fixed 25 fps in
                // microseconds, so frame 50 gets 2000000. The frame's own timestamp is not used.
                long decodeTime = frameCount * 1000000L / 25;
                codec.queueInputBuffer(inputBufferId,
                        0,
                        buffLength,
                        decodeTime,
                        0);
                frameCount++;

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits up to 20 ms for the first output and then polls without waiting. Each
                // buffer is released with render set to true, so it is drawn to the surface.
                int bufferIndex = codec.dequeueOutputBuffer(
                        bufferInfo,
                        20 * 1000);
                while (bufferIndex >= 0) {
                    codec.releaseOutputBuffer(bufferIndex, true);
                    bufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);//直接获取
                }
                outputFormat = this.codec.getOutputFormat();
                int newWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int newHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // Catches size changes in the decoded output, including the first output after the
                // size was cleared, and reports them through onCodecNotify.
                if (this.width != newWidth || this.height != newHeight) {
                    this.width = newWidth;
                    this.height = newHeight;
                    onCodecNotify();
                }
                if (this.filterListener != null) {
                    // Called for every frame whose input was queued, whether or not any output was
                    // ready yet.
                    this.filterListener.onVideoFrameUsed(msgEntity);
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            log(ex.getMessage());
            log("Decoding video error--->> 当前帧:" + msgEntity.getFrameNumber());
            resetCodec();
        }
        return true;
    }

    private boolean isWaitingForKeyFrame() {
        return waitingForKeyFrame;
    }

    private void setWaitingForKeyFrame(boolean waitingForKeyFrame) {
        this.waitingForKeyFrame = waitingForKeyFrame;
    }

    private long getVoiceTimestamp() {
        return voiceTimestamp;
    }

    private long getLastVideoTimestamp() {
        return lastVideoTimestamp;
    }

    private void setLastVideoTimestamp(long lastVideoTimestamp) {
        this.lastVideoTimestamp = lastVideoTimestamp;
    }

    private void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }
}
