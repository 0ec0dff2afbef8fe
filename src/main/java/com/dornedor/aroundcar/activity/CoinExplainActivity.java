/*
 * Shows the coin explanation page from the GOLD_INFO address in a bridge web view, with a header
 * whose back button runs the normal back behaviour and a layout shown while the network is
 * disconnected.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;

public class CoinExplainActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;
    private View mLayoutNetworkDisconnected;
    private BridgeWebView webView;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coin_explain;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadWebUrl();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.coin_explain_header);
        webView = (BridgeWebView) findViewById(R.id.coin_explain_webView);
        // Uses the same offline layout id as the car tips screen; only showNetworkConnection
        // changes its visibility.
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }

    private void loadWebUrl() {
        webView.loadUrl(WAP.GOLD_INFO.getUrl());
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // GONE when connected, so the layout takes no space; VISIBLE when the connection is lost.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
