/*
 * Drives playback, download and deletion for a single album item on the connected device. It turns
 * UI calls into SpecService commands and routes the replies back to the PreviewView. Each command
 * is built on a request object obtained through getInstance(), filled in and sent with
 * SpecService.setAction. Several entry points first require
 * ConnectDeviceManager.checkConnectStatus() to pass. Replies arrive in sendResponse, which
 * dispatches on the command and forwards the code or data to the view, using mMode to tag event
 * lists. Local decoding is switched through P2PStreamCall before the matching command is sent, and
 * items with a localPath are deleted on the phone itself.
 */
package com.solvatix.freeCamera.album.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.solvatix.freeCamera.album.entity.AlbumBaseRequest;
import com.solvatix.freeCamera.album.entity.AlbumDelRequest;
import com.solvatix.freeCamera.album.entity.AlbumEventListRequest;
import com.solvatix.freeCamera.album.entity.AlbumPlayRequest;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.album.usecase.DownloadVideoManager;
import com.solvatix.freeCamera.album.view.PreviewView;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.FileUtils;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.ms.spec.entity.VideoListEntity;
import com.ms.spec.entity.VideoListResponse;
import com.ms.jalvivia_sdk.P2PStreamCall;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReactEventBus;

public class PreviewPresenter extends BasePresenter<PreviewView> {

    /**
     * Holds the mode tag of the most recent event-list request. It is set when the request is
     * built and read when the albumEventMediaList reply arrives, to tag the list given to
     * UpdateVideoListEntity. A later request overwrites it, so a reply is always tagged with the
     * latest request's mode.
     */
    private int mMode = 0;

    public PreviewPresenter() {
        ReactEventBus.register(this);
    }

    /**
     * 获取事件列表
     *
     * @param albumMediaEntity 相册媒体
     * @param index            索引
     */
    public void getAlbumEventList(AlbumMediaEntity albumMediaEntity, int index) {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        // mMode takes the entity's tp value, while the request itself always goes out with mode 0
        // and with the entity's hac value as its count.
        mMode = albumMediaEntity.tp;
        AlbumEventListRequest albumEventListRequest = AlbumEventListRequest.getInstance();
        albumEventListRequest.setSt(albumMediaEntity.st);
        albumEventListRequest.setIndex(index);
        albumEventListRequest.setCount(albumMediaEntity.hac);
        albumEventListRequest.setMode(0);
        SpecService.setAction(new SpecModel(SpecCmd.albumEventMediaList,albumEventListRequest));
    }

    /**
     * 获取事件列表
     *
     * @param startTime  长整型 开始时间
     * @param mode       模式
     * @param index      索引
     */
    public void getAlbumEventList(long startTime, int mode,int index) {
        // Request mode 1 is tagged 4, and any other mode is tagged 2; e.g. getAlbumEventList(t, 1,
        // 0) sends mode 1 and later tags the reply with 4. Unlike the entity overload, this one
        // sends without a connection check and sets no count.
        if (mode == 1)
        {
            mMode = 4;
        }else
        {
            mMode = 2;
        }
        AlbumEventListRequest albumEventListRequest = AlbumEventListRequest.getInstance();
        albumEventListRequest.setSt(startTime);
        albumEventListRequest.setIndex(index);
        albumEventListRequest.setMode(mode);
        SpecService.setAction(new SpecModel(SpecCmd.albumEventMediaList,albumEventListRequest));
    }

    /**
     * Balances the ReactEventBus registration made in the constructor.
     */
    public void onDestroy() {
        ReactEventBus.unregister(this);
    }

    /**
     * 下载视频
     */
    public void startDownloadMedia(long startTime) {
        // The command carries only the item's st start time, and the albumDownloadVideo reply is
        // ignored in sendResponse.
        AlbumBaseRequest albumPlayRequest = AlbumPlayRequest.getInstance();
        albumPlayRequest.setSt(startTime);
        SpecService.setAction(new SpecModel(SpecCmd.albumDownloadVideo, albumPlayRequest));
    }

