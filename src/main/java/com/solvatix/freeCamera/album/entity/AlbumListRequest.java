/*
 * Adds paging to the inherited start time: index starts at 0 and count at 20, each changed only
 * through its setter; getInstance returns a new object.
 */
package com.solvatix.freeCamera.album.entity;

/** An album page ("8.6"): from index, count items (20 unless set); the event list reads a start time too. */
public class AlbumListRequest extends AlbumBaseRequest {
    private int index;
    private int count = 20;

    public static AlbumListRequest getInstance() {
        return new AlbumListRequest();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
