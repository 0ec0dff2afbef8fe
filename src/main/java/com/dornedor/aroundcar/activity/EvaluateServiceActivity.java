/*
 * Lets the user rate a shop on up to four rating bars and add a comment. The order id and shop
 * info come from the launching intent. The shop's service type decides two things: whether the
 * skill rating row is shown, and which comment type and fields are sent. Submit requires a
 * non-empty comment and then calls loadData for ADD_COMMENT. initParams builds that request, and
 * disposeResult shows success and finishes with a result after 200 ms, or shows the server
 * message. Back asks for confirmation when trimmed comment text is present.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Comment;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EvaluateServiceActivity extends DataLoadActivity implements View.OnClickListener {
    private RatingBar mBarAltitude;
    private RatingBar mBarSale;
    private RatingBar mBarEnvironment;
    private RatingBar mBarSkill;
    private HeadView mHeader;
    private EditText mEdtComments;
    private ImageView mImgStore;
    private TextView mTvServiceName;
    private TextView mTvServiceTime;
    private TextView mTvServiceAddress;

    private String mOrderId;
    private String mStoreId;
    /**
     * Stays 0 when no shop info arrives; then showCorrectUI matches no case and initParams adds no
     * comment_type.
     */
    private int mServiceType;
    private EvaluateServiceInfo mServiceInfo;
    private View mLayoutSkill;
    /**
     * Captured at submit so initParams sends the same text that passed the empty check.
     */
    private String mComment;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_evaluate_service;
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
            mOrderId = extras.getString(Key.ORDER_ID);
            mServiceInfo = extras.getParcelable(Key.EVALUATE_SERVICE_INFO);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.evaluate_header);
        mImgStore = (ImageView) findViewById(R.id.evaluate_service_image);
        mTvServiceName = (TextView) findViewById(R.id.evaluate_service_name);
        mTvServiceAddress = (TextView) findViewById(R.id.evaluate_service_address);
        mTvServiceTime = (TextView) findViewById(R.id.evaluate_service_time);
        mEdtComments = (EditText) findViewById(R.id.service_assess_edt_recommend);
        mBarAltitude = (RatingBar) findViewById(R.id.service_altitude_rating);
        mBarSale = (RatingBar) findViewById(R.id.service_sale_rating);
        mBarEnvironment = (RatingBar) findViewById(R.id.service_environment_rating);
        mBarSkill = (RatingBar) findViewById(R.id.service_skill_rating);
        mLayoutSkill = findViewById(R.id.layout_service_skill);

        if (mServiceInfo != null) {
            // Must be set before showCorrectUI below, which switches on it.
            mServiceType = mServiceInfo.getServiceType();
            mTvServiceName.setText(mServiceInfo.getShopName());
            mTvServiceAddress.setText(mServiceInfo.getShopAddress());
            mTvServiceTime.setText(TimeUtil.convertLong2String(mServiceInfo.getServiceTime()));
            ImageLoaderUtil.display(getApplicationContext(), mServiceInfo.getShopImage(), mImgStore);
        }
        showCorrectUI();
    }

    private void showCorrectUI() {
        // Type 1 shows the skill row and type 2 hides it; any other value leaves the layout's own
        // visibility unchanged.
        switch (mServiceType) {
            case 1://服务(销售和保养)
                mLayoutSkill.setVisibility(View.VISIBLE);
                break;
            case 2://销售
                mLayoutSkill.setVisibility(View.GONE);
                break;
        }
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.service_assess_btn_to_evaluate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.service_assess_btn_to_evaluate:
                mComment = mEdtComments.getText().toString();
                // A zero-length comment is rejected; whitespace is not trimmed here.
                if (TextUtils.isEmpty(mComment)) {
                    showToast(R.string.evaluate_comment_empty);
                    return;
                }
                loadData(API.ADD_COMMENT, true);
                break;
        }
    }

    @Override
    protected void initParams(MParam params) {
        API api = params.getApi();
        switch (api) {
            case ADD_COMMENT:
                params.addParam("order_id", mOrderId);
                // Needs mServiceInfo to be set, since getShopId is called on it directly.
                params.addParam("id", mServiceInfo.getShopId());
                // Bar-to-field mapping: mBarAltitude goes out as "service", mBarEnvironment as
                // "environment" and mBarSale as "promote", each as a float string such as "3.0".
                params.addParam("service", "" + mBarAltitude.getRating());
                params.addParam("environment", "" + mBarEnvironment.getRating());
                params.addParam("promote", "" + mBarSale.getRating());
                params.addParam("content", mComment);
                // Only type 1 adds the skill rating as "technical"; type 2 sends just the three
                // shared ratings.
                if (mServiceType == 1) {// 保养店
                    params.addParam("technical", "" + mBarSkill.getRating());
                    params.addParam("comment_type", Comment.TYPE_REPAIR_STORE);
                } else if (mServiceType == 2) {// 销售店
                    params.addParam("comment_type", Comment.TYPE_NEW_CAR_SHOP);
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String json) {
        // A null reply is ignored and the screen stays open.
        if (json != null) {
            switch (api) {
                case ADD_COMMENT:
                    Result resultComments = fromJson(json, Result.class);
                    if (resultComments.isSuccess()) {
                        showImageAndTextToast(R.mipmap.toast_ic_success_mark, R.string.evaluate_succeed);
                        // One-shot timer that cancels itself after 200 ms and finishes with a
                        // result, after the success toast has shown.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                finishActivityForResult();
                            }
                        }, 200);
                    } else {
                        showToast(resultComments.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Trimmed, so spaces alone never trigger the discard prompt.
        if (!TextUtils.isEmpty(mEdtComments.getText().toString().trim())) {
            showCancelConfirmDialog();
        } else {
            finish();
        }
    }

    private void showCancelConfirmDialog() {
        // The left button keeps the user on the form; the right one discards the text and finishes
        // without a result.
        showNewAlertDialog(R.string.confirm_cancel_evaluate, R.string.dialog_button_cancel, R.string.dialog_button_sure, new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                finish();
            }
        });
    }
}
