/*
 * Holds one media item's description for the React layer: where it lives, its kind, its pixel
 * size, timestamps, duration and uti. All values come in through the constructor and stay mutable
 * through setters, and nothing is checked or derived.
 */
package com.solvatix.freeCamera.react.bean;

/***
 * 媒体数据
 */
public class MediaBean {
    private String url;
    private String path;
    /**
     * Meant to hold one of the Type constants, though any int is accepted.
     */
    private int mediaType;
    private int pixelWidth;
    private int pixelHeight;
    /**
     * Timestamps are stored as raw longs, and no unit or conversion is applied here.
     */
    private long creationDate;
    private long modificationDate;
    private long duration;
    private String uti;


    /**
     * Copies each argument as given with no null or range checks, so a null url or path stays
     * null.
     */
    public MediaBean(String url, String path, int mediaType, int pixelWidth, int pixelHeight,
                     long creationDate, long modificationDate, long duration, String uti) {
        this.url = url;
        this.path = path;
        this.mediaType = mediaType;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.duration = duration;
        this.uti = uti;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public long getDuration() {
        return duration;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getModificationDate() {
        return modificationDate;
    }

    public String getPath() {
        return path;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public String getUrl() {
        return url;
    }

    public String getUti() {
        return uti;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setModificationDate(long modificationDate) {
        this.modificationDate = modificationDate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUti(String uti) {
        this.uti = uti;
    }

    /**
     * Builds a debug string that puts string fields in single quotes, and a null string prints as
     * the text null, for example url='null'.
     */
    @Override
    public String toString() {
        return "MediaBean{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", mediaType=" + mediaType +
                ", pixelWidth=" + pixelWidth +
                ", pixelHeight=" + pixelHeight +
                ", creationDate=" + creationDate +
                ", modificationDate=" + modificationDate +
                ", duration=" + duration +
                ", uti='" + uti + '\'' +
                '}';
    }

    /**
     * Plain int constants rather than an enum, so they can be passed straight into and out of
     * mediaType.
     */
    public static class Type {
        public static final int UnKnown = 0;
        public static final int Image = 1;
        public static final int Video = 2;
        public static final int Audios = 3;

    }
}
