/*
 * Lists and deletes the phone-side album for the download screen. Storage and cache work runs on
 * the disk-IO executor, and results are reported back on the main thread. Listing merges
 * AlbumLocalData entries with AlbumDownloadCache entries. Deletion splits a selection between
 * removal from the cache and deletion of files. A result is dropped if the view has gone by the
 * time the main-thread task runs.
 */
package com.solvatix.freeCamera.album.presenter;

import com.solvatix.freeCamera.album.usecase.AlbumDownloadCache;
import com.solvatix.freeCamera.album.usecase.AlbumLocalData;
import com.solvatix.freeCamera.album.view.AlbumDownloadView;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.FileUtils;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;

import java.util.ArrayList;
import java.util.List;

public class AlbumDownloadPresenter extends BasePresenter<AlbumDownloadView.View> implements AlbumDownloadView.Presenter {


    @Override
    public void getAlbumMediaEntityList() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<AlbumMediaEntity> albumEntities = AlbumLocalData.getInstance().getAlbumLocalDatas();
                // Download-cache entries are inserted at index 0, so they come before local files;
                // e.g. 2 cached and 5 local entries give 7 items, with the 2 cached ones first.
                albumEntities.addAll(0,AlbumDownloadCache.getInstance().getAlbumDownloadData());
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been detached while the disk work ran, and in that
                        // case the list is discarded.
                        if (null == view || null == view.get())
                            return;
                        view.get().showAlbumMediaEntityList(albumEntities);
                    }
                });
            }
        });
    }

    @Override
    public void delAlbumMediaEntity(List<AlbumMediaEntity> albumEntities) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadAlbumMedia> albumMedia = new ArrayList<>();
                for (AlbumMediaEntity item : albumEntities)
                {
                    // DownloadAlbumMedia items are cache entries, so they are collected for
                    // AlbumDownloadCache and skip file deletion; all other items are deleted from
                    // storage by localPath. E.g. a selection of [download A, local B] deletes B's
                    // file and removes A from the cache.
                    if (item instanceof DownloadAlbumMedia)
                    {
                        albumMedia.add((DownloadAlbumMedia) item);
                        continue;
                    }
                    FileUtils.deleteFile(item.localPath);
                }
                // This is called even when no cache entries were collected, in which case an empty
                // list is passed.
                AlbumDownloadCache.getInstance().delAlbumDownloadData(albumMedia);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == view || null == view.get())
                            return;
                        // Completion is reported without a success flag, whatever deleteFile
                        // returned.
                        view.get().showDelAlbumMediaEntity();
                    }
                });
            }
        });

    }
}
