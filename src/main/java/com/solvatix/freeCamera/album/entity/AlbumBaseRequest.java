/*
 * A plain holder for one album item's start time; getInstance returns a new object on every call,
 * so values never carry over between requests.
 */
package com.solvatix.freeCamera.album.entity;

/** An album action's parameters that name one item: its start time (seconds). */
public class AlbumBaseRequest {
    private long st;

    public static AlbumBaseRequest getInstance() {
        return new AlbumBaseRequest();
    }

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }
}
