/*
 * Reply entity with the image bytes as Base64 text plus their count; there are only getters, so
 * the fields are filled when the reply is parsed.
 */
package com.ms.spec.entity;

/**
 * The camera's answer to downloadImage: the whole image Base64-encoded in data, and its size in
 * bytes.
 */
public class AlbumImageEntity extends SpecBaseEntity {
    private int total;
    private String data;

    public int getTotal() {
        return total;
    }

    public String getData() {
        return data;
    }
}
