/*
 * Holds one video frame's buffer and metadata for the controller's inputMP4Video and
 * inputVideoFrame, and is reported back through AVFilterListener.onVideoFrameUsed. All fields are
 * private behind getters and setters.
 */
package com.jalvivia.sdk.frame;

public class VideoFrame {
    private byte[] buff;
    private int frameNumber;
    private long frameTimeStamp;
    private int frameModel;
    private int frameType;
    private int frameRate;

    public byte[] getBuff() {
        return buff;
    }

    public int getFrameModel() {
        return frameModel;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public long getFrameTimeStamp() {
        return frameTimeStamp;
    }

    public int getFrameType() {
        return frameType;
    }

    public int getSize() {
        // Derived from the buffer, so a null buffer gives 0 and a 1024-byte array gives 1024;
        // there is no separate size field to keep in step.
        return buff == null ? 0 : buff.length;
    }

    public void setBuff(byte[] buff) {
        this.buff = buff;
    }

    public void setFrameModel(int frameModel) {
        this.frameModel = frameModel;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }
}
