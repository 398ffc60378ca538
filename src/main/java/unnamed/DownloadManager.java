/*
 * Works as a queue drained by startDownload, which takes the list head and asks the camera for it.
 * Every way an item ends (photo reply, packaging callback, refused transfer, failed send) goes
 * through finish. finish drops the head, reports through the callback and calls startDownload
 * again until the list is empty. currentMedia names the one item in flight and serves as a token:
 * finish ignores results for any item no longer current, so replies arriving after cancel are
 * dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ms.jalvivia_sdk.FileUtils;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.entity.AlbumImageEntity;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.solvatix.freeCamera.album.usecase.AlbumDownloadCache;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads camera album items to the phone one at a time, the head of the list first. A photo
 * comes whole in the "8.2" reply (Base64); a video is streamed by the camera in download mode
 * ("8.12") and packaged into an MP4 by P2PStreamManager. Finished files go to the phone's public
 * Pictures / Movies folders. Progress and results go to the callback on the main thread (spec
 * replies arrive there).
 */
public class DownloadManager {
    /**
     * Built eagerly, so the constructor's event bus registration holds for the whole process.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * index in these calls counts the items finished since the list was set or reset; it is not a
     * position in the current list.
     */
    public interface DownloadCallback {
        void onProgress(int index, int progress, DownloadAlbumMedia downloadAlbumMedia);

        void onMediaCompleted(int index, DownloadAlbumMedia downloadAlbumMedia, boolean isSuccess);

        void onPackageStopped();

        void onAllDownloadsFinished();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending items: the head is the one in flight, and it leaves only through finish or
     * deleteMedia.
     */
    private final List<DownloadAlbumMedia> mediaList = new ArrayList<>();
    private DownloadCallback callback;
    private DownloadAlbumMedia currentMedia;
    private boolean downloading;
    /**
     * While this is set, startDownload does nothing, so the queue halts between items until the
     * flag is cleared or reset runs.
     */
    private boolean packagingPaused;
    private int index;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
        EventBusHelper.register(this);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public synchronized void setMediaList(List<DownloadAlbumMedia> list) {
        mediaList.clear();
        mediaList.addAll(list);
        index = 0;
    }

