package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;

/**
 * One web page under a HeadView title. The subclass names the title and either the page's URL
 * (initFileUrl) or, when that is null, the page's HTML itself (initWebData).
 */
public abstract class WebAppActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    protected BridgeWebView mWebView;
    private View mLayoutNetworkDisconnected;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_web_app;
    }

    @Override
    protected void init() {
        mHeader = (HeadView) findViewById(R.id.web_app_header);
        mHeader.setAbTitle(getHeadTitle());
        mHeader.setOnBackListener(this);
        mWebView = (BridgeWebView) findViewById(R.id.web_app_webView);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);

        String url = initFileUrl();
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            String html = initWebData();
            mWebView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        }
    }

    /**
     * The page to open, or null to show initWebData instead.
     */
    protected abstract String initFileUrl();

    /**
     * The HTML shown when initFileUrl is null.
     */
    protected abstract String initWebData();

    /**
     * String resource of the title.
     */
    protected abstract int getHeadTitle();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
