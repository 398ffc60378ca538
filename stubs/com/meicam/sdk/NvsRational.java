/*
 * A plain mutable pair of ints.
 */
package com.meicam.sdk;

/** Stand-in for the Meishe SDK's rational number (see NvsStreamingContext). */
public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
