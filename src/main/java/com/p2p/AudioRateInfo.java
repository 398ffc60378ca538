/*
 * Holds audio timing, frame-rate, throughput and loss figures in private fields and prints them
 * through toString; with no setters or getters here, toString is the only way the values leave an
 * instance.
 */
package com.p2p;

public class AudioRateInfo {
    private long firstTime;         // 第一帧时间戳(默认0)
    private long lastTime;          // 最后帧时间戳
    private int avgFrameRate;       // 平均帧率,多少帧每秒
    private int maxFrameRate;       // 最大帧数,间隔时间内多少帧
    private int mixFrameRate;       // 最小帧数
    private long avgAudioSpeed;     // 平均音频速率, 每秒数据量
    private int audioPacketLoss;    // 音频丢包

    @Override
    public String toString() {
        return "AudioRateInfo{" +
                "firstTime=" + firstTime +
                ", lastTime=" + lastTime +
                ", avgFrameRate=" + avgFrameRate +
                ", maxFrameRate=" + maxFrameRate +
                ", mixFrameRate=" + mixFrameRate +
                ", avgAudioSpeed=" + avgAudioSpeed +
                ", audioPacketLoss=" + audioPacketLoss +
                '}';
    }
}
