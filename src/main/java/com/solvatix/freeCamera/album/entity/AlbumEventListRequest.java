/*
 * Adds paging and mode values to the inherited start time; all three are ints that stay 0 unless
 * set, and getInstance returns a new object each call.
 */
package com.solvatix.freeCamera.album.entity;

/** The clips cut from one album item ("8.7"): the item, from index, count, mode. */
public class AlbumEventListRequest extends AlbumBaseRequest {
    private int index;
    private int count;
    private int mode;

    public static AlbumEventListRequest getInstance() {
        return new AlbumEventListRequest();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