    /**
     * 取消下载视频
     */
    public void stopDownloadMedia(long startTime) {
        // Like the start call, this sends only st, and its albumDownloadCancel reply is ignored.
        AlbumBaseRequest albumPlayRequest = AlbumPlayRequest.getInstance();
        albumPlayRequest.setSt(startTime);
        SpecService.setAction(new SpecModel(SpecCmd.albumDownloadCancel, albumPlayRequest));
    }

    /**
     * 开启/关闭预览
     *
     * @param startTime
     * @param onOff 0关闭 1开启
     */
    public void startAndStopPreviewMedia(long startTime, int onOff)
    {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        // Local decoding is switched before the command is sent: 1 calls playVideo, 0 calls
        // stopCodec, and any other value sends the command without touching the local stream.
        if (1 == onOff)
        {
            P2PStreamCall.getInstance().playVideo();
        }else {
            if (onOff == 0)
            {
                P2PStreamCall.getInstance().stopCodec();
            }
        }
        AlbumPlayRequest albumPlayRequest = AlbumPlayRequest.getInstance();
        albumPlayRequest.setSt(startTime);
        albumPlayRequest.setOnOff(onOff);
        // Sent as albumPreviewStart; its reply code is forwarded to onPlayAlbumMedia.
        SpecService.setAction(new SpecModel(SpecCmd.albumPreviewStart, albumPlayRequest));
    }

    /**
     * Audio start and stop are delegated to ConnectDeviceManager without a connection check.
     */
    public void startAudioStream()
    {
        ConnectDeviceManager.getInstance().startAudio();
    }

    public void stopAudioStream()
    {
        ConnectDeviceManager.getInstance().stopAudio();
    }

    /**
     * Sends the stop-stream model prepared by ConnectDeviceManager without a connection check. A
     * videoStreamControl reply is forwarded to the view's stopVideoStreamSpecCmd.
     */
    public void stopVideoStreamSpecCmd()
    {
        SpecModel specModel = ConnectDeviceManager.getInstance().getStopVideoStreamSpecCmd();
        SpecService.setAction(specModel);
    }

    /**
     * 控制预览播放
     */
    public void controlPreviewMedia(long startTime, int mType)
    {
        // Uses a position offset of 0.
        controlPreviewMedia(startTime,mType,0);
    }

    /**
     * 控制预览播放
     */
    public void controlPreviewMedia(long startTime, int mType,long positionTime)
    {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        // This is the same local decoder switch as in startAndStopPreviewMedia, keyed on mType.
        if (1 == mType)
        {
            P2PStreamCall.getInstance().playVideo();
        }else {
            if (0 == mType)
            {
                P2PStreamCall.getInstance().stopCodec();
            }
        }
        AlbumPlayRequest albumPlayRequest = AlbumPlayRequest.getInstance();
        albumPlayRequest.setSt(startTime);
        albumPlayRequest.setType(mType);
        albumPlayRequest.setOffset(positionTime);
        // The type and offset travel in an albumPreviewStop command for play and stop alike, and
        // its reply code goes to onStopAlbumMedia.
        SpecService.setAction(new SpecModel(SpecCmd.albumPreviewStop, albumPlayRequest));
    }

