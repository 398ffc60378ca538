/*
 * Carries the item's start time plus boxed on/off, type and offset; the setters take primitives,
 * so a field is null only until its setter is called, and getInstance returns a new object.
 */
package com.solvatix.freeCamera.album.entity;

/** Album preview start / stop / control ("8.14", "8.15"): the item, on or off, control type, offset. */
public class AlbumPlayRequest extends AlbumBaseRequest {
    private Integer onOff;
    private Integer type;
    private Long offset;

    public static AlbumPlayRequest getInstance() {
        return new AlbumPlayRequest();
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
