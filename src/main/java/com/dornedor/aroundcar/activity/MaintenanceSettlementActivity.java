/*
 * Runs the checkout screen for a maintenance order. It reads the car, mileage, hourly wage, store
 * type and goods from the launching intent, lets the user pick address, store, appointment time,
 * delivery mode, coupon, gold coins and payment channel, then submits the order and starts
 * payment. init runs in a fixed order: extras, views (which compute a first total), listeners,
 * address and coupon requests, and last the gold-coin unit request, whose success chains into the
 * user's balance request. Picks are kept in fields that calculateFee turns into mOrderTotalFee and
 * initParams turns into request parameters, while results come back through onActivityResult and
 * disposeResult. Payment starts only when the server's price matches the local total, and the
 * succeed, fail and cancel callbacks each finish the screen.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.MaintenanceNewGoodsAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.AppointmentTimeDialog;
import com.dornedor.aroundcar.dialog.DeliveryModeDialog;
import com.dornedor.aroundcar.dialog.NoStoreSelectedDialog;
import com.dornedor.aroundcar.model.AppointmentTime;
import com.dornedor.aroundcar.model.DeliveryAddress;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.MaintenanceNewGoods;
import com.dornedor.aroundcar.model.MaintenanceNewP;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderGoods;
import com.dornedor.aroundcar.model.OrderNew;
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.result.ResultCoupon;
import com.dornedor.aroundcar.result.ResultGetDeliveryAddress;
import com.dornedor.aroundcar.result.ResultGoldCoinNum;
import com.dornedor.aroundcar.result.ResultGoldCoinUnit;
import com.dornedor.aroundcar.result.ResultSubmitOrder;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.Base64Encoder;

/**
 * 保养订单结算activity
 */
