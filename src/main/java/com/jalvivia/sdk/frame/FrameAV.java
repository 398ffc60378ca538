/*
 * Holds one frame's data, type, model, rate, sample rate and timestamp, as passed to the
 * controller's audio input methods. All fields are private and reached only through getters and
 * setters, staying zero or null until set.
 */
package com.jalvivia.sdk.frame;

public class FrameAV {

    private int frameType;
    private long frameTimeStamp;
    private int frameRate;
    /**
     * Stored by reference; setFrameData makes no copy.
     */
    private byte[] frameData;
    private int frameModel;
    private int sampleRate;

    public byte[] getFrameData() {
        return frameData;
    }

    public int getFrameModel() {
        return frameModel;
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

    public int getSampleRate() {
        return sampleRate;
    }

    public void setFrameData(byte[] frameData) {
        this.frameData = frameData;
    }

    public void setFrameModel(int frameModel) {
        this.frameModel = frameModel;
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

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
