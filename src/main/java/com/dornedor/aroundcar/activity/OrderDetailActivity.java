/*
 * Shows a single order fetched by its id, keeps its action buttons in step with the order status,
 * and starts the payment, refund, evaluation, logistics and store screens from it. init reads the
 * id, binds views and listeners, then requests GET_ORDER_DETAIL. initParams fills each request and
 * disposeResult parses each reply; a detail reply goes through showOrderDetail, which fills the
 * fields that refundGoods, goToPay and goToEvaluate read later. Each confirmation dialog sets
 * mActionType before requesting UPDATE_ORDER_STATUS, and the reply handler reads that same field
 * to choose the new button set. mIsStatusChanged collects every change so that leaving the screen
 * reports a result.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.OrderDetailGoodsAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.dialog.DeliveryModeDialog;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderDetail;
import com.dornedor.aroundcar.model.OrderDetailGoods;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.model.ServiceShop;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.result.ResultOrderDetail;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.TimeUtil;
import com.dornedor.common.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends PayBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 数据
    private String mOrderId;

    /**
     * Set to true after a successful status update, after a payment succeeds, and after an OK
     * result from the evaluate, refund or logistics screens. While true, onBackPressed leaves
     * through finishActivityForResult instead of a plain finish.
     */
    private boolean mIsStatusChanged;
    /**
     * 订单状态
     */
    private int mOrderStatus;
    /**
     * 订单评价状态
     */
    private int mEvaluateStatus;
    /**
     * Bound to the one mList instance created in initView; the list is changed in place and this
     * adapter is then notified, so the adapter never needs to be replaced.
     */
    private OrderDetailGoodsAdapter mAdapter;
    /**
     * 商品列表
     */
    private List<OrderDetailGoods> mList;
    /**
     * 商品总价
     */
    private String mGoodsAmount;
    /**
     * 订单总价
     */
    private String mOrderAmount;
    /**
     * 工时费
     */
    private String mRepairfee;

    /**
     * Stays null until the first GET_ORDER_DETAIL reply with isSuccess true. The delivery-detail,
     * pay, evaluate and store handlers use it without a null check, so they assume a detail has
     * already loaded.
     */
    private OrderDetail mOrderDetail;

    /**
     * Order-wide deduction total kept as the server string. refundGoods compares it with the gold
     * part of the deduction to decide how much each goods line gets back.
     */
    private String mDiscount;

    /**
     * Sum of the gold counts over every goods row, rebuilt from zero on each detail load;
     * refundGoods multiplies it by one item's gold unit to get the order's total gold deduction.
     */
    private int mUseGoldTotalNum;

    /**
     * Last confirmed action. It is written before UPDATE_ORDER_STATUS is sent, read again by
     * initParams to build the request, and read a third time by disposeResult to interpret the
     * reply, so it must not change while a request is in flight.
     */
    private String mActionType;
    
    // views
    private View mContent;

    private HeadView mHeader;

    private TextView mTvOrderNum;

    private TextView mTvConsigneeAddress;

    private TextView mTvConsigneeName;

    private TextView mTvConsigneePhone;

    private TextView mTvDeliveryMode;

    private TextView mTvInvoice;

    private TextView mTvVoucher;

    private TextView mTvBookTime;

    private TextView mTvGoodsTotalFee;

    private TextView mTvDeliveryFee;

    private TextView mTvRepairFeeTxt;

    private TextView mTvRepairFee;

    private TextView mTvTotalFee;

    private TextView mTvRemark;

    private TextView mTvOrderTime;

    private NoScrollListView mGoodsListView;

    /**
     * Acts as a clickable row only when the order has a service shop; showOrderDetail attaches or
     * removes its click listener on every load.
     */
    private View mLayoutRepairPoint;
    private View mLayoutBookTime;

    private TextView mTvRepairPoint;

    private TextView mTvRepairPointNull;

    private ImageView mImgRepairPointArrow;
    
    /**
     * On each load showOrderDetail makes one of these three containers visible, chosen by the pay
     * type id.
     */
    private View mPayAlipayContainer;

    private View mPayWechatContainer;

    private View mPayUnionPayContainer;

    private Button mBtnDeliveryDetail;

    private Button mBtnSettlement;

    private Button mBtnConfirmReceipt;

    private Button mBtnEvaluate;

    private Button mBtnCancel;

    private Button mBtnRefund;

    private Button mBtnDelete;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_order_detail;
    }

    /**
     * The order of these steps matters: loadExtraData must run before loadData because initParams
     * puts mOrderId into the request, and initView must run before setListener because setListener
     * uses mHeader and mGoodsListView.
     */
    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.GET_ORDER_DETAIL, true);
    }

    /**
     * 加载外部传递的参数
     */
    private void loadExtraData() {
        // With no extras, mOrderId stays null and the detail request is sent with a null order_id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOrderId = bundle.getString(Key.ORDER_ID);
        }
    }

    private void initView() {
        mContent = findViewById(R.id.order_detail_content);
        mHeader = (HeadView) findViewById(R.id.order_detail_header);
        mTvOrderNum = (TextView) findViewById(R.id.order_detail_order_num);
        mTvConsigneeAddress = (TextView) findViewById(R.id.order_detail_consignee_address);
        mTvConsigneeName = (TextView) findViewById(R.id.order_detail_consignee_name);
        mTvConsigneePhone = (TextView) findViewById(R.id.order_detail_consignee_phone);
        // The list is created before the adapter so that both share one instance for the life of
        // the screen.
        mList = new ArrayList<>();
        mGoodsListView = (NoScrollListView) findViewById(R.id.order_detail_goods_list_view);
        mAdapter = new OrderDetailGoodsAdapter(this, mList);
        mGoodsListView.setAdapter(mAdapter);
        mGoodsListView.setFocusable(false);
        mTvDeliveryMode = (TextView) findViewById(R.id.order_detail_tv_delivery_mode);
        mTvInvoice = (TextView) findViewById(R.id.order_detail_tv_invoice);
        mTvVoucher = (TextView) findViewById(R.id.order_detail_tv_voucher);
        mLayoutRepairPoint = findViewById(R.id.order_detail_repair_point_container);
        mTvRepairPoint = (TextView) findViewById(R.id.order_detail_tv_repair_point);
        mTvRepairPointNull = (TextView) findViewById(R.id.order_detail_tv_repair_point_null);
        mImgRepairPointArrow = (ImageView) findViewById(R.id.order_detail_repair_point_right_arrow);
        mTvBookTime = (TextView) findViewById(R.id.order_detail_tv_book_time);
        mLayoutBookTime = findViewById(R.id.order_detail_book_time_container);
        mTvGoodsTotalFee = (TextView) findViewById(R.id.order_detail_goods_total_fee);
        mTvDeliveryFee = (TextView) findViewById(R.id.order_detail_delivery_fee);
        mTvRepairFee = (TextView) findViewById(R.id.order_detail_repair_fee);
        mTvRepairFeeTxt = (TextView) findViewById(R.id.order_detail_repair_fee_txt);
        mTvTotalFee = (TextView) findViewById(R.id.order_detail_total_fee);
        mTvRemark = (TextView) findViewById(R.id.order_detail_remark);
        mPayAlipayContainer = findViewById(R.id.order_detail_alipay_pay_container);
        mPayWechatContainer = findViewById(R.id.order_detail_wechat_pay_container);
        mPayUnionPayContainer = findViewById(R.id.order_detail_union_pay_container);
        mTvOrderTime = (TextView) findViewById(R.id.order_detail_order_time);
        mBtnDeliveryDetail = (Button) findViewById(R.id.order_detail_btn_delivery_detail);
        mBtnSettlement = (Button) findViewById(R.id.order_detail_btn_to_settlement);
        mBtnConfirmReceipt = (Button) findViewById(R.id.order_detail_btn_confirm_receipt);
        mBtnEvaluate = (Button) findViewById(R.id.order_detail_btn_to_evaluate);
        mBtnCancel = (Button) findViewById(R.id.order_detail_btn_to_cancel);
        mBtnRefund = (Button) findViewById(R.id.order_detail_btn_to_refund);
        mBtnDelete = (Button) findViewById(R.id.order_detail_btn_to_delete);

    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        // The seven action buttons all route to onClick. The repair point row is not in this set
        // because its listener is attached only when a shop exists.
        int[] resIds = {R.id.order_detail_btn_delivery_detail, R.id.order_detail_btn_to_settlement,
                R.id.order_detail_btn_confirm_receipt, R.id.order_detail_btn_to_evaluate,
                R.id.order_detail_btn_to_cancel, R.id.order_detail_btn_to_refund, R.id.order_detail_btn_to_delete};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mGoodsListView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The repair-point case can be reached only after showOrderDetail
        // has attached this listener for an order that has a shop.
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.order_detail_btn_delivery_detail:{
                Bundle bundle = new Bundle();
                // The company and number come straight from the loaded detail and are passed on
                // unchanged to the logistics screen.
                bundle.putString(Key.DELIVERY_COMPANY, mOrderDetail.getDeliveryCompany());
                bundle.putString(Key.DELIVERY_NUMBER, mOrderDetail.getDeliveryNumber());
                switchActivity(DeliveryDetailActivity.class, bundle);
                break;
            }
            case R.id.order_detail_btn_to_delete:
                // 删除订单
                showDeleteDialog();
                break;
            case R.id.order_detail_btn_to_cancel:
                // 取消订单
                showCancelDialog();
                break;
            case R.id.order_detail_btn_to_refund:
                // 退款
                showRefundOrderDialog();
                break;
            case R.id.order_detail_btn_confirm_receipt:
                // 确认收货
                showDeliveryDialog();
                break;
            case R.id.order_detail_btn_to_settlement:
                // 付款
                goToPay();
                break;
            case R.id.order_detail_btn_to_evaluate:
                // 评价
                goToEvaluate();
                break;
            case R.id.order_detail_repair_point_container:
                viewStoreDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 查看修理点详情
     */
    public void viewStoreDetail() {
        // Called only through the repair-point row, which gets a listener only when hasServiceShop
        // is true, so the shop is expected to be present here.
        ServiceShop serviceShop = mOrderDetail.getServiceShop();
        Bundle bundle = new Bundle();
        bundle.putString(Key.STORE_ID, serviceShop.getServiceId());
        bundle.putString(Key.STORE_TY, serviceShop.getStoreType());
        bundle.putString(Key.STORE_SHORT_NAME, serviceShop.getShortName());
        bundle.putString(Key.STORE_IMAGE, serviceShop.getImages());
        switchActivity(StoreDetailWebActivity.class, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position indexes mList directly. IS_VIEW_ONLY true opens the goods page in read-only
        // mode.
        bundle.putString(Key.GOODS_ID, mList.get(position).getGoodsId());
        bundle.putBoolean(Key.IS_VIEW_ONLY, true);
        switchActivity(GoodsDetailActivity.class, bundle);
    }

    /**
     * 跳转到退款页
     */
    public void refundGoods(int position) {
        // Computes one goods line's refund. The line total is price times quantity. Any non-gold
        // deduction is shared out in proportion to the line's share of the goods amount, and the
        // line's own gold deduction is then subtracted. Example: price 50, quantity 2, goods
        // amount 200, discount 30, order gold 10 at unit 1 and line gold 4. Gold is not the whole
        // discount, so the result is 100 × (200 − 20) / 200 − 4 = 86.
        OrderDetailGoods goods = mList.get(position);
        Bundle bundle = new Bundle();
        bundle.putString(Key.REFUND_GOODS_ID, goods.getRefundGoodsId());
        double price = NumberParser.parseDouble(goods.getGoodsPrice());// 此商品的单价
        int quantity = NumberParser.parseInt(goods.getGoodsQuantity());// 此商品的数量
        double totalGoodsPrice = NumberParser.parseDouble(mGoodsAmount);
        double discount = NumberParser.parseDouble(mDiscount);// 订单的抵扣总和
        int goldNum = NumberParser.parseInt(goods.getUseGoldNum());// 此商品使用的金币数量
        double goldUnit = goods.getGoldUnit();// 此商品的金币兑换比例
        // Uses this item's gold unit for the gold count of the whole order.
        double totalGoldPrice = mUseGoldTotalNum * goldUnit;// 订单使用的金币总抵扣价格
        double goodsGoldPrice = goldNum * goldUnit;// 此商品使用的金币抵扣价格

        double refundPrice; // 要退款的金额
        if (discount > 0) {
            // When the whole discount is gold, nothing is shared out, so the same line with
            // discount 10 refunds 100 − 4 = 96.
            if (totalGoldPrice == discount) {
                // 订单的抵扣全部为金币
                refundPrice = price * quantity - goodsGoldPrice;
            } else if (mUseGoldTotalNum > 0) {
                // 订单使用了金币，且还有其他抵扣，其他抵扣按照商品总金额占比分摊
                refundPrice = price * quantity * (totalGoodsPrice - (discount - totalGoldPrice)) / totalGoodsPrice - goodsGoldPrice;
            } else {
                // 订单没有使用金币，则按照商品总金额占比
                refundPrice = price * quantity * (totalGoodsPrice - discount) / totalGoodsPrice;
            }
        } else {
            // With a discount of zero or below, the full line price is refunded, for example 50 ×
            // 2 = 100.
            refundPrice = price * quantity;
        }
        // The result is formatted with Arith.convert2Price and passed as a string.
        // RequestCode.ADD_REFUND brings an OK result back into onActivityResult, which reloads the
        // detail.
        bundle.putString(Key.REFUND_PRICE, Arith.convert2Price(refundPrice));
        switchActivityForResult(RefundAddActivity.class, RequestCode.ADD_REFUND, bundle);
    }

    /**
     * 添加物流信息
     */
    public void addDelivery(int position) {
        Bundle bundle = new Bundle();
        // The row's refund goods id is passed under ORDER_GOODS_ID. Request code 25 is one of the
        // codes onActivityResult handles by marking the order changed and reloading.
        bundle.putString(Key.ORDER_GOODS_ID, String.valueOf(mList.get(position).getRefundGoodsId()));
        switchActivityForResult(ExpressInfoActivity.class, 25, bundle);
    }

    /**
     * 订单是否已经完成
     */
    public boolean isOrderFinished() {
        // Reads mOrderStatus, which is set on each detail load and changed locally only when a
        // confirm-receipt update succeeds.
        return mOrderStatus == Order.STATUS_ORDER_FINISHED;
    }

    @Override
    protected void initParams(MParam params) {
        // The base parameters are added first, then the extra ones for each API. Both order APIs
        // send the current mOrderId, and a status update also sends whatever mActionType holds at
        // that moment.
        super.initParams(params);
        switch (params.getApi()) {
            case GET_ORDER_DETAIL:
                params.addParam("order_id", mOrderId);
                break;
            case UPDATE_ORDER_STATUS:
                params.addParam("order_id", mOrderId);
                params.addParam("action_type", mActionType);
                if (Order.ACTION_TYPE_ORDER_CONFIRM.equals(mActionType)) {}
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null reply is ignored entirely, including the base handling. A detail reply that fails
        // isSuccess leaves the fields and views as they were.
        if (result != null) {
            super.disposeResult(api, result);
            switch (api) {
                case GET_ORDER_DETAIL:
                    ResultOrderDetail resultOrderDetail = fromJson(result, ResultOrderDetail.class);
                    if (resultOrderDetail.isSuccess()) {
                        mOrderDetail = resultOrderDetail.getOrderDetail();
                        showOrderDetail(mOrderDetail);
                    }
                    break;
                case UPDATE_ORDER_STATUS:
                    Result resp = fromJson(result, Result.class);
                    // On failure the server message is shown and no local state changes, so
                    // mIsStatusChanged stays as it was.
                    if (!resp.isSuccess()) {
                        showToast(resp.getMsg());
                        break;
                    }
                    mIsStatusChanged = true;
                    if (Order.ACTION_TYPE_ORDER_CONFIRM.equals(mActionType)) {
                        // 订单已完成
                        showOrderStatusButton(Order.STATUS_ORDER_FINISHED, Order.EVALUATE_STATUS_FALSE);
                        mOrderStatus = Order.STATUS_ORDER_FINISHED;
                        mAdapter.notifyDataSetChanged();
                    } else if (Order.ACTION_TYPE_ORDER_CANCEL.equals(mActionType)) {
                        // 订单已取消
                        showOrderStatusButton(Order.STATUS_ORDER_CANCELED, Order.EVALUATE_STATUS_FALSE);
                    } else if (Order.ACTION_TYPE_ORDER_DELETE.equals(mActionType)) {
                        // 删除订单
                        finishActivityForResult();
                    } else if (Order.ACTION_TYPE_ORDER_REFUND.equals(mActionType)) {
                        // 退款申请（全额）
                        showOrderStatusButton(Order.STATUS_ORDER_CANCELED, Order.EVALUATE_STATUS_FALSE);
                        showImageAndTextToast(R.mipmap.toast_ic_success_mark, R.string.refund_order_succeed);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 显示订单详情
     */
    private void showOrderDetail(OrderDetail orderDetail) {
        // A null detail changes nothing. Otherwise the money and status fields used later by
        // refundGoods and the buttons are stored first, then the views are filled.
        if (orderDetail != null) {
            // 商品总金额
            mGoodsAmount = orderDetail.getGoodsAmount();
            // 订单总金额
            mOrderAmount = orderDetail.getOrderAmount();
            // 维修点的工时费
            mRepairfee = orderDetail.getHourlyWage();
            // 优惠、减免总金额
            mDiscount = orderDetail.getDiscount();
            // 订单状态
            mOrderStatus = orderDetail.getStatus();

            // The goods are refilled inside the shared list rather than by replacing the list, so
            // the adapter bound in initView sees the new rows.
            mList.clear();
            mList.addAll(orderDetail.getGoodsList());
            mAdapter.notifyDataSetChanged();
            mTvOrderNum.setText(orderDetail.getOrderNumber());
            mTvConsigneeAddress.setText(orderDetail.getWholeAddress());
            mTvConsigneeName.setText(orderDetail.getConsignee());
            mTvConsigneePhone.setText(orderDetail.getPhoneNumber());
            mTvVoucher.setText("\uffe5" + mDiscount);

            if (orderDetail.hasServiceShop()) {
                // 有指派维修点
                ServiceShop shop = orderDetail.getServiceShop();
                mTvRepairPoint.setText(shop.getShortName());
                mTvRepairPoint.setVisibility(View.VISIBLE);
                mImgRepairPointArrow.setVisibility(View.VISIBLE);
                mTvRepairPointNull.setVisibility(View.GONE);
                // With a shop, the row gets a selector background and this activity as its
                // listener. The else branch removes the listener, so viewStoreDetail cannot run
                // for an order with no shop.
                mLayoutRepairPoint.setBackgroundResource(R.drawable.sel_container_bg_gray);
                mLayoutRepairPoint.setOnClickListener(this);
            } else {
                // 没有维修点
                mTvRepairPoint.setVisibility(View.GONE);
                mImgRepairPointArrow.setVisibility(View.GONE);
                mTvRepairPointNull.setVisibility(View.VISIBLE);
                mLayoutRepairPoint.setBackgroundColor(getResources().getColor(R.color.white));
                mLayoutRepairPoint.setOnClickListener(null);
            }
            String deliveryMode = orderDetail.getDeliveryType();
            // The delivery type string is compared with the send-to-shop type's value in text
            // form. Any other value, null included, shows the send-to-home name.
            if (String.valueOf(DeliveryModeDialog.DeliveryMode.SEND_2_SHOP.getType()).equals(deliveryMode)) {
                //送货到店
                mTvDeliveryMode.setText(DeliveryModeDialog.DeliveryMode.SEND_2_SHOP.getName());
            } else {
                //送货上门
                mTvDeliveryMode.setText(DeliveryModeDialog.DeliveryMode.SEND_2_HOME.getName());
            }
            long bookTime = NumberParser.parseLong(orderDetail.getBookTime());
            // A book time that parses to zero or less leaves the book-time text as it already was.
            if (bookTime > 0) {
                mTvBookTime.setText(TimeUtil.getTimeByFormat(bookTime, TimeUtil.DATE_FORMAT_YMD_HM));
            }
            // An unknown pay type id still shows the first container. goToPay, by contrast, does
            // nothing for an unknown id.
            switch (orderDetail.getPayTypeId()) {
                case Order.PAY_TYPE_ALIPAY:
                    mPayAlipayContainer.setVisibility(View.VISIBLE);
                    break;
                case Order.PAY_TYPE_WECHAT:
                    mPayWechatContainer.setVisibility(View.VISIBLE);
                    break;
                case Order.PAY_TYPE_UNION_PAY:
                    mPayUnionPayContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    mPayAlipayContainer.setVisibility(View.VISIBLE);
                    break;
            }

            mTvGoodsTotalFee.setText("\uffe5" + orderDetail.getGoodsAmount());

            // A null hourly wage leaves the repair fee text unchanged.
            if (mRepairfee != null) {
                mTvRepairFee.setText("\uffe5" + mRepairfee);
            }
            mTvTotalFee.setText("\uffe5" + mOrderAmount);
            mTvRemark.setText(orderDetail.getPostscript());
            mTvOrderTime.setText(TimeUtil.convertLong2String(orderDetail.getOrderTime()));

            // This has to come after mList is refilled, because the finished case reads each goods
            // row's evaluate status.
            showOrderStatusButton(mOrderStatus, mEvaluateStatus);
            mContent.setVisibility(View.VISIBLE);
            // Reset before summing so that a reload does not add to the old total. For example,
            // rows with gold counts 3 and 2 give 5.
            mUseGoldTotalNum = 0;
            if (mList != null && !mList.isEmpty()) {
                for (OrderDetailGoods orderDetailGoods : mList) {
                    mUseGoldTotalNum += NumberParser.parseInt(orderDetailGoods.getUseGoldNum(), 0);
                }
            }

        }
    }

    /**
     * 付款
     */
    private void goToPay() {
        // The pay method is chosen by the order's pay type id. The subject is a localized prefix
        // followed by the order number, and the order amount is passed as the server string.
        String orderNum = mOrderDetail.getOrderNumber();
        String orderAmount = mOrderDetail.getOrderAmount();
        // 商品的描述
        String subject = getString(R.string.order_payment_subject) + orderNum;
        switch (mOrderDetail.getPayTypeId()) {
            case Order.PAY_TYPE_ALIPAY:
                payByAlipay(subject, subject, orderAmount, orderNum);
                break;
            case Order.PAY_TYPE_WECHAT:
                payByWechat(subject, orderNum, orderAmount);
                break;
            case Order.PAY_TYPE_UNION_PAY:
                payByUnionPay(orderAmount, orderNum);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到订单的评价页面
     */
    private void goToEvaluate() {
        // Each goods row is copied into a PurchaseGoods, with its numeric fields parsed through
        // NumberParser, and the list is passed as parcelables to the evaluate screen.
        ArrayList<PurchaseGoods> listOrderGoods = new ArrayList<>();
        PurchaseGoods purchaseGoods;
        for (OrderDetailGoods goods : mOrderDetail.getGoodsList()) {
            purchaseGoods = new PurchaseGoods();
            // 商品id
            purchaseGoods.setGoodsId(NumberParser.parseInt(goods.getGoodsId(), 1));
            // 商品名称
            purchaseGoods.setGoodsName(goods.getGoodsName());
            // 商品数量
            purchaseGoods.setGoodsNum(NumberParser.parseInt(goods.getGoodsQuantity()));
            // 商品价格
            purchaseGoods.setGoodsPrice(NumberParser.parseDouble(goods.getGoodsPrice()));
            // 商品图片
            purchaseGoods.setGoodsImage(goods.getGoodsImage());
            purchaseGoods.setEvaluateStatus(goods.getEvaluateStatus());
            listOrderGoods.add(purchaseGoods);
        }
        Bundle bundle = new Bundle();
        bundle.putString(Key.ORDER_ID, mOrderId);
        bundle.putString(Key.ORDER_TIME, TimeUtil.convertLong2String(mOrderDetail.getOrderTime()));
        bundle.putParcelableArrayList(Key.ORDER_GOODS, listOrderGoods);
        ServiceShop mServiceShop = mOrderDetail.getServiceShop();
        // Service-shop evaluation data is attached only when the detail carries a shop.
        if (mServiceShop != null) {
            EvaluateServiceInfo evaluateServiceInfo = new EvaluateServiceInfo(mServiceShop.getServiceId());
            evaluateServiceInfo.setShopId(mServiceShop.getServiceId());
            evaluateServiceInfo.setShopImage(mServiceShop.getImage());
            evaluateServiceInfo.setShopName(mServiceShop.getLongName());
            evaluateServiceInfo.setShopAddress(mServiceShop.getAddress());
            evaluateServiceInfo.setEvaluateStatus(mServiceShop.getEvaluateStatus());
            evaluateServiceInfo.setServiceTime(mOrderDetail.getOrderTime());
            evaluateServiceInfo.setServiceType(1);
            bundle.putParcelable(Key.EVALUATE_SERVICE_INFO, evaluateServiceInfo);
        }
        // One goods row or none, with no shop, opens the single-goods evaluate screen; anything
        // else opens the list screen. Both use EVALUATE_GOODS, so onActivityResult treats them the
        // same way.
        if (mOrderDetail.getGoodsList().size() <= 1
                && !mOrderDetail.hasServiceShop()) {
            // 订单只有一个商品、没有服务点，跳转到商品评价页面
            switchActivityForResult(EvaluateActivity.class, RequestCode.EVALUATE_GOODS, bundle);
        } else {
            // 订单有多个商品或者包含服务项目，跳转到多个商品评价列表页面
            switchActivityForResult(EvaluateGoodsListActivity.class, RequestCode.EVALUATE_GOODS, bundle);
        }
    }

    /**
     * 显示订单状态按钮
     */
    private void showOrderStatusButton(int status, int evaluateStatus) {
        // 全部隐藏
        mBtnDeliveryDetail.setVisibility(View.GONE);
        // Every button is hidden first, so each call shows only the set for the given status and
        // nothing from an earlier status is left visible.
        mBtnSettlement.setVisibility(View.GONE);
        mBtnConfirmReceipt.setVisibility(View.GONE);
        mBtnEvaluate.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.GONE);
        mBtnRefund.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);
        
        // A status that matches none of these cases leaves every button hidden.
        switch (status) {
            case Order.STATUS_ORDER_CANCELED:
                mBtnDelete.setVisibility(View.VISIBLE);
                break;
            case Order.STATUS_TO_PAY:
                mBtnSettlement.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.VISIBLE);
                break;
            case Order.STATUS_TO_DELIVERY:
                // 确认收货（不可点击）
                mBtnConfirmReceipt.setVisibility(View.VISIBLE);
                // The same button object keeps its enabled flag across calls, which is why the
                // to-receive case below has to enable it again.
                mBtnConfirmReceipt.setEnabled(false);
                // 退款
                mBtnRefund.setVisibility(View.VISIBLE);
                break;
            case Order.STATUS_TO_RECEIVE:
                // 物流信息
                mBtnDeliveryDetail.setVisibility(View.VISIBLE);
                mBtnConfirmReceipt.setVisibility(View.VISIBLE);
                mBtnConfirmReceipt.setEnabled(true);
                break;
            case Order.STATUS_ORDER_FINISHED:
                // 已完成：有未评价的商品时显示评价按钮
                int status_evaluate = 1;
                for (OrderDetailGoods goods : mList) {
                    status_evaluate &= goods.getEvaluateStatus();
                    if (status_evaluate == 0) {
                        break;
                    }
                }
                mBtnEvaluate.setVisibility(status_evaluate != 1 ? View.VISIBLE : View.GONE);
                mBtnDelete.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void paySucceed() {
        // The detail is reloaded so that the status and buttons come from the server after
        // payment, and the screen reports a change on exit.
        mIsStatusChanged = true;
        loadData(API.GET_ORDER_DETAIL, true);
    }

    @Override
    protected void payFailed() {
        super.payFailed();
    }

    @Override
    public void onBackPressed() {
        // The header back button also lands here through onClick, so both ways out report changes
        // in the same way.
        if (mIsStatusChanged) {
            finishActivityForResult();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the detail, but only the three listed request codes also mark the
        // order as changed. A result that is not OK does no reload, and the base handler is called
        // in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.EVALUATE_GOODS:
                case RequestCode.ADD_REFUND:
                case 25:
                    mIsStatusChanged = true;
                    loadData(API.GET_ORDER_DETAIL, true);
                    break;
                default:
                    loadData(API.GET_ORDER_DETAIL, true);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 确认收货
     */
    private void showDeliveryDialog() {
        // Cancel does nothing. Confirm sets the action type and then requests the update; on
        // success the screen switches to the finished buttons.
        showNewAlertDialogWithTitle(getString(R.string.dialog_title_tip), getString(R.string.order_delivery_confirm), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                mActionType = Order.ACTION_TYPE_ORDER_CONFIRM;
                loadData(API.UPDATE_ORDER_STATUS, true);
            }
        });
    }


    /**
     * 删除订单
     */
    private void showDeleteDialog() {
        // On a successful delete the screen closes through finishActivityForResult, because
        // mIsStatusChanged was set just before.
        showNewAlertDialog(getString(R.string.confirm_delete_order), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                mActionType = Order.ACTION_TYPE_ORDER_DELETE;
                loadData(API.UPDATE_ORDER_STATUS, true);
            }
        });
    }

    /**
     * 退款申请
     */
    private void showRefundOrderDialog() {
        // Requests a full-order refund. On success the screen switches to the cancelled buttons
        // and shows a success toast.
        showNewAlertDialog(getString(R.string.confirm_refund_order), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                mActionType = Order.ACTION_TYPE_ORDER_REFUND;
                loadData(API.UPDATE_ORDER_STATUS, true);
            }
        });
    }

    /**
     * 取消订单
     */
    private void showCancelDialog() {
        // On a successful cancel only the buttons switch to the cancelled set; mOrderStatus keeps
        // its earlier value until the next load.
        showNewAlertDialog(getString(R.string.confirm_cancel_order), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                mActionType = Order.ACTION_TYPE_ORDER_CANCEL;
                loadData(API.UPDATE_ORDER_STATUS, true);
            }
        });
    }
    
}
