/*
 * getIcon extracts the frame on the calling thread and caches it under path@timestamp. It posts
 * the callback even when the icon is null. Flags are ignored, and cancelTask does nothing.
 */
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Meishe SDK's thumbnail generator (see NvsStreamingContext): a frame of a file at
 * a time (µs) through Android's MediaMetadataRetriever, cached, delivered on the main thread.
 */
public class NvsIconGenerator {
    public interface IconCallback {
        void onIconReady(Bitmap icon, long timestamp, long taskId);
    }

    private final Map<String, Bitmap> cache = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IconCallback callback;
    private long nextTaskId = 1;

    public void setIconCallback(IconCallback callback) {
        this.callback = callback;
    }

    public Bitmap getIconFromCache(String path, long timestamp, int flags) {
        return cache.get(path + "@" + timestamp);
    }

    public long getIcon(String path, long timestamp, int flags) {
        long taskId = nextTaskId++;
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(timestamp);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        if (bitmap != null) {
            cache.put(path + "@" + timestamp, bitmap);
        }
        final Bitmap icon = bitmap;
        handler.post(() -> {
            if (callback != null) {
                callback.onIconReady(icon, timestamp, taskId);
            }
        });
        return taskId;
    }

    public void cancelTask(long taskId) {
    }
}
