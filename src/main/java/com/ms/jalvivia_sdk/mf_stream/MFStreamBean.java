/*
 * Carries one audio or video packet for the stream manager: payload bytes, an integer passed
 * through to the decoder, and the header whose timestamp and frame type drive buffering.
 */
package com.ms.jalvivia_sdk.mf_stream;

import com.xm.sdk.struct.stream.AVStreamHeader;

/**
 * 介绍：音视频数据包
 */
public class MFStreamBean {

    private int type = 0;//音频还是视频0表示视频，1表示音频
    private byte[] data;
    /**
     * Handed unchanged as the second argument of the decoder input calls.
     */
    private int paramInt = 0;
    private AVStreamHeader mAVStreamHeader;


    public AVStreamHeader getAVStreamHeader() {
        return mAVStreamHeader;
    }

    public byte[] getData() {
        return data;
    }

    public int getParamInt() {
        return paramInt;
    }

    public int getType() {
        return type;
    }

    public void setAVStreamHeader(AVStreamHeader AVStreamHeader) {
        mAVStreamHeader = AVStreamHeader;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setParamInt(int paramInt) {
        this.paramInt = paramInt;
    }

    public void setType(int type) {
        this.type = type;
    }
}
