/*
 * Reads a media file's data rate and duration from the streaming SDK's file info.
 */
package com.solvatix.freeCamera.videoedit.utils;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

public class VideoEditManger {
    /**
     * Returns 0 when no streaming context exists or no file info comes back, so a 0 result can
     * mean a failed lookup. Only this method is synchronized, not getVideoDuration.
     */
    public static synchronized long getVideoBitRate(String filePath) {
        long rate = 0;
        NvsAVFileInfo videoInfo = null;
        if (NvsStreamingContext.getInstance() != null) {
            videoInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        }
        if (videoInfo != null) {
            rate =  videoInfo.getDataRate();
        }
        return rate;
    }

    /**
     * Performs the same lookup as getVideoBitRate with the same 0 fallback, but returns the
     * duration field.
     */
    public static long getVideoDuration(String filePath) {
        long duration = 0;
        NvsAVFileInfo videoInfo = null;
        if (NvsStreamingContext.getInstance() != null) {
            videoInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
        }
        if (videoInfo != null) {
            duration =  videoInfo.getDuration();
        }
        return duration;
    }
}
