/*
 * Both callbacks default to doing nothing; subclasses override what they need.
 */
package com.jalvivia.sdk.interfaces;

public abstract class OnDecodeCallback {
    public void onDecode(byte[] rgb, long timeStamp){

    }

    public void onDecodeFrame(int num){

    }
}
