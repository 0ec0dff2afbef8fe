/*
 * Hosts either the loan page or the insurance page in a BridgeWebView and lets page script and
 * native code call each other. init reads the price and loan flag from the intent, finds views,
 * registers the page-callable handlers, and only then loads the URL. Back presses go to the page's
 * onBackPressJs handler unless the offline layout is showing. The page closes the screen through
 * callNativeBack and opens customer-service chat through contactCustomerService.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.WAP;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.jsbridge.BridgeHandler;
import com.dornedor.common.jsbridge.BridgeWebView;
import com.dornedor.common.jsbridge.CallBackFunction;
import com.easemob.chatuidemo.activity.ChatActivity;

public class InsuranceAndLoanActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private BridgeWebView webView;
    private View mLayoutNetworkDisconnected;
    private String mallPrice;
    /**
     * Starts as true, but once extras exist Bundle.getBoolean returns false for a missing key, so
     * an intent with extras but no flag opens the insurance page.
     */
    private boolean isLoan = true;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_insurance_and_loan;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        // Handlers are registered before loadWebUrl so they are already in place when the page
        // starts calling into native code.
        bindJsHandlers();
        loadWebUrl();
    }

    private void loadExtraData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mallPrice = data.getString(Key.INSURANCE_LOAN_MALL_PRICE);
            isLoan = data.getBoolean(Key.INSURANCE_LOAN_IS_LOAN);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.insurance_and_loan_header);
        webView = (BridgeWebView) findViewById(R.id.insurance_and_loan_webView);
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

    @Override
    public void onBackPressed() {
        // While the network is down the page cannot answer, so back closes the screen directly.
        if (mLayoutNetworkDisconnected.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        // Otherwise back is handed to the page script instead of calling super, and the screen
        // closes when the page calls callNativeBack.
        webView.callHandler("onBackPressJs", "data from Java", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {

            }
        });
    }

    private void bindJsHandlers() {
        webView.registerHandler("callNativeBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // This closes the screen when the page is reachable.
                InsuranceAndLoanActivity.this.finish();
            }

        });
        webView.registerHandler("contactCustomerService", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                switch2Service();
            }
        });
    }

    private void switch2Service() {
        // No login sends the user to the login screen. A null service name only shows a toast.
        // Otherwise chat opens with that name under the "userId" key, with
        // FLAG_ACTIVITY_REORDER_TO_FRONT passed along.
        if (!F.isLogin()) {
            switchActivity(LoginActivity.class, null);
        } else {
            String mImServiceName = F.getImServiceName();
            if (mImServiceName == null) {
                showToast(R.string.im_service_failed);
            } else {
                Bundle data = new Bundle();
                data.putString("userId", mImServiceName);
                switchActivity(ChatActivity.class, data, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }
    }

    private void loadWebUrl() {
        String url = (isLoan ? WAP.WAP_LOAN : WAP.WAP_INSURANCE).getUrl();
        // The price is joined with "&", so the base URL must already carry a query string. For
        // example, mallPrice "12.5" adds "&price=12.5", while null or empty leaves the URL
        // unchanged.
        url += TextUtils.isEmpty(mallPrice) ? "" : "&price=" + mallPrice;
        webView.loadUrl(url);
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // onBackPressed reads this visibility to decide whether back goes to the page or closes
        // the screen.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

}
