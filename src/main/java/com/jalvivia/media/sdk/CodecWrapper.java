/*
 * Wraps a native media library behind one long handle that every encode and decode call here
 * passes along. init creates the handle lazily through the native getCodec, using the static
 * context from setContext, and release zeroes it so a later init makes a new one. Video decoding
 * goes through decodeStream, which forwards the bytes to the native decoder together with the
 * surface and dimensions array that setSurface installs. setSurface must therefore come before
 * decodeStream, or frames are dropped.
 */
package com.jalvivia.media.sdk;

import android.content.Context;
import android.view.Surface;

import com.jalvivia.sdk.utlis.VersionUtils;

/**
 * Codec wrapper: 编码和解码共用同一个原生编解码器句柄
 */

public abstract class CodecWrapper {
    /**
     * Static, so one setContext call affects every instance; init reads it at the moment it
     * creates the handle, so it needs setting first.
     */
    private static Context context;
    /**
     * Zero means no native codec exists; init, release and getFrame all rely on this rule.
     */
    private long codecHandle;
    private int[] dimensions;
    private Surface surface;

    static {
        // Runs once when the class loads; every native method below depends on this library being
        // present.
        System.loadLibrary("XMMedia");
    }

    public static void setContext(Context c) {
        context = c;
    }

    public int[] getDimensions() {
        return this.dimensions;
    }

    public byte[] decodeG711a(byte[] buffer, int len) {
        return this.decodeG711a(buffer, len, this.codecHandle);
    }

    public native byte[] decodeG711a(byte[] ptr, int size, long codecPtr);

    public native void decodeH264(byte[] ptr, int size, long nativePtr, Surface surface, int[] dimensions, int rotate);

    public native void decodeH264ToRGB(byte[] ptr, int size, long nativePtr);

    public byte[] decodePCM(byte[] buffer, int len) {
        return this.decodePCM(buffer, len, this.codecHandle);
    }

    public native byte[] decodePCM(byte[] pcm, int len, long codecPtr);

    public void decodeStream(byte[] stream, int len, int angle) {
        // A null surface means setSurface was never called, so the frame is skipped instead of
        // being passed to the native decoder.
        if (stream != null && surface != null) {
            this.decodeH264(stream, len, this.codecHandle, this.surface, this.dimensions, angle);
        }
    }

    public native byte[] encodeH264(byte[] yuv, int width, int height);


    public byte[] encodePCM(byte[] pcm, int len) {
        return this.encodePCM(pcm, len, this.codecHandle);
    }

    public native byte[] encodePCM(byte[] data, int len, long codecPtr);

    public native long getCodec(Context context);


    public synchronized byte[] getFrame() {
        if (this.codecHandle == 0) {
            return null;
        }
        return this.getLastFrameVideo(this.codecHandle, this.dimensions);
    }

    public native byte[] getLastFrameVideo(long codecPtr, int[] dimensions);


    public String getVersion() {
        return VersionUtils.getVersionName();
    }

    public void h264ToRGB(byte[] stream, int len) {
        this.decodeH264ToRGB(stream, len, this.codecHandle);
    }


    public synchronized void init() {
        if (this.codecHandle == 0) {
            // Only a zero handle is replaced, so repeated init calls reuse the existing codec.
            this.codecHandle = this.getCodec(context);
        }
    }

    public native byte[] initData(byte[] data, int len, int flag);

    public void openCodecLog(boolean open) {
        this.openLog(this.codecHandle, open);
    }

    public native void openLog(long codecPtr, boolean enable);

    public synchronized void release() {
        this.releaseCodec(this.codecHandle);
        // Zeroing lets a later init create a fresh codec and makes getFrame return null until
        // then.
        this.codecHandle = 0;
    }

    public native void releaseCodec(long codecPtr);

    public native void setRotate(int degree);

    public void setSurface(Surface surface) {
        this.surface = surface;
        // Each call allocates a new array, so an array obtained earlier from getDimensions is no
        // longer the one passed to the native calls.
        this.dimensions = new int[2];
        this.init();
    }
}
