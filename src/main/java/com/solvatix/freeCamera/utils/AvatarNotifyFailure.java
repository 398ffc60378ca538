/*
 * Reports a failed avatar save by passing the remote URL as both values to the task's callback, if
 * any.
 */
package com.solvatix.freeCamera.utils;

public class AvatarNotifyFailure implements Runnable {
    private final AvatarSaveTask outer;

    public AvatarNotifyFailure(AvatarSaveTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.callback != null) outer.callback.onResult(outer.url, outer.url);
    }
}
