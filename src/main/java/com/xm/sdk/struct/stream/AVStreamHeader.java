/*
 * Plain holder for the fields of a stream packet header, with two helpers. isLastPack checks the
 * packet position, and setResolution turns a resolution code into a width and height. All fields
 * are public and none is checked.
 */
package com.xm.sdk.struct.stream;

import java.util.Arrays;

public class AVStreamHeader {
    public int m_Sign;                                   //通信命令
    public int m_Ver;                                   //版本信息
    public int m_EnType;                                   //加密方式
    public int m_FrameType;                           //帧类型
    public int m_FrameNum;                             //当前帧号
    public int m_PacketCnt;                               //包数量
    public int m_CurPacketNum;                         //当前包号
    public int m_PacketDataSize;                       //包长
    public int m_VideoFrameModel;                      //视频帧模式
    /**
     * Index 0 holds the width and index 1 the height. Both stay 0 until setResolution matches a
     * code.
     */
    public int[] m_VideoResolution = new int[2];        //分辨率
    public int m_AVFrameRate;                          //帧率
    public long m_TimeStamp;                           //时间戳
    public int m_VideoType;                            //视频类型
    public int m_Cmd;                                    //指令
    public String test;
    /**
     * Returns true only when the current packet number equals the packet count. For example, with
     * a count of 3, packet 3 is the last one and packet 2 is not.
     */
    public boolean isLastPack() {
        if (m_PacketCnt == m_CurPacketNum)
            return true;
        return false;
    }

    /**
     * Codes 0 to 7 run from the largest size to the smallest; for example, code 2 gives 1280 by
     * 720. Any other code matches no case and leaves the previous width and height in place.
     */
    public void setResolution(int resolution) {
        switch (resolution) {
            case 0:
                m_VideoResolution[0] = 1920;
                m_VideoResolution[1] = 1080;
                break;
            case 1:
                m_VideoResolution[0] = 1280;
                m_VideoResolution[1] = 960;
                break;
            case 2:
                m_VideoResolution[0] = 1280;
                m_VideoResolution[1] = 720;
                break;
            case 3:
                m_VideoResolution[0] = 720;
                m_VideoResolution[1] = 576;
                break;
            case 4:
                m_VideoResolution[0] = 720;
                m_VideoResolution[1] = 480;
                break;
            case 5:
                m_VideoResolution[0] = 640;
                m_VideoResolution[1] = 360;
                break;
            case 6:
                m_VideoResolution[0] = 352;
                m_VideoResolution[1] = 288;
                break;
            case 7:
                m_VideoResolution[0] = 360;
                m_VideoResolution[1] = 240;
                break;
        }
    }

    /**
     * Lists every field except test.
     */
    @Override
    public String toString() {
        return "AVStreamHeader{" +
                "m_Sign=" + m_Sign +
                ", m_Ver=" + m_Ver +
                ", m_EnType=" + m_EnType +
                ", m_FrameType=" + m_FrameType +
                ", m_FrameNum=" + m_FrameNum +
                ", m_PacketCnt=" + m_PacketCnt +
                ", m_CurPacketNum=" + m_CurPacketNum +
                ", m_PacketDataSize=" + m_PacketDataSize +
                ", m_VideoFrameModel=" + m_VideoFrameModel +
                ", m_VideoResolution=" + Arrays.toString(m_VideoResolution) +
                ", m_AVFrameRate=" + m_AVFrameRate +
                ", m_TimeStamp=" + m_TimeStamp +
                ", m_VideoType=" + m_VideoType +
                ", m_Cmd=" + m_Cmd +
                '}';
    }
}
