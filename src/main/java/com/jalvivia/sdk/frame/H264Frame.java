/*
 * Holds one encoded frame for the deprecated H264 input methods: payload bytes, frame number,
 * model, rate, timestamp, a data type and a size. Some fields are public and also have getters and
 * setters, so both routes change the same value.
 */
package com.jalvivia.sdk.frame;

import java.io.Serializable;

public class H264Frame implements Serializable {
    public int frameModel;
    public int frameRate;
    public int frameNum;
    public long frameTimeStamp;
    public byte[] h264;
    private int dataType;
    /**
     * Set separately and never derived from the h264 array, unlike VideoFrame.getSize, so it only
     * matches the payload length if the caller keeps them in step.
     */
    private int size;

    public int getDataType() {
        return dataType;
    }

    public int getFrameModel() {
        return frameModel;
    }

    public int getFrameNum() {
        return frameNum;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public long getFrameTimeStamp() {
        return frameTimeStamp;
    }

    public byte[] getH264() {
        return h264;
    }

    public int getSize() {
        return size;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFrameModel(int frameModel) {
        this.frameModel = frameModel;
    }

    public void setFrameNum(int frameNum) {
        this.frameNum = frameNum;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrameTimeStamp(long frameTimeStamp) {
        this.frameTimeStamp = frameTimeStamp;
    }

    public void setH264(byte[] h264) {
        this.h264 = h264;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
