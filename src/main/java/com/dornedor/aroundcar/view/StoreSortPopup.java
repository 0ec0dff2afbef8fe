/*
 * Configures a full-width, content-height, focusable popup that closes on outside touches; the
 * empty BitmapDrawable background is what lets outside-touch dismissal work on older Android
 * versions.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dornedor.aroundcar.R;

public class StoreSortPopup extends PopupWindow {
    public StoreSortPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopupWindowAnimation);
    }
}
