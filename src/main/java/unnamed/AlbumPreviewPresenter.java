/*
 * Drives album playback, deletion and download on a camera device and reports the results to a
 * PreviewView. Some requests go out through SpecApi, whose success and error callbacks answer
 * directly. Others go through SpecRequestQueue, whose replies arrive later as ResponseEvents that
 * sendResponse routes to the view by command. Except for queryPlaybackState, each method that
 * sends a device request first returns silently when the session is not connected. Every view call
 * first checks that viewRef and its referent are non-null, so results that arrive after the view
 * is gone are dropped.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.ms.spec.entity.VideoListEntity;
import com.ms.spec.entity.VideoListResponse;
import com.solvatix.freeCamera.album.entity.AlbumEventListRequest;
import com.solvatix.freeCamera.album.entity.AlbumPlayRequest;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPreviewPresenter extends BasePresenter<PreviewView> {
    /**
     * Holds the type of the last entry passed to loadMediaInfo and is read back when that list
     * arrives. Overlapping loads of different types share this one value.
     */
    public int type = 0;
    public AlbumPreviewPresenter() {
        // Subscribes at construction so that sendResponse receives events; unregister() removes
        // the subscription.
        register();
    }

    private void onPreviewError(Throwable throwable) {
        if (viewRef != null && viewRef.get() != null) {
            // Any failure of the playback-state query is reported to the view as code -1.
            viewRef.get().onStreamControlResult(-1);
        }
    }

    private void onPreviewStatus(List<SpecResponse> responses) {
        if (viewRef != null && viewRef.get() != null) {
            // Only the first response's code is used; an empty list would throw here.
            viewRef.get().onStreamControlResult(responses.get(0).code);
        }
    }

    /**
     * Swallows errors, so a failed album page load leaves the view unchanged.
     */
    public static void ignoreError(Throwable throwable) {

    }

    private void onAlbumListLoaded(List<SpecResponse> responses) {
        if (viewRef != null && viewRef.get() != null && responses.get(0) != null){
            // Only code 0 is parsed; any other code produces no view callback.
            if (responses.get(0).code == 0){
                VideoListResponse mediaListInfo = SpecApi.parse(responses.get(0).value, VideoListResponse.class);
                if (mediaListInfo.getMls() != null) {
                    // Stores the list under the type saved by loadMediaInfo, then flags each entry
                    // with isGetAICut.
                    UpdateVideoListEntity.getInstance().updateVideoList(mediaListInfo.getMls(), type);
                    for (VideoListEntity model : mediaListInfo.getMls()) {
                        model.isGetAICut = true;
                    }
                }

                // The view is called even when the parsed list is null.
                viewRef.get().onMediaListLoaded(mediaListInfo);
            }
        }
    }

    public void loadMediaInfo(AlbumMediaEntity entity, int mode) {
        if (!SessionIdProvider.getInstance().isConnected()) {
            return;
        }
        // Saved for onAlbumListLoaded, which runs after the asynchronous reply.
        type = entity.tp;
        AlbumEventListRequest pageInfo = AlbumEventListRequest.getInstance();
        pageInfo.setSt(entity.st);
        // The mode argument goes into the request's index, while the request's own mode is fixed
        // at 0.
        pageInfo.setIndex(mode);
        pageInfo.setCount(entity.hac);
        pageInfo.setMode(0);
        SpecApi.request("8.7", pageInfo).onSuccess(this::onAlbumListLoaded).onError(AlbumPreviewPresenter::ignoreError);
    }

    public void pause() {
        SessionIdProvider.getInstance().pause();
    }

    public void resume() {
        SessionIdProvider.getInstance().resume();
    }
    public void unregister() {
        EventBusHelper.unregister(this);
    }

    public void register() {
        EventBusHelper.register(this);
    }
    public void downloadMedia(AlbumMediaEntity entity) {
        if (!SessionIdProvider.getInstance().isConnected()) {
            return;
        }
        List<DownloadAlbumMedia> list = new ArrayList<>();
        // Wraps the single entry in a one-item list for DownloadManager, then starts the download.
        DownloadAlbumMedia m = DownloadAlbumMedia.getInstance(1);
        m.copyAlbumMediaEntity(entity);
        list.add(m);
        DownloadManager.getInstance().setMediaList(list);
        DownloadManager.getInstance().startDownload();
    }
    public void previewMedia(Activity activity, AlbumMediaEntity mEntity) {
        if (mEntity == null) {
            return;
        }
        // With no local path, the file is on the device: a delete request for its start time is
        // queued together with a preview-start request. With a local path, the local copy is
        // deleted instead.
        if (TextUtils.isEmpty(mEntity.localPath)) {
            if (!SessionIdProvider.getInstance().isConnected()) {
                return;
            }
            LogUtil.log("mAlbumMediaEntity:" + mEntity.toString());
            AlbumDeleteParam entity = AlbumDeleteParam.getInstance();
            entity.getTimes().add(mEntity.st);
            if (mEntity.isAicut) {
                // AI-cut entries are sent with delete type 2.
                entity.setType(2L);
            }
            AlbumPlayRequest preview = AlbumPlayRequest.getInstance();
            preview.setSt(mEntity.st);
            preview.setOnOff(0);

            int result = SpecRequestQueue.send(new SpecModel<>(SpecCmd.albumMediaDel, entity), new SpecModel<>(SpecCmd.albumPreviewStart, preview));
            if (viewRef != null && viewRef.get() != null) {
                // A negative send result reports failure at once; for a request that was sent, the
                // outcome comes later through sendResponse.
                if (result < 0){
                    viewRef.get().onDeleteResult(false);
                }
            }
        } else {
            LogUtil.log("mAlbumMediaEntity:" + mEntity.localPath);
            // Tries deleting the plain file first. If that fails, it resolves a media-store URI,
            // as an image when localDuration is 0 and as a video otherwise, and deletes through
            // that URI.
            boolean isExistFile = FileUtil.deleteFile(mEntity.localPath);
            if (isExistFile) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().onDeleteResult(isExistFile);
                }
            } else {
                boolean result = false;
                Uri fileUri = null;
                if (mEntity.localDuration == 0){
                    fileUri = FileUtil.getImageUri(activity, mEntity.localPath);
                }else{
                    fileUri = FileUtil.getVideoUri(activity, mEntity.localPath);
                }
                // A null URI reports failure to the view; a URI delete that returns false sends no
                // callback.
                if (fileUri != null) {
                    result = FileUtil.deleteUri(activity, fileUri);
                    if (result) {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().onDeleteResult(result);
                        }
                    }
                } else {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().onDeleteResult(false);
                    }
                }
            }
        }
    }

    public void startPreview(long st, int onOfF) {
        // Same as startPreviewWithOffset with an offset of 0.
        startPreviewWithOffset(st, onOfF, 0);
    }

    public void startPreviewWithOffset(long st, int onOfF, long offset) {
        if (!SessionIdProvider.getInstance().isConnected()) {
            return;
        }
        if (1 == onOfF) {
            // When onOfF is 1, the P2P stream is resumed if it was stopped, before the request is
            // sent.
            P2PStreamManager.getInstance().playIfStopped();
        }
        AlbumPlayRequest preview = AlbumPlayRequest.getInstance();
        preview.setSt(st);
        preview.setType(onOfF);
        preview.setOffset(offset);
        // The request is queued under the albumPreviewStop command, so its reply reaches
        // onPreviewControlResult.
        SpecRequestQueue.send(new SpecModel<>(SpecCmd.albumPreviewStop, preview));
    }

    public void switchPlayback(long st, int onOfF) {
        if (!SessionIdProvider.getInstance().isConnected()) {
            return;
        }
        if (1 == onOfF) {
            P2PStreamManager.getInstance().playIfStopped();
        }
        AlbumPlayRequest preview = AlbumPlayRequest.getInstance();
        preview.setSt(st);
        // onOfF goes into the request's onOff field. The request is sent as albumPreviewStart, so
        // its reply reaches onPreviewStartResult.
        preview.setOnOff(onOfF);
        if (onOfF == 1){
            SpecRequestQueue.send(new SpecModel<>(SpecCmd.albumPreviewStart, preview));
        }else{
            SpecRequestQueue.send(new SpecModel<>(SpecCmd.albumPreviewStart, preview));
        }
    }

    public void queryPlaybackState() {
        // Queries with onOff 0 and mode 1, without a connection check. The reply code, or -1 on
        // error, goes to onStreamControlResult.
        Map<String, Object> map2 = new HashMap<>();
        map2.put("onOff", 0);
        map2.put("mode", 1);
        SpecApi.request("8.18", map2).onSuccess(this::onPreviewStatus).onError(this::onPreviewError);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendResponse(ResponseEvent event) {
        SpecResModel response = event.getResModel();
        if (response.cmd == SpecCmd.albumMediaDel) {
            //删除预览文件后，通知UI结果
            if (viewRef != null && viewRef.get() != null) {
                // Code 0 means the delete succeeded; any other code reports failure.
                if (response.code == 0){
                    viewRef.get().onDeleteResult(true);
                }else{
                    viewRef.get().onDeleteResult(false);
                }
            }
        } else if (response.cmd == SpecCmd.albumPreviewStart) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onPreviewStartResult(response.code);
            }
        } else if (response.cmd == SpecCmd.albumPreviewStop) {
            //播放
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onPreviewControlResult(response.code);
            }
        }else if (response.cmd == SpecCmd.albumDownloadVideo){
            //传送相册视频
        }else if (response.cmd == SpecCmd.albumDownloadCancel){
            //取消传送相册视频
        } else if (response.cmd == SpecCmd.videoStreamControl) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onStreamControlResult(response.code);
            }
        }
    }
}
