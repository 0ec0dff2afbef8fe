/*
 * Shows a store's detail page in a BridgeWebView and turns calls from the page's JavaScript into
 * native navigation. Extras supply the store id and type for the URL, plus a short name and image
 * that are kept only to fill the Store handed to the map screen. Three bridge handlers parse the
 * page's JSON into MapJsParam or CommentJsParam and open the map, the comment list or the login
 * screen. init registers the handlers before loadUrl is called.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeHandler;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.jsbridge.CallBackFunction;
import com.dornedor.common.util.L;

import java.util.ArrayList;

public class StoreDetailWebActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private View mLayoutNetworkDisconnected;
    private BridgeWebView webView;
    private String mStoreId;
    private String mStoreTy;
    /**
     * Not sent to the page; copied into the Store built for the map screen, because the page's map
     * JSON carries no name or image.
     */
    private String mShortName;
    private String mStoreImage;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_store_detail_web;
    }

    @Override
    protected void init() {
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
            mShortName = bundle.getString(Key.STORE_SHORT_NAME);
            mStoreImage = bundle.getString(Key.STORE_IMAGE);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.store_detail_header);
        webView = (BridgeWebView) findViewById(R.id.store_detail_webView);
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

    /**
     * Receives the JSON sent with goToStoreMapEnv; coordinates stay strings and go unchanged into
     * the Store setters in switch2MapActivity.
     */
    class MapJsParam {
        private String type;
        private String id;
        private String longitude;
        private String latitude;
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Receives the JSON sent with goToStoreCommentEnv; both values are forwarded unchanged as the
     * comment page's STORE_ID and STORE_TY extras.
     */
    class CommentJsParam {
        private String type;
        private String id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    private void bindJsHandlers() {
        // The CallBackFunction is never invoked by any of these handlers, so the page gets no
        // reply to its call.
        webView.registerHandler("goToStoreMapEnv", new BridgeHandler() {
            @Override
            public void handler(String jsonParam, CallBackFunction function) {
                switch2MapActivity(fromJson(jsonParam, MapJsParam.class));
            }
        });

        webView.registerHandler("goToStoreCommentEnv", new BridgeHandler() {
            @Override
            public void handler(String jsonParam, CallBackFunction function) {
                switch2Comment(fromJson(jsonParam, CommentJsParam.class));
            }
        });

        // The JSON argument is ignored; the user is shown a login prompt and LoginActivity is
        // opened with no extras.
        webView.registerHandler("goToLoginEnv", new BridgeHandler() {
            @Override
            public void handler(String jsonParam, CallBackFunction function) {
                showToast(R.string.pls_login_first);
                switchActivity(LoginActivity.class, null);
            }
        });
    }

    /**
     * Writes the same two keys that StoreCommentWebActivity reads in loadExtraData, so the comment
     * page gets its URL parameters from the detail page's JSON.
     */
    private void switch2Comment(CommentJsParam param) {
        Bundle bundle = new Bundle();
        bundle.putString(Key.STORE_ID, param.getId());
        bundle.putString(Key.STORE_TY, param.getType());
        switchActivity(StoreCommentWebActivity.class, bundle);
    }

    /**
     * Builds a one-element list in the STORE_LIST and IS_CAR_SHOP form that StoreMapActivity
     * reads, mixing location data from the page with the name and image from this activity's
     * extras.
     */
    private void switch2MapActivity(MapJsParam param) {
        ArrayList<Store> list = new ArrayList<>();
        Store store = new Store();
        store.setStoreId(param.getId());
        store.setLat(param.getLatitude());
        store.setLng(param.getLongitude());
        store.setAddress(param.getAddress());
        store.setShortName(mShortName);
        store.setImages(mStoreImage);
        Bundle bundle = new Bundle();
        list.add(store);
        bundle.putParcelableArrayList(Key.STORE_LIST, list);
        // True only when the page's type equals NEW_CAR_SHOP's type value, which makes the map
        // highlight markers with the car-shop icon; a null type throws NullPointerException at
        // this equals call.
        bundle.putBoolean(Key.IS_CAR_SHOP, param.getType().equals(StoreType.NEW_CAR_SHOP.getTypeValue()));
        switchActivity(StoreMapActivity.class, bundle);
    }

    private void loadWebUrl() {
        // Formatted with the id first and the type second, as in the comment page.
        String url = String.format(WAP.STORE_DETAIL.getUrl(), mStoreId, mStoreTy);
        L.d("store_url", url);
        webView.loadUrl(url);

    }

    @Override
    protected void showNetworkConnection(boolean isNetConnected) {
        // Only visibility changes; the web view is not reloaded when the connection returns.
        mLayoutNetworkDisconnected.setVisibility(isNetConnected ? View.GONE : View.VISIBLE);
    }
}
