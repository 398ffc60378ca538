/*
 * Persists the user's downloaded album media as one JSON array in NativeValueStore under a
 * per-user key. Every change reads the whole stored string, decodes it with Gson, changes the list
 * in memory and writes the whole list back. Batch saves merge entries by st, while updates and
 * deletes match entries by getDownloadId. Reads sort the stored list newest first by create time.
 * The asynchronous read decodes on the disk executor and hands the result to the main thread.
 */
package com.solvatix.freeCamera.album.usecase;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.ixlelio.common.utils.AppExecutors;
import unnamed.NativeValueStore;
import com.ms.spec.entity.DownloadAlbumMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlbumDownloadCache {
    /**
     * Base key; getAlbumDownloadCacheKey appends the logged-in user's phone so each user has a
     * separate list.
     */
    public static final String SAVE_KEY = "key_AlbumDownloadData";

    /**
     * Returns a new object on each call; the class holds no fields, so every instance behaves the
     * same.
     */
    public static AlbumDownloadCache getInstance() {
        return new AlbumDownloadCache();
    }

    /**
     * Stores an empty string, which each read checks with TextUtils.isEmpty and treats as no data;
     * always reports true.
     */
    public boolean clearAlbumDownloadData() {
        NativeValueStore.put(App.mApp, getAlbumDownloadCacheKey(), "");
        return true;
    }

    /**
     * Matches by st. A stored entry with the same st is reset to DOWN_STATUS_WAIT and the incoming
     * object is dropped; otherwise the incoming object is appended. For example, stored st=5 that
     * has finished plus incoming st=5 leaves one entry, now waiting.
     */
    private void addDownloadAlbumMedia(DownloadAlbumMedia downloadAlbumMedia, List<DownloadAlbumMedia> albumEntities) {
        boolean isFindData = false;
        for (DownloadAlbumMedia media : albumEntities) {
            if (media.st == downloadAlbumMedia.st) {
                media.status = DownloadAlbumMedia.DOWN_STATUS_WAIT;
                isFindData = true;
                break;
            }
        }
        if (!isFindData) {
            albumEntities.add(downloadAlbumMedia);
        }
    }

    /**
     * 删除相册下的下载数据
     */
    public boolean delAlbumDownloadData(DownloadAlbumMedia videoEntity) {
        // Wraps the single entity in a list so the batch delete does the work.
        List<DownloadAlbumMedia> albumEntities = new ArrayList<>();
        albumEntities.add(videoEntity);
        boolean isDel = delAlbumDownloadData(albumEntities);
        return isDel;
    }

    /**
     * 删除相册下的下载数据
     */
    public boolean delAlbumDownloadData(List<DownloadAlbumMedia> deleteList) {
        boolean isDel = false;
        String data = NativeValueStore.get(App.mApp, getAlbumDownloadCacheKey());
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            List<DownloadAlbumMedia> albumEntities = gson.fromJson(data, new TypeToken<List<DownloadAlbumMedia>>() {
            }.getType());
            for (DownloadAlbumMedia videoEntity : deleteList) {
                // Matches by download id; only the first matching stored entry is removed for each
                // requested item.
                int index = getAlbumDownloadDataIndex(albumEntities, videoEntity);
                if (albumEntities != null && index != -1) {
                    albumEntities.remove(index);
                    isDel = true;
                }
            }

            NativeValueStore.put(App.mApp, getAlbumDownloadCacheKey(), gson.toJson(albumEntities));
        }
        return isDel;
    }

    /**
     * Upsert by download id: a matching stored entry is replaced in place, otherwise the entity is
     * appended; an empty store starts a new one-item list.
     */
    public void updateAlbumDownloadData(DownloadAlbumMedia videoEntity) {
        List<DownloadAlbumMedia> albumEntities = null;
        String params = NativeValueStore.get(App.mApp, getAlbumDownloadCacheKey());
        if (!TextUtils.isEmpty(params)) {
            Gson gson = new Gson();
            albumEntities = gson.fromJson(params, new TypeToken<List<DownloadAlbumMedia>>() {
            }.getType());
            int index = getAlbumDownloadDataIndex(albumEntities, videoEntity);
            if (albumEntities != null && index != -1) {
                albumEntities.set(index, videoEntity);
            } else {
                if (albumEntities == null) {
                    albumEntities = new ArrayList<>();
                }
                albumEntities.add(videoEntity);
            }
        } else {
            albumEntities = new ArrayList<>();
            albumEntities.add(videoEntity);
        }
        NativeValueStore.put(App.mApp, getAlbumDownloadCacheKey(), new Gson().toJson(albumEntities));
    }

    /**
     * Merges the batch through addDownloadAlbumMedia, so items in the batch that share an st also
     * collapse into the first one added.
     */
    public void saveAlbumDownloadData(List<DownloadAlbumMedia> videoList) {
        List<DownloadAlbumMedia> albumEntities = null;
        String data = NativeValueStore.get(App.mApp, getAlbumDownloadCacheKey());
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            albumEntities = gson.fromJson(data, new TypeToken<List<DownloadAlbumMedia>>() {
            }.getType());
            if (albumEntities == null) {
                albumEntities = new ArrayList<>();
            }
            for (DownloadAlbumMedia videoEntity : videoList) {
                addDownloadAlbumMedia(videoEntity, albumEntities);
            }
        } else {
            albumEntities = new ArrayList<>();
            for (DownloadAlbumMedia videoEntity : videoList) {
                addDownloadAlbumMedia(videoEntity, albumEntities);
            }
        }
        NativeValueStore.put(App.mApp, getAlbumDownloadCacheKey(), new Gson().toJson(albumEntities));
    }

    /**
     * Without a user or user object the bare SAVE_KEY is used, so logged-out data sits under a
     * different key from any user's data.
     */
    public String getAlbumDownloadCacheKey() {
        UserInfo userInfo = UserInfoSP.getUserInfo();
        if (null != userInfo && null != userInfo.user) {
            return SAVE_KEY + UserInfoSP.getUserInfo().user.phone;
        }
        return SAVE_KEY;
    }

    /**
     * Linear search returning the first index whose download id equals the entity's, or -1 when
     * either argument is null or nothing matches.
     */
    public int getAlbumDownloadDataIndex(List<DownloadAlbumMedia> albumEntities, DownloadAlbumMedia videoEntity) {
        int index = -1;
        if (albumEntities == null || videoEntity == null) {
            return index;
        }
        for (int i = 0; i < albumEntities.size(); i++) {
            if (albumEntities.get(i).getDownloadId().equals(videoEntity.getDownloadId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    public interface OnAlbumLocalData {
        void showAlbumDownloadData(List<DownloadAlbumMedia> videoEntities);
    }

    /**
     * Reads on the disk executor and delivers on the main thread; with a null callback the read
     * still happens but the result is not delivered.
     */
    public void getAlbumDownloadData(OnAlbumLocalData onAlbumLocalData) {
        //异步请求数据
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadAlbumMedia> albumEntities = getAlbumDownloadData();
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (onAlbumLocalData != null) {
                            onAlbumLocalData.showAlbumDownloadData(albumEntities);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns an empty list when nothing is stored or when decoding throws, because the exception
     * is caught before the assignment.
     */
    public List<DownloadAlbumMedia> getAlbumDownloadData() {
        List<DownloadAlbumMedia> albumEntities = new ArrayList<>();
        String data = NativeValueStore.get(App.mApp, getAlbumDownloadCacheKey());
        try {
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                albumEntities = gson.fromJson(data, new TypeToken<List<DownloadAlbumMedia>>() {
                }.getType());
                if (null != albumEntities) {
                    Collections.sort(albumEntities, new Comparator<DownloadAlbumMedia>() {
                        @Override
                        public int compare(DownloadAlbumMedia lhs, DownloadAlbumMedia rhs) {
                            // Scaling seconds to milliseconds keeps the order, and comparing date2
                            // to date1 reverses it, so createTime 200 sorts before 100.
                            Date date1 = new Date(lhs.getCreateTime() * 1000L);
                            Date date2 = new Date(rhs.getCreateTime() * 1000L);
                            return date2.compareTo(date1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return albumEntities;
    }
}
