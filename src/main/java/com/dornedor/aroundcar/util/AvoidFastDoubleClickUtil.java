package com.dornedor.aroundcar.util;

/**
 * Tells a second tap that comes within 500 ms of the last one, so a quick double tap acts once.
 */
public class AvoidFastDoubleClickUtil {

    private static final long INTERVAL = 500;
    private static long mLastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - mLastClickTime < INTERVAL;
        mLastClickTime = now;
        return fast;
    }
}
