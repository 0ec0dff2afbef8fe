/*
 * Shows one new-car order fetched by id and lets the user pay for it, confirm receipt, cancel it,
 * refund it, delete it or evaluate it. init reads the order id and status from the intent, binds
 * the views, wires the clicks and then requests the detail; disposeResult fills the screen, and
 * showButtonStatus picks the visible action buttons from the order status, the refund status and
 * the evaluation flags. Each dialog's confirm stores an action string and then sends an update
 * request whose parameters initParams builds from that string. After a successful action or
 * payment the status fields change locally instead of being reloaded, and mIsStatusChanged makes
 * leaving the screen return a result.
 */
package com.dornedor.aroundcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.CarOrderDetail;
import com.dornedor.aroundcar.model.EvaluateCarInfo;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.ServiceShop;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.result.ResultCarOrderDetail;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.TimeUtil;

/**
 * 新车订单详情
 */


public class OrderDetailCarActivity extends PayBaseActivity implements View.OnClickListener {

    private Button mBtnCancel;
    private Button mBtnRefund;
    private Button mBtnDelete;
    private Button mBtnConfirmReceive;
    private Button mBtnSettlement;
    private Button mBtnEvaluate;

    private HeadView mHeader;
    private SelectableRoundedImageView mImgCar;

    private TextView mTvCarName;
    private TextView mTvCarDetail;
    private TextView mTvColor;
    private TextView mTvOrderNum;
    private TextView mTvCarShop;
    private TextView mTvOrderTime;
    private TextView mTvDeposit;
    private TextView mTvNotUseCoin;
    private TextView mTvCoinCount;
    private TextView mTvCoinMoney;
    private TextView mTvPayment;

    private View mCoinContainer;
    private View mContent;

    /**
     * Starts as the status from the intent and is then overwritten locally; showButtonStatus maps
     * 11 to pay and cancel, 20 to confirm receipt and refund, and 0 or 40 to delete.
     */
    private int mOrderStatus;
    /**
     * Copied from the detail together with the next field; a 0 in either keeps the evaluate button
     * visible on a status-40 order.
     */
    private int mEvaluateCarStat;
    private int mEvaluateServiceStat;
    /**
     * Local refund marker, set to 60 after a successful refund request; any positive value hides
     * every action except a possible delete.
     */
    private int mRefundStatus;

    private String mOrderId;
    /**
     * Set only by a successful detail response; showButtonStatus and the pay and evaluate handlers
     * read it.
     */
    private CarOrderDetail mOrderDetail;
    /**
     * Written by a dialog's confirm handler, then read twice: by initParams to build the update
     * request and by disposeResult to decide how the response changes the local status.
     */
    private String mActionType;

