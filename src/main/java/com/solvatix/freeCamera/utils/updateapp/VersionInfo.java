/*
 * Serializable holder for the values an update dialog shows, so it can travel as an intent extra.
 * Its fields are public and are also written through setters, with no checks; only some fields
 * have getters.
 */
package com.solvatix.freeCamera.utils.updateapp;

import java.io.Serializable;

/**
 * What an update dialog offers: the version, its title and notes, whether it is forced, where
 * the download goes, the dialog's style, and for a firmware the device's serial.
 */
public class VersionInfo implements Serializable {
    /**
     * A direct field write and the matching setter store the same value, so either route can fill
     * this object.
     */
    public String title;
    public String content;
    public boolean mustup;
    public String version;
    public String filepath;
    public int viewStyle;
    public String device_sn;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMustup(boolean mustup) {
        this.mustup = mustup;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public void setDevice_sn(String device_sn) {
        this.device_sn = device_sn;
    }
}
