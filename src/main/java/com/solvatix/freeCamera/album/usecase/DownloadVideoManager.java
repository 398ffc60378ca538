/*
 * Runs a queue of album downloads from a connected device one item at a time, always working on
 * the head of mDownloadAlbumMediaList. For a video, startDownload sends an albumDownloadVideo
 * command and records the P2P stream to an MP4 at the item's localPath. streamCallBack reports
 * throttled progress and calls stopDownload when the end timestamp is reached, and the packaged
 * listener then posts message 1 or -1 to mHandler. For an image (ft 2), a bitmap is loaded and
 * saved instead. Both paths end in downLoadStatus, which reports the result, drops the item and
 * either schedules the next start or reports that all are done; setDownloadAlbumMediaList installs
 * the packaged listener, so call it before startDownload.
 */
package com.solvatix.freeCamera.album.usecase;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.album.entity.AlbumBaseRequest;
import com.solvatix.freeCamera.album.entity.AlbumDownloadRequest;
import com.solvatix.freeCamera.utils.MXLog;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.OnP2PStreamCallBack;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.ms.jalvivia_sdk.mf_stream.MFVideoStreamManager;
import com.xm.sdk.struct.stream.AVStreamHeader;
import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;
import unnamed.ReactEventBus;
import com.bumptech.glide.request.transition.Transition;

public class DownloadVideoManager {
    public static class SingletonHolder {
        private static final DownloadVideoManager sInstance =
                new DownloadVideoManager();

        private SingletonHolder() {
        }
    }

    public static DownloadVideoManager getInstance() {
        return DownloadVideoManager.SingletonHolder.sInstance;
    }

    /**
     * Number of 500 ms retries made while waiting for the recorded MP4 to appear on disk. It is
     * reset to 0 whenever packaging stops, and the item fails once it exceeds 10.
     */
    public int mHandlerCount = 0;
    private OnDownloadCallback mOnDownloadCallback;
    /**
     * Pending queue, deduplicated by start time. The current item stays at index 0 until
     * downLoadStatus or a delete removes it.
     */
    private List<DownloadAlbumMedia> mDownloadAlbumMediaList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Item being downloaded, taken from the head of the queue. startDownload returns early while
     * it is non-null, so it must be cleared before the next item can start.
     */
    private DownloadAlbumMedia mCurDownloadAlbumMedia;
    private Handler mStartDownloadHandler;
    /**
     * Index passed to every callback. It is set to 0 only when a new list arrives while the queue
     * is empty.
     */
    private int mIndex = 0;
    /**
     * True while no video is recording. streamCallBack ignores frames while it is set, and
     * stopDownload stops the recorder only on the false-to-true change, so repeated stops do
     * nothing.
     */
    private boolean mIsStopDownload = true;
    /**
     * Set by the delete calls before stopping, so that onStopPackaged reports a cancel and fails
     * the item instead of publishing the MP4. It is cleared by the next startDownload.
     */
    private boolean mIsDelDownload = false;
    /**
     * Time of the last progress report, which limits video progress callbacks to one per 500 ms.
     */
    private long mCurrentTimeMillis = 0;

