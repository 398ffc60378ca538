/*
 * Fills in the display fields of video list entries in place. For type 4 the title comes from a
 * string-array resource indexed by the entry's tp, and the icon depends on tp and isAiEnv. Any
 * other type gets the "AI CUT" subtitle and an icon chosen only by isAiEnv. updateVideoList
 * applies the same rule to each entry of a list, and the resource array is loaded lazily and kept
 * on the instance.
 */
package com.solvatix.freeCamera.home.usecase;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.BaseApplication;
import com.ixlelio.common.logging.Logcat;
import com.ms.spec.entity.VideoListEntity;

import java.util.List;

public class UpdateVideoListEntity {
    /**
     * Cached titles from the monitor_event_type_list array. getInstance hands out a new object on
     * each call, so this cache lives only as long as the instance it was loaded on.
     */
    public String[] mVideoEventType;

    public static UpdateVideoListEntity getInstance() {
        return new UpdateVideoListEntity();
    }

    public void updateVideoList(List<VideoListEntity> videoLists, int type) {
        for (VideoListEntity videoListEntity : videoLists) {
            updateVideoListEntity(videoListEntity, type);
        }
    }

    public void updateVideoListEntity(VideoListEntity videoListEntity, int type) {
        Logcat.i("VideoListEntity:" + videoListEntity.toString());
        if (type == 4) { // 事件
            // Loaded only when a type-4 entry arrives, so other types never read resources.
            if (mVideoEventType == null) {
                mVideoEventType = BaseApplication.mApplication.getResources().getStringArray(R.array.monitor_event_type_list);
            }
            Logcat.i("VideoListEntity:tp" + videoListEntity.tp);
            // tp 0 to 3 read array slots 0 to 3; any other tp leaves title and icon as they were.
            // tp 1 and 2 share the same pair of icons and differ only in title.
            if (videoListEntity.tp == 0) {
                videoListEntity.title = mVideoEventType[0];
                videoListEntity.icon = R.mipmap.icon_cut_event_play_video;
            } else if (videoListEntity.tp == 1) {
                videoListEntity.title = mVideoEventType[1];
                if (videoListEntity.isAiEnv) {
                    videoListEntity.icon = R.mipmap.icon_monitor_event_sbdrl;
                } else {
                    videoListEntity.icon = R.mipmap.icon_monitor_event_sbdrl_cut;
                }
            } else if (videoListEntity.tp == 2) {
                videoListEntity.title = mVideoEventType[2];
                if (videoListEntity.isAiEnv) {
                    videoListEntity.icon = R.mipmap.icon_monitor_event_sbdrl;
                } else {
                    videoListEntity.icon = R.mipmap.icon_monitor_event_sbdrl_cut;
                }
            } else if (videoListEntity.tp == 3) {
                videoListEntity.title = mVideoEventType[3];
                if (videoListEntity.isAiEnv) {
                    videoListEntity.icon = R.mipmap.icon_monitor_event_cwll;
                } else {
                    videoListEntity.icon = R.mipmap.icon_monitor_event_cwll_cut;
                }
            }

            // In the type-4 branch the subtitle is written only when hac is 1; otherwise any
            // earlier subtitle on the entry stays.
            if (videoListEntity.hac == 1) { // AI CUT
                videoListEntity.subTitle = "AI CUT";
            }
        } else {
            // Every non-4 type lands here, whatever its tp, so tp is not consulted at all.
            videoListEntity.subTitle = "AI CUT";
            if (videoListEntity.isAiEnv) {
                videoListEntity.icon = R.mipmap.icon_cut_event_play_video;
            } else {
                videoListEntity.icon = R.mipmap.icon_cut_event_play_cut;
            }
        }
    }
}
