/*
 * Singleton that writes encoded video frames, and AAC audio frames when requested, into an MP4
 * file through a MediaMuxer. startRecording opens two per-session cache file streams, adds the
 * video track and optionally an audio track, then starts the muxer. writeVideo and writeAudio
 * write only while those streams are open and the tracks are set. Each writer rebases timestamps
 * on its first frame and keeps presentation times rising. stop closes the streams, resets the
 * timing state and hands the old muxer to a background thread, which finalizes it, reports to the
 * listener and deletes the cache files.
 */
package com.privotia.audio;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.frame.H264Frame;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.jalvivia.sdk.log.LogCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 把音视频帧写入 mp4
 */
public class Mp4Recorder {
    private static Context appContext;
    /**
     * Track indexes returned by muxer.addTrack; they are -1 until startRecording adds a track, and
     * writes are skipped while an index is negative.
     */
    int videoTrack = -1;
    int audioTrack = -1;
    MediaMuxer muxer;

    private String outputPath;
    private int streamParam;

    private VideoPackagedListener packagedListener;
    AVFilterListener filterListener;
    private final String logTag = "FileSingleton ";
    /**
     * Opened in startRecording, then closed and nulled in stop; writeVideo and writeAudio return
     * early while they are null.
     */
    private FileOutputStream videoStream;
    private FileOutputStream audioStream;

    /**
     * Counts write calls since startRecording, including calls dropped before any write; stop logs
     * both counts.
     */
    int videoFrameCount;
    int audioFrameCount;

    private int frameRate;
    private int width = 1280;
    private int height = 720;

    /**
     * Millisecond prefix shared by both cache file names of one recording. stop captures it so
     * that the background cleanup deletes that recording's files.
     */
    String fileBaseName = null;//缓存文件名前缀

    /**
     * The size is read only when startRecording builds the video format, so it must be set before
     * that call to apply; the default is 1280x720.
     */
    public void setWidthAndHeight(int w, int h) {
        width = w;
        height = h;
        LogCodec.log(logTag + "setWidthAndHeight w:" + w + "" + h);
    }

