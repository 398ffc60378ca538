/*
 * Serializable response carrying a list of video rows in Mls and the mode of the request, set
 * separately through setMode. It declares two mode constants, AI_CUT as 0 and AI_ENV as 1. The
 * setter stores the list reference it is given.
 */
package com.ms.spec.entity;

import java.util.List;

public class VideoListResponse extends SpecBaseEntity {

    public static final int AI_CUT = 0;
    public static final int AI_ENV = 1;
    private List<VideoListEntity> Mls;
    //请求时的模式
    private int mode;
    public List<VideoListEntity> getMls() {
        return Mls;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMls(List<VideoListEntity> mediaList) {
        this.Mls = mediaList;
    }

    @Override
    public String toString() {
        return "VideoListResponse{" +
                "mode=" + mode +
                "Mls=" + Mls +
                '}';
    }

}