public class MaintenanceSettlementActivity extends PayBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        DeliveryModeDialog.OnDeliveryModeSelectListener, AppointmentTimeDialog.OnAppointmentTimeSelectListener,
        NoStoreSelectedDialog.OnNoStoreSelectedBtnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Marks that no address is chosen. mAddressId is compared to it with ==, which works because
     * the value is null, and addr_id is left out of the submit request while it holds.
     */
    private final static String DELIVERY_ADDRESS_SELECT_NONE = null;//no delivery address selected
    /**
     * Value of DeliveryAddress.getIsDefault() that marks the default entry in showDeliverAddress.
     */
    private final static String DEFAULT_DELIVERY_ADDRESS = "1";//default address
    /**
     * Marks that no coupon is used. While mCouponId equals it, user_coupon_id is left out of the
     * submit request, and the coupon screen receives it as the selected id.
     */
    private final static String COUPON_NOT_USED = "0";
    /**
     * Store id used both before any store is picked and after the user chooses to go without one;
     * store_id is left out of the submit request while it holds.
     */
    private final static String STORE_NOT_NEEDED = "0";

    private View mLayoutDeliveryAddress, mLayoutAppointmentTime, mLayoutDeliveryMode, mLayoutCoupon, mLayoutGoldCoin;

    private TextView mTvTitle, mTvConsigneeAddress, mTvConsigneeName, mTvConsigneePhone, mTvRepairPointTxt, mTvRepairPoint,
            mTvRepairPointSelectType, mTvAppointmentTime, mTvDeliveryMode, mTvCoupon,
            mTvGoodsTotalFee, mTvDeliveryFee, mTvServiceFee, mTvTotalFee,
            mTvStoreServiceFee, mTvCouponNum, mTvCoinUseNum, mTvCoinFee;

    private EditText mEtRemark;
    private RadioGroup mRgPayment;
    private CheckBox mChbGoldCoin;
    private NoScrollListView mGoodsListView;
    private RelativeLayout mLayoutAddAddress,mLayoutAddressInfo;
    private CustomServiceView mServiceView;

    private String mCarId;
    private String mMileage;
    private String mHourlyWage;//工时费

    private String mStoreId;
    private String mStoreType;//门店类型,only 4S is specially processed

    /**
     * True when the store type equals the 4S shop type. It makes a store mandatory, adds the
     * hourly wage to the total, sets the default delivery mode to the shop and picks the 4S
     * order_from value.
     */
    private boolean mIsMaintenanceIn4s;
    /**
     * Set only by a SELECT_STORE result, true when extras came back. Submit is blocked until it is
     * true, except through the no-store dialog's continuePay.
     */
    private boolean mIsStoreSelected;
    /**
     * Coupon picked on the red-envelope screen, or COUPON_NOT_USED.
     */
    private String mCouponId;
    /**
     * Parsed value of the picked coupon, subtracted from the total in calculateFee; 0 when no
     * coupon is used.
     */
    private double mDiscount;

    /**
     * The starting value is replaced in setListener by
     * refreshAppointmentTimeAndDeliveryMode(false), which sets the default mode from the store
     * type.
     */
    private int mSendType = 1;//delivery mode type
    /**
     * Id of the address on screen, set in showDeliverDetails; null means none.
     */
    private String mAddressId;
    private DeliveryAddress mDefaultAddress;
    private ArrayList<DeliveryAddress> mListAddress;
    /**
     * Cleared whenever the appointment row is disabled, and sent as book_time only when non-null.
     */
    private String mAppointmentTime;//预约时间

    /**
     * Goods passed in by the launcher and shared with the adapter, which is refreshed after the
     * gold-coin pass writes each item's real gold use. It must be non-null, because calculateFee
     * and showOrderSubmitConfirmDialog loop over it without a null check.
     */
    private List<MaintenanceNewP> mListGoods;
    private MaintenanceNewGoodsAdapter mAdapter;
    /**
     * Rebuilt from mListGoods just before each submit confirmation and serialized into goods_info.
     */
    private List<OrderGoods> mListOrderGoods;

    /**
     * Local total after the service fee, coupon and gold discounts, floored at zero; compared to
     * the server price after submit.
     */
    private double mOrderTotalFee;
    /**
     * Sum of item prices only; sent as the coupon-list price and as client_amount.
     */
    private double mGoodsTotalFee;
    private ArrayList<RedEnvelope> mListCoupons;

    private String mOrderFrom;

    /**
     * Stays Alipay until the payment radio group reports another choice.
     */
    private int mPayType = Order.PAY_TYPE_ALIPAY;

    /**
     * Money value of one gold coin, from GET_GOLD_COIN_UNIT. It is zero until that response
     * arrives, so toggling the box before then gives a zero discount.
     */
    private double mGoldCoinUnit;
    /**
     * min(mGoldUserHasNum, mGoldGoodsNum), recomputed on each checkbox change and sent as gold_num
     * when the box is checked.
     */
    private int mGoldCanUseNum;
    private int mGoldUserHasNum; //user have gold coin num
    private int mGoldGoodsNum;//all the purchase goods can use gold coin num
    private int mGoldCanUseGoodsCount;
    /**
     * mGoldCoinUnit * mGoldCanUseNum while the box is checked, else 0; subtracted in calculateFee.
     */
    private double mGoldCoinDiscount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_maintenance_settlement;
    }

    @Override
    protected void init() {
        loadExtraData();

        // initView must run before loadContent. It calls calculateFee, which sets mGoodsTotalFee,
        // and that value is the price parameter of the coupon-list request.
        initView();

        // setListener needs the views found in initView.
        setListener();

        loadContent();

        // Only the coin unit is asked for here. The balance request is sent after the unit arrives
        // in disposeResult, so the unit is known when the checkbox is first set.
        loadData(API.GET_GOLD_COIN_UNIT, true);
    }

    private void loadExtraData() {

        // Without extras every field stays unset and mListGoods stays null, which the later loops
        // over it require not to be.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCarId = bundle.getString(Key.CAR_ID);
            mMileage = bundle.getString(Key.MILEAGE);
            mHourlyWage = bundle.getString(Key.HOURLY_WAGE);
            mStoreType = bundle.getString(Key.STORE_TYPE);
            // equals is called on the constant, so a missing store type just means not 4S.
            mIsMaintenanceIn4s = StoreType.SSSS_SHOP.getType().equals(mStoreType);
            mListGoods = bundle.getParcelableArrayList(Key.MAINTENANCE_NEW_P);

            // Total coins the goods can take: for each item, the int of Arith.roundDown(0,
            // goldFee) times its quantity. Items giving 3 and 0 with quantities 2 and 5 add up to
            // 6.
            int goldNum = 0;
            if (mListGoods != null && !mListGoods.isEmpty()) {
                for (MaintenanceNewP mainP : mListGoods) {
                    goldNum += (int) Arith.roundDown(0,mainP.getGoods().getGoldFee())
                            * mainP.getGoods().getQuantity();

                    if (goldNum>0) {
                        mGoldCanUseGoodsCount++;
                    }
                }
            }

            mGoldGoodsNum = goldNum;
        }
    }

    private void initView() {
        // These values are set before any view, so submit and initParams see "no store" and "no
        // coupon" until the user picks.
        mStoreId = STORE_NOT_NEEDED;
        mCouponId = COUPON_NOT_USED;

        mListAddress = new ArrayList<>();
        mListOrderGoods = new ArrayList<>();
        mListCoupons = new ArrayList<>();

        mTvTitle = (TextView) findViewById(R.id.maintenance_settlement_tv_title);
        mServiceView = (CustomServiceView) findViewById(R.id.maintenance_settlement_custom_service_view);
        mServiceView.setImServiceName(F.getImServiceName());

        //delivery address
        mLayoutDeliveryAddress = findViewById(R.id.maintenance_settlement_delivery_address_container);
        mTvConsigneeAddress = (TextView) findViewById(R.id.maintenance_settlement_consignee_address);
        mTvConsigneeName = (TextView) findViewById(R.id.maintenance_settlement_consignee_name);
        mTvConsigneePhone = (TextView) findViewById(R.id.maintenance_settlement_consignee_phone);
        mLayoutAddAddress = (RelativeLayout) findViewById(R.id.maintenance_settlement_layout_consignee_new);
        mLayoutAddressInfo = (RelativeLayout) findViewById(R.id.maintenance_settlement_layout_consignee);

        //order goods
        mGoodsListView = (NoScrollListView) findViewById(R.id.maintenance_settlement_goods_list_view);
        // The adapter gets the same list object, so per-item gold values written later show up
        // after notifyDataSetChanged.
        mAdapter = new MaintenanceNewGoodsAdapter(this, mListGoods);
        mGoodsListView.setAdapter(mAdapter);
        mGoodsListView.setFocusable(false);

        //Repair shop
        mTvRepairPointTxt = (TextView) findViewById(R.id.maintenance_settlement_repair_point_txt);
        mTvRepairPoint = (TextView) findViewById(R.id.maintenance_settlement_tv_repair_point);
        mTvRepairPointSelectType = (TextView) findViewById(R.id.maintenance_settlement_tv_repair_point_select_type);
        // Store row label: required for 4S and optional otherwise, matching the submit check in
        // onClick.
        mTvRepairPointSelectType.setText(getText(mIsMaintenanceIn4s ? R.string.required : R.string.optional));

        //Appointment time
        mTvAppointmentTime = (TextView) findViewById(R.id.maintenance_settlement_tv_appointment_time);
        mLayoutAppointmentTime = findViewById(R.id.maintenance_settlement_appointment_time_container);

        //delivery mode
        mTvDeliveryMode = (TextView) findViewById(R.id.maintenance_settlement_tv_delivery_mode);
        mLayoutDeliveryMode = findViewById(R.id.maintenance_settlement_delivery_mode_container);

        //coupon
        mTvCoupon = (TextView) findViewById(R.id.maintenance_settlement_tv_coupon);
        mTvCouponNum = (TextView)findViewById(R.id.maintenance_settlement_coupon_num);
        mLayoutCoupon = findViewById(R.id.maintenance_settlement_coupon_container);

        //settlement
        mTvGoodsTotalFee = (TextView) findViewById(R.id.maintenance_settlement_goods_total_fee); //product price
        mTvDeliveryFee = (TextView) findViewById(R.id.maintenance_settlement_delivery_fee); //mailing fee
        mTvServiceFee = (TextView) findViewById(R.id.maintenance_settlement_service_fee); //service fee
        mTvStoreServiceFee = (TextView)findViewById(R.id.maintenance_settlement_store_service_fee); //store service fee
        mTvTotalFee = (TextView) findViewById(R.id.maintenance_settlement_total_fee); //total order price

        //remark
        mEtRemark = (EditText) findViewById(R.id.maintenance_settlement_remark);

        //payment
        mRgPayment = (RadioGroup) findViewById(R.id.maintenance_settlement_rg_payment);

        //gold coin select and show
        mChbGoldCoin = (CheckBox) findViewById(R.id.maintenance_settlement_gold_coin_cb_select);
        mTvCoinUseNum = (TextView) findViewById(R.id.maintenance_settlement_gold_coin_num);
        mTvCoinFee = (TextView) findViewById(R.id.maintenance_settlement_gold_coin);
        mLayoutGoldCoin = findViewById(R.id.maintenance_settlement_gold_coin_container);

        // The first total uses only the goods and the hourly wage, since the coupon and gold
        // discounts are still zero.
        calculateFee();
    }

    private void setListener() {
        // Clicks on all these views go to onClick.
        int[] resIds = new int[]{
                R.id.maintenance_settlement_ab_btn_back,
                R.id.maintenance_settlement_delivery_address_container,
                R.id.maintenance_settlement_layout_consignee_new,
                R.id.maintenance_settlement_repair_point_container,
                R.id.maintenance_settlement_appointment_time_container,
                R.id.maintenance_settlement_delivery_mode_container,
                R.id.maintenance_settlement_coupon_container,
                R.id.maintenance_settlement_btn_submit,
                R.id.maintenance_settlement_gold_coin_container
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        //fix edit text not focus by mistake
        mEtRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        mRgPayment.setOnCheckedChangeListener(this);

        // Must come after the loop above. It removes the click listeners just set on the
        // appointment and delivery-mode rows, so both stay disabled until a store is picked, and
        // it sets the default delivery mode.
        refreshAppointmentTimeAndDeliveryMode(false);

        // The box's change drives the gold-coin split; the row click in onClick toggles the box,
        // so both go through the same callback.
        mChbGoldCoin.setOnCheckedChangeListener(this);
    }

    private void loadContent() {
        // Both requests are also sent again from onConnectRefresh.
        loadData(API.GET_ADDRESS, false);
        loadData(API.COUPON_LIST, false);
    }

    @Override
    public void onClick(View v) {
        // A new Bundle for each click, filled only by the cases that open another screen.
        Bundle extra = new Bundle();
        switch (v.getId()) {
            case R.id.maintenance_settlement_ab_btn_back:
                onBackPressed();
                break;
            case R.id.maintenance_settlement_delivery_address_container:
                // With no address yet the add page opens; otherwise the picker opens with the
                // current id.
                if (mAddressId == DELIVERY_ADDRESS_SELECT_NONE) {
                    switchActivityForResult(AddDeliveryAddressActivity.class,
                            RequestCode.ADD_DELIVERY_ADDRESS, null);
                } else {
                    extra.putString(Key.DELIVERY_ADDRESS_SELECTED, mAddressId);
                    switchActivityForResult(DeliveryAddressSelectActivity.class,
                            RequestCode.SELECT_DELIVERY_ADDRESS, extra);
                }
                break;
            case R.id.maintenance_settlement_layout_consignee_new:
                //when delivery address not found,click to jump to add page.
                switchActivityForResult(AddDeliveryAddressActivity.class,
                        RequestCode.ADD_DELIVERY_ADDRESS, null);
                break;

            case R.id.maintenance_settlement_repair_point_container:
                // The store picker gets the store type, the car and whether a store is mandatory
                // (4S).
                extra.putString(Key.STORE_TYPE, mStoreType);
                extra.putString(Key.CAR_ID, mCarId);
                extra.putBoolean(Key.STORE_IS_NEED, mIsMaintenanceIn4s);
                switchActivityForResult(StoreSelectListActivity.class, RequestCode.SELECT_STORE, extra);

                break;
            case R.id.maintenance_settlement_appointment_time_container:
                showAppointmentTimeDialog();
                break;
            case R.id.maintenance_settlement_delivery_mode_container:
                showDeliveryModeDialog();
                break;
            case R.id.maintenance_settlement_coupon_container:
                extra.putParcelableArrayList(Key.GOODS_COUPON, mListCoupons);
                extra.putString(Key.GOODS_COUPON_SELECTED_ID, mCouponId);
                switchActivityForResult(SelectRedEnvelopeActivity.class, RequestCode.SELECT_RED_ENVELOP, extra);
                break;
            case R.id.maintenance_settlement_gold_coin_container:
                // Toggling the checkbox fires onCheckedChanged(CompoundButton, boolean), so the
                // row and the box share one path.
                mChbGoldCoin.setChecked(!mChbGoldCoin.isChecked());
                break;
            case R.id.maintenance_settlement_btn_submit:
                // Checks run in order. Home delivery needs an address. Then a store is needed: for
                // 4S only a toast is shown, and other types get the no-store dialog. Only after
                // both checks pass does the confirmation dialog open.
                if (mSendType == DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getType() && (mAddressId == DELIVERY_ADDRESS_SELECT_NONE)) {
                    showToast(R.string.delivery_address_not_generated);
                } else if (!mIsStoreSelected) {
                    if (mIsMaintenanceIn4s) {
                        showToast(R.string.service_4s_store_not_selected);
                    } else {
                        showNoStoreSelectedDialog();
                    }
                } else {
                    showOrderSubmitConfirmDialog();
                }

                break;
            default:
                break;
        }
    }

    /** here code appointment time **/
    /**
     * show appointment dialog box
     */
    private void showAppointmentTimeDialog() {
        // The dialog window is set to the full display width before it is shown.
        AppointmentTimeDialog dialog = new AppointmentTimeDialog(this, this);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();//为获取屏幕宽、高
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); //sure be  widthof screen set to Dialog
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * appointment time has selected
     *
     * @param time 预约时间
     */
    @Override
    public void onAppointmentTimeSelect(AppointmentTime time) {
        // The text shown and the book time sent to the server are kept apart.
        mTvAppointmentTime.setText(time.getAppointmentTimeSelectShow());
        mAppointmentTime = time.getBookTime();
    }

    /** here code select delivery mode **/
    /**
     * show delivery mode dialog
     */
    private void showDeliveryModeDialog() {
        // Sized the same way as the appointment dialog: full display width before show.
        DeliveryModeDialog dialog = new DeliveryModeDialog(this, this);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * 配送方式已经选择
     * @param mode 配送方式
     */
    @Override
    public void onDeliveryModeSelect(DeliveryModeDialog.DeliveryMode mode) {
        mTvDeliveryMode.setText(mode.getName());
        // mSendType is sent as send_type and is checked against SEND_2_HOME at submit.
        mSendType = mode.getType();
    }

    /** here code select store method **/
    /**
     * 未选择门店时,显示提示对话框
     */
    private void showNoStoreSelectedDialog() {
        // The dialog calls back selectStore or continuePay.
        NoStoreSelectedDialog dialog = new NoStoreSelectedDialog(this, this);
        dialog.show();
    }

    /**
     * 选择保养门店
     */
    @Override
    public void selectStore() {
        // Same extras as the store row click in onClick.
        Bundle extra = new Bundle();
        extra.putString(Key.STORE_TYPE, mStoreType);
        extra.putString(Key.CAR_ID, mCarId);
        extra.putBoolean(Key.STORE_IS_NEED, mIsMaintenanceIn4s);
        switchActivityForResult(StoreSelectListActivity.class, RequestCode.SELECT_STORE, extra);
    }

    /**
     * 继续支付
     */
    @Override
    public void continuePay() {
        // Goes on without a store. mStoreId stays STORE_NOT_NEEDED, so store_id is left out.
        showOrderSubmitConfirmDialog();
    }

    /**
     * 提交配件订单确认
     * Submit order confirm
     */
    private void showOrderSubmitConfirmDialog() {
        // Cleared first, so repeated confirmations don't add the goods twice.
        mListOrderGoods.clear();
        //fill product array
        for (MaintenanceNewP p : mListGoods) {
            MaintenanceNewGoods goods = p.getGoods();
            // The goods id is parsed to int with NumberParser, and the quantity is copied.
            mListOrderGoods.add(new OrderGoods(NumberParser.parseInt(goods.getGoodsId()), goods.getQuantity()));
        }

        //Order submission confirms that the dialog box
        showNewAlertDialog(R.string.submit_order_and_pay, R.string.dialog_button_cancel, R.string.dialog_button_sure, new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Only the right button submits; the left one does nothing.
                loadData(API.SUBMIT_ORDER, true);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed leave mPayType unchanged.
        switch (checkedId) {
            case R.id.maintenance_settlement_payment_alipay:
                mPayType = Order.PAY_TYPE_ALIPAY;
                break;
            case R.id.maintenance_settlement_payment_wxpay:
                mPayType = Order.PAY_TYPE_WECHAT;
                break;
            case R.id.maintenance_settlement_payment_union_pay:
                mPayType = Order.PAY_TYPE_UNION_PAY;
                break;
            default:
                break;
        }
    }

    /** here code checkbox change method **/
    //check checkbox gold then calculation the fee, id change the txt of related。
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Usable coins are capped by both the balance and what the goods can take: a balance of 10
        // with goods taking 6 gives 6.
        mGoldCanUseNum = Math.min(mGoldUserHasNum, mGoldGoodsNum);
        // val is computed in both branches and shown as the fee text even when the box is
        // unchecked.
        double val = mGoldCoinUnit * mGoldCanUseNum;

        if (isChecked) {
            mGoldCoinDiscount = val;

            if (mListGoods != null && !mListGoods.isEmpty()) {
                // Coins are handed out in list order. With 5 usable and items needing 3 and 4, the
                // first gets 3, the second 2 and any later item 0.
                int lastGoldCoinNum = mGoldCanUseNum;
                MaintenanceNewGoods maintenanceNewGoods;
                for (int i = 0; i < mListGoods.size(); i++) {
                    maintenanceNewGoods = mListGoods.get(i).getGoods();

                    // Items without goods are skipped and keep their previous value.
                    if (maintenanceNewGoods == null) continue;

                    if (lastGoldCoinNum>0) {
                        int need = (int) Arith.roundDown(0,maintenanceNewGoods.getGoldFee()) * maintenanceNewGoods.getQuantity();
                        int real = Math.min(lastGoldCoinNum,need);

                        maintenanceNewGoods.setRealUseGoldNum(real);
                        lastGoldCoinNum -= real;
                    }else {
                        maintenanceNewGoods.setRealUseGoldNum(0);
                    }
                }
            }
        } else {
            // Unchecking zeroes the discount and each item's real gold use.
            mGoldCoinDiscount = 0;

            if (mListGoods != null && !mListGoods.isEmpty()) {
                for (int i = 0; i < mListGoods.size(); i++) {
                    MaintenanceNewGoods maintenanceNewGoods = mListGoods.get(i).getGoods();

                    if (maintenanceNewGoods == null) continue;

                    maintenanceNewGoods.setRealUseGoldNum(0);
                }
            }
        }

        // Redraws the rows so the per-item gold values show.
        mAdapter.notifyDataSetChanged();

        mTvCoinUseNum.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_enable_num), mGoldCanUseNum));
        mTvCoinFee.setText(String.format(Locale.CHINESE, getString(R.string.gold_coin_fee), Arith.convert2Price(val)));
        // The total is worked out again with the new mGoldCoinDiscount.
        calculateFee();
    }


    /**
     * When you view a product, lookup details
     * @param position 配件位置
     */
    public void viewGoodsDetail(int position) {
        // Opens the goods detail in view-only mode for the item at position, which must be a valid
        // index into mListGoods.
        Bundle extra = new Bundle();
        extra.putString(Key.GOODS_ID, mListGoods.get(position).getGoods().getGoodsId());
        extra.putBoolean(Key.IS_VIEW_ONLY, true);
        switchActivity(GoodsDetailActivity.class, extra);
    }

    /**
     * 处理返回结果
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK go only to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.ADD_DELIVERY_ADDRESS:
                    // Addresses are loaded again after one is added, and showDeliverAddress then
                    // picks the entry to show.
                    loadData(API.GET_ADDRESS, true);
                    break;
                case RequestCode.SELECT_DELIVERY_ADDRESS:
                    if (data.getExtras() != null) {
                        DeliveryAddress address = data.getExtras().getParcelable(Key.DELIVERY_ADDRESS);
                        // A null address clears the choice and shows the add layout; the return
                        // also skips super.onActivityResult for this case.
                        if (address == null) {
                            mAddressId = DELIVERY_ADDRESS_SELECT_NONE;
                            showEmptyAddress();
                            return;
                        } else {
                            showDeliverDetails(address);
                        }
                    }
                    break;
                case RequestCode.SELECT_STORE:
                    // Returned extras mean a store was picked. No extras mean the user chose no
                    // store, which maps to the "0" store id. The appointment and delivery-mode
                    // rows are re-enabled here; the delivery mode keeps its current value.
                    mIsStoreSelected = data.getExtras() != null;
                    refreshAppointmentTimeAndDeliveryMode(mIsStoreSelected);

                    if (mIsStoreSelected) {
                        Store store = data.getExtras().getParcelable(Key.SELECT_STORE);
                        mTvRepairPoint.setText(store.getShortName());
                        mStoreId = store.getStoreId();
                    } else {
                        mStoreId = STORE_NOT_NEEDED;
                        mTvRepairPoint.setText(R.string.repair_store_not_needed);
                    }
                    break;
                case RequestCode.SELECT_RED_ENVELOP:

                    // Only a returned bundle changes the coupon; a null coupon inside it means the
                    // user chose not to use one.
                    if (data.getExtras() != null) {
                        RedEnvelope coupon = data.getExtras().getParcelable(Key.GOODS_COUPON);
                        if (coupon == null) {
                            mCouponId = COUPON_NOT_USED;
                            mDiscount = 0;
                            mTvCoupon.setText(R.string.coupon_not_use);
                        } else {
                            mCouponId = coupon.getCouponId();
                            // The discount is the parsed coupon value, e.g. "20" takes 20.0 off
                            // the total.
                            mDiscount = NumberParser.parseDouble(coupon.getCouponValue());
                            mTvCoupon.setText(String.format(Locale.CHINESE, getString(R.string.has_discount_fee), coupon.getCouponValue()));
                        }
                        // The total is worked out again only when the coupon choice came back.
                        calculateFee();
                    }
                    break;
                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshAppointmentTimeAndDeliveryMode(boolean isStoreSelected) {
        // Enabling brings back the listeners and the look, but keeps any values set earlier.
        if (isStoreSelected) {
            mLayoutAppointmentTime.setOnClickListener(this);
            mLayoutAppointmentTime.setBackgroundResource(R.drawable.sel_container_bg_gray);
            mTvAppointmentTime.setTextColor(0xFF000000);

            mLayoutDeliveryMode.setOnClickListener(this);
            mLayoutDeliveryMode.setBackgroundResource(R.drawable.sel_container_bg_gray);
            mTvDeliveryMode.setTextColor(0xFF000000);
        } else {
            // Disabling removes the listeners, clears the appointment, and sets the delivery mode
            // back to the shop for 4S or home otherwise.
            mLayoutAppointmentTime.setOnClickListener(null);
            mLayoutAppointmentTime.setBackgroundColor(0xFFFFFFFF);
            mTvAppointmentTime.setTextColor(Color.parseColor("#999999"));
            mTvAppointmentTime.setText("请选择");
            mAppointmentTime = null;

            mLayoutDeliveryMode.setOnClickListener(null);
            mLayoutDeliveryMode.setBackgroundColor(0xFFFFFFFF);
            mTvDeliveryMode.setTextColor(Color.parseColor("#999999"));

            DeliveryModeDialog.DeliveryMode mode = mIsMaintenanceIn4s ? DeliveryModeDialog.DeliveryMode.SEND_2_SHOP : DeliveryModeDialog.DeliveryMode.SEND_2_HOME;
            mTvDeliveryMode.setText(mode.getName());
            mSendType = mode.getType();
        }
    }


    /**
     * 初始化参数
     * @param param 参数
     */
    @Override
    protected void initParams(MParam param) {
        super.initParams(param);
        // Per-request parameters are added after the ones set by super.
        switch (param.getApi()) {
            case COUPON_LIST:
                // The coupon lookup uses the goods total only, without the service fee or
                // discounts.
                param.addParam("price", String.valueOf(mGoodsTotalFee));
                break;
            case SUBMIT_ORDER:
                if (!COUPON_NOT_USED.equals(mCouponId)) {
                    param.addParam("user_coupon_id", mCouponId);
                }

                // goods_info is the JSON of mListOrderGoods, Base64-encoded with Smack's encoder.
                param.addParam("goods_info", Base64Encoder.getInstance().encode(toJson(mListOrderGoods)));

                if (mAddressId != DELIVERY_ADDRESS_SELECT_NONE) {
                    param.addParam("addr_id", mAddressId);
                }

                if (!STORE_NOT_NEEDED.equals(mStoreId)) {
                    param.addParam("store_id", mStoreId);
                }
                if (mAppointmentTime != null) {
                    param.addParam("book_time", mAppointmentTime);
                }

                // client_amount is the goods total, not mOrderTotalFee.
                param.addParam("send_type", mSendType + "");
                param.addParam("client_amount", mGoodsTotalFee + "");
                param.addParam("remark", mEtRemark.getText().toString());
                param.addParam("order_from", mIsMaintenanceIn4s ? Order.ORDER_FROM_4S_CAR_CARE : Order.ORDER_FROM_REPAIR_CAR_CARE);
                param.addParam("car_id", mCarId);
                param.addParam("mileage", mMileage);
                param.addParam("pay_type", "" + mPayType);

                // Gold use comes from the box state at submit time, with mGoldCanUseNum from the
                // last toggle.
                if (mChbGoldCoin.isChecked()) {
                    param.addParam("is_use_gold", "1");
                    param.addParam("gold_num", "" + mGoldCanUseNum);
                } else {
                    param.addParam("is_use_gold", "0");
                    param.addParam("gold_num", "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String msg) {
        // A null message skips everything, super included.
        if (msg != null) {
            super.disposeResult(api, msg);

            switch (api) {
                case GET_ADDRESS:
                    ResultGetDeliveryAddress result = fromJson(msg, ResultGetDeliveryAddress.class);
                    if (result.isSuccess()) {
                        mListAddress.clear();
                        // The list is replaced rather than added to, so a reload doesn't duplicate
                        // entries.
                        mListAddress.addAll(result.getData());
                        showDeliverAddress();//results show address method。
                    }
                    break;
                case GET_GOLD_COIN_UNIT:  //get gold coin unit
                    ResultGoldCoinUnit resultGoldCoinUnit = fromJson(msg, ResultGoldCoinUnit.class);
                    if (resultGoldCoinUnit.isSuccess()) {
                        mGoldCoinUnit = resultGoldCoinUnit.getData().getGoldUnit();
                        // The balance request is chained here so the unit is known before the box
                        // is first set.
                        loadData(API.GET_MY_GOLD_COIN_NUM, false);
                    }
                    break;
                case GET_MY_GOLD_COIN_NUM: //get my gold coin num
                    ResultGoldCoinNum resultGoldCoinNum = fromJson(msg, ResultGoldCoinNum.class);
                    if (resultGoldCoinNum.isSuccess()) {
                        // Parsed with NumberParser, with 0 as the second argument.
                        mGoldUserHasNum = NumberParser.parseInt(resultGoldCoinNum.getData(), 0);

                        if (mGoldUserHasNum>0 && mGoldGoodsNum>0) {
                            // Checking the box runs the gold-coin callback when the state changes,
                            // which splits the coins and works out the total again.
                            mChbGoldCoin.setChecked(true);
                        }
                        else {
                            // With no balance or no goods that take coins, the gold row is
                            // disabled. The listener and row click are removed, and both texts
                            // show zero.
                            mChbGoldCoin.setClickable(false);
                            mChbGoldCoin.setOnCheckedChangeListener(null);
                            mLayoutGoldCoin.setOnClickListener(null);
                            mLayoutGoldCoin.setBackgroundColor(0xFFFFFFFF);
                            mTvCoinUseNum.setText(String.format(Locale.CHINESE,
                                    getString(R.string.gold_coin_enable_num),"0"));
                            mTvCoinFee.setText(String.format(Locale.CHINESE,
                                    getString(R.string.gold_coin_fee),"0.00"));
                        }
                    }
                    break;
                case COUPON_LIST:
                    ResultCoupon resultCoupon = fromJson(msg, ResultCoupon.class);
                    if (resultCoupon.isSuccess()) {
                        mListCoupons.clear();
                        mListCoupons.addAll(resultCoupon.getListCoupons());
                        // Shows the coupon count; an empty list disables the coupon row.
                        mTvCouponNum.setText(String.format(Locale.CHINESE,getString(R.string.coupon_enable_num),mListCoupons.size()));
                        if (mListCoupons.isEmpty()) {
                            mLayoutCoupon.setOnClickListener(null);
                            mLayoutCoupon.setBackgroundColor(0xFFFFFFFF);
                            mTvCoupon.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    break;
                case SUBMIT_ORDER:
                    ResultSubmitOrder r = fromJson(msg, ResultSubmitOrder.class);
                    if (r.isSuccess()) {
                        showToast(R.string.order_submit_success);

                        // order submission success, input third pay
                        OrderNew order = r.getNewOrder();

                        String orderNum = order.getOrderNumber();
                        String orderTxt = getString(R.string.order_payment_subject) + orderNum;
                        // The price string from the server is what goToPay receives. For example,
                        // "350.00" gives 35000 and a local 350.004 also rounds to 35000, so they
                        // match; a local 349.98 gives 34998 and fails.
                        String price = order.getOrderPrice();

                        // Payment starts only when the server's order price equals the locally
                        // computed total to the cent. On any difference the user sees a toast and
                        // the screen finishes without paying, so every change to calculateFee
                        // must match the server's pricing.
                        if (Math.round(NumberParser.parseDouble(price) * 100) != Math.round(mOrderTotalFee * 100)) {
                            showToast(R.string.order_price_error);
                            finishActivityForResult();

                        } else {
                            goToPay(orderTxt, price, orderNum);
                        }
                    } else {
                        // A failed submit shows the server message and stays on this screen.
                        showToast(r.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //start the selected payment
    private void goToPay(String subject, String price, String orderNum) {
        // Pay types not listed do nothing.
        switch (mPayType) {
            case Order.PAY_TYPE_ALIPAY:
                // The subject string is passed for both of the first two arguments.
                payByAlipay(subject, subject, price, orderNum);
                break;
            case Order.PAY_TYPE_WECHAT:
                payByWechat(subject, orderNum, price);
                break;
            case Order.PAY_TYPE_UNION_PAY:
                payByUnionPay(price, orderNum);
                break;
            default:
                break;
        }
    }


    //calculate fees
    private void calculateFee() {
        // The delivery fee is fixed at zero in this calculation.
        double goodsTotalFee = 0.00;
        double deliveryFee = 0.00;
        double serviceFee;

        // Each item's getTotalPrice is added with Arith.add.
        for (MaintenanceNewP p : mListGoods) {
            MaintenanceNewGoods goods = p.getGoods();
            goodsTotalFee = Arith.add(goodsTotalFee, goods.getTotalPrice());
        }

        mGoodsTotalFee = goodsTotalFee;

        serviceFee = NumberParser.parseDouble(mHourlyWage);

        // Example: goods 300, 4S wage 80, coupon 20 and gold 10 give 300 + 0 + 80 - 20 - 10 = 350.
        // For a store that is not 4S, the wage is not added.
        mOrderTotalFee = Arith.add(goodsTotalFee, deliveryFee, mIsMaintenanceIn4s ? serviceFee : 0);

        mOrderTotalFee = Arith.sub(mOrderTotalFee, mDiscount);
        mOrderTotalFee = Arith.sub(mOrderTotalFee, mGoldCoinDiscount);

        // Discounts larger than the sum floor the total at zero.
        if (mOrderTotalFee < 0) {
            mOrderTotalFee = 0;
        }

        mTvGoodsTotalFee.setText("￥" + Arith.convert2Price(goodsTotalFee));
        // For 4S the wage is shown as the service fee with a tax-included note; otherwise a
        // non-zero wage is only shown in brackets.
        if (mIsMaintenanceIn4s) {
            mTvRepairPointTxt.setText("选择4S店");
            mTvServiceFee.setText("￥" + Arith.convert2Price(serviceFee));
            mTvStoreServiceFee.setText("（含税）");
            mTvStoreServiceFee.setVisibility(View.VISIBLE);
        }else if (serviceFee != 0){
            mTvStoreServiceFee.setText("（￥" + serviceFee + "）");
            mTvStoreServiceFee.setVisibility(View.VISIBLE);
        }
        mTvTotalFee.setText("￥" + Arith.convert2Price(mOrderTotalFee));
    }

    /** 展示收货地址**/

    //do address show,priority：default address or the first address
    private void showDeliverAddress() {
        // Switches from the add-address layout to the address details.
        if (!mListAddress.isEmpty()) {
            mLayoutAddAddress.setVisibility(View.GONE);
            mLayoutAddressInfo.setVisibility(View.VISIBLE);

            // The first address flagged default wins. mDefaultAddress is not cleared before the
            // scan, so a value from an earlier load stays when the new list has none flagged.
            for (DeliveryAddress address : mListAddress) {
                if (DEFAULT_DELIVERY_ADDRESS.equals(address.getIsDefault())) {
                    mDefaultAddress = address;
                    break;
                }
            }

            if (mDefaultAddress == null) { //if default address is null, define default the first one
                mDefaultAddress = mListAddress.get(0);
            }

            showDeliverDetails(mDefaultAddress);
        } else {
            showEmptyAddress();//show null address method
        }
    }

    //if address is null, or hasnt address
    private void showEmptyAddress() {
        // mAddressId is left as it is here; the address-picker branch of onActivityResult clears
        // it before calling this.
        mDefaultAddress = null;
        mLayoutAddAddress.setVisibility(View.VISIBLE);
        mLayoutAddressInfo.setVisibility(View.GONE);
    }

    //show details
    private void showDeliverDetails(DeliveryAddress address) {
        // mAddressId comes from the address shown, so the entry on screen is what addr_id sends.
        mAddressId = address.getAddressId();
        mTvConsigneeAddress.setText(address.getAddress());
        mTvConsigneeName.setText(address.getConsignee());
        mTvConsigneePhone.setText(address.getPhoneMob());
    }

    @Override
    protected void paySucceed() {
        // Each pay result finishes the screen after the base handling.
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
    protected void onConnectRefresh() {
        // Only addresses and coupons are loaded again; gold-coin data is not asked for again.
        loadContent();
    }
}