    /**
     * Receives every stream frame while a video downloads. It turns the frame timestamp into a
     * percentage and stops recording at the item's end time.
     */
    private OnP2PStreamCallBack streamCallBack = new OnP2PStreamCallBack() {
        @Override
        public void onPsPStreamCallBack(AVStreamHeader avStreamHeader) {
            if (mCurDownloadAlbumMedia == null) {
                return;
            }
            // Image items (ft 2) are not fed by the stream, so frames arriving for them are
            // ignored.
            if (mCurDownloadAlbumMedia.ft == 2) {
                return;
            }
            int frameNum = avStreamHeader.m_FrameNum;
            if (mIsStopDownload){
                return;
            }

            // Duration is in seconds and converted to ms. For example, a 20 s item gives 20000,
            // and a current time of 5000 ms yields (5000 / 20000f) * 100 = 25; the float cast
            // keeps integer division from giving 0 until the end.
            long endDuration = mCurDownloadAlbumMedia.getDuration() * 1000L;
            long currentVideoTime = AlbumVideoPlayManage.getCurProgress(mCurDownloadAlbumMedia.st, mCurDownloadAlbumMedia.getDuration(), avStreamHeader.m_TimeStamp);
            int progress = (int) ((currentVideoTime / (float) endDuration) * 100);
            if (System.currentTimeMillis() - mCurrentTimeMillis > 500) {
                if (mCurDownloadAlbumMedia != null) {
                    mCurrentTimeMillis = System.currentTimeMillis();
                    onDownProgress(mIndex, progress, mCurDownloadAlbumMedia);
                }
            }

            MXLog.i("VideoDownload_progress:id:"+mCurDownloadAlbumMedia.getDownloadId()+":" + progress + " m_TimeStamp：" + avStreamHeader.m_TimeStamp + " index：" + avStreamHeader.m_FrameNum + " endTime：" + mCurDownloadAlbumMedia.et * 1000L);
            //最后一帧
            boolean isComplete = AlbumVideoPlayManage.isComplete(mCurDownloadAlbumMedia.et, avStreamHeader.m_TimeStamp);
            // Once the timestamp reaches et, recording stops and the packaging listener finishes
            // the item.
            if (isComplete){
                stopDownload();
            }
        }
    };

    /**
     * Finishes the current video after packaging stops. Message 1 waits for the MP4 file and then
     * publishes it, and -1 fails the item.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    if (mCurDownloadAlbumMedia != null && mCurDownloadAlbumMedia.localPath != null) {
                        File file = new File(mCurDownloadAlbumMedia.localPath);
                        // The file may not exist yet right after packaging, so a missing file is
                        // retried every 500 ms. Starting from count 0, eleven retries are sent
                        // (counts 0 to 10), and the next check fails the item, about 200 + 11 ×
                        // 500 = 5700 ms after packaging stopped.
                        if (file.exists()) {
                            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                                @Override
                                public void run() {
                                    Logcat.i("VideoDownload_下载成功:" + mCurDownloadAlbumMedia.localPath);
                                    // refreshVideo runs on the disk executor, and its returned
                                    // path replaces localPath before success is reported. The null
                                    // check covers the item being cleared while it ran.
                                    String path = AppFileUtil.refreshVideo(App.mApp, mCurDownloadAlbumMedia.localPath, "video/mp4", false);
                                    if (mCurDownloadAlbumMedia == null){
                                        return;
                                    }
                                    mCurDownloadAlbumMedia.localPath = path;
                                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reports 100 and success on the main thread, where
                                            // downLoadStatus advances the queue.
                                            onDownProgress(mIndex, 100, mCurDownloadAlbumMedia);
                                            downLoadStatus(true);
                                        }
                                    });

                                }
                            });
                        } else {
                            if (mHandlerCount > 10){
                                downLoadStatus(false);
                            }else {
                                mHandlerCount++;
                                mHandler.sendEmptyMessageDelayed(1, 500);
                            }
                        }
                    }

                    break;
                // Used for cancelled recordings, failed recordings and the end-frame fallback; all
                // of them fail the current item.
                case -1:
                    downLoadStatus(false);
                    break;
            }
        }
    };


    private DownloadVideoManager() {
        // Runs once, when the singleton is first created.
        ReactEventBus.register(this);
    }


    /***
     * 添加下载数据
     */
    private void addDownloadAlbumMedia(DownloadAlbumMedia downloadAlbumMedia) {
        boolean isContain = false;
        for (DownloadAlbumMedia media : mDownloadAlbumMediaList) {
            // Matching is by start time, not download id, so a second item with an equal st is
            // silently dropped.
            if (media.st == downloadAlbumMedia.st) {
                isContain = true;
                break;
            }
        }

        if (!isContain) {
            mDownloadAlbumMediaList.add(downloadAlbumMedia);
        }
    }

    public boolean isHacDownloadVideo() {
        // Counts the running item too, since it stays in the list until it finishes.
        return mDownloadAlbumMediaList.size() > 0;
    }


