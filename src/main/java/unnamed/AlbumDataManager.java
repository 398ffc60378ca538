/*
 * A singleton front for AlbumDownloadCache that also holds an in-memory pending list. addMedia
 * writes to the cache and drops the memory copy; loadDownloadingMedia rebuilds it from the cache
 * without completed items and hands it to the callback at once on the caller's thread. getPending
 * reloads on demand, and removeMedia deletes from both the cache and the memory list.
 */
package unnamed;

import com.ms.spec.entity.DownloadAlbumMedia;
import com.solvatix.freeCamera.album.usecase.AlbumDownloadCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The album items waiting to be downloaded, kept in AlbumDownloadCache so a download started on
 * the album screen survives until the download screen takes it.
 */
public class AlbumDataManager {
    private static final AlbumDataManager INSTANCE = new AlbumDataManager();

    public interface LoadCallback {
        void onLoaded(List<DownloadAlbumMedia> list);
    }

    /** The pending list as last loaded; null once released. */
    private List<DownloadAlbumMedia> pending;

    public static AlbumDataManager getInstance() {
        return INSTANCE;
    }

    /** Queues camera items for download. */
    public void addMedia(List<DownloadAlbumMedia> list) {
        AlbumDownloadCache.getInstance().saveAlbumDownloadData(list);
        // Dropping the memory copy makes the next getPending reload, so the new items appear.
        pending = null;
    }

    /** The items not downloaded yet, oldest request first. */
    public void loadDownloadingMedia(LoadCallback callback) {
        List<DownloadAlbumMedia> list = new ArrayList<>();
        for (DownloadAlbumMedia media : AlbumDownloadCache.getInstance().getAlbumDownloadData()) {
            // Items marked complete are left out.
            if (media.status != DownloadAlbumMedia.DOWN_STATUS_COMPLETE) {
                // Inserting at index 0 reverses the cache's order: cache items A, B, C give C, B,
                // A.
                list.add(0, media);
            }
        }
        pending = list;
        callback.onLoaded(list);
    }

    public List<DownloadAlbumMedia> getPending() {
        if (pending == null) {
            // The load is synchronous with a no-op callback, so pending is set before the return.
            loadDownloadingMedia(list -> { });
        }
        return pending;
    }

    public void removeMedia(DownloadAlbumMedia media) {
        AlbumDownloadCache.getInstance().delAlbumDownloadData(media);
        if (pending != null) {
            // The memory list is updated only when it is loaded; the item is matched by equals.
            pending.remove(media);
        }
    }

    public void release() {
        pending = null;
    }
}