    /**
     * 发送指令回调
     *
     * @param xmiResModel
     */
    public void sendResponse(SpecResModel<?> xmiResModel) {
        SpecCmd cmd = xmiResModel.cmd;
        if (cmd == SpecCmd.albumMediaDel)
        {
            if (null != view && null != view.get())
            {
                // Only code 0 is reported as a successful delete.
                if (xmiResModel.code == 0)
                    view.get().showDelAlbumMediaEntity(true);
                else
                    view.get().showDelAlbumMediaEntity(false);
            }   
            return;
        }

        if (cmd == SpecCmd.albumEventMediaList)
        {
            if (null != view && null != view.get())
            {
                if (xmiResModel.code == 0)
                {
                    // On code 0 the data is cast to VideoListResponse; a non-zero code leaves the
                    // view without a call.
                    VideoListResponse videoListResponse = (VideoListResponse) xmiResModel.data;
                    if (null != videoListResponse.getMls())
                    {
                        // The list is given to UpdateVideoListEntity with the current mMode before
                        // each item is marked isGetAICut. The whole response then goes to the
                        // view, even when mls is null.
                        UpdateVideoListEntity.getInstance().updateVideoList(videoListResponse.getMls(),mMode);
                        for (VideoListEntity item : videoListResponse.getMls())
                        {
                            item.isGetAICut = true;
                        }
                    }
                    view.get().showVideoListEntity(videoListResponse);
                }
            }
            return;
        }
        if (cmd == SpecCmd.albumPreviewStart) {
            if (null != view && null != view.get())
                view.get().onPlayAlbumMedia(xmiResModel.code);
            return;
        }
        if (cmd == SpecCmd.albumPreviewStop) {
            if (null != view && null != view.get())
                view.get().onStopAlbumMedia(xmiResModel.code);
            return;
        }
        // Replies to download start and download cancel are consumed without any action.
        if (cmd == SpecCmd.albumDownloadVideo)
        {
            return;
        }
        if (cmd == SpecCmd.albumDownloadCancel)
        {
            return;
        }
        if (cmd == SpecCmd.videoStreamControl)
        {
            if (null != view && null != view.get())
                view.get().stopVideoStreamSpecCmd(xmiResModel.code);
            return;
        }
    }

    /**
     * 下载视频
     * @param downloadAlbumMedia
     */
    public void startDownloadMediaEntity(AlbumMediaEntity downloadAlbumMedia) {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        List<DownloadAlbumMedia> downloadList = new ArrayList<>();
        // A single item is wrapped with getInstance(1), whereas the list overload numbers its
        // items from 0.
        DownloadAlbumMedia downloadAlbumMediaTemp = DownloadAlbumMedia.getInstance(1);
        downloadAlbumMediaTemp.copyAlbumMediaEntity(downloadAlbumMedia);
        downloadList.add(downloadAlbumMediaTemp);
        // The list is set on DownloadVideoManager first, and only then is startDownload called.
        DownloadVideoManager.getInstance().setDownloadAlbumMediaList(downloadList);
        DownloadVideoManager.getInstance().startDownload();
    }

    /**
     * This list overload has no connection check, and its items get indices 0 to n-1 in order.
     */
    public void startDownloadMediaEntity(List<AlbumMediaEntity> downloadAlbumMedia) {
        List<DownloadAlbumMedia> downloadList = new ArrayList<>();
        int index = 0;
        DownloadAlbumMedia downloadAlbumMediaTemp = null;
        for (AlbumMediaEntity item : downloadAlbumMedia)
        {
            downloadAlbumMediaTemp = DownloadAlbumMedia.getInstance(index);
            downloadAlbumMediaTemp.copyAlbumMediaEntity(item);
            downloadList.add(downloadAlbumMediaTemp);
            index++;
        }

        DownloadVideoManager.getInstance().setDownloadAlbumMediaList(downloadList);
        DownloadVideoManager.getInstance().startDownload();
    }

