/*
 * Keeps one process-wide list of clip entries. Entries with isAiEnv set act as parents, and other
 * entries point to a parent by holding its st in aiEnv_st. setClipData merges or prepends incoming
 * entries, and getClipList re-sorts the shared list by sort time, largest first, on every call.
 * Lookups, deletion and the per-parent child list all read through that sorted view. A current
 * entry and index are kept for selection marks; they are set separately and are not updated when
 * the list changes.
 */
package com.solvatix.freeCamera.home.usecase;

import com.solvatix.freeCamera.home.presenter.HomePresenter;
import com.ixlelio.common.logging.Logcat;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VideoAiClipDataManager {
    /**
     * Sorted in place by every getClipList call, so an index taken before a later call may no
     * longer point at the same entry.
     */
    private List<VideoListEntity> mClipList = new ArrayList<>();
    private VideoListEntity mCurVideoListEntity;
    private int mCurIndex = 0;

    public static VideoAiClipDataManager getInstance() {
        return VideoAiClipDataManager.SingletonHolder.sInstance;
    }

    public void clear() {
        mClipList.clear();
    }


    /**
     * Holder idiom: the JVM creates sInstance only when this class is first loaded, on the first
     * getInstance call, and class initialisation makes that single creation thread-safe.
     */
    public static class SingletonHolder {
        private static final VideoAiClipDataManager sInstance = new VideoAiClipDataManager();

        private SingletonHolder() {
        }
    }

    private VideoAiClipDataManager() {
    }


    public void setClipData(VideoListEntity entity) {
        if (entity.isAiEnv) {
            setAiEnvClipData(entity);
        } else {

            // A non-parent entry is linked to the first isAiEnv entry in the list's current order,
            // which is whatever the last sort or insert left. With no parent present, aiEnv_st
            // keeps its incoming value.
            VideoListEntity lastyGbjEntity = getLastAiEnv();
            if (lastyGbjEntity != null) {
                entity.aiEnv_st = lastyGbjEntity.st;
            }
            mClipList.add(0, entity);
        }

    }

    public void setClipDataList(List<VideoListEntity> list) {
        // Appended as given, without the merging or parent linking that setClipData does, so
        // entries with a repeated st are kept side by side.
        mClipList.addAll(list);
    }

    private void setAiEnvClipData(VideoListEntity entity) {

        // An isAiEnv entry whose st already exists only extends that entry's et. For example,
        // existing st=100, et=5 plus incoming st=100, et=9 leaves one entry with et=9. The first
        // st match wins even if that entry is not itself isAiEnv.
        for (VideoListEntity videoListEntity : mClipList) {
            if (videoListEntity.st == entity.st) {
                videoListEntity.et = entity.et;
                return;
            }
        }
        // 加入头部, 实现倒叙
        mClipList.add(0, entity);

    }

    public void delVideoListEntity(long st) {
        // Goes through getClipList, so the list is sorted first. Matching on st or aiEnv_st
        // removes a parent together with every child linked to it. The iterator's own remove
        // avoids the ConcurrentModificationException that list removal inside a for-each would
        // raise.
        Iterator<VideoListEntity> iterator = getClipList().iterator();
        while (iterator.hasNext()) {
            VideoListEntity entity = iterator.next();
            if (entity.st == st || entity.aiEnv_st == st) {
                iterator.remove();
            }
        }
    }


    public List<VideoListEntity> getClipList() {

        // Descending by getSortTime: sort times 3, 9, 5 come out as 9, 5, 3.
        Collections.sort(mClipList, new Comparator<VideoListEntity>() {

            @Override
            public int compare(VideoListEntity tempObject1, VideoListEntity tempObject2) {
                // Returns 0 for equal sort times, so those entries keep their current order.
                if (tempObject1.getSortTime() < tempObject2.getSortTime()) {
                    return 1;
                } else if (tempObject1.getSortTime() > tempObject2.getSortTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return mClipList;
    }

    //最近位置的一个广本剪辑
    public VideoListEntity getLastAiEnv() {

        // 返回 最前面那个是广本剪辑
        for (int i = 0; i < mClipList.size(); i++) {
            // No sort happens first, so "first" here means the list's present order.
            if (mClipList.get(i).isAiEnv) {
                return mClipList.get(i);
            }
        }
        return null;
    }

    /**
     * Sorts the list, then returns the isAiEnv entry whose st equals the given entry's aiEnv_st,
     * or null when none matches.
     */
    public VideoListEntity getCurAiEnv(VideoListEntity mFooterEntity) {
        List<VideoListEntity> mAiEnvList = getClipList();
        for (int i = 0; i < mAiEnvList.size(); i++) {
            if (mAiEnvList.get(i).isAiEnv) {
                if (mFooterEntity.aiEnv_st == mAiEnvList.get(i).st) {
                    return mAiEnvList.get(i);
                }
            }
        }
        return null;
    }

    public List<VideoListEntity> getCurAiEnvAllCut(final VideoListEntity mAiEnv, VideoListEntity selectVideo) {
        List<VideoListEntity> mCurCutList = new ArrayList<>();
        List<VideoListEntity> mAiEnvList = getClipList();
        for (int i = 0; i < mAiEnvList.size(); i++) {

            // An entry is taken only when its own aiEnv_st equals the parent's st. viewSelect and
            // isGetAICut are then written on the object that copy returns, not on the list entry
            // that was read.
            if (mAiEnv.st == mAiEnvList.get(i).aiEnv_st) { //选择的广本剪辑下的所有剪辑
                final VideoListEntity entity = mAiEnvList.get(i).copy(mAiEnvList.get(i));
                mCurCutList.add(entity);
                if (selectVideo != null && selectVideo.st == entity.st) {
                    entity.viewSelect = true;  //当前默认选中
                } else {
                    entity.viewSelect = false;
                }

                if (entity.isAiEnv) {   //广本剪辑 没有剪辑
                    entity.isGetAICut = false;
                } else { //广本剪辑下面的  剪辑
                    entity.isGetAICut = true;
                }
                Logcat.i("getCurAiEnvAllCut:" + entity.toString());
            }
        }
        return mCurCutList;
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    public VideoListEntity getCurVideoListEntity() {
        return mCurVideoListEntity;
    }

    /**
     * The current clip is looked up by its st and its index together (VideoListEventAdapter's mark).
     */
    public boolean isSelected(long st, int position) {
        // Both st and position must match, so an entry with the same st that a re-sort has moved
        // to another index is not marked.
        return mCurVideoListEntity != null && mCurVideoListEntity.st == st && mCurIndex == position;
    }

    /**
     * Builds eight entries with et 0 to 7 and four more with aiEnv_st 2 and et 10 to 13. Each is
     * passed through HomePresenter.updateVideoListEntity and setClipData, and the method returns
     * the sorted shared list.
     */
    public List<VideoListEntity> getTestClipList() {
        HomePresenter mHomePresenter = new HomePresenter();
        List<VideoListEntity> list = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            VideoListEntity entity = new VideoListEntity();
            entity.title = "name" + i;
            entity.et = i;

            mHomePresenter.updateVideoListEntity(entity);
            list.add(entity);

            setClipData(entity);
        }

        for (int i = 0; i < 4; i++) {
            VideoListEntity entity = new VideoListEntity();
            entity.title = "name" + i;
            entity.aiEnv_st = 2;
            entity.et = i + 10;

            mHomePresenter.updateVideoListEntity(entity);
            list.add(entity);
            setClipData(entity);
        }
        return getClipList();
    }


    public void setCurIndex(int curIndex) {
        mCurIndex = curIndex;
    }

    public void setCurIndex(VideoListEntity entity) {
        List<VideoListEntity> list = getClipList();
        for (int i = 0; i < list.size(); i++) {
            // Matches on st after sorting; if no entry matches, mCurIndex keeps its old value.
            if (list.get(i).st == entity.st) {
                mCurIndex = i;
                break;
            }
        }
    }

    public void setCurVideoListEntity(VideoListEntity curVideoListEntity) {
        mCurVideoListEntity = curVideoListEntity;
    }

    public void setCurVideoListEntity(int index) {
        // An out-of-range index is ignored and leaves the current entry unchanged. No sort happens
        // here, so the index refers to the list's present order.
        if (mClipList != null && index >= 0 && index < mClipList.size()) {
            mCurVideoListEntity = mClipList.get(index);
        }
    }
}