    /***
     * 设置下载列表数据
     */
    public void setDownloadAlbumMediaList(List<DownloadAlbumMedia> downloadAlbumMediaList) {
        if (downloadAlbumMediaList == null) {
            return;
        }
        // Any live stream is stopped and its buffer released, and the stream mode is set to 2
        // before items are queued.
        MFVideoStreamManager.getInstance().stopVideoStreamManager();
        MFVideoStreamManager.getInstance().releaseBuffer();
        P2PStreamCall.getInstance().setCurrentP2pStreamMode(2);
        // State is reset only when the queue was empty, so appending to a running queue leaves the
        // current download untouched.
        if (mDownloadAlbumMediaList == null || mDownloadAlbumMediaList.size() == 0) {
            mIndex = 0;
            mIsStopDownload = true;
            mCurDownloadAlbumMedia = null;
        }

        for (DownloadAlbumMedia downloadAlbumMedia : downloadAlbumMediaList) {
            addDownloadAlbumMedia(downloadAlbumMedia);
        }
        // The packaged listener is reinstalled on every call, and video items rely on it to
        // finish.
        setVideoPackagedListener();
    }

    /***
     * 移除下载列表数据
     */
    private void removeDownloadAlbumMediaList(DownloadAlbumMedia downloadAlbumMedia) {
        Iterator<DownloadAlbumMedia> iterator = mDownloadAlbumMediaList.iterator();
        while (iterator.hasNext()) {
            // Removes only the first item with a matching download id.
            if (iterator.next().getDownloadId().equals(downloadAlbumMedia.getDownloadId())) {
                iterator.remove();
                break;
            }
        }
    }