    /**
     * Builds the video track format for muxer.addTrack. Both the bit rate and the max input size
     * are w*h*2, so 1280x720 gives 1843200. The key frame interval is 2 and the colour format is
     * surface input; the HEVC branch picks its buffer by whether the width is 2560.
     */
    private MediaFormat createVideoFormat(boolean hevc, int w, int h, int frameRate) {
        MediaFormat videoFormat;
        if (hevc) {
            videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC,
                    w, h);
            videoFormat.setByteBuffer("",
                    w == 2560 ?
                            ByteBuffer.wrap(new byte[]{}) :
                            ByteBuffer.wrap(new byte[]{}));
        } else {
            videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    w, h);
            videoFormat.setByteBuffer("",
                    ByteBuffer.wrap(new byte[]{}));
            videoFormat.setByteBuffer("",
                    ByteBuffer.wrap(new byte[]{}));

        }
        // 设置帧速率
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        videoFormat.setInteger("max-input-size", w * h * 2);

        videoFormat.setInteger("level", 0x200);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_HEIGHT, h);
        videoFormat.setInteger(MediaFormat.KEY_WIDTH, w);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_STANDARD,
                MediaFormat.COLOR_STANDARD_BT709);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, w * h * 2);

        return videoFormat;
    }


    /**
     * Builds the AAC track format at a fixed bit rate of 48000. A byte array, chosen by whether
     * the sample rate is 16000, is attached to the format.
     */
    private MediaFormat createAudioFormat(int sampleRate, int channels) {
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 48000);
        byte[] mASC;
        if (sampleRate == 16000) {
            mASC = new byte[]{
            };
        } else {
            mASC = new byte[]{};
        }
        audioFormat.setByteBuffer("", ByteBuffer.wrap(mASC));
        return audioFormat;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * Created lazily by getInstance, which is synchronized on the class so that concurrent first
     * calls share one instance.
     */
    private static Mp4Recorder INSTANCE = null;


    private Mp4Recorder() {

    }

    public synchronized static Mp4Recorder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Mp4Recorder();
        }
        return INSTANCE;
    }

    /**
     * getCacheFilePath resolves the cache folder through CacheDirs with this context, so it should
     * be set before startRecording.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    private String getCacheFilePath(String name) {
        String basePath = CacheDirs.getCachePath(appContext);
        return basePath + "/" + name;
    }

    /**
     * Writes one encoded frame as a video sample, and type 1 flags it as a key frame. The first
     * timestamp becomes the base, and each later time t maps to (t - base + 1) * 1000, so the
     * first frame lands at 1000.
     */
    public synchronized void writeVideo(byte[] bytes, int type, /*相对开始时间*/long time) {

        // Counted before the checks, so frames dropped while not recording are still included in
        // the logged total.
        videoFrameCount++;
        if (videoStream == null) {
            return;
        }
        if (videoTrack < 0) {
            return;
        }
        try {

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();//录制的视频流 标志
            final ByteBuffer buffer1 = ByteBuffer.wrap(bytes);
            bufferInfo.offset = 0;
            bufferInfo.size = bytes.length;
            bufferInfo.flags = type == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME
                    : 0;

            // A base of 0 counts as unset; stop resets it to 0 so that the next recording rebases
            // on its own first frame.
            if (videoBaseTime == 0) {
                videoBaseTime = time;
            }
            long en1 = time - videoBaseTime;
            en1 = (en1 + 1) * 1000;
            // The muxer needs rising times. A frame that maps earlier than the last written time
            // is placed one interval later, 1000 / frameRate. For example, with last 200000, a
            // frame mapping to 150000 and frameRate 25, the sample goes at 200040. frameRate comes
            // from setFrameRate, not from videoFps; at 0 the division throws and the catch drops
            // the frame.
            if (en1 < lastVideoTime) {
                //只保证el递增，至于时间是不是这个时间无所谓
                lastVideoTime = lastVideoTime + 1000 / frameRate;
                LogCodec.log(logTag + "write Video : " +" --11" + " TimeStamp:" + en1 + " size:" + bytes.length);
            } else {
                //只保证el递增，至于时间是不是这个时间无所谓
                lastVideoTime = en1;
                LogCodec.log(logTag + "write Video : " +" --22" + " TimeStamp:" + en1 + " size:" + bytes.length);
            }
            bufferInfo.presentationTimeUs = lastVideoTime;
            muxer.writeSampleData(videoTrack, buffer1, bufferInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogCodec.log(logTag + "writeVideo:" + e.getMessage());
        }
    }

    /**
     * Null frames are ignored. Exceptions from muxing are logged instead of being thrown to the
     * caller.
     */
    public synchronized void writeAudio(byte[] bytes, /*相对开始时间*/long time) {

        audioFrameCount++;
        if (audioStream == null) {
            return;
        }
        try {
            if (bytes == null) {
                return;
            }
            muxAudioSample(bytes, time);
        } catch (Exception e) {
            e.printStackTrace();
            LogCodec.log(logTag + "writeAudio:" + e.getMessage());
        }

    }

    /**
     * Frames of 7 bytes or fewer are dropped; a 107-byte frame becomes a 100-byte sample. Nothing
     * is written until the muxer exists and an audio track was added.
     */
    private synchronized void muxAudioSample(byte[] originalBuff, /*相对开始时间*/long time) {
        //去掉 7 字节帧头
        int FrameHeaderLen = 7;
        if (originalBuff == null) {
            return;
        }
        if (originalBuff.length <= FrameHeaderLen) {
            return;
        }
        byte[] buff = new byte[originalBuff.length - FrameHeaderLen];
        System.arraycopy(originalBuff, FrameHeaderLen, buff, 0, buff.length);
        if (muxer != null && audioTrack >= 0) {
            if (audioBaseTime == 0) {
                audioBaseTime = time;
            }
            long en1 = time - audioBaseTime;
            en1 = (en1 + 1) * 1000;
            // Uses the same rebasing as video, except that a backwards time advances by a fixed 66
            // (22 * 3). The log shows the gap between the last video and audio times.
            if (en1 < lastAudioTime) {
                //只保证递增，至于时间是不是这个时间无所谓
                LogCodec.log(logTag + "write Audio : " +" --11" + " TimeStamp:" + en1);
                lastAudioTime = lastAudioTime + 22 * 3;
            } else {
                //只保证递增，至于时间是不是这个时间无所谓
                lastAudioTime = en1;
                LogCodec.log(logTag + "write Audio : " +" --22" + " TimeStamp:" + en1 +"  --  " + (lastVideoTime - lastAudioTime));
            }
            if (audioBufferInfo == null) {
                audioBufferInfo = new MediaCodec.BufferInfo();
            }

            final ByteBuffer buffer = ByteBuffer.wrap(buff);
            audioBufferInfo.offset = 0;
            audioBufferInfo.size = buff.length;
            audioBufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
            audioBufferInfo.presentationTimeUs = lastAudioTime;
            muxer.writeSampleData(audioTrack, buffer, audioBufferInfo);
        }
    }

    /**
     * Created on the first audio sample and reused for every later one, while writeVideo allocates
     * a BufferInfo per frame.
     */
    MediaCodec.BufferInfo audioBufferInfo;

    private void closeStream(FileOutputStream fileOutputStream) {
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-recording timing state; stop resets all four values to 0.
     */
    private long lastVideoTime = 0;
    private long videoBaseTime = 0;
    private long lastAudioTime;
    private long audioBaseTime;
    /**
     * Frame rate written into the video format; the backwards step in writeVideo uses frameRate
     * instead.
     */
    private int videoFps = 15;

    /**
     * Runs two independent phases. The first creates the cache file streams and notifies the
     * listener; the second creates the muxer at outputPath, adds the tracks and starts it. A
     * failure in the first phase is only logged and the second still runs. An IOException in the
     * second is also only logged.
     */
    public synchronized void startRecording(String outputPath, int videoFps, int streamParam, String videoType, int audioSample, int audioChannelCount, boolean isAudio) {
        this.videoFps = videoFps;
        this.streamParam = streamParam;
        videoFrameCount = 0;
        audioFrameCount = 0;
        boolean isHevc = "".equals(videoType);
        // Successive recordings get distinct cache names unless they start within the same
        // millisecond.
        fileBaseName = System.currentTimeMillis() + "";

        try {

            //临时文件
            String audioFilePath = getCacheFilePath(fileBaseName + "cache.xma");
            audioStream = new FileOutputStream(audioFilePath);
            String videoFilePath = getCacheFilePath(fileBaseName + "cache.xmv");
            videoStream = new FileOutputStream(videoFilePath);

            //录制文件
            this.outputPath = outputPath;
            if (packagedListener != null) {
                packagedListener.onStartedPackaged();
            }
            LogCodec.log(logTag + "initFile1:succeed");
        } catch (Exception e1) {
            LogCodec.log(logTag + "initFile1:" + e1.getMessage());
        }

        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = createVideoFormat(isHevc, width, height, this.videoFps);
            videoTrack = muxer.addTrack(videoFormat);
            if (isAudio) {
                MediaFormat audioFormat = createAudioFormat(audioSample, audioChannelCount);
                audioTrack = muxer.addTrack(audioFormat);
            }
            // MediaMuxer accepts addTrack only before start, so both tracks are added first.
            muxer.start();
            LogCodec.log(logTag + "initFile2:succeed W:" + width + "" + height + "  isAudio：" + isAudio + " isHevc:" + isHevc);
        } catch (IOException e) {
            e.printStackTrace();
            LogCodec.log(logTag + "initFile2:" + e.getMessage());
        }
    }

    /**
     * Notified with onStartedPackaged in startRecording and with onStopPackaged from the
     * background thread of stop.
     */
    public void setPackagedListener(VideoPackagedListener packagedListener) {
        this.packagedListener = packagedListener;
    }

    /**
     * Closing and nulling the streams first makes later writeVideo and writeAudio calls return at
     * once. The timing state is reset synchronously, while the muxer is finalized on a new thread
     * after a 500 ms pause.
     */
    public synchronized void  stop() {
        LogCodec.log(logTag + "number: video=" + videoFrameCount + "audio=" + audioFrameCount);
        closeStream(videoStream);
        videoStream = null;
        closeStream(audioStream);
        audioStream = null;

        LogCodec.log(logTag + "stop()");
        if (muxer != null) {
            // The thread finishes this recording's muxer, file and cache, even once a new one has started.
            final MediaMuxer stoppedMuxer = muxer;
            final String stoppedPath = outputPath;
            final String stoppedBaseName = fileBaseName;
            // Reset here, under the lock, so that a startRecording right after stop begins with
            // fresh bases.
            lastAudioTime = 0;
            audioBaseTime = 0;
            videoBaseTime = 0;
            lastVideoTime = 0;
            new Thread() {
                @Override
                public void run() {
                    LogCodec.log(logTag + "stop: MP4 start merger");
                    int finishFalgStop = 1;
                    try {
                        // An interrupt only cuts this wait short; the muxer is still stopped
                        // afterwards.
                        Thread.sleep(finishFalgStop * 500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MP4Info info = new MP4Info();
                    try {
                        stoppedMuxer.stop();
                        stoppedMuxer.release();
                        // Reached only when both stop and release succeed; on failure setResult is
                        // never called.
                        info.setResult(true);
                        LogCodec.log(logTag + "stop:succeed");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogCodec.log(logTag + "stop:" + e.getMessage());
                    }
                    // Clears the field only when no newer recording has replaced it. The
                    // recorder's lock is taken because startRecording and stop change muxer under
                    // that lock.
                    synchronized (Mp4Recorder.this) {
                        if (muxer == stoppedMuxer) {
                            muxer = null;
                        }
                    }

                    info.setFilePath(stoppedPath);
                    // The listener is read when the thread reaches this line, and onStopPackaged
                    // runs on this background thread, not on the caller's.
                    if (packagedListener != null) {
                        packagedListener.onStopPackaged(info);
                    }
                    cleanCache(stoppedBaseName);

                }
            }.start();
        }


    }

    private void cleanCache(String fileBaseName) {
        //临时缓存删除
        deleteCacheFiles(fileBaseName);
    }

    /**
     * Rebuilds both cache paths from the given prefix and deletes each one in its own try block,
     * so an exception on one does not skip the other.
     */
    private void deleteCacheFiles(String fileBaseName) {
        String audioFilePath = getCacheFilePath(fileBaseName + "cache.xma");
        String videoFilePath = getCacheFilePath(fileBaseName + "cache.xmv");
        try {
            new File(audioFilePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            new File(videoFilePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks a frame into writeVideo; the frame model is passed as the type, so model 1 marks a
     * key frame.
     */
    public synchronized void writeH264Frame(H264Frame h264Frame) {
        writeVideo(h264Frame.getH264(), h264Frame.getFrameModel(), h264Frame.getFrameTimeStamp());
    }

    public synchronized void writeVideoFrame(VideoFrame videoFrame) {
        writeVideo(videoFrame.getBuff(), videoFrame.getFrameModel(), videoFrame.getFrameTimeStamp());
    }

    public void setFilterListener(AVFilterListener listener) {
        this.filterListener = listener;
    }

}
