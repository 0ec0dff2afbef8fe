/*
 * Shows the tracking history of one parcel. The carrier name and tracking number come from the
 * launch intent and are shown in the header text views. init then starts a DELIVERY_QUERY request
 * through loadJHData. initJhParams fills in the app key, the carrier code mapped from the name,
 * and the number, then passes the request to loadJhData. disposeJhResult parses the reply and
 * binds the record list to the ListView, or toasts the server's reason on failure.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.DeliveryRecordAdapter;
import com.dornedor.aroundcar.constants.DeliveryCompany;
import com.dornedor.aroundcar.constants.JHAPI;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Delivery;
import com.dornedor.aroundcar.model.JhParam;
import com.dornedor.aroundcar.result.JhResultDelivery;
import com.dornedor.aroundcar.view.HeadView;

/**
 * <pre>
 *     desc   : 快递查询
 * </pre>
 */
public class DeliveryDetailActivity extends JHDataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;

    private View mLayoutNetworkDisconnected;

    private ListView mListView;

    private String mDeliveryCompany;

    private String mDeliveryNumber;

    private Delivery mDelivery;

    private TextView tvCompany;
    private TextView tvNo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_delivery_detail;
    }

    @Override
    protected void init() {
        // Must run before initView and the request, because both read mDeliveryCompany and
        // mDeliveryNumber. With no extras, both stay null.
        loadExtraData();
        initView();
        setListener();

        loadJHData(JHAPI.DELIVERY_QUERY, true);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mDeliveryCompany = bundle.getString(Key.DELIVERY_COMPANY);
            mDeliveryNumber = bundle.getString(Key.DELIVERY_NUMBER);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.delivery_detail_header);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
        tvCompany = (TextView) findViewById(R.id.delivery_detail_tv_company);
        tvCompany.setText(mDeliveryCompany);
        tvNo = (TextView) findViewById(R.id.delivery_detail_tv_no);
        tvNo.setText(mDeliveryNumber);

        mListView = (ListView) findViewById(R.id.delivery_detail_listview);
        mListView.setFocusable(false);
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
    protected void initJhParams(JhParam param) {
        switch (param.getApi()) {
            case DELIVERY_QUERY:
                //传入参数
                param.addParam("key", F.wlAppKey);
                // The request takes a carrier code rather than the display name from the intent,
                // so the name is mapped through DeliveryCompany.getCompanyNo.
                param.addParam("com", DeliveryCompany.getCompanyNo(mDeliveryCompany));
                param.addParam("no", mDeliveryNumber);
                break;

            default:
                break;
        }
        // Runs after the switch, so the request is sent for every API, including ones that add no
        // parameters.
        loadJhData(param);
    }

    @Override
    protected void disposeJhResult(JHAPI api, String response) {
        // A null response is dropped without any message, and the list stays as it was.
        if (null != response) {
            switch (api) {
                case DELIVERY_QUERY:
                    JhResultDelivery resultDelivery = fromJson(response, JhResultDelivery.class);
                    // On failure only the reason is toasted and no adapter is set, so the list
                    // stays empty.
                    if (!resultDelivery.isSuccess()) {
                        showToast(resultDelivery.getReason());
                        break;
                    }
                    mDelivery = resultDelivery.getResult();
                    DeliveryRecordAdapter adapter = new DeliveryRecordAdapter(this, mDelivery.getList());
                    // The adapter is told whether the delivery is complete as well as given its
                    // records, so it can render the last entry accordingly.
                    adapter.setIsFinished(mDelivery.isFinished());
                    mListView.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The network-error layout is visible only while disconnected and is hidden again once the
        // connection returns.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
