package com.dornedor.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new text replaces the one on screen.
 */
public class MToast {

    private static Toast mToast;

    public static void showText(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void showText(Context context, String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
