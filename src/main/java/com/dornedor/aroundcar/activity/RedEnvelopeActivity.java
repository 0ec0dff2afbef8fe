/*
 * Red-envelope page that hosts a BridgeWebView under a header with a back button, and shows a
 * separate layout while the device is offline.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;

/**
 * 我的红包页
 *
 */
public class RedEnvelopeActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private BridgeWebView webView;
    private View mLayoutNetworkDisconnected;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_red_envelope;
    }

    @Override
    protected void init() {
        // initView must run first, because setListener and showNetworkConnection use the views it
        // looks up.
        initView();
        setListener();
        loadWebUrl();
    }

    private void initView(){
        mHeader = (HeadView) findViewById(R.id.red_envelope_header);
        webView = (BridgeWebView) findViewById(R.id.red_envelope_webView);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener(){
        mHeader.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 加载web地址
     */
    private void loadWebUrl(){

    }

    /**
     * 网络状态改变后显示不同的布局
     * @param isConnected 是否连接
     */
    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // GONE removes the offline layout from the layout pass while connected; VISIBLE shows it
        // while disconnected.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
