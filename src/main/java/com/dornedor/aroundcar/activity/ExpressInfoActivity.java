/*
 * Collects the courier company and tracking number for one ordered good and submits them as an
 * order status update. The good's id comes from the launching intent. Submit checks that both
 * fields are non-empty, then calls loadData for UPDATE_ORDER_STATUS. initParams sends the
 * input-express action with the two values, and a successful reply shows a toast and finishes with
 * a result two seconds later.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;

import java.util.Timer;
import java.util.TimerTask;

public class ExpressInfoActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;
    private EditText mEtCompany;
    private EditText mEtOddNo;
    /**
     * Stays null if the intent carries no extras, and is sent as is in that case.
     */
    private String orderGoodsId;
    private String mCompany;
    private String mOddNo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_express_info;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderGoodsId = extras.getString(Key.ORDER_GOODS_ID);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.express_info_header);
        mEtCompany = (EditText) findViewById(R.id.express_info_et_company);
        mEtOddNo = (EditText) findViewById(R.id.express_info_et_odd_no);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.express_info_btn_submit).setOnClickListener(this);
        // Both fields get the same listener: on touch each becomes focusable, and returning false
        // lets the EditText still handle the touch itself.
        int[] etResIds = new int[] {R.id.express_info_et_company, R.id.express_info_et_odd_no};
        for (int id : etResIds) {
            findViewById(id).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.express_info_btn_submit:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        // Stored in fields because initParams reads them when the request is built; the values are
        // not trimmed.
        mCompany = mEtCompany.getText().toString();
        mOddNo = mEtOddNo.getText().toString();
        // Company is checked first, so with both fields empty only the company message appears.
        if (TextUtils.isEmpty(mCompany)) {
            showToast(R.string.express_company_empty);
        } else if (TextUtils.isEmpty(mOddNo)) {
            showToast(R.string.express_odd_no_empty);
        } else {
            loadData(API.UPDATE_ORDER_STATUS, true);
        }
    }

    @Override
    protected void initParams(MParam params) {
        API api = params.getApi();
        switch (api) {
            case UPDATE_ORDER_STATUS:
                // The action type tells the status update that this request carries express
                // details for order_goods_id.
                params.addParam("action_type", Order.ACTION_TYPE_INPUT_EXPRESS_INFO);
                params.addParam("order_goods_id", orderGoodsId);
                params.addParam("express_no", mOddNo);
                params.addParam("express_com", mCompany);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String json) {
        if (json != null) {
            switch (api) {
                case UPDATE_ORDER_STATUS:
                    Result result = fromJson(json, Result.class);
                    if (result.isSuccess()) {
                        showImageAndTextToast(R.mipmap.toast_ic_success_mark, R.string.express_info_submit_success);

                        // One-shot timer: 2000 ms after success it finishes with a result and then
                        // cancels itself, leaving the toast visible meanwhile.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                finishActivityForResult();
                                timer.cancel();
                            }
                        }, 2000);
                    } else {
                        // Shows the server's message and keeps the form filled so the user can
                        // correct it and resubmit.
                        showToast(result.getMsg());
                    }
                    break;
            }
        }
    }
}
