/*
 * Frame callback interface; XmCodec's public initDecode registers none.
 */
package com.jalvivia.codec;

public interface YUVCallback {
  void onYuv(byte[] y, int width, int height);
}
