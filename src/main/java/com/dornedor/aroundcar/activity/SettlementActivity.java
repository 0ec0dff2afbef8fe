/*
 * Runs the checkout screen for the goods passed in the launching intent: it shows those goods,
 * picks a delivery address, store, delivery mode, appointment time, coupon and gold-coin
 * deduction, keeps a running total, submits the order and starts payment. init reads the extras,
 * binds views, wires listeners and computes a first total, then sends three requests: addresses,
 * coupons, and the gold-coin unit value, whose success handler chains a request for the user's
 * coin count. Child screens for address, store and coupon report back through onActivityResult,
 * which updates shared fields such as mAddressId, mStoreId, mCouponId and mDiscount and reruns
 * calculateFee when money changes. Submitting rebuilds mListOrderGoods, asks for confirmation and
 * sends SUBMIT_ORDER with the fields set in initParams; payment starts only when the returned
 * price matches mOrderTotalFee to the cent, and each payment outcome closes the screen with a
 * result.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.PurchaseGoodsAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.AppointmentTimeDialog;
import com.dornedor.aroundcar.dialog.DeliveryModeDialog;
import com.dornedor.aroundcar.dialog.NoStoreSelectedDialog;
import com.dornedor.aroundcar.model.AppointmentTime;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.LimitBuyGoodsEvent;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderGoods;
import com.dornedor.aroundcar.model.OrderNew;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.result.ResultCoupon;
import com.dornedor.aroundcar.result.ResultGetDeliveryAddress;
import com.dornedor.aroundcar.result.ResultGoldCoinNum;
import com.dornedor.aroundcar.result.ResultGoldCoinUnit;
import com.dornedor.aroundcar.result.ResultSubmitOrder;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.Base64Encoder;

/**
 * The activity itself is the callback for row clicks, the payment radio group, the gold-coin
 * checkbox, goods row clicks and three dialogs, so onCheckedChanged exists twice: the RadioGroup
 * overload sets the payment type and the CompoundButton overload recomputes the coin deduction.
 */
