/*
 * Lets the user rate a new car from an order and write a comment about it. The order id, order
 * time and car details come from the launching intent's extras and fill the header views. Submit
 * requires a non-empty comment, then calls loadData for ADD_COMMENT. initParams supplies that
 * request's fields and disposeResult handles its reply. A success toast is followed by a short
 * delay and a result-bearing finish. Back asks for confirmation only when trimmed comment text is
 * present.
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
import com.dornedor.aroundcar.model.EvaluateCarInfo;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EvaluateNewCarActivity extends DataLoadActivity implements View.OnClickListener {
    private HeadView mHeader;
    private ImageView mImgCar;
    private TextView mTvCarModule;
    private TextView mTvCarParameter;
    private TextView mTvOrderTime;
    private EditText mEdtComments;
    private RatingBar mBarRecommend;
    private String mOrderId;
    /**
     * Captured at submit time so that initParams sends exactly the text that passed the empty
     * check.
     */
    private String mCarComment;
    /**
     * Read with Bundle.getLong, so it is 0 when the key is absent.
     */
    private long mOrderTime;
    private EvaluateCarInfo mCarInfo;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_evaluate_new_car;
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
            mOrderTime = extras.getLong(Key.ORDER_TIME);
            mCarInfo = extras.getParcelable(Key.EVALUATE_CAR_INFO);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.evaluate_header);
        mImgCar = (ImageView) findViewById(R.id.evaluate_car_image);
        mTvCarModule = (TextView) findViewById(R.id.evaluate_car_brand_module);
        mTvCarParameter = (TextView) findViewById(R.id.evaluate_car_parameter);
        mTvOrderTime = (TextView) findViewById(R.id.evaluate_car_order_time);
        mEdtComments = (EditText) findViewById(R.id.car_assess_edt_recommend);
        mBarRecommend = (RatingBar) findViewById(R.id.evaluate_car_recommended_index);

        // Without car info the header views keep their layout defaults.
        if (mCarInfo != null) {
            mTvCarModule.setText(mCarInfo.getCarModule());
            mTvCarParameter.setText("颜色：" + mCarInfo.getCarParameter());
            mTvOrderTime.setText(TimeUtil.convertLong2String(mOrderTime));
            ImageLoaderUtil.display(getApplicationContext(), mCarInfo.getCarImage(), mImgCar);
        }
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        findViewById(R.id.car_assess_btn_to_evaluate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.car_assess_btn_to_evaluate:
                // Only a zero-length comment is rejected here; unlike onBackPressed, the text is
                // not trimmed.
                mCarComment = mEdtComments.getText().toString();
                if (TextUtils.isEmpty(mCarComment)) {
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
                // Needs mCarInfo to be set, since getCarId is called on it directly.
                params.addParam("id", mCarInfo.getCarId());
                // The float rating is sent as text, so 4.5 stars goes out as "4.5".
                params.addParam("evaluation", "" + mBarRecommend.getRating());
                params.addParam("content", mCarComment);
                params.addParam("comment_type", Comment.TYPE_NEW_CAR);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String json) {
        // A null reply is ignored, leaving the screen open with no message.
        if (json != null) {
            switch (api) {
                case ADD_COMMENT:
                    Result resultComments = fromJson(json, Result.class);
                    if (resultComments.isSuccess()) {
                        showImageAndTextToast(R.mipmap.toast_ic_success_mark, R.string.evaluate_succeed);
                        // One-shot timer: after 200 ms it cancels itself and finishes with a
                        // result, giving the success toast a moment to appear.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                finishActivityForResult();
                            }
                        }, 200);
                    } else {
                        // Shows the server's message on failure and stays on the screen so the
                        // user can retry.
                        showToast(resultComments.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Trimmed, so a comment of only spaces leaves without a prompt.
        if (!TextUtils.isEmpty(mEdtComments.getText().toString().trim())) {
            showCancelConfirmDialog();
        } else {
            finish();
        }
    }

    private void showCancelConfirmDialog() {
        // The left button does nothing and keeps the user here; the right one finishes without a
        // result.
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
