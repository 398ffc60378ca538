/*
 * Holds the width and height of the decoded picture as two plain ints. Both stay 0 until the
 * setters fill them.
 */
package com.jalvivia.sdk.frame;

/**
 * The decoded picture size, sent with codec notice 101 when the decoder learns or changes it.
 */
public class VideoBasic {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