public class SettlementActivity extends PayBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, DeliveryModeDialog.OnDeliveryModeSelectListener, NoStoreSelectedDialog.OnNoStoreSelectedBtnClickListener, AppointmentTimeDialog.OnAppointmentTimeSelectListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * 不需要店面
     */
    private static final String STORE_NOT_NEEDED = "0";
    /**
     * 优惠券未使用
     */
    private static final String COUPON_NOT_USED = "0";
    /**
     * 默认送货地址
     */
    private static final String DEFAULT_DELIVERY_ADDRESS = "1";
    /**
     * Sentinel for no address, compared with == and != rather than equals; mAddressId starts as
     * null, so nothing counts as selected until showDeliverDetails stores a real id.
     */
    private static final String DELIVERY_ADDRESS_SELECT_NONE = null;
    private HeadView mHeader;
    private View mContentView;
    private TextView mTvConsigneeName;
    private TextView mTvConsigneePhone;
    private TextView mTvConsigneeAddress;
    private TextView mTvDeliveryMode;
    private TextView mTvInvoice;
    private TextView mTvVoucher;
    private TextView mTvRepairPoint;
    private TextView mTvCouponNum;
    private TextView mTvGoodsTotalFee;
    private TextView mTvDiscount;
    private TextView mTvDeliveryFee;
    private TextView mTvServiceFee;
    private TextView mTvStoreServiceFeeTxt;
    private TextView mTvStoreServiceFee;
    private TextView mTvTotalFee;
    private TextView mTvAppointmentTime;
    private TextView mTvRepairPointSelectType;
    private EditText mEtRemark;
    private RelativeLayout mLayoutAddAddress;
    private RelativeLayout mLayoutAddressInfo;
    /**
     * 配送方式
     */
    private View mLayoutDeliveryMode;
    /**
     * 代金券布局
     */
    private View mLayoutCoupon;
    /**
     * 预约时间布局
     */
    private View mLayoutAppointmentTime;
    private NoScrollListView mGoodsListView;
    private PurchaseGoodsAdapter mAdapter;
    private ArrayList<PurchaseGoods> mListGoods;
    private ArrayList<DeliveryAddress> mListAddress;
    private ArrayList<RedEnvelope> mListCoupons;
    private List<OrderGoods> mListOrderGoods;
    /**
     * Read from the intent and sent unchanged as order_from on submit.
     */
    private String mOrderFrom;
    /**
     * 支付方式
     */
    private int mPayType = Order.PAY_TYPE_ALIPAY;
    /**
     * Holds a DeliveryMode type value; the starting 1 is always replaced by
     * refreshAppointmentTimeAndDeliveryMode, called from setListener before the screen can be
     * used.
     */
    private int mSendType = 1;
    /**
     * Stays STORE_NOT_NEEDED until a store comes back from the store list; checks use equals
     * against that sentinel.
     */
    private String mStoreId;
    /**
     * Booking time sent as book_time; null means none, and it is reset to null whenever the store
     * rows are locked.
     */
    private String mAppointmentTime;
    /**
     * 订单商品总金额
     */
    private double mGoodsTotalFee;
    /**
     * 订单总金额
     */
    private double mOrderTotalFee;
    /**
     * 轮胎使用时薪
     */
    private String mHourlyWage;
    /**
     * 优惠金额
     */
    private double mDiscount;
    /**
     * 优惠券id
     */
    private String mCouponId;
    /**
     * Id of the address shown on screen; set only by showDeliverDetails and cleared only when the
     * selection screen returns no address.
     */
    private String mAddressId;
    /**
     * Address picked for display after GET_ADDRESS: the one flagged default, or else the first in
     * the list.
     */
    private DeliveryAddress mDefaultAddress;
    private RadioGroup mRgPayment;
    /**
     * 金币复选框
     */
    private CheckBox mChbGoldCoin;
    /**
     * 金币可使用张数
     */
    private TextView mTvCoinUseNum;
    /**
     * 金币使用金额
     */
    private TextView mTvCoinFee;
    /**
     * 金币可抵扣金额
     */
    private TextView mTvCoinDiscount;
    /**
     * 金币布局
     */
    private View mLayoutGoldCoin;
    /**
     * 金币抵扣布局
     */
    private View mLayoutGoldCoinDiscount;
    /**
     * 金币抵扣金额
     */
    private double mGoldCoinDiscount;
    /**
     * 每个金币抵扣金额
     */
    private double mGoldCoinUnit;
    /**
     * 可用金币数量
     */
    private int mGoldCanUseNum;
    /**
     * 可用金币商品数量
     */
    private int mGoldCanUseGoodsCount;
    /**
     * 我拥有的金币数量
     */
    private int mGoldUserHasNum;
    /**
     * 商品可用金币数量
     */
    private int mGoldGoodsNum;
    /**
     * 是否选择优惠折扣布局
     */
    private View mLayoutDiscount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_settlement;
    }

    @Override
    protected void init() {
        // Order matters: initView builds the adapter from mListGoods and calls hasTyreGoods, so
        // extras load first; calculateFee runs before the coupon request because initParams sends
        // mGoodsTotalFee as the coupon price.
        loadExtraData();
        initView();
        setListener();
        calculateFee();
        // Only the success branch of this request makes mContentView visible.
        loadData(API.GET_ADDRESS, true);
        loadData(API.COUPON_LIST, false);
        // The coin count is requested only after this unit value arrives, so mGoldCoinUnit is set
        // before the count handler can tick the checkbox and trigger the deduction math.
        loadData(API.GET_GOLD_COIN_UNIT, false);
    }

    /**
     * 加载额外数据
     */
    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mListGoods = bundle.getParcelableArrayList(Key.GOODS_PARCEL);
            mOrderFrom = bundle.getString(Key.ORDER_FROM);
            int goldGoodsNum = 0;
            if (null != mListGoods && !mListGoods.isEmpty()) {
                for (PurchaseGoods goods : mListGoods) {
                    // Each goods contributes its gold fee, cast to int, times its quantity to the
                    // number of coins the order can take; for example a gold fee of 2 with
                    // quantity 3 adds 6.
                    goldGoodsNum += (int) Arith.roundDown(0, goods.getGoldFee()) * goods.getGoodsNum();
                    if (goldGoodsNum > 0) {
                        mGoldCanUseGoodsCount += 1;
                    }
                }
            }
            // Becomes the upper limit on usable coins in the checkbox handler, together with the
            // user's own coin count.
            mGoldGoodsNum = goldGoodsNum;
        }
    }

    private void initView() {
        // Sentinels are set here, before any listener or request can read mStoreId or mCouponId.
        mStoreId = STORE_NOT_NEEDED;
        mCouponId = COUPON_NOT_USED;
        mListAddress = new ArrayList<>();
        mListOrderGoods = new ArrayList<>();
        mListCoupons = new ArrayList<>();
        mHeader = (HeadView) findViewById(R.id.settlement_header);
        mContentView = findViewById(R.id.settlement_content);
        mTvConsigneeAddress = (TextView) findViewById(R.id.settlement_consignee_address);
        mTvConsigneeName = (TextView) findViewById(R.id.settlement_consignee_name);
        mTvConsigneePhone = (TextView) findViewById(R.id.settlement_consignee_phone);
        mLayoutAddAddress = (RelativeLayout) findViewById(R.id.settlement_layout_consignee_new);
        mLayoutAddressInfo = (RelativeLayout) findViewById(R.id.settlement_layout_consignee);
        mGoodsListView = (NoScrollListView) findViewById(R.id.settlement_goods_list_view);
        mAdapter = new PurchaseGoodsAdapter(this, mListGoods);
        mGoodsListView.setAdapter(mAdapter);
        mGoodsListView.setFocusable(false);
        mTvDeliveryMode = (TextView) findViewById(R.id.settlement_tv_delivery_mode);
        mTvInvoice = (TextView) findViewById(R.id.settlement_tv_invoice);
        mTvVoucher = (TextView) findViewById(R.id.settlement_tv_voucher);
        mTvRepairPoint = (TextView) findViewById(R.id.settlement_tv_repair_point);
        mTvRepairPointSelectType = (TextView) findViewById(R.id.settlement_tv_repair_point_select_type);
        // The store row reads required when any goods is a tyre and optional otherwise, matching
        // the submit check that refuses tyre orders without a store.
        mTvRepairPointSelectType.setText(getText(hasTyreGoods() ? R.string.required : R.string.optional));
        mTvCouponNum = (TextView) findViewById(R.id.settlement_coupon_num);
        mLayoutCoupon = findViewById(R.id.settlement_voucher_container);
        mTvAppointmentTime = (TextView) findViewById(R.id.settlement_tv_appointment_time);
        mLayoutAppointmentTime = findViewById(R.id.settlement_appointment_time_container);
        mLayoutDeliveryMode = findViewById(R.id.settlement_delivery_mode_container);
        mTvGoodsTotalFee = (TextView) findViewById(R.id.settlement_goods_total_fee);
        mTvDiscount = (TextView) findViewById(R.id.settlement_goods_discount_fee);
        // The discount line starts at zero and changes only when a coupon is picked or cleared.
        mTvDiscount.setText(String.format(Locale.CHINESE, getString(R.string.goods_discount_fee), "0.00"));
        mTvDeliveryFee = (TextView) findViewById(R.id.settlement_delivery_fee);
        mTvServiceFee = (TextView) findViewById(R.id.settlement_service_fee);
        mTvStoreServiceFeeTxt = (TextView) findViewById(R.id.settlement_store_service_fee_txt);
        // Orders with tyres swap the store fee label for install information; other orders keep
        // the layout's text.
        if (hasTyreGoods()) {
            mTvStoreServiceFeeTxt.setText(R.string.repair_store_install_info);
        }
        mTvStoreServiceFee = (TextView) findViewById(R.id.settlement_store_service_fee);
        mTvTotalFee = (TextView) findViewById(R.id.settlement_total_fee);
        mEtRemark = (EditText) findViewById(R.id.settlement_remark);
        mLayoutDiscount = findViewById(R.id.layout_order_discount);
        mLayoutGoldCoin = findViewById(R.id.settlement_gold_coin_container);
        mLayoutGoldCoinDiscount = findViewById(R.id.layout_order_gold_coin_discount);
        mRgPayment = (RadioGroup) findViewById(R.id.settlement_rg_payment);
        mChbGoldCoin = (CheckBox) findViewById(R.id.settlement_gold_coin_cb_select);
        mTvCoinUseNum = (TextView) findViewById(R.id.settlement_gold_coin_num);
        mTvCoinFee = (TextView) findViewById(R.id.settlement_gold_coin_fee);
        mTvCoinDiscount = (TextView) findViewById(R.id.settlement_gold_coin_discount);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        // Every clickable row goes through onClick; the appointment-time and delivery-mode rows
        // are registered here but may lose their listeners again in the refresh call at the end of
        // this method.
        int[] resIds = new int[]{R.id.settlement_delivery_address_container, R.id.settlement_delivery_mode_container, R.id.settlement_invoice_info_container, R.id.settlement_voucher_container, R.id.settlement_repair_point_container, R.id.settlement_appointment_time_container, R.id.settlement_btn_submit, R.id.settlement_layout_consignee_new, R.id.settlement_gold_coin_container};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        // The remark field takes focus only once it is touched; returning false leaves the touch
        // to the EditText's normal handling so the tap still reaches it.
        mEtRemark.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        mGoodsListView.setOnItemClickListener(this);
        mRgPayment.setOnCheckedChangeListener(this);
        mChbGoldCoin.setOnCheckedChangeListener(this);
        // Init call with no store: both rows are greyed out and made unclickable, the time is
        // cleared, and the delivery mode is set to send-to-shop for tyre orders and send-to-home
        // otherwise.
        refreshAppointmentTimeAndDeliveryMode(true, false);
    }

    /**
     * 计算各项费用
     */
    private void calculateFee() {
        // Delivery fee is a fixed zero here and adds nothing to the total.
        double deliverFee = 0.0;
        mGoodsTotalFee = 0.0;
        // Subtotal is the sum of price times quantity over all goods, built with Arith helpers
        // instead of raw double operators; e.g. 2 × 50.00 plus 1 × 30.00 gives 130.00.
        for (PurchaseGoods goods : mListGoods) {
            mGoodsTotalFee = Arith.add(mGoodsTotalFee, Arith.mul(goods.getGoodsPrice(), goods.getGoodsNum()));
        }
        // The repair fee is parsed from mHourlyWage; it joins the total for every order but is
        // only displayed as a service fee when tyres are present.
        double repairFee = NumberParser.parseDouble(mHourlyWage);
        mOrderTotalFee = Arith.add(mGoodsTotalFee, deliverFee, repairFee);
        // Coupon and then coin deductions come off the sum; with a 130.00 subtotal, no repair fee,
        // a 20 coupon and a 5.00 coin deduction the total is 105.00.
        mOrderTotalFee = Arith.sub(mOrderTotalFee, mDiscount);
        mOrderTotalFee = Arith.sub(mOrderTotalFee, mGoldCoinDiscount);
        // Deductions larger than the sum would go negative, so the total is clamped at zero; that
        // clamped value is what the server price is later compared with.
        if (mOrderTotalFee < 0.0) {
            mOrderTotalFee = 0.0;
        }
        mTvGoodsTotalFee.setText("￥" + Arith.convert2Price(mGoodsTotalFee));
        if (hasTyreGoods()) {
            mTvServiceFee.setText("￥" + Arith.convert2Price(repairFee));
        }
        // The store service fee row always shows the same fixed tax note, whatever the order
        // holds.
        mTvStoreServiceFee.setText("（含税）");
        mTvStoreServiceFee.setVisibility(View.VISIBLE);
        mTvTotalFee.setText("￥" + Arith.convert2Price(mOrderTotalFee));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.settlement_delivery_address_container:
                // No address yet opens the add screen; otherwise the selection screen opens with
                // the current id so it can mark it.
                if (mAddressId == DELIVERY_ADDRESS_SELECT_NONE) {
                    switchActivityForResult(AddDeliveryAddressActivity.class, RequestCode.ADD_DELIVERY_ADDRESS, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(Key.DELIVERY_ADDRESS_SELECTED, mAddressId);
                    switchActivityForResult(DeliveryAddressSelectActivity.class, RequestCode.SELECT_DELIVERY_ADDRESS, bundle);
                }
                break;
            case R.id.settlement_layout_consignee_new:// 订单未生成地址时选择添加地址
                switchActivityForResult(AddDeliveryAddressActivity.class, RequestCode.ADD_DELIVERY_ADDRESS, null);
                break;
            case R.id.settlement_repair_point_container:
                Bundle bundle = new Bundle();
                bundle.putString(Key.STORE_TYPE, StoreType.SSSS_SHOP.getType());
                bundle.putBoolean(Key.STORE_IS_NEED, false);
                // The car id is added to the store search only when isSetUp() reports a configured
                // default car.
                if (F.mUser.getCars().isSetUp()) {// 设置了默认汽车时，传递汽车id给选择店面界面
                    bundle.putString(Key.CAR_ID, F.mUser.getCars().getCarId());
                }
                switchActivityForResult(StoreSelectListActivity.class, RequestCode.SELECT_STORE, bundle);
                break;
            case R.id.settlement_appointment_time_container:
                showAppointmentTimeDialog();
                break;
            case R.id.settlement_delivery_mode_container:
                showDeliveryModeDialog();
                break;
            case R.id.settlement_voucher_container:
                Bundle couponBundle = new Bundle();
                couponBundle.putParcelableArrayList(Key.GOODS_COUPON, mListCoupons);
                couponBundle.putString(Key.GOODS_COUPON_SELECTED_ID, mCouponId);
                switchActivityForResult(SelectRedEnvelopeActivity.class, RequestCode.SELECT_RED_ENVELOP, couponBundle);
                break;
            case R.id.settlement_gold_coin_container:
                // Tapping the container just flips the checkbox, so the coin logic runs in the
                // CompoundButton handler; once the coin-count handler removes the container
                // listener this tap does nothing.
                mChbGoldCoin.setChecked(!mChbGoldCoin.isChecked());
                break;
            case R.id.settlement_btn_submit:
                // Send-to-shop with no store: tyre orders get a toast, and orders with goods that
                // default to in-store delivery get a dialog offering to pick a store or continue
                // with home delivery.
                if (mSendType == DeliveryModeDialog.DeliveryMode.SEND_2_SHOP.getType() && mStoreId.equals(STORE_NOT_NEEDED)) {
                    if (hasTyreGoods()) {
                        showToast(R.string.service_store_not_selected);
                    } else {
                        if (isDefaultSend2Store()) {
                            showNoStoreSelectedDialog();
                        }
                    }
                } else if (mSendType == DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getType() && mAddressId == DELIVERY_ADDRESS_SELECT_NONE) {
                    showToast(R.string.delivery_address_not_generated);
                } else {
                    showOrderSubmitConfirmDialog();
                }
                break;
        }
    }

    /**
     * 是否为送货到店商品
     */
    private boolean isDefaultSend2Store() {
        for (PurchaseGoods goods : mListGoods) {
            if (goods.isDefaultSend2Store()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有轮胎商品
     */
    private boolean hasTyreGoods() {
        for (PurchaseGoods goods : mListGoods) {
            if (goods.isTyreGoods()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示未选择店面对话框
     */
    private void showNoStoreSelectedDialog() {
        NoStoreSelectedDialog dialog = new NoStoreSelectedDialog(this, this);
        dialog.show();
    }

    @Override
    public void selectStore() {
        Bundle bundle = new Bundle();
        bundle.putString(Key.STORE_TYPE, StoreType.SSSS_SHOP.getType());
        bundle.putBoolean(Key.STORE_IS_NEED, false);
        switchActivityForResult(StoreSelectListActivity.class, RequestCode.SELECT_STORE, bundle);
    }

    @Override
    public void continuePay() {
        // Continuing switches to home delivery; if no address exists the mode is put back to
        // send-to-shop, so a failed attempt leaves the earlier state.
        mSendType = DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getType();
        if (mSendType == DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getType() && mAddressId == DELIVERY_ADDRESS_SELECT_NONE) {
            showToast(R.string.delivery_address_not_generated);
            mSendType = DeliveryModeDialog.DeliveryMode.SEND_2_SHOP.getType();
        } else {
            showOrderSubmitConfirmDialog();
        }
    }

    /**
     * 显示提交订单确认信息
     */
    private void showOrderSubmitConfirmDialog() {
        // The list is cleared and rebuilt from ids and quantities on each confirmation, so
        // repeated attempts do not stack entries; initParams encodes this list into goods_info.
        mListOrderGoods.clear();
        for (PurchaseGoods goods : mListGoods) {
            mListOrderGoods.add(new OrderGoods(goods.getGoodsId(), goods.getGoodsNum()));
        }
        showNewAlertDialog(R.string.submit_order_and_pay, R.string.dialog_button_cancel, R.string.dialog_button_sure, new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Only the confirm button sends the order; cancel does nothing and leaves every
                // selection as it was.
                loadData(API.SUBMIT_ORDER, true);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed leave mPayType unchanged, so the field's starting value stands until
        // another button is checked.
        switch (checkedId) {
            case R.id.settlement_payment_ali:// 支付宝支付
                mPayType = Order.PAY_TYPE_ALIPAY;
                break;
            case R.id.settlement_payment_wxpay:// 微信支付
                mPayType = Order.PAY_TYPE_WECHAT;
                break;
            case R.id.settlement_payment_union_pay:// 银联支付
                mPayType = Order.PAY_TYPE_UNION_PAY;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results change nothing here but are still handed to super below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.ADD_DELIVERY_ADDRESS:
                    loadData(API.GET_ADDRESS, true);
                    break;
                case RequestCode.SELECT_DELIVERY_ADDRESS:
                    if (data.getExtras() != null) {
                        DeliveryAddress deliveryAddress = data.getExtras().getParcelable(Key.DELIVERY_ADDRESS);
                        if (deliveryAddress == null) {
                            // A null parcel means no address is chosen any more, so the id is
                            // cleared and the add-address row is shown.
                            mAddressId = DELIVERY_ADDRESS_SELECT_NONE;
                            showEmptyAddress();
                            return;
                        } else {
                            // showDeliverDetails also updates mAddressId, so the next submit uses
                            // the newly chosen address.
                            showDeliverDetails(deliveryAddress);
                        }
                    }
                    break;
                case RequestCode.SELECT_STORE:
                    if (data.getExtras() != null) {
                        // Choosing a store unlocks the time and mode rows; the refresh still
                        // forces the mode to shop for tyre orders and resets it to home otherwise.
                        Store store = data.getExtras().getParcelable(Key.SELECT_STORE);
                        mTvRepairPoint.setText(store.getShortName());
                        mStoreId = store.getStoreId();
                        refreshAppointmentTimeAndDeliveryMode(false, true);
                    } else {
                        // No extras means the store list returned with no store needed: the id
                        // goes back to the sentinel and the rows are locked again.
                        mStoreId = STORE_NOT_NEEDED;
                        mTvRepairPoint.setText(R.string.repair_store_not_needed);
                        refreshAppointmentTimeAndDeliveryMode(false, false);
                    }
                    break;
                case RequestCode.SELECT_RED_ENVELOP:
                    if (data.getExtras() != null) {
                        RedEnvelope envelope = data.getExtras().getParcelable(Key.GOODS_COUPON);
                        if (envelope == null) {
                            // Clearing the coupon resets id, amount and both labels before the
                            // total is recomputed.
                            mCouponId = COUPON_NOT_USED;
                            mDiscount = 0.0;
                            mTvDiscount.setText(String.format(Locale.CHINESE, getString(R.string.goods_discount_fee), "0.00"));
                            mTvVoucher.setText(R.string.coupon_not_use);
                        } else {
                            mCouponId = envelope.getCouponId();
                            // The coupon value string is parsed into the discount; a value of "20"
                            // gives mDiscount 20.0 and takes 20 off the total in calculateFee.
                            mDiscount = NumberParser.parseDouble(envelope.getCouponValue());
                            mTvDiscount.setText(String.format(Locale.CHINESE, getString(R.string.goods_discount_fee), envelope.getCouponValue()));
                            mTvVoucher.setText(String.format(Locale.CHINESE, getString(R.string.has_discount_fee), envelope.getCouponValue()));
                        }
                        calculateFee();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新修车时间和配送方式控件
     */
    private void refreshAppointmentTimeAndDeliveryMode(boolean isInit, boolean isStoreSelected) {
        // With a store chosen both rows become clickable and show black text on a pressable
        // background.
        if (isStoreSelected) {
            mLayoutAppointmentTime.setOnClickListener(this);
            mLayoutAppointmentTime.setBackgroundResource(R.drawable.sel_container_bg_gray);
            mTvAppointmentTime.setTextColor(Color.BLACK);
            mLayoutDeliveryMode.setOnClickListener(this);
            mLayoutDeliveryMode.setBackgroundResource(R.drawable.sel_container_bg_gray);
            mTvDeliveryMode.setTextColor(Color.BLACK);
        } else {
            // Without a store both rows lose their listeners and turn grey, and the chosen time is
            // dropped so a time cannot outlive its store.
            mLayoutAppointmentTime.setOnClickListener(null);
            mLayoutAppointmentTime.setBackgroundColor(Color.WHITE);
            mTvAppointmentTime.setTextColor(Color.parseColor("#999999"));
            mTvAppointmentTime.setText("请选择");
            mAppointmentTime = null;
            mLayoutDeliveryMode.setOnClickListener(null);
            mLayoutDeliveryMode.setBackgroundColor(Color.WHITE);
            mTvDeliveryMode.setTextColor(Color.parseColor("#999999"));
        }
        // After init, removing the store also forces home delivery.
        if (!isInit && !isStoreSelected) {
            mTvDeliveryMode.setText(DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getName());
            mSendType = DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getType();
            mLayoutDeliveryMode.setOnClickListener(null);
            mLayoutDeliveryMode.setBackgroundColor(Color.WHITE);
            mTvDeliveryMode.setTextColor(Color.parseColor("#999999"));
        }
        // Runs last so it overrides the branches above: tyre orders are always send-to-shop with
        // the mode row locked, while other orders reset to home and can change it only through the
        // dialog when a store is chosen.
        if (hasTyreGoods()) {
            mLayoutDeliveryMode.setOnClickListener(null);
            mLayoutDeliveryMode.setBackgroundColor(Color.WHITE);
            mTvDeliveryMode.setTextColor(Color.parseColor("#999999"));
            mTvDeliveryMode.setText(DeliveryModeDialog.DeliveryMode.SEND_2_SHOP.getName());
            mSendType = DeliveryModeDialog.DeliveryMode.SEND_2_SHOP.getType();
        } else {
            mTvDeliveryMode.setText(DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getName());
            mSendType = DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getType();
        }
    }

    /**
     * 显示选择预约时间对话框
     */
    private void showAppointmentTimeDialog() {
        AppointmentTimeDialog dialog = new AppointmentTimeDialog(this, this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog window is widened to the display width before show, so it spans the screen.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * 显示选择配送方式对话框
     */
    private void showDeliveryModeDialog() {
        DeliveryModeDialog dialog = new DeliveryModeDialog(this, this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Same sizing as the appointment dialog: full display width set before show.
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    @Override
    public void onDeliveryModeSelect(DeliveryModeDialog.DeliveryMode deliveryMode) {
        mTvDeliveryMode.setText(deliveryMode.getName());
        // Only mode and label change here; submit-time checks then validate store or address
        // against the new mode.
        mSendType = deliveryMode.getType();
    }

    @Override
    public void onAppointmentTimeSelect(AppointmentTime appointmentTime) {
        mTvAppointmentTime.setText(appointmentTime.getAppointmentTimeSelectShow());
        // The label shows a display string while book_time sends the separate booking value.
        mAppointmentTime = appointmentTime.getBookTime();
    }

    @Override
    protected void initParams(MParam mParam) {
        // Base parameters come from super first, then each API adds its own fields.
        super.initParams(mParam);
        switch (mParam.getApi()) {
            case GET_ADDRESS:
                mParam.addParam("uid", F.mUser.getUserId());
                break;
            case COUPON_LIST:
                mParam.addParam("uid", F.mUser.getUserId());
                // The coupon request sends the goods subtotal before any deduction, formatted by
                // String.valueOf, e.g. "130.0".
                mParam.addParam("price", String.valueOf(mGoodsTotalFee));
                break;
            case SUBMIT_ORDER:
                // The coupon id is sent only when a coupon is picked; the sentinel value is never
                // sent.
                if (!COUPON_NOT_USED.equals(mCouponId)) {
                    mParam.addParam("user_coupon_id", mCouponId);
                }
                // The order goods list built at confirmation is turned into JSON and
                // Base64-encoded with the Smack encoder.
                mParam.addParam("goods_info", Base64Encoder.getInstance().encode(toJson(mListOrderGoods)));
                // Address, store and booking time are each optional and are left out when they
                // hold their empty values.
                if (mAddressId != DELIVERY_ADDRESS_SELECT_NONE) {
                    mParam.addParam("addr_id", mAddressId);
                }
                if (!STORE_NOT_NEEDED.equals(mStoreId)) {
                    mParam.addParam("store_id", mStoreId);
                }
                if (mAppointmentTime != null) {
                    mParam.addParam("book_time", mAppointmentTime);
                }
                mParam.addParam("send_type", mSendType + "");
                // client_amount is the goods subtotal, not the total after coupon and coin
                // deductions.
                mParam.addParam("client_amount", mGoodsTotalFee + "");
                mParam.addParam("remark", mEtRemark.getText().toString());
                mParam.addParam("order_from", mOrderFrom);
                mParam.addParam("pay_type", mPayType + "");
                // The coin count sent is the one last computed in the checkbox handler; unchecked
                // sends zero coins.
                if (mChbGoldCoin.isChecked()) {
                    mParam.addParam("is_use_gold", "1");
                    mParam.addParam("gold_num", mGoldCanUseNum + "");
                } else {
                    mParam.addParam("is_use_gold", "0");
                    mParam.addParam("gold_num", "0");
                }
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null body is dropped before super or any parsing runs.
        if (result == null) {
            return;
        }
        super.disposeResult(api, result);
        switch (api) {
            case GET_GOLD_COIN_UNIT:
                ResultGoldCoinUnit resultGoldCoinUnit = fromJson(result, ResultGoldCoinUnit.class);
                if (resultGoldCoinUnit.isSuccess()) {
                    mGoldCoinUnit = resultGoldCoinUnit.getData().getGoldUnit();
                    // Chained so the coin count always arrives after the unit value is known.
                    loadData(API.GET_MY_GOLD_COIN_NUM, false);
                }
                break;
            case GET_MY_GOLD_COIN_NUM:
                ResultGoldCoinNum resultGoldCoinNum = fromJson(result, ResultGoldCoinNum.class);
                if (resultGoldCoinNum.isSuccess()) {
                    // Unparseable data counts as zero coins.
                    mGoldUserHasNum = NumberParser.parseInt(resultGoldCoinNum.getData(), 0);
                    // With coins on both sides the box is ticked automatically, which runs the
                    // deduction handler; otherwise the box and container are disabled and show
                    // zero.
                    if (mGoldUserHasNum > 0 && mGoldGoodsNum > 0) {
                        mChbGoldCoin.setChecked(true);
                    } else {
                        mChbGoldCoin.setClickable(false);
                        mChbGoldCoin.setOnCheckedChangeListener(null);
                        mLayoutGoldCoin.setOnClickListener(null);
                        mLayoutGoldCoin.setBackgroundColor(Color.WHITE);
                        mTvCoinUseNum.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_enable_num), "0"));
                        mTvCoinFee.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_fee), "0.00"));
                    }
                }
                break;
            case GET_ADDRESS:
                ResultGetDeliveryAddress resultGetDeliveryAddress = fromJson(result, ResultGetDeliveryAddress.class);
                if (resultGetDeliveryAddress.isSuccess()) {
                    mListAddress.clear();
                    mListAddress.addAll(resultGetDeliveryAddress.getData());
                    // Replaces the whole address list and then picks the address to show.
                    showDeliverAddress();
                    mContentView.setVisibility(View.VISIBLE);
                }
                break;
            case COUPON_LIST:
                ResultCoupon resultCoupon = fromJson(result, ResultCoupon.class);
                if (resultCoupon.isSuccess()) {
                    mListCoupons.clear();
                    mListCoupons.addAll(resultCoupon.getListCoupons());
                    // The count is shown even when zero; an empty list also hides the discount row
                    // and disables the coupon container.
                    mTvCouponNum.setText(String.format(Locale.CHINESE, getString(R.string.coupon_enable_num), mListCoupons.size()));
                    if (mListCoupons.isEmpty()) {
                        mLayoutDiscount.setVisibility(View.GONE);
                        mLayoutCoupon.setOnClickListener(null);
                        mLayoutCoupon.setBackgroundColor(Color.WHITE);
                    }
                }
                break;
            case SUBMIT_ORDER:
                ResultSubmitOrder resultSubmitOrder = fromJson(result, ResultSubmitOrder.class);
                if (resultSubmitOrder.isSuccess()) {
                    // An event is posted on the default EventBus as soon as the order exists,
                    // before the price check and before payment.
                    EventBus.getDefault().post(new LimitBuyGoodsEvent());
                    showToast(R.string.order_submit_success);
                    OrderNew orderNew = resultSubmitOrder.getNewOrder();
                    String orderNumber = orderNew.getOrderNumber();
                    String orderPrice = orderNew.getOrderPrice();
                    // The payment subject is a fixed string prefix followed by the order number.
                    String orderName = getString(R.string.order_payment_subject) + orderNumber;
                    // The server price must equal the locally computed total to the cent. On any
                    // difference no payment starts and the screen closes with a result.
                    if (Math.round(NumberParser.parseDouble(orderPrice) * 100) != Math.round(mOrderTotalFee * 100)) {
                        showToast(R.string.order_price_error);
                        finishActivityForResult();
                    } else {
                        // The server's price string, not the local total, is passed to the payment
                        // call for the chosen type.
                        switch (mPayType) {
                            case Order.PAY_TYPE_ALIPAY:
                                payByAlipay(orderName, orderName, orderPrice, orderNumber);
                                break;
                            case Order.PAY_TYPE_WECHAT:
                                payByWechat(orderName, orderNumber, orderPrice);
                                break;
                            case Order.PAY_TYPE_UNION_PAY:
                                payByUnionPay(orderPrice, orderNumber);
                                break;
                        }
                    }
                } else {
                    showToast(resultSubmitOrder.getMsg());
                }
                break;
        }
    }

    /**
     * 显示送货地址
     */
    private void showDeliverAddress() {
        // An empty list shows the add-address row instead of details.
        if (!mListAddress.isEmpty()) {
            mLayoutAddAddress.setVisibility(View.GONE);
            mLayoutAddressInfo.setVisibility(View.VISIBLE);
            for (DeliveryAddress da : mListAddress) {
                // The first address flagged "1" is used; the loop stops at it.
                if (DEFAULT_DELIVERY_ADDRESS.equals(da.getIsDefault())) {
                    mDefaultAddress = da;
                    break;
                }
            }
            if (mDefaultAddress == null) {// 没有默认地址显示第一个地址为默认地址
                mDefaultAddress = mListAddress.get(0);
            }
            showDeliverDetails(mDefaultAddress);
        } else {
            showEmptyAddress();
        }
    }

    private void showEmptyAddress() {
        // Clears only the displayed default; mAddressId is left for the caller to reset.
        mDefaultAddress = null;
        mLayoutAddAddress.setVisibility(View.VISIBLE);
        mLayoutAddressInfo.setVisibility(View.GONE);
    }

    /**
     * 显示送货地址详细
     *
     * @param address
     */
    private void showDeliverDetails(DeliveryAddress address) {
        // This is the only place mAddressId gets a non-null value.
        mAddressId = address.getAddressId();
        mTvConsigneeAddress.setText(address.getAddress());
        mTvConsigneeName.setText(address.getConsignee());
        mTvConsigneePhone.setText(address.getPhoneMob());
    }

    @Override
    protected void paySucceed() {
        super.paySucceed();
        // Each payment outcome runs the base handling first and then closes the screen with a
        // result.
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Usable coins are the smaller of what the user holds and what the goods accept; holding
        // 10 with goods accepting 6 gives 6, and a unit of 0.5 makes a 3.00 deduction.
        mGoldCanUseNum = Math.min(mGoldUserHasNum, mGoldGoodsNum);
        double coinFee = mGoldCoinUnit * mGoldCanUseNum;
        if (isChecked) {
            mGoldCoinDiscount = coinFee;
            if (null != mListGoods && !mListGoods.isEmpty()) {
                int lastGoldCoinNum = mGoldCanUseNum;
                // Coins are spread over goods in list order, each taking up to its own limit; 6
                // coins over goods accepting 4, 4 and 2 give 4, 2 and 0.
                for (PurchaseGoods goods : mListGoods) {
                    if (lastGoldCoinNum > 0) {
                        int goldFee = (int) Arith.roundDown(0, goods.getGoldFee());
                        int goldNum = goldFee * goods.getGoodsNum();
                        int realUseNum = Math.min(lastGoldCoinNum, goldNum);
                        goods.setRealUseGoldNum(realUseNum);
                        lastGoldCoinNum -= goldNum;
                    } else {
                        goods.setRealUseGoldNum(0);
                    }
                }
            }
        } else {
            mGoldCoinDiscount = 0.0;
            if (null != mListGoods && !mListGoods.isEmpty()) {
                for (PurchaseGoods goods : mListGoods) {
                    goods.setRealUseGoldNum(0);
                }
            }
        }
        // The adapter is redrawn so each row shows its share of coins.
        mAdapter.notifyDataSetChanged();
        // Visibility follows the checkbox's own state, which matches isChecked here.
        mLayoutGoldCoinDiscount.setVisibility(mChbGoldCoin.isChecked() ? View.VISIBLE : View.GONE);
        mTvCoinUseNum.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_enable_num), mGoldCanUseNum));
        // The coin value is shown whether or not the box is ticked, but only the ticked state
        // feeds the deduction into calculateFee.
        mTvCoinFee.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_fee), Arith.convert2Price(coinFee)));
        mTvCoinDiscount.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_discount), Arith.convert2Price(coinFee)));
        calculateFee();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row position indexes mListGoods directly, and the detail screen opens in view-only
        // mode.
        bundle.putString(Key.GOODS_ID, mListGoods.get(position).getGoodsId() + "");
        bundle.putBoolean(Key.IS_VIEW_ONLY, true);
        switchActivity(GoodsDetailActivity.class, bundle);
    }
}
