/*
 * Callbacks that track one download: start, progress, error message and completion.
 */
package com.solvatix.freeCamera.react.listener;

public interface DownloadFileListener {

    void onProgress(double progress);

    void onError(String errorMsg);

    void onComplete();

    void onStart();

}
