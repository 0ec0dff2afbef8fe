/*
 * Shows a web page from a URL passed in the intent extras and registers native handlers the page
 * can call through the BridgeWebView: share, open limit-buy or goods detail screens, check out,
 * close, open customer-service chat and go to login. Checkout spans several methods that share the
 * goodsInfo field: goToAccountsEnv Base64-encodes the page data into it and calls loadData,
 * initParams adds it as goods_info to the LIMIT_BUY_GOODS request, and disposeResult turns the
 * returned goods into PurchaseGoods parcels for SettlementActivity. init reads extras before
 * building views, and registers the handlers before the URL is loaded.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.LimitBuyGoods;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.model.ShareData;
import com.dornedor.aroundcar.result.ResultGetLimitBuyGoods;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeHandler;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.jsbridge.CallBackFunction;
import com.dornedor.common.util.L;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64Encoder;

public class HtmlPageActivity extends ShareBaseActivity implements
        View.OnClickListener {

    private HeadView mHeader;
    private View mLayoutNetworkDisconnected;
    private BridgeWebView webView;

    private String url;
    /**
     * String resource id for the header; 0 means no title is set.
     */
    private int title;

    /**
     * Base64 form of the page's checkout data; written by goToAccountsEnv and read by initParams
     * when the request is built.
     */
    private String goodsInfo;
    private ArrayList<PurchaseGoods> mListGoodsParcel;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_html_page;
    }

    @Override
    protected void init() {
        // Must come first: initView needs title and loadWebUrl needs url.
        loadExtraData();
        initView();
        setListener();

        // Handlers are registered before loading, so the page's first bridge calls find them.
        bindJsHandlers();
        loadWebUrl();
    }

    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            this.url = bundle.getString(Key.HTML_URL);
            // getInt yields 0 when the key is absent, which initView treats as no title.
            this.title = bundle.getInt(Key.HTML_TITLE);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.html_page_header);
        webView = (BridgeWebView) findViewById(R.id.html_page_webView);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
        if (title != 0) {
            mHeader.setAbTitle(title);
        }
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

    private void bindJsHandlers() {
        webView.registerHandler("goToShareEnv",
                                new BridgeHandler() {

                                    @Override
                                    public void handler(String data,
                                                        CallBackFunction function) {
                                        // The page sends a JSON object parsed into ShareData; its
                                        // link is passed both as the share URL and as the last
                                        // argument, and the image argument is empty.
                                        ShareData shareData = fromJson(data,
                                                                       ShareData.class);
                                        showShare(shareData.getTitle(),
                                                  shareData.getLink(),
                                                  shareData.getDesc(),
                                                  "",
                                                  shareData.getLink());
                                    }
                                });
        webView.registerHandler("goToLimitbuyDetailsEnv",
                                new BridgeHandler() {

                                    @Override
                                    public void handler(String data,
                                                        CallBackFunction function) {
                                        // Expects JSON with an id field, e.g. {"id":"12"} gives
                                        // "12", which is put into the intent for
                                        // LimitBuyGoodsWebActivity.
                                        String limitBuyId = fromJson(data,
                                                                     LimitBuyIdJs.class)
                                                .getId();
                                        switch2LimitBuyGoods(limitBuyId);
                                    }
                                });
        webView.registerHandler("goToGoodsDetailEnv",
                                new BridgeHandler() {

                                    @Override
                                    public void handler(String data,
                                                        CallBackFunction function) {
                                        String goodsId = fromJson(data,
                                                                  GoodsIdJs.class)
                                                .getId();
                                        switch2GoodsDetail(goodsId);
                                    }
                                });
        webView.registerHandler("goToAccountsEnv", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // A logged-out user gets a toast and the login screen; no request is sent and
                // goodsInfo keeps its old value.
                if (!F.isLogin()) {
                    showToast(R.string.pls_login_first);
                    switchActivity(LoginActivity.class, null);
                } else {
                    L.d("ServerApi", data);
                    // The raw JSON string from the page is encoded whole and kept for initParams,
                    // which loadData triggers while building the LIMIT_BUY_GOODS request.
                    goodsInfo = Base64Encoder.getInstance().encode(data);
                    loadData(API.LIMIT_BUY_GOODS, true);
                }

            }
        });
        webView.registerHandler("callNativeBack", new BridgeHandler() {
            
            @Override
            public void handler(String data, CallBackFunction function) {
                // Lets the page close this screen itself.
                finish();
            }
        });
        webView.registerHandler("contactCustomerService", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                switch2Service();
            }
        });
        webView.registerHandler("goToLoginEnv", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                showToast(R.string.pls_login_first);
                switchActivity(LoginActivity.class, null);
            }
        });
    }

    private void switch2LimitBuyGoods(String limitBuyId) {
        Intent intent = new Intent(this, LimitBuyGoodsWebActivity.class);
        intent.putExtra(Key.LIMIT_BUY_ID, limitBuyId);
        startActivity(intent);
    }

    private void switch2GoodsDetail(String goodsId) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra(Key.GOODS_ID, goodsId);
        startActivity(intent);
    }

    private void switch2Service() {

        // Unlike goToAccountsEnv, this path goes to login without showing a toast.
        if (!F.isLogin()) {
            switchActivity(LoginActivity.class, null);
        } else {

            String mImServiceName = F.getImServiceName();

            // With no service account name, only a failure toast is shown and no chat opens.
            if (mImServiceName == null) {

                showToast(R.string.im_service_failed);

            } else {

                Bundle data = new Bundle();
                // The service account is passed as the chat partner under "userId";
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ChatActivity forward instead
                // of stacking another.
                data.putString("userId", mImServiceName);
                switchActivity(ChatActivity.class,
                               data,
                               Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }

    }

    private void loadWebUrl() {
        L.d("info_link", url);
        webView.loadUrl(url);
    }

    @Override
    protected void initParams(MParam param) {
        // Only the checkout request gets an extra parameter; other APIs pass through unchanged.
        switch (param.getApi()) {
            case LIMIT_BUY_GOODS:
                param.addParam("goods_info", goodsInfo);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored, with no toast.
        if (response != null) {
            switch (api) {
                case LIMIT_BUY_GOODS:
                    ResultGetLimitBuyGoods resultGetLimitBuyGoods = fromJson(response,
                                                                             ResultGetLimitBuyGoods.class);
                    // On failure the server's message is shown and no order screen opens.
                    if (!resultGetLimitBuyGoods.isSuccess()) {
                        showToast(resultGetLimitBuyGoods.getMsg());
                    } else {
                        generateOrder(resultGetLimitBuyGoods.getData());
                    }
                    break;
            }
        }
    }

    /**
     * Copies each LimitBuyGoods field by field into a PurchaseGoods; quantity becomes goodsNum and
     * defaultImage becomes goodsImage, keeping the list order.
     */
    private void generateOrder(List<LimitBuyGoods> list) {
        Bundle extras = new Bundle();

        mListGoodsParcel = new ArrayList<PurchaseGoods>();
        for (int i = 0; i < list.size(); i++) {
            LimitBuyGoods item = list.get(i);
            PurchaseGoods goodsParcel = new PurchaseGoods();
            goodsParcel.setGoodsId(item.getGoodsId());
            goodsParcel.setGoodsName(item.getGoodsName());
            goodsParcel.setGoodsNum(item.getQuantity());
            goodsParcel.setGoodsPrice(item.getPrice());
            goodsParcel.setGoodsImage(item.getDefaultImage());
            goodsParcel.setUseGoldType(item.getUseGoldType());
            goodsParcel.setUseGoldValue(item.getUseGoldValue());
            goodsParcel.setCateId(item.getCateId());
            mListGoodsParcel.add(goodsParcel);
        }

        extras.putParcelableArrayList(Key.GOODS_PARCEL, mListGoodsParcel);
        // The order is tagged with the shopping-cart origin constant.
        extras.putString(Key.ORDER_FROM, Order.ORDER_FROM_SHOPPING_CART);

        switchActivityForResult(SettlementActivity.class,
                                RequestCode.GO_TO_ACCOUNT,
                                extras);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The disconnected banner is shown only while there is no connection.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE
                : View.VISIBLE);
    }

    /**
     * JSON holder for the page's {"id": ...} payload; only id is read.
     */
    class LimitBuyIdJs {
        private String id;

        public LimitBuyIdJs() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    class GoodsIdJs {
        private String id;

        public GoodsIdJs() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

}
