/*
 * Shows the invite-rules page from WAP.INVITE_RULES in a BridgeWebView, under a header whose back
 * button leaves the screen. showNetworkConnection shows the offline layout while the network is
 * down and hides it when the network returns.
 */
package com.dornedor.aroundcar.activity;

import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeWebView;

public class InviteRulesActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private BridgeWebView webView;
    private View mLayoutNetworkDisconnected;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_invite_rules;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadWebUrl();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.invite_rules_header);
        webView = (BridgeWebView) findViewById(R.id.invite_rules_webView);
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
        default:
            break;
        }
    }

    private void loadWebUrl() {
        // Loaded once from init; the page is not reloaded when the connection comes back.
        webView.loadUrl(WAP.INVITE_RULES.getUrl());
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

}
