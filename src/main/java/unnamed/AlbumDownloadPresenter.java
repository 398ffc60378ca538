/*
 * Both actions do their work on the disk executor and post the outcome to the main thread, where
 * it is dropped if the view is gone. loadList merges the queued downloads and the local album
 * files into one list and reports whether any download is queued. deleteSelectedItems removes each
 * selected item, routing queued downloads through DownloadManager and deleting the file of any
 * other item, then asks the view to reload once.
 */
package unnamed;

import com.solvatix.freeCamera.videoedit.utils.MoStreamingContext;

import com.solvatix.freeCamera.album.usecase.AlbumDownloadCache;
import com.solvatix.freeCamera.album.usecase.AlbumLocalData;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.FileUtils;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's downloaded media (with the downloads still queued) and deletes a selection, on
 * the disk executor, reporting back on the main thread.
 */
public class AlbumDownloadPresenter extends BasePresenter<AlbumDownloadView> {

    public void loadList() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Videos are listed by their length, read through the streaming context (a closed
                // preview page closes it).
                MoStreamingContext.getInstance().getNvsStreamingContext();
                // Queued downloads come first, then the files already on the phone.
                List<DownloadAlbumMedia> pending = AlbumDownloadCache.getInstance().getAlbumDownloadData();
                // The queued items are copied into a new list, so adding the local files leaves
                // the cache's own list unchanged.
                List<AlbumMediaEntity> list = new ArrayList<>(pending);
                list.addAll(AlbumLocalData.getInstance().getAlbumLocalDatas());
                // Taken from the queue alone: true when at least one download waits, whether or
                // not local files exist.
                boolean downloading = !pending.isEmpty();
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have closed while the disk work ran; the result is then
                        // dropped.
                        if (null == view || null == view.get())
                            return;
                        view.get().showMediaList(list, downloading);
                    }
                });
            }
        });
    }

    public void deleteSelectedItems(List<AlbumMediaEntity> items) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                for (AlbumMediaEntity item : items) {
                    // A queued download leaves the queue (and its partial file); any other item
                    // has its file deleted.
                    if (item instanceof DownloadAlbumMedia) {
                        DownloadManager.getInstance().deleteMedia((DownloadAlbumMedia) item);
                        // Skips the file deletion below, because DownloadManager handles the
                        // queued item.
                        continue;
                    }
                    FileUtils.deleteFile(item.localPath);
                }
                // Posted once, after every selected item has been handled.
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == view || null == view.get())
                            return;
                        view.get().reload();
                    }
                });
            }
        });
    }
}
