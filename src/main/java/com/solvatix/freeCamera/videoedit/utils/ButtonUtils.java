/*
 * Rate-limits taps with one static timestamp that every caller in the process shares.
 */
package com.solvatix.freeCamera.videoedit.utils;

public class ButtonUtils {
    public static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only a gap strictly between 0 and 1500 ms counts as a repeat, and a repeat does not move
        // lastClickTime. For example, clicks at 10000, 11000 and 11600 ms return false, true and
        // false: the third click is 1600 ms after the first, which was the last accepted click.
        if ( 0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