    /**
     * Once true, leaving the screen goes through finishActivityForResult instead of a plain
     * finish.
     */
    private boolean mIsStatusChanged;


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_order_detail_car;
    }

    @Override
    protected void init() {
        // Order matters: the order id must be read before any request is built, and the views must
        // be bound before a response can be rendered.
        loadExtraData();
        initView();
        setListener();
        loadData(API.NEW_CAR_ORDER_DETAIL, true);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOrderId = bundle.getString(Key.ORDER_ID);
            // When the key is missing getInt yields 0, which showButtonStatus treats like a
            // cancelled order, so only delete is offered.
            mOrderStatus = bundle.getInt(Key.ORDER_STATUS);
        }
    }

    private void initView() {
        mContent = findViewById(R.id.order_detail_car_content);
        mHeader = (HeadView) findViewById(R.id.order_detail_car_header);
        mImgCar = (SelectableRoundedImageView) findViewById(R.id.order_detail_car_image);
        mBtnSettlement = (Button) findViewById(R.id.order_detail_car_btn_to_settlement);
        mBtnConfirmReceive = (Button) findViewById(R.id.order_detail_car_btn_confirm_receipt);
        mBtnCancel = (Button) findViewById(R.id.order_detail_car_btn_to_cancel);
        mBtnRefund = (Button) findViewById(R.id.order_detail_car_btn_to_refund);
        mBtnDelete = (Button) findViewById(R.id.order_detail_car_btn_to_delete);
        mBtnEvaluate = (Button) findViewById(R.id.order_detail_car_btn_to_evaluate);
        mTvCarName = (TextView) findViewById(R.id.order_detail_car_tv_car);
        mTvCarDetail = (TextView) findViewById(R.id.order_detail_car_tv_car_detail);
        mTvOrderNum = (TextView) findViewById(R.id.order_detail_car_order_num);
        mTvColor = (TextView) findViewById(R.id.order_detail_car_tv_color);
        mTvCarShop = (TextView) findViewById(R.id.order_detail_car_tv_shop);
        mTvDeposit = (TextView) findViewById(R.id.order_detail_car_tv_deposit);
        mTvNotUseCoin = (TextView) findViewById(R.id.order_detail_car_tv_not_use_gold_coin);
        mCoinContainer = findViewById(R.id.order_detail_car_gold_coin_container);
        mTvCoinCount = (TextView) findViewById(R.id.order_detail_car_tv_gold_coin_count);
        mTvCoinMoney = (TextView) findViewById(R.id.order_detail_car_tv_gold_coin_money);
        mTvOrderTime = (TextView) findViewById(R.id.order_detail_car_order_time);
        mTvPayment = (TextView) findViewById(R.id.order_detail_car_tv_payment);

    }

    private void setListener() {
        // onClick handles R.id.ab_btn_back by calling onBackPressed, so the header's back path
        // gets the same result handling as the system back key.
        mHeader.setOnBackListener(this);
        int[] resIds = {
                R.id.order_detail_car_btn_to_settlement,
                R.id.order_detail_car_btn_confirm_receipt,
                R.id.order_detail_car_btn_to_cancel,
                R.id.order_detail_car_btn_to_refund,
                R.id.order_detail_car_btn_to_delete,
                R.id.order_detail_car_btn_to_evaluate
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.order_detail_car_btn_to_delete:
                showDeleteDialog();
                break;
            case R.id.order_detail_car_btn_to_cancel:
                showCancelDialog();
                break;
            case R.id.order_detail_car_btn_to_refund:
                showRefundDialog();
                break;
            case R.id.order_detail_car_btn_confirm_receipt:
                showDeliveryDialog();
                break;
            case R.id.order_detail_car_btn_to_settlement:
                goToPay(mOrderDetail);
                break;
            case R.id.order_detail_car_btn_to_evaluate:
                gotoEvaluate(mOrderDetail);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initParams(MParam param) {
        // The base parameters are added first, then the order-specific ones for each API.
        super.initParams(param);
        switch (param.getApi()) {
            case NEW_CAR_ORDER_DETAIL:
                param.addParam("order_id", mOrderId);
                break;
            case UPDATE_NEW_CAR_ORDER:
                param.addParam("order_id", mOrderId);
                param.addParam("action_type", mActionType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is dropped entirely, including the base class handling.
        if (response != null) {
            super.disposeResult(api, response);
            switch (api) {
                case NEW_CAR_ORDER_DETAIL:
                    ResultCarOrderDetail resultOrderDetail = fromJson(response, ResultCarOrderDetail.class);
                    // On failure nothing is filled in; mContent is made visible only inside
                    // showOrderDetail.
                    if (resultOrderDetail.isSuccess()) {
                        mOrderDetail = resultOrderDetail.getOrderDetail();
                        showOrderDetail(mOrderDetail);
                    }
                    break;
                case UPDATE_NEW_CAR_ORDER:
                    Result result = fromJson(response, Result.class);
                    // A failed update shows the server message and leaves every status field as it
                    // was.
                    if (!result.isSuccess()) {
                        showToast(result.getMsg());
                        break;
                    }
                    // Maps the confirmed action to a local state. Confirm sets status 40, which
                    // offers delete and, if unevaluated, evaluate. Return sets the refund marker.
                    // Cancel sets status 0, which offers delete only. Delete closes the screen
                    // with a result.
                    if ("NEWCAR_ORDER_CONFIRM".equals(mActionType)) {
                        mOrderStatus = 40;
                        refreshCarOrderStatus();
                    } else if ("NEWCAR_ORDER_RETURN".equals(mActionType)) {
                        // After this the refund branch of showButtonStatus returns early, so
                        // delete appears only if the loaded detail already carried refund status
                        // 40.
                        mRefundStatus = 60;
                        refreshCarOrderStatus();
                    } else if ("NEWCAR_ORDER_CANCEL".equals(mActionType)) {
                        mOrderStatus = 0;
                        refreshCarOrderStatus();
                    } else if ("NEWCAR_ORDER_DELETE".equals(mActionType)) {
                        finishActivityForResult();
                    }                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void paySucceed() {
        super.paySucceed();
        // Status 20 hides pay and cancel and shows confirm receipt and refund.
        mOrderStatus = 20;
        refreshCarOrderStatus();
    }

    private void refreshCarOrderStatus() {
        mIsStatusChanged = true;
        showButtonStatus();
    }

    @Override
    public void onBackPressed() {
        if (mIsStatusChanged) {
            finishActivityForResult();
        } else {
            finish();
        }
    }

    private void showOrderDetail(CarOrderDetail orderDetail) {
        if (orderDetail != null) {
            // The car info must be present here. The store info may be null, and then the shop
            // name is left empty.
            ImageLoaderUtil.display(getApplicationContext(), orderDetail.getCarInfo().getImage(), mImgCar);
            mTvOrderNum.setText(orderDetail.getOrderNumber());
            mTvCarName.setText(orderDetail.getCarInfo().getCarName());
            mTvCarDetail.setText(orderDetail.getCarInfo().getCarModule());
            mTvColor.setText(orderDetail.getCarColor());
            mTvCarShop.setText(orderDetail.getStoreInfo() == null ? "" : orderDetail.getStoreInfo().getShortName());
            // The order amount string is shown as received, prefixed with the yuan sign.
            mTvDeposit.setText("￥" + orderDetail.getOrderAmount());
            mTvOrderTime.setText(TimeUtil.convertLong2String(orderDetail.getOrderTime()));
            mContent.setVisibility(View.VISIBLE);

            mEvaluateCarStat = orderDetail.getEvaluateCarStatus();
            mEvaluateServiceStat = orderDetail.getEvaluateServiceStatus();

            // The string "0" means no coins were used, and the coin views keep their layout
            // visibility. Otherwise the coin count is shown, and its money value is the count
            // multiplied by the per-coin value from getGoldUnits.
            if (!orderDetail.getUseGold().equals("0")) {
                mTvNotUseCoin.setVisibility(View.GONE);
                mCoinContainer.setVisibility(View.VISIBLE);
                mTvCoinCount.setText(orderDetail.getUseGold());
                mTvCoinMoney.setText("" + Arith.mul(NumberParser.parseDouble(orderDetail.getUseGold()),
                        NumberParser.parseDouble(orderDetail.getGoldUnits())));

            }
            // An empty pay type name falls back to the Alipay label.
            mTvPayment.setText(TextUtils.isEmpty(orderDetail.getPayTypeName()) ? "支付宝" : orderDetail.getPayTypeName());
            // Runs last because it needs mOrderDetail and the evaluation flags set above.
            showButtonStatus();
        }
    }

    private void showButtonStatus() {
        // 先清空所有的按钮状态
        mBtnSettlement.setVisibility(View.GONE);
        mBtnConfirmReceive.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mBtnRefund.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);
        mBtnEvaluate.setVisibility(View.GONE);

        // 当有退款申请的时候
        if(mOrderDetail.getRefundStatus() > 0 || mRefundStatus > 0){
            // 退款状态为40时，显示删除按钮
            if(mOrderDetail.getRefundStatus() == 40){
                mBtnDelete.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Pay and cancel share status 11, while confirm receipt and refund share status 20, so
        // each pair appears and disappears together.
        mBtnSettlement.setVisibility(mOrderStatus == 11 ? View.VISIBLE : View.GONE);
        mBtnConfirmReceive.setVisibility(mOrderStatus == 20 ? View.VISIBLE : View.GONE);
        mBtnCancel.setVisibility(mOrderStatus == 11 ? View.VISIBLE : View.GONE);
        mBtnRefund.setVisibility(mOrderStatus == 20 ? View.VISIBLE : View.GONE);

        if (mOrderStatus == 0 || mOrderStatus == 40) {
            mBtnDelete.setVisibility(View.VISIBLE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
        }

        // Evaluate needs status 40 and at least one of the car or service evaluations still at 0.
        // For example, with the car evaluated (1) and the service not (0), the button shows.
        if (mOrderStatus == 40 && (mEvaluateCarStat == 0 || mEvaluateServiceStat == 0)) {
            mBtnEvaluate.setVisibility(View.VISIBLE);
        } else {
            mBtnEvaluate.setVisibility(View.GONE);
        }
    }

    private void showDeliveryDialog() {
        showNewAlertDialogWithTitle(getString(R.string.dialog_title_tip), getString(R.string.car_order_confirm),
                getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // The action must be stored before loadData, because initParams reads it
                        // while building the request.
                        mActionType = "NEWCAR_ORDER_CONFIRM";
                        loadData(API.UPDATE_NEW_CAR_ORDER, true);
                    }
                });
    }

    private void showDeleteDialog() {
        showNewAlertDialog(getString(R.string.confirm_delete_order),
                getString(R.string.dialog_button_cancel),
                getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // This action closes the screen once the server accepts it.
                        mActionType = "NEWCAR_ORDER_DELETE";
                        loadData(API.UPDATE_NEW_CAR_ORDER, true);
                    }
                });
    }

    private void showCancelDialog() {
        showNewAlertDialog(getString(R.string.confirm_cancel_order),
                getString(R.string.dialog_button_cancel),
                getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // On success the local status becomes 0, leaving only the delete button.
                        mActionType = "NEWCAR_ORDER_CANCEL";
                        loadData(API.UPDATE_NEW_CAR_ORDER, true);
                    }
                });
    }

    private void showRefundDialog() {
        showNewAlertDialog(getString(R.string.confirm_refund_order),
                getString(R.string.dialog_button_cancel),
                getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // On success the local refund marker is set, hiding every other action.
                        mActionType = "NEWCAR_ORDER_RETURN";
                        loadData(API.UPDATE_NEW_CAR_ORDER, true);
                    }
                });
    }

    private void goToPay(CarOrderDetail carOrderDetail) {
        String orderNum = carOrderDetail.getOrderNumber();
        String price = carOrderDetail.getOrderAmount();
        // The subject is the localized payment prefix followed by the order number.
        String subject = getString(R.string.order_payment_subject) + orderNum;

        // An unknown pay type does nothing. Alipay receives the subject as both subject and body.
        switch (carOrderDetail.getPayTypeId()) {
            case Order.PAY_TYPE_ALIPAY:
                payByAlipay(subject, subject, price, orderNum);
                break;
            case Order.PAY_TYPE_WECHAT:
                // Each payment method takes a different argument order: WeChat gets subject, order
                // number and price, while UnionPay gets price and order number.
                payByWechat(subject, orderNum, price);
                break;
            case Order.PAY_TYPE_UNION_PAY:
                payByUnionPay(price, orderNum);
                break;
            default:
                break;
        }
    }

    private void gotoEvaluate(CarOrderDetail carOrderDetail) {
        Bundle extras = new Bundle();
        // Uses the id from the intent rather than one from the detail, together with the order
        // time.
        extras.putString(Key.ORDER_ID, mOrderId);
        extras.putLong(Key.ORDER_TIME, carOrderDetail.getOrderTime());

        // The car part is always sent. The service part is added only when the order has store
        // info.
        EvaluateCarInfo evaluateCarInfo = new EvaluateCarInfo(carOrderDetail.getCarInfo().getCarId());
        evaluateCarInfo.setEvaluateStatus(carOrderDetail.getEvaluateCarStatus());
        evaluateCarInfo.setCarId(carOrderDetail.getCarInfo().getCarId());
        evaluateCarInfo.setCarImage(carOrderDetail.getCarInfo().getImage());
        evaluateCarInfo.setCarModule(carOrderDetail.getCarInfo().getCarDetail());
        evaluateCarInfo.setCarParameter(carOrderDetail.getCarColor());

        extras.putParcelable(Key.EVALUATE_CAR_INFO, evaluateCarInfo);

        ServiceShop serviceShop = carOrderDetail.getStoreInfo();

        if (serviceShop != null) {
            // The shop id comes from the store's service id, and the name uses the long form
            // rather than the short name shown on this screen.
            EvaluateServiceInfo evaluateServiceInfo = new EvaluateServiceInfo(serviceShop.getServiceId());
            evaluateServiceInfo.setShopId(serviceShop.getServiceId());
            evaluateServiceInfo.setShopImage(serviceShop.getImage());
            evaluateServiceInfo.setShopName(serviceShop.getLongName());
            evaluateServiceInfo.setShopAddress(serviceShop.getAddress());
            evaluateServiceInfo.setEvaluateStatus(carOrderDetail.getEvaluateServiceStatus());
            evaluateServiceInfo.setServiceTime(carOrderDetail.getOrderTime());
            evaluateServiceInfo.setServiceType(2);

            extras.putParcelable(Key.EVALUATE_SERVICE_INFO, evaluateServiceInfo);
        }
        // The outcome comes back through onActivityResult.
        switchActivityForResult(EvaluateCarAndShopActivity.class, RequestCode.EVALUATE_CAR_AND_SERVICE, extras);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, marks the order as changed and reloads the
        // detail. The reload refreshes the evaluation flags, so a finished evaluation hides the
        // evaluate button.
        if (resultCode == Activity.RESULT_OK) {
            mIsStatusChanged = true;
            loadData(API.NEW_CAR_ORDER_DETAIL, true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
