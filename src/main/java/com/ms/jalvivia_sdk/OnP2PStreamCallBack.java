/*
 * Callback that receives stream data described by an AVStreamHeader.
 */
package com.ms.jalvivia_sdk;

import com.xm.sdk.struct.stream.AVStreamHeader;

public interface OnP2PStreamCallBack {
    public void onPsPStreamCallBack(AVStreamHeader avStreamHeader);
}
