/*
 * Equality and hash both come from toString, which includes st, ft and album but not url, so two
 * models that differ only in url count as one.
 */
package com.solvatix.freeCamera.utils.custom_glide;

/**
 * Glide model of one camera thumbnail: start time st, frame type ft and the album flag. Its text
 * form names the frame; equal text means the same frame for Glide's caches.
 */
public class MXImageFid {

    private long st;
    private int ft;
    private boolean album;
    private String url;

    public void setSt(long st) {
        this.st = st;
    }

    public long getSt() {
        return st;
    }

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public void setAlbum(boolean album) {
        this.album = album;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MXImageFid && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Example: st 100, ft 1 and no album flag give "MXImageFid{st=100, ft=1, album=false}";
        // changing this text changes which models are equal.
        return "MXImageFid{st=" + st + ", ft=" + ft + ", album=" + album + '}';
    }
}
