/*
 * Carries one audio frame's bytes with a level value, type, rate, sample rate, channel count and
 * timestamp; the public fields and the getters and setters reach the same values. It is passed to
 * XmMovieViewController.setAudioFrame and to AVFilterListener callbacks.
 */
package com.jalvivia.sdk.frame;

public class AudioFrame {
    /**
     * Stored by reference; setAudioBuff makes no copy, so later changes to the array show through.
     */
    public byte[] AudioBuff;
    public int AudioDB;
    public int frameType;
    public int frameRate;
    private int sampRate;
    /**
     * Defaults to 1 channel until setAudioChannel is called, while sampRate stays 0 until set.
     */
    private int audioChannel = 1;
    public long frameTimeStamp;

    public byte[] getAudioBuff() {
        return AudioBuff;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public int getAudioDB() {
        return AudioDB;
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

    public int getSampRate() {
        return sampRate;
    }

    public void setAudioBuff(byte[] audioBuff) {
        AudioBuff = audioBuff;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public void setAudioDB(int audioDB) {
        AudioDB = audioDB;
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

    public void setSampRate(int sampRate) {
        this.sampRate = sampRate;
    }
}
