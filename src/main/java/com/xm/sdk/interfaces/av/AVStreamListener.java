package com.xm.sdk.interfaces.av;

import com.xm.sdk.struct.stream.AVStreamHeader;

import org.json.JSONObject;

/**
 * @see AVSDK
 * av流回调
 */
public abstract class AVStreamListener {
    /**
     * 连接失败回调
     * @param errorCode {@link com.xm.sdk.channel.Channel}
     */
	public abstract void onConnectfailed(int errorCode);

    /**
     * 开始连接通知
     * @param jParam 开始连接的参数
     */
    public void onStartConnect(JSONObject jParam) {}

    /**
     * 推送命令返回
     * @param cmd
     * @param json
     */
    public void onPushCmdRet(int cmd, JSONObject json) {}

    /**
     * 快照数据返回
     * @param errorCode
     * @param channel
     * @param picType
     * @param picData
     * @param picSize
     * @param widthStr
     * @param heightStr
     */
    public void onPhotoDataRet(int errorCode, int channel, int picType, byte[] picData, int picSize, String widthStr, String heightStr) {}

    /**
     * 音频流数据回调
     */
    public void onAudioData(byte[] data, int length, long timestamp) {};

    /**
     * 视频流数据回调
     */
    public void onVideoData(byte[] data,int length,int frameType,int sampleRate,int width,int height, int channels,long timestamp){};

    /**
     * 音频流和视频流以AVStreamHeader
     * 的形式传给上层
     */
    public void onVideoDataAVStreamHeader(byte[] data, int length, AVStreamHeader avStreamHeader) {};

    /**
     * Audio counterpart of the header-based video callback above. It has an empty default body, so
     * overriding it is optional, the same as every callback in this class except onConnectfailed.
     */
    public void onAudioDataAVStreamHeader(byte[] data, int length, AVStreamHeader avStreamHeader) {};

    /**
     * 重连成功回调
     */
    public void onReconnectSuccessful() {};
}
