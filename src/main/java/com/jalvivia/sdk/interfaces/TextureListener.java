/*
 * Mirrors the four TextureView surface-texture callbacks; an implementation reaches the streamer
 * through XmMovieViewController.setTextureListener.
 */
package com.jalvivia.sdk.interfaces;

import android.graphics.SurfaceTexture;

public interface TextureListener {

    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceTextureDestroyed(SurfaceTexture surface);

    void onSurfaceTextureUpdated(SurfaceTexture surface);

}
