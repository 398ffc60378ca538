/*
 * Size defaults to 0 by 0, with a 1:1 pixel ratio.
 */
package com.meicam.sdk;

/** Stand-in for the Meishe SDK's timeline picture size (see NvsStreamingContext). */
public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR = new NvsRational(1, 1);
}
