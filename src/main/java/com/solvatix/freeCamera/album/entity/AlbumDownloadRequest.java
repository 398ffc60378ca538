/*
 * Adds a boxed offset and type, both null until their setters run, to the inherited start time;
 * getInstance returns a new object each call.
 */
package com.solvatix.freeCamera.album.entity;

/** A video download ("8.12"): the item, the offset to stream from, the transfer type. */
public class AlbumDownloadRequest extends AlbumBaseRequest {
    private Long offset;
    private Long type;

    public static AlbumDownloadRequest getInstance() {
        return new AlbumDownloadRequest();
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
