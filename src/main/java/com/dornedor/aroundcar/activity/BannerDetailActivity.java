/*
 * Loads a banner link, passed in the intent extras under Key.BANNER_URL, into a BridgeWebView
 * below a header with a back button. init reads the extra, finds the views, attaches the back
 * listener and then loads the page, so both the URL and the web view exist before loadUrl runs.
 * The base class's network callback shows or hides an offline layout over the page.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.util.L;

public class BannerDetailActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private BridgeWebView webView;
    private View mLayoutNetworkDisconnected;
    private String banner_url;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_banner_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadWebUrl();
    }

    /**
     * 加载前一页面传来的数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras banner_url stays null.
        if (bundle != null) {
            banner_url = bundle.getString(Key.BANNER_URL);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.banner_detail_header);
        webView = (BridgeWebView) findViewById(R.id.banner_detail_webView);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }

    private void loadWebUrl() {
        L.d("info_link", banner_url);
        webView.loadUrl(banner_url);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The offline layout appears while disconnected and is hidden once connected.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
