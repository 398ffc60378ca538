/*
 * Buffers incoming audio and video packets and feeds them to the decoder at a paced rate, keeping
 * audio within a computed window of the last video timestamp. Frames enter through
 * addManageStreamFrame into two queues. Once about three seconds has built up, playback starts and
 * the main thread is notified. Two 40 ms timers then drain one frame each per tick: the video
 * timer advances currentVideoTime, and the audio timer releases, holds back or drops audio against
 * it. init must run before frames are accepted, and intake and both ticks lock the instance.
 */
package com.ms.jalvivia_sdk.mf_stream;

import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ms.jalvivia_sdk.P2PStreamCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MFVideoStreamManager {

    private final String tag = "frameManageLog:";
    /**
     * At one frame per 40 ms tick, 75 frames is the three seconds the comment names; the same
     * count gates playback start and video resume.
     */
    private final int kVideoCacheCapacity = 75;//缓存3秒的视频最小数量
    private final int kAudioCacheCapacity = kVideoCacheCapacity;//缓存3秒的音频最小数量
    private final int kVideoFramesCapacity = 150;//缓存6秒的视频最大数量
    private final int kAudioFramesCapacity = kVideoFramesCapacity;//缓存6秒的音频最大数量

    private Timer mManageVideoTimer;
    private TimerTask mManageVideoTimerTask;

    private Timer mManageAudioTimer;
    private TimerTask mManageAudioTimerTask;

    /**
     * While true, intake discards all audio and every video frame whose m_FrameType is not 1; the
     * first accepted video frame clears it.
     */
    private boolean mIsFrameType = false;//判断是否是I帧
    private boolean mIsStartMFVideoStreamManager;//立即启动管理(加入缓存立即播放)
    private boolean mIsManageStarted;//是否开始管理数据
    private boolean mIsPreviewEndMark;
    private boolean mIsPlaying;
    private boolean mIsPauseVideo;
    /**
     * Set once the first video frame reaches the decoder; until then the audio timer releases
     * nothing, since currentVideoTime has no value yet.
     */
    private boolean inputVideoFrame;
    /**
     * -1 means not yet computed; init and releaseBuffer set -1, and intake fills it once both
     * first timestamps are known. Before either reset runs it stays 0.
     */
    private long gapVideoAudio = 0;
    /**
     * Timestamp of the last video frame handed to the decoder; the audio timer paces against it.
     */
    private long currentVideoTime = 0;
    private long currentSeekTime = 0;

    private List<MFStreamBean> mAudioPackets;//待执行音频数据队列
    private List<MFStreamBean> mVideoPackets;//待执行视频数据队列

    /**
     * -1 marks that no frame of that kind has been accepted since the last reset.
     */
    private long mFirstVideoTime = -1;
    private long mFirstAudioTime = -1;

    /**
     * Value 3 marks a stream with no audio: start skips the audio threshold and the end callback
     * waits for the end mark.
     */
    private int mVideoType = 0;

    private StreamManagerCallBack mStreamManagerCallBack;


    /**
     * The JVM initialises sInstance once, on the first getInstance call.
     */
    public static class SingletonHolder {
        private static final MFVideoStreamManager sInstance = new MFVideoStreamManager();

        private SingletonHolder() {
        }
    }


    public MFVideoStreamManager() {
    }

    public static MFVideoStreamManager getInstance() {
        return SingletonHolder.sInstance;
    }


    //添加音频帧
    public void addAudioFrame(MFStreamBean audioFrame) {
        if (audioFrame == null) {
            return;
        }
        if (mAudioPackets == null) {
            mAudioPackets = Collections.synchronizedList(new ArrayList<MFStreamBean>());
        }
        mAudioPackets.add(audioFrame);
    }


    public void addManageStreamFrame(MFStreamBean manageStreamFrame) {
        synchronized (this) {

            // The frame and its header must be non-null: both are dereferenced here before any
            // check.
            Logcat.i(tag + (manageStreamFrame.getType()  == 0 ? "视频帧":"音频帧") + " __timestamp__:" + manageStreamFrame.getAVStreamHeader().m_TimeStamp + " currentSeekTime:" + currentSeekTime + " m_FrameType:" + manageStreamFrame.getAVStreamHeader().m_FrameType + " mIsManageStarted:" + mIsManageStarted + " mIsStartMFVideoStreamManager:" + mIsStartMFVideoStreamManager);

            // Frames arriving before init or after resetResetManage are discarded, not queued.
            if (!mIsStartMFVideoStreamManager) {
                Logcat.i(tag + "缓存数据丢弃__timestamp__________________________________________________________________________________________");
                return;
            }

            if (manageStreamFrame.getType() == 0) {
                //拖动时间条的时候丢弃第一个关键帧之前的数据
                if (mIsFrameType && manageStreamFrame.getAVStreamHeader().m_FrameType != 1) {
                    return;
                }
                setIsFrameType(false);
                Logcat.i(tag + "输入视频帧: 视频帧__timestamp__:" + manageStreamFrame.getAVStreamHeader().m_TimeStamp + " frameNum:" + manageStreamFrame.getAVStreamHeader().m_FrameNum + " frameType:" + manageStreamFrame.getAVStreamHeader().m_FrameType);
                addVideoFrame(manageStreamFrame);
                if (mFirstVideoTime == -1) {
                    mFirstVideoTime = manageStreamFrame.getAVStreamHeader().m_TimeStamp;
                }
            } else {
                //等待关键帧期间丢弃音频数据
                if (mIsFrameType) {
                    return;
                }
                Logcat.i(tag + "输入音频帧:" + "__timestamp__:" + manageStreamFrame.getAVStreamHeader().m_TimeStamp + " m_FrameNum:" + manageStreamFrame.getAVStreamHeader().m_FrameNum);
                addAudioFrame(manageStreamFrame);
                if (mFirstAudioTime == -1) {
                    mFirstAudioTime = manageStreamFrame.getAVStreamHeader().m_TimeStamp;
                }
            }

            // Computed once per session. Example: first video at 1000 and first audio at 1120 give
            // 120 + 60 = 180, so audio may lead or trail the video clock by up to 180.
            if (mFirstVideoTime != -1 && mFirstAudioTime != -1 && gapVideoAudio == -1) {
                //计算音视频时间间隔
                long gapVideoAudio_value = Math.abs(mFirstAudioTime - mFirstVideoTime);
                gapVideoAudio = gapVideoAudio_value + 60;//最少要间隔一个60ms
                Logcat.i(tag + "音视频时间间隔:" + gapVideoAudio + " firstVideoTime:" + mFirstVideoTime + " firstAudioTime:" + mFirstAudioTime);
            }

            //IPC本地视频没有音频帧所以那音频序列为空
            if (mVideoType == 3) {
                if (mAudioPackets == null) {
                    mAudioPackets = new ArrayList<>();
                }
            }

            // Both queues must exist; until a frame of the missing kind arrives, start is not
            // checked.
            if (mVideoPackets == null || mAudioPackets == null) {
                return;
            }

            //缓存3秒开始加入播放队列播放视频数据
            if (!mIsManageStarted && (mVideoPackets.size() >= kVideoCacheCapacity && mAudioPackets.size() >= kAudioCacheCapacity || (mVideoPackets.size() >= kVideoCacheCapacity && mVideoType == 3) || mIsPreviewEndMark)) {//缓存3秒视频优先播放，并且IPC本地录屏文件没有音频，录像结束也开始播放

                Logcat.i(tag + "缓存3秒:视频帧个数:" + mVideoPackets.size() + " 音频帧个数:" + mAudioPackets.size());

                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mStreamManagerCallBack != null) {
                            mStreamManagerCallBack.OnPreviewStartPlay();
                        }
                    }
                });
                if (!mIsManageStarted) {
                    mIsManageStarted = true;
                }
            }

        }
    }


    //添加视频数据帧
    public void addVideoFrame(MFStreamBean videoFrame) {
        if (videoFrame == null) {
            return;
        }
        if (mVideoPackets == null) {
            mVideoPackets = Collections.synchronizedList(new ArrayList<MFStreamBean>());
        }
        mVideoPackets.add(videoFrame);
        // The 76th frame releases a paused video timer; the timer pauses again when it empties the
        // queue, so each stall waits for about three seconds of new frames.
        if (mVideoPackets.size() > kVideoCacheCapacity) {//缓存超过3秒开始取视频数据
            mIsPauseVideo = false;
        }
    }


    public void endCallBack() {

        // Local copies keep a concurrent resetResetManage that nulls the fields from causing a
        // NullPointerException between the null test and size().
        List<MFStreamBean> videoPackets = mVideoPackets;
        List<MFStreamBean> audioPackets = mAudioPackets;
        int videoSize = videoPackets == null ? 0 : videoPackets.size();
        int audioSize = audioPackets == null ? 0 : audioPackets.size();
        Logcat.i(tag + "endCallBack：，mVideoPackets.size：" + videoSize + " mAudioPackets.size:" + audioSize);
        // For type 3 the end is reported only after the end mark; other types report it whenever
        // both queues are empty at this check.
        if (videoSize == 0 && audioSize == 0) {//当视频帧和音频帧个数都为0的是否，且IPC录像结束回调播放结束
            if (mVideoType == 3 && !mIsPreviewEndMark) {
                return;
            }
            if (mStreamManagerCallBack != null) {
                Logcat.i(tag + "播放结束：------------------------------------------------------------------");
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        mStreamManagerCallBack.OnPreviewEnd();
                    }
                });
            }
        }
    }

    //初始化管理
    public void init() {
        // Resets timing state but keeps queued frames and currentVideoTime. Intake is enabled
        // last, after the timers are scheduled, and video starts paused so it waits for a full
        // buffer.
        mFirstVideoTime = -1;
        mFirstAudioTime = -1;
        gapVideoAudio = -1;
        currentSeekTime = 0;
        inputVideoFrame = false;
        mIsFrameType = false;
        setIsPlaying(true);
        setIsPauseVideo(true);
        startVideoStreamManager();
        setIsStartMFVideoStreamManager(true);
    }

    //释放缓存数据
    public void releaseBuffer() {
        // Unlike init, this clears currentVideoTime and empties both queues, but leaves the timers
        // running and intake off until init is called.
        mFirstVideoTime = -1;
        mFirstAudioTime = -1;
        gapVideoAudio = -1;
        currentSeekTime = 0;
        currentVideoTime = 0;
        setIsPlaying(true);
        setIsPauseVideo(true);
        resetResetManage();
    }
    //重置管理
    public void resetResetManage() {
        setIsStartMFVideoStreamManager(false);
        mIsManageStarted = false;
        // Nulling the lists makes both timers return early until new frames recreate them.
        if (mVideoPackets != null) {
            mVideoPackets.clear();
            mVideoPackets = null;
        }
        if (mAudioPackets != null) {
            mAudioPackets.clear();
            mAudioPackets = null;
        }
    }

    //设置拖动的时间
    public void setCurrentSeekTime(long currentSeekTime) {
        // Stored multiplied by 1000, so 5 becomes 5000; in this class the value is only logged.
        this.currentSeekTime = currentSeekTime * 1000;
    }

    //设置是否是关键帧
    public void setIsFrameType(boolean isFrameType) {
        this.mIsFrameType = isFrameType;
    }

    //设置是否暂停取视频帧
    public void setIsPauseVideo(boolean isPauseVideo) {
        this.mIsPauseVideo = isPauseVideo;
    }

    //设置是否播放 true播放， false暂停
    public void setIsPlaying(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
    }

    //设置录像播放结束标记
    public void setIsPreviewEndMark(boolean isPreviewEndMark) {
        this.mIsPreviewEndMark = isPreviewEndMark;
        // Marking management as started lets playback begin without the three-second buffer, and
        // endCallBack reports the end at once if both queues are already empty.
        if (isPreviewEndMark) {//IPC录像结束，标记管理已经开始
            mIsManageStarted = true;
            endCallBack();
            Logcat.i(tag + "mIsPreviewEndMark SDK回调播放結束--------------------------:" + mIsPreviewEndMark);
        } else {
            Logcat.i(tag + "mIsPreviewEndMark 重置--------------------------:" + mIsPreviewEndMark);
        }
    }

    //设置音视频解码器开启关闭标记
    public void setIsStartMFVideoStreamManager(boolean isStartMFVideoStreamManager) {
        this.mIsStartMFVideoStreamManager = isStartMFVideoStreamManager;
    }


    public void setStreamManagerCallBack(StreamManagerCallBack streamManagerCallBack) {
        mStreamManagerCallBack = streamManagerCallBack;
    }


    //设置视频类型
    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }


    public void startVideoStreamManager() {

        Logcat.i(tag + "启动视频定时器");
        // The null checks keep repeated init calls from creating extra timers; each Timer runs its
        // task on its own thread.
        if (mManageVideoTimer == null) {
            mManageVideoTimer = new Timer();
            mManageVideoTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Catching here keeps one failing tick from ending the Timer thread, which
                        // would stop all later ticks.
                        takeOneVideoFrameToManage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            int time = 40;
            Logcat.i(tag + "视频任务时间间隔：" + time);
            // Fixed-delay schedule: first tick immediately, then about every 40 ms, i.e. 25 frames
            // per second.
            mManageVideoTimer.schedule(mManageVideoTimerTask, 0, time);
        }

        Logcat.i(tag + "启动音频定时器");
        if (mManageAudioTimer == null) {
            mManageAudioTimer = new Timer();
            mManageAudioTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        takeOneAudioFrameToManage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            int time = 40;
            Logcat.i(tag + "音频任务时间间隔：" + time);
            mManageAudioTimer.schedule(mManageAudioTimerTask, 0, time);
        }
    }


    //停止管理
    public void stopVideoStreamManager() {
        if (mManageVideoTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the fields are nulled to let
            // startVideoStreamManager build new ones.
            mManageVideoTimerTask.cancel();
            mManageVideoTimer.cancel();
            mManageVideoTimerTask = null;
            mManageVideoTimer = null;
        }
        if (mManageAudioTimer != null) {
            mManageAudioTimerTask.cancel();
            mManageAudioTimer.cancel();
            mManageAudioTimerTask = null;
            mManageAudioTimer = null;
        }
    }

    public void takeOneAudioFrameToManage() {
        synchronized (this) {
            // Stalls before start, after reset or while setIsPlaying(false) is in effect; queued
            // frames are kept.
            if (!mIsManageStarted || !mIsPlaying || mAudioPackets == null) {
                return;
            }

            Logcat.i(tag + "音频定时器执行");

            if (mAudioPackets.size() > 0 && inputVideoFrame) {

                MFStreamBean streamFrame = mAudioPackets.get(0);
                //音频落后视频超过间隔，清理掉过慢的音频数据
                if (currentVideoTime - streamFrame.getAVStreamHeader().m_TimeStamp > gapVideoAudio) {
                    Logcat.i(tag + "音频帧时间过慢------清理过慢数据" + streamFrame.getAVStreamHeader().m_TimeStamp + " videoTime:" + currentVideoTime + " size:" + mAudioPackets.size());
                    Iterator<MFStreamBean> iterator = mAudioPackets.iterator();
                    while (iterator.hasNext()) {
                        MFStreamBean next = iterator.next();
                        if (currentVideoTime - next.getAVStreamHeader().m_TimeStamp > gapVideoAudio) {
                            iterator.remove();
                        }
                    }

                    //防止清理的时候数据被清理完
                    if (mAudioPackets.size() <= 0) {
                        return;
                    }
                    streamFrame = mAudioPackets.get(0);
                    Logcat.i(tag + "音频帧时间过慢------清理完成" + streamFrame.getAVStreamHeader().m_TimeStamp + " videoTime:" + currentVideoTime + " size:" + mAudioPackets.size());
                }


                // Continuing the example, audio at 5100 (difference 100) is decoded, while audio
                // at 5300 is held until video advances. Once the end mark is set the window is
                // ignored so the tail drains.
                if (mIsPreviewEndMark || Math.abs(streamFrame.getAVStreamHeader().m_TimeStamp - currentVideoTime) <= gapVideoAudio) {


                    // At most one audio frame goes to the decoder per tick.
                    streamFrame = mAudioPackets.remove(0);
                    Logcat.i(tag + "取出音频帧，audioTime：" + streamFrame.getAVStreamHeader().m_TimeStamp + " videoTime:" + currentVideoTime + " gapVideoAudio:" + gapVideoAudio + " 剩余个数:" + mAudioPackets.size());
                    P2PStreamCall.getInstance().inputCodecMediaAudio(streamFrame.getData(), streamFrame.getParamInt(), streamFrame.getAVStreamHeader());

                    endCallBack();//当视频数据播放完后，还存在音频数据，所以还要判断一便是否播放结束

                } else {
                    Logcat.i(tag + "音频帧时间过快-等视频帧-----，audioTime：" + streamFrame.getAVStreamHeader().m_TimeStamp + " videoTime:" + currentVideoTime + " gapVideoAudio:" + gapVideoAudio);
                }
            }
        }

    }


    public void takeOneVideoFrameToManage() {
        synchronized (this) {
            Logcat.i(tag + "视频定时器执行");
            if (!mIsManageStarted || !mIsPlaying) {
                return;
            }
            if (mVideoPackets == null) {
                return;
            }
            // While paused, video waits for the buffer to pass 75 frames again; after the end mark
            // it keeps draining regardless.
            if (mIsPauseVideo && !mIsPreviewEndMark) {
                return;
            }
            if (mVideoPackets.size() > 0) {
                MFStreamBean streamFrame = mVideoPackets.remove(0);

                // This timestamp becomes the clock for audio release and pruning.
                currentVideoTime = streamFrame.getAVStreamHeader().m_TimeStamp;
                // Emptying the queue pauses video, so the next frames wait for a new three-second
                // buffer.
                if (mVideoPackets.size() == 0) {
                    mIsPauseVideo = true;
                }
                if (!inputVideoFrame) {
                    inputVideoFrame = true;
                }
                Logcat.i(tag + "丢进视频解码器");
                P2PStreamCall.getInstance().inputCodecMediaVideo(streamFrame.getData(), streamFrame.getParamInt(), streamFrame.getAVStreamHeader());
                Logcat.i(tag + "取出视频帧: timestamp:" + streamFrame.getAVStreamHeader().m_TimeStamp + " 剩余个数:" + mVideoPackets.size());
                endCallBack();//判断是否播放结束
            }
        }
    }
}
