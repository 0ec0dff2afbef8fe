/*
 * Shows a store's comment list in a bridge-capable web view whose URL is built from a store id and
 * type taken from the launching intent's extras. init reads the extras, finds the views, wires the
 * header's back button to onBackPressed and then loads the URL, while the network callback toggles
 * an offline layout.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.util.L;

public class StoreCommentWebActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;
    private BridgeWebView webView;
    private View mLayoutNetworkDisconnected;
    private String mStoreId;
    private String mStoreTy;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_store_comment_web;
    }

    @Override
    protected void init() {
        // Must run before loadWebUrl, because the URL is formatted from mStoreId and mStoreTy;
        // with no extras both stay null and are passed to String.format as null.
        loadExtraData();
        initView();
        setListener();
        bindJsHandlers();
        loadWebUrl();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStoreId = bundle.getString(Key.STORE_ID);
            mStoreTy = bundle.getString(Key.STORE_TY);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.store_comment_header);
        webView = (BridgeWebView) findViewById(R.id.store_comment_webView);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header reports its back button under this id, which setListener registers
            // through setOnBackListener.
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }

    private void bindJsHandlers() {
    }

    private void loadWebUrl() {
        // The id fills the first format argument and the type the second.
        String url = String.format(WAP.STORE_COMMENT_LIST.getUrl(), mStoreId, mStoreTy);
        L.d("store_url", url);
        webView.loadUrl(url);
    }

    @Override
    protected void showNetworkConnection(boolean isNetConnected) {
        // The offline layout is visible only while disconnected, and it shows alongside the web
        // view rather than replacing it.
        mLayoutNetworkDisconnected.setVisibility(isNetConnected ? View.GONE : View.VISIBLE);
    }
}
