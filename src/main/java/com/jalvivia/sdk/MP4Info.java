/*
 * Holds the outcome of one MP4 recording, the recorded file path and a success flag, as handed to
 * VideoPackagedListener.onStopPackaged; both are plain mutable values with no checks.
 */
package com.jalvivia.sdk;

/**
 * 录制视频信息
 */
public class MP4Info {
    /**
     * 录制的视频文件全路径
     */
    private String filePath;
    private boolean result;

    public String getFilePath() {
        return filePath;
    }

    public boolean isResult() {
        return result;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "MP4Info{" +
                "filePath='" + filePath + '\'' +
                ", result=" + result +
                '}';
    }
}
