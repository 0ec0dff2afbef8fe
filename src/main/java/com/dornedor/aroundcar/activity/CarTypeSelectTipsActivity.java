/*
 * Shows tips on car type selection as a web page in a bridge web view, with a back header and a
 * layout for when the network is disconnected.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;

public class CarTypeSelectTipsActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;
    private View mLayoutNetworkDisconnected;
    private BridgeWebView webView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_type_select_tips;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // initView must run first so that webView is assigned before the URL loads.
        loadWebUrl();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.car_type_select_tips_header);
        webView = (BridgeWebView) findViewById(R.id.car_type_select_tips_webView);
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
        webView.loadUrl(WAP.CAR_TIPS.getUrl());
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The offline layout appears when the connection is lost and hides again when it returns;
        // the base class decides when this override is called.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
