/*
 * Acts as a hub for rating the two parts of an order, the car and the service shop, whose details
 * arrive in the intent. Each part shows either its Evaluate button or a finished label, depending
 * on its stored status. The buttons open EvaluateNewCarActivity or EvaluateServiceActivity for a
 * result. On RESULT_OK the matching part switches to finished and a change flag is set. On back,
 * the caller gets a result through finishActivityForResult only if at least one part was rated
 * during this visit; otherwise the screen just finishes.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.EvaluateCarInfo;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.util.ImageLoaderUtil;

/**
 * <pre>
 *     desc   : 加车评价
 * </pre>
 */
public class EvaluateCarAndShopActivity extends DataLoadActivity implements View.OnClickListener {

    private HeadView mHeader;

    private Button mBtnEvaluateService;

    private Button mBtnEvaluateCar;

    /**
     * 评价信息
     */

    private EvaluateCarInfo mCarInfo;

    private ImageView mImgCar;

    private TextView mTvCarName;

    private TextView mTvCarColor;

    private EvaluateServiceInfo mServiceInfo;

    private ImageView mImgService;

    private TextView mTvServiceName;

    private TextView mTvServiceAddress;

    private TextView mTvServiceFinished;

    private TextView mTvCarFinished;

    private String mOrderId;

    /**
     * Read with getLong, so it is 0 when the extra is missing. It is forwarded only to the car
     * screen.
     */
    private long mOrderTime;

    /**
     * Set only by a successful return from the service screen, and read by onBackPressed to decide
     * whether the caller gets a result.
     */
    private boolean mIsServiceStatChanged;

    /**
     * The car counterpart of mIsServiceStatChanged, set only by a successful return from the car
     * screen.
     */
    private boolean mIsCarStatChanged;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_evaluate_car_and_shop;
    }

    @Override
    protected void init() {
        loadExtraData();

        initView();
        setListener();

    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mOrderId = bundle.getString(Key.ORDER_ID);
            mOrderTime = bundle.getLong(Key.ORDER_TIME);
            mCarInfo = bundle.getParcelable(Key.EVALUATE_CAR_INFO);
            mServiceInfo = bundle.getParcelable(Key.EVALUATE_SERVICE_INFO);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.evaluate_header);
        mBtnEvaluateCar = (Button) findViewById(R.id.evaluate_btn_car);
        mBtnEvaluateService = (Button) findViewById(R.id.evaluate_btn_service);

        mTvCarFinished = (TextView) findViewById(R.id.evaluate_tv_car_finished);
        mTvServiceFinished = (TextView) findViewById(R.id.evaluate_tv_service_finished);

        mImgService = (ImageView) findViewById(R.id.evaluate_service_image);
        mTvServiceName = (TextView) findViewById(R.id.evaluate_service_tv_name);
        mTvServiceAddress = (TextView) findViewById(R.id.evaluate_service_tv_address);

        mTvCarName = (TextView) findViewById(R.id.evaluate_tv_car_module);
        mTvCarColor = (TextView) findViewById(R.id.evaluate_tv_car_parameter);
        mImgCar = (ImageView) findViewById(R.id.evaluate_car_image);

        // A null info object skips its section, leaving those views and the button in their layout
        // defaults.
        showCarInfo(mCarInfo);
        showServiceInfo(mServiceInfo);
    }

    private void showCarInfo(EvaluateCarInfo carInfo) {
        if (null != carInfo) {
            mTvCarName.setText(carInfo.getCarModule());
            // Prefixes the parameter with a colour label, so a value of 白 shows as 颜色：白.
            mTvCarColor.setText("颜色：" + carInfo.getCarParameter());
            ImageLoaderUtil.display(this, carInfo.getCarImage(), mImgCar);
            // Only EVALUATE_STATUS_TRUE counts as already rated. Any other value shows the button
            // and hides the finished label.
            if (carInfo.getEvaluateStatus() == Order.EVALUATE_STATUS_TRUE) {
                mBtnEvaluateCar.setVisibility(View.GONE);
                mTvCarFinished.setVisibility(View.VISIBLE);
            } else {
                mBtnEvaluateCar.setVisibility(View.VISIBLE);
                mTvCarFinished.setVisibility(View.GONE);
            }
        }
    }

    private void showServiceInfo(EvaluateServiceInfo serviceInfo) {
        if (null != serviceInfo) {
            mTvServiceName.setText(serviceInfo.getShopName());
            mTvServiceAddress.setText(serviceInfo.getShopAddress());
            ImageLoaderUtil.display(this, serviceInfo.getShopImage(), mImgService);
            if (serviceInfo.getEvaluateStatus() == Order.EVALUATE_STATUS_TRUE) {
                mBtnEvaluateService.setVisibility(View.GONE);
                mTvServiceFinished.setVisibility(View.VISIBLE);
            } else {
                mBtnEvaluateService.setVisibility(View.VISIBLE);
                mTvServiceFinished.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        int[] resIds = {
                R.id.evaluate_btn_car,
                R.id.evaluate_btn_service
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is built on every click, and the back case never uses it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ab_btn_back :
                onBackPressed();
                break;

            case R.id.evaluate_btn_car :
                bundle.putString(Key.ORDER_ID, mOrderId);
                bundle.putLong(Key.ORDER_TIME, mOrderTime);
                bundle.putParcelable(Key.EVALUATE_CAR_INFO, mCarInfo);
                // The request codes must match the cases in onActivityResult, or a returning
                // screen will not mark its item finished.
                switchActivityForResult(EvaluateNewCarActivity.class, RequestCode.EVALUATE_CAR, bundle);

                break;

            case R.id.evaluate_btn_service :
                bundle.putString(Key.ORDER_ID, mOrderId);
                // The service screen gets the order id and shop info but no order time, unlike the
                // car screen.
                bundle.putParcelable(Key.EVALUATE_SERVICE_INFO, mServiceInfo);
                switchActivityForResult(EvaluateServiceActivity.class, RequestCode.EVALUATE_SERVICE, bundle);
                break;

            default :
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed returns are ignored, so the button stays visible and the flags stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.EVALUATE_CAR :
                    mIsCarStatChanged = true;
                    // Only the views and the flag change here. mCarInfo still holds its original
                    // status, so this screen relies on the visible label rather than on the model.
                    mBtnEvaluateCar.setVisibility(View.GONE);
                    mTvCarFinished.setVisibility(View.VISIBLE);
                    break;
                case RequestCode.EVALUATE_SERVICE :
                    mIsServiceStatChanged = true;
                    mBtnEvaluateService.setVisibility(View.GONE);
                    mTvServiceFinished.setVisibility(View.VISIBLE);
                    break;

                default :

                    break;
            }
        }
    }

    /**
     * Uses label visibility as the record of completion. It is true only when both the car label
     * and the service label are showing.
     */
    private boolean isBothEvaluated() {
        return mTvCarFinished.getVisibility() == View.VISIBLE
                && mTvServiceFinished.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // For example, if the car was rated on this visit and the service was not,
        // mIsCarStatChanged is true and the caller gets a result.
        if (!mIsServiceStatChanged && !mIsCarStatChanged) {
            finish();
        } else {
            finishActivityForResult();
        }
    }
}
