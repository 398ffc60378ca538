/*
 * Java wrapper over the native "xm_codec" library, which the constructor loads. An init method
 * (initEncode, initDecode or initMediaCodec) must run first and stores a native handle in codecId.
 * Each public method then passes that handle to its matching native method. release frees the
 * handle and resets codecId to 0. Only decodeH26x and setDecodeParams check for a zero handle
 * before calling native code.
 */
package com.jalvivia.codec;

import android.view.Surface;

public class XmCodec {
  private long codecId;
  boolean isFrameParallel;

  public XmCodec() {
    // Every construction calls loadLibrary, but the JVM ignores repeat loads of the same library
    // name, so later instances reuse the loaded code.
    System.loadLibrary("xm_codec");
    // Frame-parallel decoding is on by default; code in this package can change it, but only
    // before initDecode reads it.
    isFrameParallel = true;
  }

  public native String getFFmpegVersion();

  public native String ffmpegInfo();

  private native long initDecode(boolean isH265, YUVCallback callback, Surface xSurface,
                                 boolean isFrameParallel);

  private native long initDecodeMediaCodec(boolean isH265, String h26xData, Surface xSurface);

  private native byte[] sendH26x(long codecId, byte[] h26xData, int size);

  private native int getVideoInfo(long codecId, XmFrame xmFrame);

  private native int getEncodeDataSize(long codecId);

  private native void getH26xData(long codecId, XmFrame xmFrame);

  public native byte[] decodeH26x(long codecId, byte[] h26xData, int size);

  private native int setDecodeParams(long codecId, int threadCount);

  public native int test(long codecId, byte[] h26xData, int size);

  public native void setLog(long codecId, boolean h265);

  private native long initEncode(boolean h265, int width, int height, int rote);

  private native void release(long codecId);

  public void initEncode(XmEncodeConfig config) {
    codecId = initEncode(config.h265, config.width, config.height, config.rote);
  }

  public void initDecode(boolean isH265, Surface xSurface) {
    // A null callback is passed, so no YUVCallback is registered from this path.
    codecId = initDecode(isH265, null, xSurface, isFrameParallel);
  }

  public void initMediaCodec(boolean isH265, String h26xData, Surface xSurface) {
    // The returned handle is stored in codecId.
    codecId = initDecodeMediaCodec(isH265, h26xData, xSurface);
  }

  public byte[] sendH26x(byte[] h26xData) {
    // Null input returns null without calling native code, so callers cannot tell it apart from a
    // null native result.
    if (h26xData == null) {
      return null;
    }
    // The whole array is sent, so the size is always its length.
    return sendH26x(codecId, h26xData, h26xData.length);
  }

  public int getVideoInfo(XmFrame xmFrame) {
    return getVideoInfo(codecId, xmFrame);
  }

  public int getEncodeDataSize() {
    return getEncodeDataSize(codecId);
  }

  public void getH26xData(XmFrame xmFrame) {
    getH26xData(codecId, xmFrame);
  }

  public byte[] decodeH26x(byte[] h26xData, int size) {
    // A zero handle means no init has run or release already ran; null is returned instead of
    // calling native code.
    if (codecId != 0) {
      return decodeH26x(codecId, h26xData, size);
    }
    return null;
  }

  public long getCodecId() {
    return codecId;
  }

  public void release() {
    release(codecId);
    // Resetting to 0 makes the zero-handle guards skip later calls; the unguarded methods still
    // pass 0 to native code.
    codecId = 0;
  }

  public void setDecodeParams(int threadCount) {
    if (codecId != 0) {
      // The native status code is discarded.
      setDecodeParams(codecId, threadCount);
    }
  }

  /**
   * Replaces the handle without releasing the one currently held.
   */
  public void setCodecId(long codecId) {
    this.codecId = codecId;
  }
}
