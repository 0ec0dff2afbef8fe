/*
 * Shows a centred toast with a custom view inflated from a layout that holds an image and a text.
 * The static field keeps the last toast, so each new toast and each cancelToast call cancels it
 * first.
 */
package com.dornedor.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornedor.common.R;

/**
 * A toast with an image above its text. One toast at a time: a new one replaces the last.
 */
public class MyToast {

    private static Toast mToast;

    public static void showImgAndTextToast(Context context, int imgResId, int textResId) {
        cancelToast();
        View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
        ((ImageView) view.findViewById(R.id.my_toast_img)).setImageResource(imgResId);
        ((TextView) view.findViewById(R.id.my_toast_text)).setText(textResId);
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Clearing the field makes a second cancelToast call do nothing.
            mToast = null;
        }
    }
}
