package com.solvatix.freeCamera.utils.custom_glide;

/**
 * Callback handed to the thumbnail loaders: told when the thumbnail is ready.
 */
public interface MXPngCallBach {
    void chatPngReady();
}
