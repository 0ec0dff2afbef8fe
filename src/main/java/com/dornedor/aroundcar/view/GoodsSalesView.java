package com.dornedor.aroundcar.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Panel of ExpandTabView's sales tab. That tab sorts at once and never opens its panel, so the
 * panel is empty.
 */
public class GoodsSalesView extends LinearLayout {

    public GoodsSalesView(Context context) {
        super(context);
    }
}
