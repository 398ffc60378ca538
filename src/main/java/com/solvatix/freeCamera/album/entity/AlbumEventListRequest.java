package com.solvatix.freeCamera.album.entity;

/**
 * Parameters of the camera's AI clip / event list query ("8.7"): clips inside the recording that
 * started at st, from index, count of them; mode 0 the clips of one AI clip, 1 the env clips. One
 * shared instance: each query overwrites the fields before it is sent.
 */
public class AlbumEventListRequest {
    public static final AlbumEventListRequest INSTANCE = new AlbumEventListRequest();

    public long st;
    public int mode;
    public int index;
    public int count;

    public static AlbumEventListRequest getInstance() {
        return INSTANCE;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
