/*
 * Holds the items to delete by start time plus an optional type; getTimes returns the live list,
 * which starts empty, so callers fill it by adding to it.
 */
package com.solvatix.freeCamera.album.entity;

import java.util.ArrayList;
import java.util.List;

/** An album delete ("8.3"): the start times of the items; type 2 marks AI clips. */
public class AlbumDelRequest {
    private List<Long> times = new ArrayList<>();
    private Long type;

    public static AlbumDelRequest getInstance() {
        return new AlbumDelRequest();
    }

    public List<Long> getTimes() {
        return times;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