    public DownloadAlbumMedia getCurrentMedia() {
        return currentMedia;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean hasPendingMedia() {
        return !mediaList.isEmpty();
    }

    public void setPackagingPaused(boolean paused) {
        packagingPaused = paused;
    }

    public synchronized void startDownload() {
        // One item at a time: a call while an item is running returns at once.
        if (downloading || packagingPaused) {
            return;
        }
        // An empty list still reports onAllDownloadsFinished, which is how the chain of finish
        // calls ends.
        if (mediaList.isEmpty()) {
            currentMedia = null;
            if (callback != null) {
                callback.onAllDownloadsFinished();
            }
            return;
        }
        DownloadAlbumMedia media = mediaList.get(0);
        currentMedia = media;
        downloading = true;
        media.status = DownloadAlbumMedia.DOWN_STATUS_LOADING;
        if (callback != null) {
            // Example: with the list [A, B] and index 0, this reports onProgress(0, 0, A), then
            // later onProgress(0, 100, A) and onMediaCompleted(0, A, true), and B then starts as
            // index 1.
            callback.onProgress(index, 0, media);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("st", media.st);
        if (media.tp == AlbumMediaEntity.TYPE_PHOTO) {
            media.setImageLocalPath();
            params.put("ft", media.ft);
            SpecApi.call("8.2", params)
                    .onResult(responses -> onImage(media, responses))
                    .onError(error -> finish(media, false));
        } else {
            P2PStreamManager stream = P2PStreamManager.getInstance();
            stream.setStreamModeValue(2);
            // the packaging ends on the muxer's thread; the item ends on the main thread
            stream.setPackageCallback((isSuccess, result) -> mainHandler.post(() -> finish(media, isSuccess)));
            // Packaging opens on localPath before the request goes out, so the stream has a target
            // when the camera starts sending.
            stream.startPackageVideo(media.localPath);
            // A negative return means the request was not sent, so packaging is closed and the
            // item fails at once.
            if (SpecRequestQueue.send(new SpecModel<>(SpecCmd.albumDownloadVideo, params)) < 0) {
                stream.finishPackageVideo(true);
                finish(media, false);
            }
        }
    }

    private void onImage(DownloadAlbumMedia media, List<? extends SpecResponse> responses) {
        SpecResponse response = responses.get(0);
        AlbumImageEntity image = response.code == 0 ? SpecApi.parse(response.value, AlbumImageEntity.class) : null;
        // A non-zero reply code, an unparsable value or missing data all count as failure.
        if (image == null || image.getData() == null) {
            finish(media, false);
            return;
        }
        File file = new File(media.localPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The whole photo arrives as one Base64 string and is written in one go; an
            // IOException fails the item.
            out.write(Base64.decode(image.getData(), Base64.DEFAULT));
        } catch (IOException e) {
            AppLog.log("download " + media.st + " failed: " + e);
            finish(media, false);
            return;
        }
        finish(media, true);
    }

    /** Ends the current item: a finished file moves to the public folder; then the next one starts. */
    private synchronized void finish(DownloadAlbumMedia media, boolean isSuccess) {
        // A result for anything but the current item is stale and ignored, for example after
        // cancel has set currentMedia to null.
        if (media == null || media != currentMedia) {
            return;
        }
        if (isSuccess) {
            File file = new File(media.localPath);
            File target = new File(media.tp == AlbumMediaEntity.TYPE_PHOTO ? FileUtils.getImageDownloadDir()
                    : FileUtils.getVideoDownloadDir(), file.getName());
            // If the move fails, localPath keeps pointing at the original file and the item still
            // counts as complete.
            if (file.renameTo(target)) {
                media.localPath = target.getAbsolutePath();
            }
            media.status = DownloadAlbumMedia.DOWN_STATUS_COMPLETE;
            media.curProgress = 100;
            // Only successes leave the stored pending list; failed items stay in it.
            AlbumDownloadCache.getInstance().delAlbumDownloadData(media);
        } else {
            media.status = DownloadAlbumMedia.DOWN_STATUS_ERROR;
        }
        // Removed either way, so the next startDownload does not retry a failed item.
        mediaList.remove(media);
        // Cleared before the startDownload call below, or its busy check would stop the queue.
        downloading = false;
        currentMedia = null;
        // Post-increment: the finished item reports the old count, and the next item gets the new
        // one.
        int doneIndex = index++;
        if (callback != null) {
            if (isSuccess) {
                callback.onProgress(doneIndex, 100, media);
            }
            callback.onMediaCompleted(doneIndex, media, isSuccess);
        }
        startDownload();
    }

    /** Stops the current item; the list stays for a later start. */
    public synchronized void cancel() {
        // cancelDownloadRequest nulls currentMedia, so any later reply for this item is ignored.
        // The item stays at the list head, and the next startDownload restarts it.
        cancelDownloadRequest();
        downloading = false;
    }

    /** Tells the camera to stop sending the current video and drops what was packaged of it. */
    public void cancelDownloadRequest() {
        DownloadAlbumMedia media = currentMedia;
        if (media == null) {
            return;
        }
        // A photo has no camera-side transfer to stop; dropping currentMedia alone makes its later
        // reply stale.
        if (media.tp != AlbumMediaEntity.TYPE_PHOTO) {
            Map<String, Object> params = new HashMap<>();
            params.put("st", media.st);
            SpecRequestQueue.send(new SpecModel<>(SpecCmd.albumDownloadCancel, params));
            P2PStreamManager.getInstance().finishPackageVideo(true);
        }
        currentMedia = null;
    }

    /** Drops an item from the downloads: from the list, the stored pending list and the disk. */
    public synchronized void deleteMedia(DownloadAlbumMedia media) {
        mediaList.remove(media);
        AlbumDownloadCache.getInstance().delAlbumDownloadData(media);
        FileUtil.deleteFile(media.localPath);
    }

    public synchronized void reset() {
        // Sends nothing to the camera; cancel is the call that stops a running transfer.
        mediaList.clear();
        currentMedia = null;
        downloading = false;
        packagingPaused = false;
        index = 0;
    }

    /** A refused video transfer ends its item. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendResponse(ResponseEvent event) {
        // Only a failed video transfer reply ends an item; with no current item, finish returns at
        // its null check.
        if (event.getResModel().cmd == SpecCmd.albumDownloadVideo && event.getResModel().code != 0) {
            P2PStreamManager.getInstance().finishPackageVideo(true);
            finish(currentMedia, false);
        }
    }
}
