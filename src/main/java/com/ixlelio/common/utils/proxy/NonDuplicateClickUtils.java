/*
 * Flags a call as a duplicate when it comes within 700 ms of the previous call, using one static
 * timestamp shared by every caller.
 */
package com.ixlelio.common.utils.proxy;

public class NonDuplicateClickUtils {

    private static long lastClickTime;
    private static final int INTERVAL = 700; // 点击间隔，毫秒

    public static boolean isDuplicateClick() {
        long now = System.currentTimeMillis();
        boolean isDuplicate = now - lastClickTime <= INTERVAL;
        // The timestamp is updated even for rejected calls, so taps every 500 ms keep being
        // rejected.
        lastClickTime = now;
        return isDuplicate;
    }

}
