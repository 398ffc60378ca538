/*
 * Holds the two public fields of an avatar upload result: an image URL string and a long time
 * value.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class UploadImageUrlBean {

    public String avatar_url;
    public long avatar_time;
}
