/*
 * Shows a new car's detail page in a BridgeWebView, building its URL from the WAP.NEW_CAR_DETAIL
 * template and a car id taken from the intent extras. init reads the id before loadWebUrl formats
 * it into the template, after the views and back listener are set up. The network callback shows
 * or hides an offline layout over the page.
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

public class CarDetailsActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private BridgeWebView webView;
    private View mLayoutNetworkDisconnected;
    /**
     * Used as the car id when the intent carries no extras at all.
     */
    private int mCarId = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_detail;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadWebUrl();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so the default of 1 survives only
            // when there are no extras.
            mCarId = bundle.getInt(Key.NEW_CAR_ID);
        }

    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.car_detail_header);
        webView = (BridgeWebView) findViewById(R.id.car_detail_webView);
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
        // String.format inserts mCarId into the template's placeholder to give the page address.
        String url = String.format(WAP.NEW_CAR_DETAIL.getUrl(), mCarId);
        L.d("url", url);
        webView.loadUrl(url);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The offline layout appears while disconnected and is hidden once connected.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