    /***
     * 删除当前下载数据
     */
    public void delCurDownloadAlbumMedia() {
        if (mCurDownloadAlbumMedia != null) {
            // Deletes the partially written file only. The list and the current pointer are left
            // unchanged.
            File file = new File(mCurDownloadAlbumMedia.localPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public DownloadAlbumMedia getCurDownloadAlbumMedia() {
        return mCurDownloadAlbumMedia;
    }

    /***
     * 删除所有
     */
    public void delAllDownloadAlbumMediaList() {
        // The order matters. The delete flag is set before stopping so the packaging listener
        // reports a cancel, the cancel command goes out while the current item is still set, and
        // handler messages are removed last so no queued success or retry runs after the clear.
        mIsDelDownload = true;
        P2PStreamCall.getInstance().setIsStartDownloadVideo(false);
        stopDownload();
        delCurDownloadAlbumMedia();
        sendStopDownloadCmd();
        P2PStreamCall.getInstance().stopCodec();
        mDownloadAlbumMediaList.clear();
        AlbumDownloadCache.getInstance().clearAlbumDownloadData();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /***
     * 删除下载
     */
    public void delDownloadAlbumMedia(DownloadAlbumMedia downloadAlbumMedia) {
        // Deleting the running item stops it, removes its file and starts the next one after the
        // delay. Deleting a queued item only removes it from the list.
        if (mCurDownloadAlbumMedia != null && downloadAlbumMedia.getDownloadId().equals(mCurDownloadAlbumMedia.getDownloadId())) {
            mIsDelDownload = true;
            stopDownload();
            delCurDownloadAlbumMedia();
            removeDownloadAlbumMediaList(downloadAlbumMedia);
            MXLog.i("VideoDownload_Start delDownloadAlbumMedia 0:" + mDownloadAlbumMediaList.size());
            mCurDownloadAlbumMedia = null;
            if (mDownloadAlbumMediaList.size() > 0) {
                P2PStreamCall.getInstance().setIsStartDownloadVideo(false);
                delayedStartDownload();
            } else {
                MXLog.i("VideoDownload_Complete onDownCompleted:全部下载完成");
                onDownCompletedAll();
            }
        } else {
            MXLog.i("VideoDownload_Start delDownloadAlbumMedia 1:" + mDownloadAlbumMediaList.size());
            removeDownloadAlbumMediaList(downloadAlbumMedia);
        }
        AlbumDownloadCache.getInstance().delAlbumDownloadData(downloadAlbumMedia);
    }


    /***
     * 开始下载
     */
    public void startDownload() {
        // The stream callback is attached before the empty-list check, so it stays attached even
        // when nothing is queued.
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())return;
        if (mCurDownloadAlbumMedia != null) {
            return;
        }

        P2PStreamCall.getInstance().setOnDownloadP2PStreamCallBack(streamCallBack);
        if (mDownloadAlbumMediaList == null || mDownloadAlbumMediaList.size() == 0) {
            return;
        }
        mIsDelDownload = false;
        if (mDownloadAlbumMediaList.size() > 0) {
            mCurDownloadAlbumMedia = mDownloadAlbumMediaList.get(0);
           // ft 2 items are saved as image files. All other items are recorded from the stream.
           if (mCurDownloadAlbumMedia.ft == 2){
                mIsStopDownload = false;
                mCurDownloadAlbumMedia.setImageLocalPath();
                startDownImage();
            }else {
               P2PStreamCall.getInstance().setIsStartDownloadVideo(false);
               AlbumDownloadRequest request = AlbumDownloadRequest.getInstance();
               // tp 3 items are recorded without audio. downLoadStatus turns audio recording back
               // on after each item.
               if (mCurDownloadAlbumMedia.tp == 3){
                   P2PStreamCall.getCodecInstance().setMP4RecordAudio(false);
               }else {
                   P2PStreamCall.getCodecInstance().setMP4RecordAudio(true);
               }
               mCurDownloadAlbumMedia.getSaveVideoPath();
               request.setSt(mCurDownloadAlbumMedia.st);
               request.setOffset(mCurDownloadAlbumMedia.st);
               request.setType(1L);
               SpecService.setAction(new SpecModel(SpecCmd.albumDownloadVideo, request));

               startRecordToMP4();
               MXLog.i("VideoDownload_Start mIndex:" + mCurDownloadAlbumMedia.getDownloadId() + ":" + mIndex + " st:" + mCurDownloadAlbumMedia.st);
           }

        }
    }


    public void startRecordToMP4() {
        // mIsStopDownload is cleared here, so streamCallBack starts reporting progress as soon as
        // frames arrive.
        P2PStreamCall.getInstance().playVideo();
        mIsStopDownload = false;
        Logcat.i("VideoDownload_:StartedPackaged" + mCurDownloadAlbumMedia.localPath);
        ConnectDeviceManager.getInstance().startRecordToMP4(mCurDownloadAlbumMedia.localPath);
    }

    /***
     * 停止下载
     */
    public  synchronized void stopDownload() {
        // Synchronized with onVideoStreamCallback, so the end-frame check and a stop cannot
        // interleave.
        if (!mIsStopDownload) {
            mIsStopDownload = true;
            ConnectDeviceManager.getInstance().stopRecordToMP4();
        }

    }

    private void setVideoPackagedListener() {
        P2PStreamCall.getCodecInstance().setVideoPackagedListener(new VideoPackagedListener() {
            @Override
            public void onStartedPackaged() {
                Logcat.i("VideoDownload_StartedPackaged()_视频帧录制开始");
            }

            @Override
            public void onStopPackaged(MP4Info mp4Info) {
                Logcat.i("VideoDownload_onStopPackaged()_视频帧录制结束，是否成功:" + mp4Info.isResult());
                // Pending retries are dropped before the outcome is decided. A cancelled item is
                // failed at once. A successful MP4 is checked after 200 ms through message 1. A
                // failed one reports DOWN_STATUS_ERROR, removes the partial file and is failed
                // after 200 ms.
                mHandler.removeCallbacksAndMessages(null);
                mHandlerCount = 0;
                if (mIsDelDownload) {
                    onDownCancel();
                    Logcat.i("VideoDownload_onStopPackaged()_下载被取消");
                    if (mCurDownloadAlbumMedia != null) {
                        mHandler.sendEmptyMessageDelayed(-1, 0);
                    }
                } else {
                    if (mp4Info.isResult()) {
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        onDownProgress(mIndex, DownloadAlbumMedia.DOWN_STATUS_ERROR, mCurDownloadAlbumMedia);
                        delCurDownloadAlbumMedia();
                        mHandler.sendEmptyMessageDelayed(-1, 200);

                    }
                }
            }

        });
    }

    /**
     * 收到结束帧（101）后停止下载
     */
    public synchronized void onVideoStreamCallback(String code) {
        // This does nothing once recording has stopped, for example after the timestamp-based
        // stop. onStopPackaged removes all pending messages, so the -1 sent here fires only if
        // packaging has not stopped within 1800 ms.
        if ("101".equals(code) && mCurDownloadAlbumMedia != null  && !mIsStopDownload) {
            Logcat.i("VideoDownload_收到视频下载结束帧回调:" + code);
            onDownProgress(mIndex, 99, mCurDownloadAlbumMedia);
            stopDownload();
            mHandler.sendEmptyMessageDelayed(-1, 1800);
        }
    }

    public void sendResponse(SpecResModel<?> model) {
        // Only a negative code for albumDownloadVideo changes state: it reports progress -1 and
        // stops recording. Cancel replies are ignored.
        if (model.cmd == SpecCmd.albumDownloadVideo) {
            if (model.code >= 0) {
                MXLog.i("VideoDownload_Start path:" + (mCurDownloadAlbumMedia != null ? mCurDownloadAlbumMedia.localPath : null));
            } else {
                onDownProgress(mIndex, -1, mCurDownloadAlbumMedia);
                stopDownload();
                MXLog.i("VideoDownload_Start code:" + model.code);
            }
        }else if (model.cmd == SpecCmd.albumDownloadCancel){

        }
    }


    /***
     * 下载状态
     */
    private void downLoadStatus(boolean isSuccess) {
        // Shared end of every item, video or image. The current item is removed by identity but
        // stays referenced until the delayed restart or onDownCompletedAll clears it, which keeps
        // a second startDownload from starting another item in between.
        P2PStreamCall.getInstance().setIsStartDownloadVideo(false);
        String strSuccess = isSuccess ? "下载完成" : "下载失败";
        String path = "---";
        if (mCurDownloadAlbumMedia != null) {
            path = mCurDownloadAlbumMedia.localPath;
        }
        MXLog.i("VideoDownload_Complete_沙盒拷贝到相册地址:" + mIndex + strSuccess + ":" + path);
        onDownCompleted(mIndex, mCurDownloadAlbumMedia, isSuccess);
        //下载结束，继续下一个下载
        mDownloadAlbumMediaList.remove(mCurDownloadAlbumMedia);
        P2PStreamCall.getCodecInstance().setMP4RecordAudio(true);
        if (mDownloadAlbumMediaList.size() > 0) {
            delayedStartDownload();
        } else {
            MXLog.i("VideoDownload_Complete onDownCompleted:全部下载完成");
            onDownCompletedAll();
        }
    }

    /**
     * 延迟开启下载
     */
    private void delayedStartDownload() {
        // The codec is stopped before the next item starts. Any earlier pending start is removed,
        // so at most one restart is waiting.
        P2PStreamCall.getInstance().stopCodec();

        if (mStartDownloadHandler == null) {
            // Created on the calling thread's looper the first time it is needed.
            mStartDownloadHandler = new Handler();
        }
        if (mStartDownloadHandler != null) {
            mStartDownloadHandler.removeCallbacksAndMessages(null);
        }
        mStartDownloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current item must be cleared here, because startDownload returns early while
                // one is set.
                mIsStopDownload = false;
                mCurDownloadAlbumMedia = null;
                startDownload();
            }
        }, 2000L);

    }

