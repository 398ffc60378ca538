/*
 * Reports a saved avatar to the task's callback, if any, with the remote URL and the path of the
 * newly written JPEG.
 */
package com.solvatix.freeCamera.utils;

public class AvatarNotifySuccess implements Runnable {
    private final AvatarSaveTask outer;
    private final String path;

    public AvatarNotifySuccess(AvatarSaveTask outer, String filePath) {
        this.outer = outer;
        this.path = filePath;
    }

    @Override
    public void run() {
        if (outer.callback != null)
            outer.callback.onResult(outer.url, path);
    }
}
