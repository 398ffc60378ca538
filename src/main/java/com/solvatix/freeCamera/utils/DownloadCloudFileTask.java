/*
 * Forwards each FileDownloader callback one to one to the listener given at construction, with
 * showProgressBar becoming startTask. start hands a new downloader the url, target directory and
 * file name, so each call runs its own download and reports to the same listener.
 */
package com.solvatix.freeCamera.utils;

import java.io.File;

import unnamed.FileDownloader;

/**
 * Downloads a file from the cloud (an app package) into a directory with FileDownloader and tells
 * its DownloadFileTaskListener: the transfer started, the percent done, the file or the error text.
 */
public class DownloadCloudFileTask implements FileDownloader.DownloadListener {

    public interface DownloadFileTaskListener {
        void startTask();

        void onProgress(int progress);

        void onSuccess(File file);

        void onFailed(String info);

        void onPaused();

        void onCanceled();
    }

    /**
     * Every callback goes here, so it must not be null.
     */
    public final DownloadFileTaskListener listener;

    public DownloadCloudFileTask(DownloadFileTaskListener listener) {
        this.listener = listener;
    }

    public void start(String url, String dir, String fileName) {
        new FileDownloader(this).download(url, dir, fileName);
    }

    @Override
    public void showProgressBar() {
        listener.startTask();
    }

    @Override
    public void onProgress(int percent) {
        listener.onProgress(percent);
    }

    @Override
    public void onDownloadSuccess(File file) {
        listener.onSuccess(file);
    }

    @Override
    public void onDownloadFailed(String msg) {
        listener.onFailed(msg);
    }
}
