/*
 * Refund request form. The launching intent supplies an order id or an order-goods id plus the
 * amount, the user types a reason, and submit sends an UPDATE_ORDER_STATUS request. The base class
 * asks initParams for the request parameters and hands the response to disposeResult. A successful
 * result closes the screen through finishActivityForResult; a failed one shows the server message
 * and keeps the form open.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.L;

public class RefundAddActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private TextView mTvPrice;
    private EditText mEdtReason;

    /**
     * Whether this or mRefundGoodsId is set decides the refund kind in initParams.
     */
    private String mRefundOrderId;
    private String mRefundGoodsId;
    private String mRefundPrice;
    private String mRefundReason;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_refund;
    }

    @Override
    protected void init() {
        // Extras are read before initView because initView displays mRefundPrice.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mRefundOrderId = bundle.getString(Key.REFUND_ORDER_ID);
            mRefundGoodsId = bundle.getString(Key.REFUND_GOODS_ID);
            mRefundPrice = bundle.getString(Key.REFUND_PRICE);
            L.d("Refund", "RefundOrderId = " + mRefundOrderId + ", RefundGoodsId = " + mRefundGoodsId + ", RefundPrice = " + mRefundPrice);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.refund_header);
        mTvPrice = (TextView) findViewById(R.id.activity_refund_price);
        mEdtReason = (EditText) findViewById(R.id.activity_refund_edt_reason);

        mTvPrice.setText("￥" + mRefundPrice);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.activity_refund_btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case UPDATE_ORDER_STATUS:
                // An order id alone gives a whole-order refund, and a goods id alone gives a goods
                // refund. If both or neither are set, no action type or id is added and only the
                // reason is sent.
                if (mRefundOrderId != null && mRefundGoodsId == null) {
                    param.addParam("action_type", Order.ACTION_TYPE_ORDER_REFUND);
                    param.addParam("order_id", mRefundOrderId);
                } else if (mRefundGoodsId != null && mRefundOrderId == null) {
                    param.addParam("action_type", Order.ACTION_TYPE_GOODS_REFUND);
                    param.addParam("order_goods_id", mRefundGoodsId);
                }
                // mRefundReason holds the text captured by the submit click just before loadData
                // was called.
                param.addParam("customer_explain", mRefundReason);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case UPDATE_ORDER_STATUS:
                    Result result = fromJson(response, Result.class);
                    if (!result.isSuccess()) {
                        showToast(result.getMsg());
                        return;
                    } else {
                        finishActivityForResult();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.activity_refund_btn_submit:
                // TextUtils.isEmpty rejects only null or zero length, so a reason of just spaces
                // passes this check.
                mRefundReason = mEdtReason.getText().toString();
                if (TextUtils.isEmpty(mRefundReason)) {
                    showToast(R.string.refund_reason_empty);
                    return;
                } else {
                    loadData(API.UPDATE_ORDER_STATUS, true);
                }
                break;
            default:
                break;
        }
    }
}
