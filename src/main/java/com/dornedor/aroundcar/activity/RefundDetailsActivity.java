/*
 * Refund detail screen that reads a refund id from the intent extras, looks up its goods image and
 * text views, and wires the header back button. Request parameters and response handling are
 * handed straight to the DataLoadActivity versions.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.view.HeadView;

public class RefundDetailsActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;
    private ImageView mImgGoods;
    private TextView mTvGoods;
    private TextView mTvType;
    private TextView mTvAmount;
    private TextView mTvReason;
    private TextView mTvNotes;
    private TextView mTvTime;

    /**
     * Stays null when the screen is started without extras.
     */
    private String mRefundId;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The refund id is read from the same Key.REFUND_ORDER_ID extra that the add-refund
            // screen uses for an order id.
            mRefundId = bundle.getString(Key.REFUND_ORDER_ID);
        }
        initView();
        setListener();
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.refund_detail_header);
        mImgGoods = (ImageView) findViewById(R.id.refund_detail_img_goods);
        mTvGoods = (TextView) findViewById(R.id.refund_detail_tv_goods);
        mTvType = (TextView) findViewById(R.id.refund_detail_tv_type);
        mTvAmount = (TextView) findViewById(R.id.refund_detail_tv_amount);
        mTvReason = (TextView) findViewById(R.id.refund_detail_tv_reason);
        mTvNotes = (TextView) findViewById(R.id.refund_detail_tv_notes);
        mTvTime = (TextView) findViewById(R.id.refund_detail_time);

    }

    private void setListener() {
        mHeader.setOnBackListener(this);
    }

    @Override
    protected void initParams(MParam param) {
        // Deferring to super leaves the parameters for every API exactly as the base class builds
        // them.
        super.initParams(param);
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Responses get only the base class handling, so the detail views keep whatever the layout
        // defines.
        super.disposeResult(api, response);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
