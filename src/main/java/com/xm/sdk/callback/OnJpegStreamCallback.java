package com.xm.sdk.callback;

/**
 * 传输JPEG图片的回调
 */
public interface OnJpegStreamCallback {
    /**
     * @param JpegDataSize jpeg图片数据的byte[]的大小
     * @param jpegDataBytes jpeg图片数据
     */
    void onJpegResult(int JpegDataSize, byte[] jpegDataBytes);
}