    /**
     * 删除视频列表的item
     * @param videoListEntity
     * @param startTime
     * @param videoMode
     */
    public int delVideoListEntity(List<VideoListEntity> videoListEntity, long startTime,int videoMode)
    {
        // tempIndex ends at the removed item's position, or at the list size if no st matched.
        int tempIndex = 0;
        // Mode 4 removes the match from the given list. E.g. in [a, b, c], deleting a gives
        // tempIndex 0 and size 2, so 1 is returned; deleting c gives tempIndex 2, so 0 is
        // returned; a list that ends up empty gives -1.
        if (videoMode == 4)
        {
            for (VideoListEntity item : videoListEntity)
            {
                if (item.st == startTime)
                {
                    // The removal inside the for-each loop is followed at once by break, so the
                    // iterator does not advance after the list changes.
                    videoListEntity.remove(item);
                    break;
                }
                tempIndex ++;
            }
            if (videoListEntity.size()==0)
                return -1;
            // 删除的不是最后一项时返回下一项的位置
            if (tempIndex + 1 < videoListEntity.size())
                return tempIndex+1;
            else
                return 0;
        }else
        {
            // Other modes remove the match from VideoAiClipDataManager's clip list, but the size
            // checks below use the list passed in. E.g. with a passed list of 3 items, tempIndex 1
            // returns 2 and tempIndex 2 returns 0.
            List<VideoListEntity> videoListEntity1 = VideoAiClipDataManager.getInstance().getClipList();
            for (VideoListEntity item : videoListEntity1)
            {
                if (item.st == startTime)
                {
                    videoListEntity1.remove(item);
                    break;
                }
                tempIndex ++;
            }
            if (videoListEntity.size()==0)
                return -1;
            // 删除的不是最后一项时返回下一项的位置
            if (tempIndex!=(videoListEntity.size()-1))
                return tempIndex+1;
            else
                return 0;
        }
    }

    /**
     * 删除相册媒体
     * @param activity
     * @param albumMediaEntity
     */
    public void delAlbumMediaEntity(Activity activity,AlbumMediaEntity albumMediaEntity) {
        if (null == albumMediaEntity)
            return;
        // An empty localPath marks a device-side item. It is deleted by st through albumMediaDel,
        // with type 2 for AI-cut items, and the outcome arrives in sendResponse.
        if (TextUtils.isEmpty(albumMediaEntity.localPath))
        {
            if (!ConnectDeviceManager.getInstance().checkConnectStatus())
                return;
            Logcat.i("mAlbumMediaEntity:" + albumMediaEntity.toString());

            AlbumDelRequest albumDelRequest = AlbumDelRequest.getInstance();
            albumDelRequest.getTimes().add(albumMediaEntity.st);
            if (albumMediaEntity.isAicut)
                albumDelRequest.setType(2L);
            // A negative setAction result is reported at once as a failed delete.
            int isAction = SpecService.setAction(new SpecModel(SpecCmd.albumMediaDel, albumDelRequest));
            if (null != view && null != view.get() && isAction < 0)
                view.get().showDelAlbumMediaEntity(false);
        }else
        {
            Logcat.i("mAlbumMediaEntity:" + albumMediaEntity.localPath);
            // A local file is first deleted directly. If that fails, a URI is looked up for it
            // through FileUtils and it is deleted with deleteImage.
            boolean isSuccess = FileUtils.deleteFile(albumMediaEntity.localPath);
            if (!isSuccess)
            {
                Uri uri = null;
                // A localDuration of 0 is treated as an image and any other value as a video,
                // which decides which URI lookup is used.
                if (albumMediaEntity.localDuration == 0)
                    uri = FileUtils.getImageUri(activity, albumMediaEntity.localPath);
                else
                    uri = FileUtils.getVideoContentUri(activity,albumMediaEntity.localPath);
                if (uri != null)
                {
                    isSuccess = FileUtils.deleteImage(activity,uri);
                    // Only a successful URI delete is reported. A failed one leaves the view
                    // without a call, while a missing URI reports false.
                    if (isSuccess)
                    {
                        if (null != view && null != view.get())
                            view.get().showDelAlbumMediaEntity(isSuccess);
                    }
                }else
                {
                    if (null != view && null != view.get())
                        view.get().showDelAlbumMediaEntity(false);
                }
            }else
            {
                if (null != view && null != view.get())
                    view.get().showDelAlbumMediaEntity(isSuccess);
            }
        }
    }

}
