/*
 * Form for registering interest in a new car model: car type, name, contact phone and expected
 * price, submitted as NEW_CAR_LIKE. doSubmit copies the fields into member strings and checks them
 * in a fixed order, stopping at the first failure with a toast. Only a form that passes every
 * check starts the request, and initParams then sends those same member strings. On success a
 * toast is shown and a Timer closes the screen after 2000 ms. onDestroy cancels any pending timer.
 */
package com.dornedor.aroundcar.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

public class IntentionModelsActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView header;
    private EditText mEtCarType;
    private EditText mEtName;
    private EditText mEtContact;
    private EditText mEtExpectedPrice;
    private String mCarType;
    private String mName;
    private String mContact;
    private String mExpectedPrice;
    private Timer mFinishTimer;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_intention_models;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        header = (HeadView) findViewById(R.id.intention_models_header);
        mEtCarType = (EditText) findViewById(R.id.intention_models_et_car_type);
        mEtName = (EditText) findViewById(R.id.intention_models_et_name);
        mEtContact = (EditText) findViewById(R.id.intention_models_et_contact);
        // For a logged-in user the contact is prefilled with their mobile number. It stays
        // editable and is still validated on submit.
        if (F.mUser.isLogin()) {
            mEtContact.setText(F.mUser.getPhoneMob());
        }
        mEtExpectedPrice = (EditText) findViewById(R.id.intention_models_et_expected_price);
    }

    private void setListener() {
        header.setOnBackListener(this);
        findViewById(R.id.intention_models_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_btn_back:
            onBackPressed();
            break;
        case R.id.intention_models_btn_submit:
            doSubmit();
            break;
        default:
            break;
        }
    }

    private void doSubmit() {
        mCarType = mEtCarType.getText().toString();
        mName = mEtName.getText().toString();
        mContact = mEtContact.getText().toString();
        mExpectedPrice = mEtExpectedPrice.getText().toString();
        // Checks run in order and only the first failure is reported. For example, an empty name
        // and a bad phone number show only the name message.
        if (TextUtils.isEmpty(mCarType)) {
            showToast(R.string.car_type_empty);
        } else if (TextUtils.isEmpty(mName)) {
            showToast(R.string.name_empty);
        } else if (TextUtils.isEmpty(mContact)) {
            showToast(R.string.contact_empty);
        } else if (!PhoneUtil.isMobileNum(mContact)) {
            showToast(R.string.incorrect_contact);
        } else if (TextUtils.isEmpty(mExpectedPrice)) {
            showToast(R.string.expected_price_empty);
        } else {
            // A price that parses to zero, such as "0" or "0.00", is rejected before any request
            // is made.
            if (NumberParser.parseDouble(mExpectedPrice) == 0) {
                showToast(R.string.incorrect_expected_price);
            } else {
                loadData(API.NEW_CAR_LIKE, true);
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
        case NEW_CAR_LIKE:
            // Values were captured in doSubmit just before loadData, so they match what was
            // validated.
            param.addParam("mobile", mContact);
            param.addParam("price", mExpectedPrice);
            param.addParam("cx", mCarType);
            param.addParam("user_name", mName);
            break;
        default:
            break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
            case NEW_CAR_LIKE:
                Result result = fromJson(response, Result.class);
                if (result.isSuccess()) {
                    showImageAndTextToast(R.mipmap.toast_ic_success_mark, R.string.intention_model_submit_success);
                    // A second success cancels the earlier timer, so only one delayed finish is
                    // ever pending.
                    if (mFinishTimer != null) {
                        mFinishTimer.cancel();
                    }
                    mFinishTimer = new Timer();
                    mFinishTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the Timer's own thread 2000 ms after the success toast.
                            finish();
                        }
                    }, 2000);
                } else {
                    showToast(result.getMsg());
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending finish from firing after the screen is already gone.
        if (mFinishTimer != null) {
            mFinishTimer.cancel();
            mFinishTimer = null;
        }
        super.onDestroy();
    }

}
