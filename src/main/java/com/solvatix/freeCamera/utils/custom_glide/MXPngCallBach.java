package com.solvatix.freeCamera.utils.custom_glide;

/**
 * Callback handed to the thumbnail loaders; no method in this file ever invokes it.
 */
public interface MXPngCallBach {
    void chatPngReady();
}