    /***
     * 全部下载完成
     */
    private void onDownCompletedAll() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mOnDownloadCallback != null) {
                    mOnDownloadCallback.onDownCompletedAll();
                }
                // Resets the state on the main thread after listeners have been told, so a new
                // list can start afresh.
                mIsStopDownload = false;
                mCurDownloadAlbumMedia = null;
            }
        });
    }

    private void onDownCompleted(int index, DownloadAlbumMedia downloadAlbumMedia, boolean isCompleted) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mOnDownloadCallback != null) {
                    mOnDownloadCallback.onDownCompleted(index, downloadAlbumMedia, isCompleted);
                }
            }
        });
    }


    /**
     * Runs on the main thread and reads mOnDownloadCallback only when the task runs, so a listener
     * set in between gets the event.
     */
    private void onDownProgress(int index, int progress, DownloadAlbumMedia downloadAlbumMedia) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mOnDownloadCallback != null) {
                    mOnDownloadCallback.onDownProgress(index, progress, downloadAlbumMedia);
                }
            }
        });
    }

    private void onDownCancel() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (mOnDownloadCallback != null) {
                    mOnDownloadCallback.onDownCancel();
                }
            }
        });
    }

    /***
     * 下载图片
     */
    public void startDownImage() {
        // On success, the bitmap is saved to localPath and progress goes to 50 and then 100.
        VideoFrameUtils.loadImageThumbnailBitmap(App.mApp, mCurDownloadAlbumMedia.st, mCurDownloadAlbumMedia.ft, null, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource == null) {
                    imageDownloadProgress(DownloadAlbumMedia.DOWN_STATUS_ERROR);
                    if (mCurDownloadAlbumMedia != null) {
                        imageDownloadComplete(false);
                    }
                    return;
                }
                imageDownloadProgress(50);
                if (mCurDownloadAlbumMedia == null){
                    return;
                }
                String path = AppFileUtil.saveBitmap(App.mApp, resource, mCurDownloadAlbumMedia.localPath, true, false);
                // The saved path replaces localPath, so the completion callback carries the final
                // location.
                mCurDownloadAlbumMedia.localPath = path;
                imageDownloadProgress(100);
                imageDownloadComplete(true);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load reports an error progress and then fails the item, so the queue
                // advances.
                imageDownloadProgress(DownloadAlbumMedia.DOWN_STATUS_ERROR);
                if (mCurDownloadAlbumMedia != null) {
                    imageDownloadComplete(false);
                }
            }
        });
    }

    public void imageDownloadProgress(int progress) {
        onDownProgress(mIndex, progress, mCurDownloadAlbumMedia);
    }

    public void imageDownloadComplete(boolean isSuccess) {
        // Sends image results through downLoadStatus on the main thread, so the queue advances the
        // same way as for videos.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                downLoadStatus(isSuccess);
            }
        });

    }

    public void onDestroy() {
        // Drops pending work and the queue and marks recording stopped. The current item, the
        // callback and the stream listener are left as they are.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDownloadAlbumMediaList != null) {
            mDownloadAlbumMediaList.clear();
        }
        if (mStartDownloadHandler != null) {
            mStartDownloadHandler.removeCallbacksAndMessages(null);
            mStartDownloadHandler = null;
        }
        mIsStopDownload = true;

    }

    public void sendStopDownloadCmd() {
        // Needs the current item's st, so it must run before mCurDownloadAlbumMedia is cleared.
        if (mCurDownloadAlbumMedia == null) {
            return;
        }
        AlbumBaseRequest request = AlbumBaseRequest.getInstance();
        request.setSt(mCurDownloadAlbumMedia.st);
        SpecService.setAction(new SpecModel(SpecCmd.albumDownloadCancel, request));
    }

    public void setOnDownloadCallback(OnDownloadCallback onDownloadCallback) {
        mOnDownloadCallback = onDownloadCallback;
    }

    /**
     * Receives events on the main thread. Progress is normally 0 to 100, with -1 or
     * DOWN_STATUS_ERROR on failure, and the end-frame path reports 99.
     */
    public interface OnDownloadCallback {
        void onDownProgress(int index, int progress, DownloadAlbumMedia downloadAlbumMedia);

        void onDownCompleted(int index, DownloadAlbumMedia downloadAlbumMedia, boolean isCompleted);

        void onDownCancel();

        void onDownCompletedAll();
    }


    public void relaseDownlaod(){
        // Detaches streamCallBack; the next startDownload attaches it again.
        P2PStreamCall.getInstance().setOnDownloadP2PStreamCallBack(null);

    }


}
