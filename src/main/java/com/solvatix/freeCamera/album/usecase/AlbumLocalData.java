/*
 * Scans the app's download directories for .mp4, .png and .jpg files and builds one
 * AlbumMediaEntity per file. Each entity gets its path, its duration in whole seconds and its
 * last-modified time as st. getAlbumLocalDatas scans the image directory, adds the video directory
 * on SDK 29 and above, and sorts the result newest first. The callback variant scans on the disk
 * executor and delivers the list on the main thread.
 */
package com.solvatix.freeCamera.album.usecase;

import android.os.Build;

import com.solvatix.freeCamera.videoedit.utils.VideoEditManger;
import com.ixlelio.common.utils.AppExecutors;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.jalvivia_sdk.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlbumLocalData {
    public static AlbumLocalData getInstance() {
        return new AlbumLocalData();
    }

    /**
     * Returns an empty list when the directory is missing or cannot be listed, since listFiles
     * then gives null; subdirectories are not walked.
     */
    private List<AlbumMediaEntity> getAndroid11AlbumLocalDatas(String downLoadDir) {
        List<AlbumMediaEntity> albumEntities = new ArrayList<>();
        File videoLocalFile = new File(downLoadDir);
        if (videoLocalFile.listFiles() != null) {
            if (videoLocalFile.exists()) {
                for (File file : videoLocalFile.listFiles()) {
                    // Suffix checks are case-sensitive, so a file named with .MP4 or .JPG is left
                    // out.
                    if (file.getName().endsWith(".mp4")
                            || file.getName().endsWith(".png")
                            || file.getName().endsWith(".jpg")) {

                        // Duration is in whole seconds (getVideoDuration gives microseconds), so videos
                        // under one second count as 0 and are skipped just below.
                        long duration = VideoEditManger.getVideoDuration(file.getAbsolutePath()) / 1000000L;

                        if (file.getName().endsWith(".mp4") && duration < 1) {
                            //视频过滤
                            continue;
                        }

                        AlbumMediaEntity albumMediaEntity = new AlbumMediaEntity();
                        albumMediaEntity.localPath = file.getAbsolutePath();
                        albumMediaEntity.localDuration = duration;
                        // File.lastModified is in milliseconds, a 13-digit value that
                        // AlbumTimeFormat uses without scaling.
                        albumMediaEntity.st = file.lastModified();
                        // Type 1 for any positive duration, else 2. Videos reaching here always
                        // have at least 1 second, so they get type 1; an image gets type 1 only if
                        // getVideoDuration reports a positive length for it.
                        if (albumMediaEntity.localDuration > 0) {
                            albumMediaEntity.localType = 1;
                        } else {
                            albumMediaEntity.localType = 2;
                        }
                        albumEntities.add(albumMediaEntity);
                    }
                }
            }
        }

        return albumEntities;
    }

    public interface OnAlbumLocalData {
        void showAlbumLocalData(List<AlbumMediaEntity> videoEntities);
    }

    public void getAlbumLocalData(OnAlbumLocalData onAlbumLocalData) {
        //异步请求数据
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<AlbumMediaEntity> albumEntities = getAlbumLocalDatas();
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (onAlbumLocalData != null) {
                            onAlbumLocalData.showAlbumLocalData(albumEntities);
                        }
                    }
                });
            }
        });
    }

    public List<AlbumMediaEntity> getAlbumLocalDatas() {
        List<AlbumMediaEntity> albumEntities = new ArrayList<>();
        // On SDK 29 and above both directories are scanned; below that only the image directory is
        // scanned.
        if (Build.VERSION.SDK_INT >= 29) {
            albumEntities.addAll(getAndroid11AlbumLocalDatas(FileUtils.getImageDownloadDir()));
            albumEntities.addAll(getAndroid11AlbumLocalDatas(FileUtils.getVideoDownloadDir()));
        } else {
            albumEntities.addAll(getAndroid11AlbumLocalDatas(FileUtils.getImageDownloadDir()));
        }

        Collections.sort(albumEntities, new Comparator<AlbumMediaEntity>() {
            @Override
            public int compare(AlbumMediaEntity lhs, AlbumMediaEntity rhs) {
                // st is already in milliseconds, but scaling both sides by 1000 keeps their order,
                // and date2.compareTo(date1) puts the most recently modified file first.
                Date date1 = new Date(lhs.st * 1000L);
                Date date2 = new Date(rhs.st * 1000L);
                return date2.compareTo(date1);
            }
        });

        return albumEntities;
    }
}
