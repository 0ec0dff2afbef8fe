/*
 * Debug and error logging through android.util.Log that stays silent until enableLogging() is
 * called; the switch is static, so it covers the whole process, and nothing here turns it off
 * again.
 */
package com.dornedor.common.util;

import android.util.Log;

/**
 * Log wrapper: messages are written only after enableLogging().
 */
public class L {

    private static boolean isLogging = false;

    public static void enableLogging() {
        isLogging = true;
    }

    public static void d(String tag, String msg) {
        if (isLogging) {
            // String.valueOf writes a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogging) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
