/*
 * Shows a news article in a BridgeWebView, building its URL from the article id in the intent
 * extras with the WAP.NEWS_DETAIL format. The header's right menu shares the article, and a banner
 * follows the network state.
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

public class InfoDetailActivity extends ShareBaseActivity implements
        View.OnClickListener {

    private HeadView mHeader;
    private View mLayoutNetworkDisconnected;
    private BridgeWebView webView;

    private String url;

    private String articleId;
    private String articleTitle;
    private String imageUrl;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_info_detail;
    }

    @Override
    protected void init() {
        // Extras must be read before loadWebUrl builds the URL from articleId.
        loadExtraData();
        initView();
        setListener();

        loadWebUrl();
    }

    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            articleId = bundle.getString(Key.ARTICLE_ID);
            articleTitle = bundle.getString(Key.ARTICLE_TITLE);
            imageUrl = bundle.getString(Key.ARTICLE_IMAGE_URL);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.info_detail_header);
        webView = (BridgeWebView) findViewById(R.id.info_detail_webView);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mHeader.setOnRightMenuListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.ab_right_menu:
                // The share title is the article title with a fixed bracketed tag in front.
                String shareTitle = "【安前马后】" + articleTitle;
                // url is the address built in loadWebUrl, so the share points to the page being
                // shown; it is passed both as the link and as the last argument, along with the
                // article image.
                showShare(shareTitle,
                          url,
                          getResources().getString(R.string.share_context),
                          imageUrl,
                          url);
                break;
        }
    }

    private void loadWebUrl() {
        // articleId is substituted into the NEWS_DETAIL pattern, and the result is kept in url for
        // sharing.
        url = String.format(WAP.NEWS_DETAIL.getUrl(), articleId);
        L.d("article_id", url);
        webView.loadUrl(url);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The disconnected banner is shown only while there is no connection.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE
                : View.VISIBLE);
    }
}
