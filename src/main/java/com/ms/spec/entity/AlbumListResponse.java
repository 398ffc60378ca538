/*
 * Serializable response that holds a list of album media items in the field Mls. The setter stores
 * the list reference it is given.
 */
package com.ms.spec.entity;

import java.util.List;

public class AlbumListResponse extends SpecBaseEntity{

    private List<AlbumMediaEntity> Mls;

    public List<AlbumMediaEntity> getMls() {
        return Mls;
    }

    public void setMls(List<AlbumMediaEntity> mediaList) {
        this.Mls = mediaList;
    }

    @Override
    public String toString() {
        return "AlbumListResponse{" +
                "Mls=" + Mls +
                '}';
    }
}
