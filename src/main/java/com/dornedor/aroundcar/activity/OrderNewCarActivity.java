/*
 * Collects a new-car order (color, store, payment method and an optional gold-coin discount),
 * submits it and then starts payment through the inherited pay methods. init reads the car id and
 * requests the car detail and the store list. A successful detail response requests the gold-coin
 * unit value, and a successful unit response requests the user's coin count, so these three always
 * run in that order. The coin count decides whether the discount checkbox stays active, and
 * checking it sets the discount that is sent with the order. After the order is created, the
 * server's price must match the deposit minus that discount before the chosen payment method is
 * called.
 */
package com.dornedor.aroundcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.NewCarColorPickDialog;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.model.NewCarStore;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderNew;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.result.ResultGetNewCarInfo;
import com.dornedor.aroundcar.result.ResultGoldCoinNum;
import com.dornedor.aroundcar.result.ResultGoldCoinUnit;
import com.dornedor.aroundcar.result.ResultNewCarStore;
import com.dornedor.aroundcar.result.ResultSubmitOrder;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for clicks, color picks, payment radio changes and the
 * gold-coin checkbox.
 */
public class OrderNewCarActivity extends PayBaseActivity implements View.OnClickListener, NewCarColorPickDialog.OnColorPickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private HeadView mHeader;
    private View mContainer;
    private TextView mTvCarType, mTvColor, mTvLocation, mTvAddress, mTvDeposit, mTvCoinUseNum, mTvCoinFee;
    private RadioGroup mRgPayment;
    /**
     * Replaced by each successful STORE_LIST response.
     */
    private List<NewCarStore> mListCarStore;
    private String mNewCarType;
    private NewCar mNewCarInfo;
    /**
     * Stays null until the car detail arrives in setContent, and an empty list means the car
     * offers no colors.
     */
    private List<NewCar.NewCarColor> mColors;
    private Store mSelectedStore;
    private String mNewCarId;
    /**
     * Preselected to the first color in setContent, and replaced by onColorPick.
     */
    private NewCar.NewCarColor mSelectColor;
    /**
     * The deposit as a string from the car detail, parsed to a double wherever the discount is
     * subtracted.
     */
    private String mDeposit;
    /**
     * mGoldCoinUnit is the money value of one coin. mGoldCoinDiscount is unit times coins used
     * while the checkbox is checked, and 0 otherwise.
     */
    private double mGoldCoinDiscount, mGoldCoinUnit;
    /**
     * mGoldCoinNum is the coins the user holds, mGoldCoinGoods is the most coins this car accepts,
     * and mGoldCoinUseNum is the smaller of the two.
     */
    private int mGoldCoinNum, mGoldCoinUseNum, mGoldCoinGoods;
    private CheckBox mChbGoldCoin;
    private View mLayoutGoldCoin;
    /**
     * The value is sent as pay_type and also selects the payment call.
     */
    private int mPayType = Order.PAY_TYPE_ALIPAY;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_order_car_now;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.GET_NEW_CAR_DETAIL, true);
        loadData(API.STORE_LIST, false);
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mNewCarId = extras.getString(Key.NEW_CAR_ID);
        }
    }

    private void initView() {
        mListCarStore = new ArrayList<>();
        mHeader = (HeadView) findViewById(R.id.order_new_car_now_header);

        mContainer = findViewById(R.id.order_new_car_now_container);
        mTvCarType = (TextView) findViewById(R.id.order_new_car_now_tv_car_type);
        mTvColor = (TextView) findViewById(R.id.order_new_car_tv_color);
        mTvLocation = (TextView) findViewById(R.id.order_new_car_tv_location);
        mTvLocation.setText(F.getCity());
        mTvAddress = (TextView) findViewById(R.id.order_new_car_tv_address);
        mTvDeposit = (TextView) findViewById(R.id.order_new_car_tv_deposit);
        // 厂商金币部分
        mLayoutGoldCoin = findViewById(R.id.order_new_car_gold_coin_container);
        // The checkbox and the two labels below are recomputed together in
        // onCheckedChanged(CompoundButton, boolean).
        mChbGoldCoin = (CheckBox) findViewById(R.id.order_new_car_gold_coin_cb_select);
        mTvCoinUseNum = (TextView) findViewById(R.id.order_new_car_gold_coin_num);
        mTvCoinFee = (TextView) findViewById(R.id.order_new_car_gold_coin_fee);

        mRgPayment = (RadioGroup) findViewById(R.id.order_now_rg_payment);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);

        int[] resIds = new int[]{
                R.id.order_new_car_select_color_container,
                R.id.order_new_car_select_address_container,
                R.id.order_new_car_btn_pay,
                R.id.order_new_car_gold_coin_container
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mChbGoldCoin.setOnCheckedChangeListener(this);
        mRgPayment.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;

            case R.id.order_new_car_select_color_container: {
                // The picker opens only when the car has colors. This relies on the detail having
                // loaded, because mColors is null before that.
                if (mColors.size() > 0) {
                    showColorPickDialog();
                } else {
                    showToast("暂无颜色可以选择");
                }
                break;
            }

            case R.id.order_new_car_select_address_container: {
                Bundle extras = new Bundle();
                extras.putString(Key.STORE_TYPE, StoreType.NEW_CAR_SHOP.getType());
                extras.putString(Key.CAR_ID, mNewCarId);
                extras.putBoolean(Key.STORE_IS_NEED, true);
                // The request code is matched in onActivityResult to take the chosen store.
                switchActivityForResult(StoreSelectListActivity.class, RequestCode.SELECT_STORE, extras);
                break;
            }

            case R.id.order_new_car_gold_coin_container: {
                // Tapping anywhere on the coin row flips the checkbox, which fires its change
                // listener and so recomputes the discount.
                mChbGoldCoin.setChecked(!mChbGoldCoin.isChecked());
                break;
            }

            case R.id.order_new_car_btn_pay: {
                // A color is required only when the car offers colors, while a store is always
                // required.
                if (mColors.size() > 0 && mSelectColor == null) {
                    showToast(R.string.car_color_empty);
                } else if (mSelectedStore == null) {
                    showToast(R.string.car_address_empty);
                } else {
                    showOrderSubmitConfirmDialog();
                }
                break;
            }

            default:
                break;
        }
    }

    private void showColorPickDialog() {
        NewCarColorPickDialog dialog = new NewCarColorPickDialog(this);
        dialog.setContent(mColors);
        dialog.setOnColorPickListener(this);
        // The dialog's window width is set to the full screen width before it is shown.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.show();
    }

    @Override
    public void onColorPick(NewCar.NewCarColor color) {
        mSelectColor = color;
        mTvColor.setText(color.getColorName());
    }

    private void showOrderSubmitConfirmDialog() {
        showNewAlertDialog(R.string.submit_new_car_order_and_pay, R.string.dialog_button_cancel, R.string.dialog_button_sure, new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Only the confirm button submits the order, and the cancel callback does nothing
                // here.
                loadData(API.ADD_CAR_ORDER, true);
            }
        });
    }

    @Override
    protected void initParams(MParam param) {
        // Base parameters are added first, then the per-API ones.
        super.initParams(param);
        switch (param.getApi()) {
            case GET_NEW_CAR_DETAIL:
                param.addParam("car_id", mNewCarId);
                break;

            case ADD_CAR_ORDER:
                param.addParam("car_id", mNewCarId);
                // The color is omitted for cars without colors. store_id cannot be null here
                // because the pay button checks the store before the confirm dialog appears.
                if (mSelectColor != null) {
                    param.addParam("color", mSelectColor.getColorName());
                }
                param.addParam("store_id", mSelectedStore.getStoreId());
                // mPayType is one of the Order.PAY_TYPE_* constants, as set by the radio group.
                param.addParam("pay_type", "" + mPayType);
                param.addParam("is_use_gold", mChbGoldCoin.isChecked() ? "1" : "0");
                // When unchecked, gold_num is "0" even if coins were computed, matching the zero
                // discount.
                param.addParam("gold_num", mChbGoldCoin.isChecked() ? "" + mGoldCoinUseNum : "0");
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored completely and never reaches the base class.
        if (response != null) {
            super.disposeResult(api, response);
            switch (api) {
                case GET_NEW_CAR_DETAIL: {
                    ResultGetNewCarInfo result = fromJson(response, ResultGetNewCarInfo.class);
                    if (result.isSuccess()) {
                        mNewCarInfo = result.getData();
                        setContent();
                        // The coin-unit request starts only after the detail succeeds, so
                        // mGoldCoinGoods is already set when the coin count arrives.
                        loadData(API.GET_GOLD_COIN_UNIT, false);
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                }

                case GET_GOLD_COIN_UNIT: {
                    ResultGoldCoinUnit result = fromJson(response, ResultGoldCoinUnit.class);
                    if (result.isSuccess()) {
                        mGoldCoinUnit = result.getData().getGoldUnit();
                        loadData(API.GET_MY_GOLD_COIN_NUM, false);
                    }
                    break;
                }

                case GET_MY_GOLD_COIN_NUM: {
                    ResultGoldCoinNum result = fromJson(response, ResultGoldCoinNum.class);
                    if (result.isSuccess()) {
                        // A count that cannot be parsed becomes 0, which disables the discount
                        // below.
                        mGoldCoinNum = NumberParser.parseInt(result.getData(), 0);
                        // The discount is disabled when the user has no coins or the car accepts
                        // none. Listeners are removed so the box cannot be toggled, and the labels
                        // show 0 while the discount stays 0.
                        if (!(mGoldCoinNum > 0 && mGoldCoinGoods > 0)) {
                            mChbGoldCoin.setClickable(false);
                            mChbGoldCoin.setOnCheckedChangeListener(null);
                            mLayoutGoldCoin.setOnClickListener(null);
                            mLayoutGoldCoin.setBackgroundColor(Color.WHITE);
                            mTvCoinUseNum.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_enable_num), "" + 0));
                            mTvCoinFee.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_fee), "0.00"));
                        } else {
                            // Checking the box fires onCheckedChanged when it was unchecked, which
                            // computes and shows the discount.
                            mChbGoldCoin.setChecked(true);
                        }
                    }
                    break;
                }

                case ADD_CAR_ORDER: {
                    ResultSubmitOrder result = fromJson(response, ResultSubmitOrder.class);
                    if (result.isSuccess()) {
                        showToast(R.string.submit_new_car_success);
                        OrderNew order = result.getNewOrder();
                        String orderNum = order.getOrderNumber();
                        String price = order.getOrderPrice();
                        String subject = getString(R.string.order_payment_subject) + orderNum;

                        // 应付预付款与厂商金币抵扣
                        if (!Arith.convert2Price(NumberParser.parseDouble(price))
                                .equals(Arith.convert2Price(NumberParser.parseDouble(mDeposit) - mGoldCoinDiscount))) {
                            showToast(R.string.order_price_error);
                            finishActivityForResult();
                        } else {
                            // Payment uses the server's price, not the locally computed one. A pay
                            // type outside these three cases starts no payment.
                            switch (mPayType) {
                                case Order.PAY_TYPE_ALIPAY:
                                    payByAlipay(subject, subject, price, orderNum);
                                    break;

                                case Order.PAY_TYPE_WECHAT:
                                    payByWechat(subject, orderNum, price);
                                    break;

                                case Order.PAY_TYPE_UNION_PAY:
                                    payByUnionPay(price, orderNum);
                                    break;
                            }
                        }
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                }

                case STORE_LIST: {
                    ResultNewCarStore result = fromJson(response, ResultNewCarStore.class);
                    if (result.isSuccess()) {
                        mListCarStore.clear();
                        mListCarStore.addAll(result.getNewCarStoreList());
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful SELECT_STORE result is handled, and the store is read from the
        // parcelable extra under Key.SELECT_STORE. The base class still receives every result.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case RequestCode.SELECT_STORE:
                    Store store = data.getExtras().getParcelable(Key.SELECT_STORE);
                    mTvAddress.setText(store.getShortName());
                    mSelectedStore = store;
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setContent() {
        mNewCarType = mNewCarInfo.getNewCarSummary();
        mTvCarType.setText(mNewCarType);
        mColors = mNewCarInfo.getColors();
        // The first color is preselected, so the pay check passes without opening the picker.
        if (mColors.size() > 0) {
            mSelectColor = mColors.get(0);
            mTvColor.setText(mSelectColor.getColorName());
        }
        mDeposit = mNewCarInfo.getDeposit();
        // The car's gold fee, rounded down with Arith.roundDown and cast to int, caps how many
        // coins one order may use.
        mGoldCoinGoods = (int) Arith.roundDown(0, mNewCarInfo.getGoldFee());
        mTvDeposit.setText(mDeposit);
        // The container is made visible only once the detail is filled in.
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void paySucceed() {
        // Success, failure and cancel each run the base handling and then close this screen with a
        // result.
        super.paySucceed();
        finishActivityForResult();
    }

    @Override
    protected void payFailed() {
        super.payFailed();
        finishActivityForResult();
    }

    @Override
    protected void payCanceled() {
        super.payCanceled();
        finishActivityForResult();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id leaves the previous pay type unchanged.
        switch (checkedId) {
            case R.id.order_now_payment_ali:
                mPayType = Order.PAY_TYPE_ALIPAY;
                break;

            case R.id.order_now_payment_we_chat:
                mPayType = Order.PAY_TYPE_WECHAT;
                break;

            case R.id.order_now_payment_union_pay:
                mPayType = Order.PAY_TYPE_UNION_PAY;
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The used count is the smaller of the coins held and the coins accepted. For example,
        // holding 300, accepted 200 and a unit of 0.5 gives 200 coins and a fee of 100.0. The fee
        // label shows the fee even when unchecked, and only the discount drops to 0.
        mGoldCoinUseNum = Math.min(mGoldCoinNum, mGoldCoinGoods);
        double coinFee = mGoldCoinUnit * mGoldCoinUseNum;
        mGoldCoinDiscount = isChecked ? coinFee : 0;
        mTvCoinUseNum.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_enable_num), mGoldCoinUseNum));
        mTvCoinFee.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_fee), Arith.convert2Price(coinFee)));
        // The deposit label shows the raw double from the subtraction, not the convert2Price
        // format.
        mTvDeposit.setText("" + (NumberParser.parseDouble(mDeposit) - mGoldCoinDiscount));
    }
}
