package com.dornedor.aroundcar.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Panel of ExpandTabView's price tab. That tab sorts at once and never opens its panel, so the
 * panel is empty.
 */
public class GoodsPriceView extends LinearLayout {

    public GoodsPriceView(Context context) {
        super(context);
    }
}
