/*
 * A plain WebView subclass that adds no behaviour. Its two constructors only pass the context and
 * XML attributes on to WebView.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the goods detail's second page.
 */
public class CustWebView extends WebView {

    public CustWebView(Context context) {
        super(context);
    }

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
