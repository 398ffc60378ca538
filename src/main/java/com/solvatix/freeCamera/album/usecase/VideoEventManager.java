/*
 * Marks videos by start time and type, and a pair that was never marked reads as false.
 */
package com.solvatix.freeCamera.album.usecase;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频状态管理
 */
public class VideoEventManager {
    public static class SingletonHolder {
        private static final VideoEventManager sInstance =
                new VideoEventManager();

        private SingletonHolder() {
        }
    }

    public static VideoEventManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private Map<String, Boolean> mVideoStatusMap = new HashMap<>();

    private VideoEventManager(){
    }
    public void addVideoStatusMap(long startTime,int type){
        // The key is the start time and type joined as text, so 12 with type 3 and 1 with type 23
        // both give "123" and share one entry.
        mVideoStatusMap.put(String.valueOf(startTime) + type,true);
    }

    public void clear(){
        mVideoStatusMap.clear();
    }

    public boolean getVideoStatus(long startTime,int type){
        return mVideoStatusMap.get(String.valueOf(startTime) + type) == null ? false : mVideoStatusMap.get(String.valueOf(startTime) + type);
    }

}
