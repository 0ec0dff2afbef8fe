/*
 * Shows orders in one pull-to-load list, either goods orders filtered by a status tab or refund
 * orders, and switches the list between two adapters to do so. The starting tab comes from the
 * intent. Each tab change, reconnect or returning screen reloads page one through loadData;
 * initParams fills that request's parameters and disposeResult parses the JSON reply. Row buttons
 * either open detail, payment, evaluation or express screens, or ask for confirmation and then
 * send an order status update built from mSelOrderId and mActionType, which must be set before
 * that request is made. mPage is shared between requests and replies: it advances on load-more and
 * steps back when a later page fails.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.OrderAdapter;
import com.dornedor.aroundcar.adapter.RefundAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.EvaluateServiceInfo;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderDetailGoods;
import com.dornedor.aroundcar.model.PurchaseGoods;
import com.dornedor.aroundcar.model.RefundOrder;
import com.dornedor.aroundcar.model.ServiceShop;
import com.dornedor.aroundcar.result.Result;
import com.dornedor.aroundcar.result.ResultOrderList;
import com.dornedor.aroundcar.result.ResultRefundList;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.dialog.OnNewClickListener;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class OrderListActivity extends PayBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AbOnListViewListener, AdapterView.OnItemClickListener,
        OrderAdapter.ButtonClickListener, RefundAdapter.ButtonClickListener {
    /**
     * Selected tab, 0 to 4 in the order of the radio buttons; indices below the status array
     * length mean goods orders, all others mean refund orders.
     */
    private int mCurrentIndex;
    private String[] mOrderStatusArray;
    /**
     * Status filter sent as order_stat; it is left out of the request when empty.
     */
    private String mOrderStatus;
    private List<Order> mListOrder;
    private List<RefundOrder> mListRefund;
    /**
     * Reused buffer for the goods handed to the evaluation screen; it is cleared on each evaluate
     * click before being filled.
     */
    private ArrayList<PurchaseGoods> mListOrderGoods;
    /**
     * One-based number of the page last requested; it is read when building list requests and when
     * handling their replies.
     */
    private int mPage = 1;
    /**
     * Set from a row button before an UPDATE_ORDER_STATUS request and read back in initParams when
     * that request is built, together with mActionType.
     */
    private String mSelOrderId;
    private String mActionType;
    private HeadView mHeader;
    private RadioGroup mRadioGroup;
    private PullListView mListView;
    private OrderAdapter mAdapterOrder;
    private RefundAdapter mAdapterRefund;
    private View mEmptyView, mLayoutNetworkDisconnected;
    private TextView mTvEmpty;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_order_record;
    }

    @Override
    protected void init() {
        // Order matters: the tab index must be read first, and loadContent needs the views and
        // listeners to exist.
        loadExtraData();
        initView();
        setListener();
        loadContent();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If there are no extras, or the key is absent, the first tab (index 0) is used.
            mCurrentIndex = bundle.getInt(Key.ORDER_INDEX, 0);
        }
    }

    private void initView() {
        mOrderStatusArray = getResources().getStringArray(R.array.order_status);
        // Default filter; loadContent replaces it with the status for the starting tab.
        mOrderStatus = mOrderStatusArray[0];
        mHeader = (HeadView) findViewById(R.id.order_list_header);
        mListOrder = new ArrayList<>();
        mListOrderGoods = new ArrayList<>();
        mListView = (PullListView) findViewById(R.id.order_record_list_view);
        // Only paging by pulling up is enabled. This one list view later swaps between the order
        // and refund adapters.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mAdapterOrder = new OrderAdapter(this, mListOrder);
        mListView.setAdapter(mAdapterOrder);
        mListRefund = new ArrayList<>();
        mAdapterRefund = new RefundAdapter(this, mListRefund);
        mEmptyView = findViewById(R.id.order_record_empty);
        mTvEmpty = (TextView) findViewById(R.id.order_record_tv_empty);
        mRadioGroup = (RadioGroup) findViewById(R.id.order_list_radio_group);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mListView.setAbOnListViewListener(this);
        mListView.setOnItemClickListener(this);
        mAdapterOrder.setListener(this);
        mAdapterRefund.setListener(this);
    }

    private void loadContent() {
        // The button is checked before the change listener is attached, so this does not fire
        // onCheckedChanged. The first load is started once, explicitly, below. An index outside 0
        // to 4 checks no button.
        switch (mCurrentIndex) {
            case 0:
                ((RadioButton) findViewById(R.id.order_list_all)).setChecked(true);
                break;
            case 1:
                ((RadioButton) findViewById(R.id.order_list_to_pay)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.order_list_to_receive)).setChecked(true);
                break;
            case 3:
                ((RadioButton) findViewById(R.id.order_list_to_evaluate)).setChecked(true);
                break;
            case 4:
                ((RadioButton) findViewById(R.id.order_list_refund)).setChecked(true);
                break;
            default:
                break;
        }
        mRadioGroup.setOnCheckedChangeListener(this);
        if (isGoodsOrder()) {
            // The tab index picks the filter, e.g. index 2 uses the third status string.
            mOrderStatus = mOrderStatusArray[mCurrentIndex];
            reloadOrderList();
        } else {
            reloadRefundList();
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // The disconnected overlay is shown only while there is no connection.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConnectRefresh() {
        // After reconnecting, the active tab restarts from page one rather than resuming its
        // current page.
        if (isGoodsOrder()) {
            reloadOrderList();
        } else {
            reloadRefundList();
        }
    }

    @Override
    public void onRefresh() {
        // Going back to page one makes disposeResult clear the active list before adding the
        // reply.
        mPage = 1;
        loadData(isGoodsOrder() ? API.GET_ORDER_LIST : API.GET_REFUND_ORDER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so initParams sends the new number.
        // disposeResult steps it back if that page fails or returns null.
        mPage++;
        loadData(isGoodsOrder() ? API.GET_ORDER_LIST : API.GET_REFUND_ORDER_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        super.initParams(param);
        switch (param.getApi()) {
            case GET_ORDER_LIST:
                // Goods list requests always send the all-actions type and the page, and send the
                // status filter only when it is non-empty.
                param.addParam("action_type", "ACTION_TYPE_ALL");
                param.addParam("page", String.valueOf(mPage));
                if (!TextUtils.isEmpty(mOrderStatus)) {
                    param.addParam("order_stat", mOrderStatus);
                }
                break;
            case UPDATE_ORDER_STATUS:
                param.addParam("order_id", mSelOrderId);
                param.addParam("action_type", mActionType);
                // Refund actions also send an empty customer explanation; other actions send only
                // the id and the action type.
                if (Order.ACTION_TYPE_ORDER_REFUND.equals(mActionType)) {
                    param.addParam("customer_explain", "");
                }
                break;
            case GET_REFUND_ORDER_LIST:
                param.addParam("page", String.valueOf(mPage));
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // The load-more footer is stopped for any page past the first, whatever the outcome, so it
        // never stays spinning.
        if (mPage > 1) {
            mListView.stopLoadMore();
        }
        if (result != null) {
            // Base handling runs only for non-null replies.
            super.disposeResult(api, result);
            switch (api) {
                case GET_ORDER_LIST:
                    ResultOrderList resultOrderList = fromJson(result, ResultOrderList.class);
                    if (resultOrderList.isSuccess()) {
                        // Page one replaces the list contents and later pages append, so rows
                        // accumulate across load-more calls.
                        if (mPage == 1) {
                            mListOrder.clear();
                        }
                        mListOrder.addAll(resultOrderList.getOrderList());
                        mAdapterOrder.notifyDataSetChanged();
                        // Only a full page of 10 items keeps load-more on. For example, 10 rows
                        // leave it enabled, while 7 rows mean the end was reached and disable it.
                        mListView.setPullLoadEnable(resultOrderList.getOrderList().size() == 10);
                        refreshLayout();
                    } else {
                        showToast(resultOrderList.getMsg());
                        if (mPage > 1) {
                            // Stepping back makes the next load-more ask for the same page again;
                            // for example, a failed page 3 leaves mPage at 2.
                            mPage--;
                        }
                    }
                    break;
                case UPDATE_ORDER_STATUS:
                    Result resultUpdate = fromJson(result, Result.class);
                    if (resultUpdate.isSuccess()) {
                        // Every successful action reloads the goods list from page one, but only a
                        // refund also shows the success toast.
                        reloadOrderList();
                        if (Order.ACTION_TYPE_ORDER_REFUND.equals(mActionType)) {
                            showImageAndTextToast(R.mipmap.toast_ic_success_mark, R.string.refund_order_succeed);
                        }
                    } else {
                        showToast(resultUpdate.getMsg());
                    }
                    break;
                case GET_REFUND_ORDER_LIST:
                    ResultRefundList resultRefundList = fromJson(result, ResultRefundList.class);
                    if (resultRefundList.isSuccess()) {
                        if (mPage == 1) {
                            mListRefund.clear();
                        }
                        // Refund pages follow the same rules as goods pages: the first page
                        // replaces, later pages append, and 10 items keep load-more enabled.
                        mListRefund.addAll(resultRefundList.getOrderList());
                        mAdapterRefund.notifyDataSetChanged();
                        mListView.setPullLoadEnable(resultRefundList.getOrderList().size() == 10);
                        refreshLayout();
                    } else {
                        showToast(resultRefundList.getMsg());
                        if (mPage > 1) {
                            mPage--;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (mPage > 1 && api != API.UPDATE_ORDER_STATUS) {
            mPage--;
        }
    }

    /**
     * 刷新界面
     */
    private void refreshLayout() {
        // The empty view shows only when the first page of the active list came back empty. An
        // empty later page leaves the rows already loaded visible.
        if (mPage == 1 && ((isGoodsOrder() && mListOrder.isEmpty()) || (!isGoodsOrder() && mListRefund.isEmpty()))) {
            // The empty text matches the tab; an index outside 0 to 4 keeps the previous text.
            switch (mCurrentIndex) {
                case 0:
                    mTvEmpty.setText(R.string.order_all_empty);
                    break;
                case 1:
                    mTvEmpty.setText(R.string.order_to_pay_empty);
                    break;
                case 2:
                    mTvEmpty.setText(R.string.order_to_receive_empty);
                    break;
                case 3:
                    mTvEmpty.setText(R.string.order_to_evaluate_empty);
                    break;
                case 4:
                    mTvEmpty.setText(R.string.order_to_refund_empty);
                    break;
                default:
                    break;
            }
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id keeps the previous index but still triggers a reload below.
        switch (checkedId) {
            case R.id.order_list_all:
                mCurrentIndex = 0;
                break;
            case R.id.order_list_to_pay:
                mCurrentIndex = 1;
                break;
            case R.id.order_list_to_receive:
                mCurrentIndex = 2;
                break;
            case R.id.order_list_to_evaluate:
                mCurrentIndex = 3;
                break;
            case R.id.order_list_refund:
                mCurrentIndex = 4;
                break;
            default:
                break;
        }
        if (isGoodsOrder()) {
            // Switching to a goods tab also updates the status filter before the reload, so
            // initParams sends the new order_stat.
            mOrderStatus = mOrderStatusArray[mCurrentIndex];
            reloadOrderList();
        } else {
            reloadRefundList();
        }
    }

    private boolean isGoodsOrder() {
        // Tabs split by position: with a status array of length n, indices 0 to n-1 are goods tabs
        // and n and above are refund tabs.
        return mCurrentIndex < mOrderStatusArray.length;
    }

    /**
     * 重新加载订单列表
     */
    private void reloadOrderList() {
        // The adapter is reattached in case the refund tab swapped it out. Resetting the page and
        // clearing the list first removes old rows before the reply arrives.
        mListView.setAdapter(mAdapterOrder);
        mPage = 1;
        mListOrder.clear();
        loadData(API.GET_ORDER_LIST, true);
    }

    /**
     * 获取退款订单列表
     */
    private void reloadRefundList() {
        // Mirrors reloadOrderList for refunds, attaching the refund adapter and restarting from an
        // empty first page.
        mListView.setAdapter(mAdapterRefund);
        mPage = 1;
        mListRefund.clear();
        loadData(API.GET_REFUND_ORDER_LIST, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count the first order as 1, so position - 1 is the adapter index; for
        // example, position 3 opens index 2. Position 0 is ignored, only goods tabs react, and an
        // order with no goods opens nothing.
        if (position <= mAdapterOrder.getCount() && position >= 1) {
            Bundle bundle = new Bundle();
            if (isGoodsOrder()) {
                Order order = mAdapterOrder.getItem(position - 1);
                bundle.putString(Key.ORDER_ID, order.getOrderId());
                bundle.putInt(Key.ORDER_STATUS, order.getOrderStatus());
                if (order.getGoodsList().size() > 0) {
                    bundle.putInt(Key.ORDER_EVALUATE_STATUS, order.getEvaluateStatus());
                    switchActivityForResult(OrderDetailActivity.class, RequestCode.FROM_ORDER_LIST, bundle);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onButtonClick(int viewId, int position) {
        // Row buttons pass the adapter index directly, unlike onItemClick, so the position is used
        // without an offset.
        Bundle bundle = new Bundle();
        switch (viewId) {
            // Status-changing actions only store the order id and ask for confirmation. The
            // request is sent from the dialog's confirm button.
            case R.id.item_order_btn_to_delete:
                mSelOrderId = mAdapterOrder.getItem(position).getOrderId();
                showDeleteDialog();
                break;
            case R.id.item_order_btn_to_cancel:
                mSelOrderId = mAdapterOrder.getItem(position).getOrderId();
                showCancelDialog();
                break;
            case R.id.item_order_btn_to_refund:
                mSelOrderId = mAdapterOrder.getItem(position).getOrderId();
                showRefundOrderDialog();
                break;
            case R.id.item_order_btn_to_settlement:
                goToPay(mAdapterOrder.getItem(position));
                break;
            case R.id.item_order_btn_to_confirm_receipt:
                mSelOrderId = mAdapterOrder.getItem(position).getOrderId();
                showDeliveryDialog();
                break;
            case R.id.item_order_btn_to_evaluate:
                goToEvaluate(position);
                break;
            case R.id.item_order_multi_images:
                bundle.putString(Key.ORDER_ID, mAdapterOrder.getItem(position).getOrderId());
                bundle.putInt(Key.ORDER_STATUS, mAdapterOrder.getItem(position).getOrderStatus());
                bundle.putInt(Key.ORDER_EVALUATE_STATUS, mAdapterOrder.getItem(position).getEvaluateStatus());
                switchActivityForResult(OrderDetailActivity.class, RequestCode.FROM_ORDER_LIST, bundle);
                break;
            case R.id.item_refund_add_delivery:
                // Express info is opened for the first goods of the refund order. The return is
                // recognised by request code 25.
                bundle.putString(Key.ORDER_GOODS_ID,
                        mAdapterRefund.getItem(position).getGoodsList().get(0)
                                .getRefundGoodsId());
                switchActivityForResult(ExpressInfoActivity.class, 25, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results reload. Detail and refund returns reload the goods list, and the express
        // screen's return reloads the refund list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.FROM_ORDER_LIST:
                case RequestCode.ADD_REFUND:
                    reloadOrderList();
                    break;
                case 25:
                    reloadRefundList();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 前往支付
     */
    private void goToPay(Order order) {
        String orderNum = order.getOrderNumber();
        String price = order.getOrderAmount();
        // The payment subject is the title string followed by the order number, e.g. the title
        // then the digits of orderNum.
        String subject = getString(R.string.order_payment_subject) + orderNum;
        // An unknown pay type does nothing.
        switch (order.getPayTypeId()) {
            case Order.PAY_TYPE_ALIPAY:
                // Alipay receives the subject twice, plus the amount and the order number.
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

    /**
     * 跳转到评价页面
     */
    private void goToEvaluate(int position) {
        Bundle bundle = new Bundle();
        mListOrderGoods.clear();
        // Each goods item of the order is copied into a PurchaseGoods, with the id, quantity and
        // price strings parsed by NumberParser.
        for (OrderDetailGoods goods : mListOrder.get(position).getGoodsList()) {
            PurchaseGoods purchaseGoods = new PurchaseGoods();
            purchaseGoods.setGoodsId(NumberParser.parseInt(goods.getGoodsId()));
            purchaseGoods.setGoodsName(goods.getGoodsName());
            purchaseGoods.setGoodsNum(NumberParser.parseInt(goods.getGoodsQuantity()));
            purchaseGoods.setGoodsPrice(NumberParser.parseDouble(goods.getGoodsPrice()));
            purchaseGoods.setGoodsImage(goods.getGoodsImage());
            purchaseGoods.setEvaluateStatus(goods.getEvaluateStatus());
            mListOrderGoods.add(purchaseGoods);
        }
        // mAdapterOrder wraps mListOrder, so this is the same order as the one whose goods were
        // copied above.
        Order order = mAdapterOrder.getItem(position);
        bundle.putString(Key.ORDER_ID, order.getOrderId());
        bundle.putString(Key.ORDER_TIME, TimeUtil.convertLong2String(order.getOrderTime()));
        bundle.putParcelableArrayList(Key.ORDER_GOODS, mListOrderGoods);
        ServiceShop shop = order.getStoreInfo();
        // Service info is attached only when the order carries store data; otherwise the bundle
        // holds only the order and goods.
        if (shop != null) {
            EvaluateServiceInfo info = new EvaluateServiceInfo(shop.getServiceId());
            info.setShopId(shop.getServiceId());
            info.setShopImage(shop.getImage());
            info.setShopName(shop.getLongName());
            info.setShopAddress(shop.getAddress());
            info.setEvaluateStatus(shop.getEvaluateStatus());
            info.setServiceTime(order.getOrderTime());
            info.setServiceType(1);
            bundle.putParcelable(Key.EVALUATE_SERVICE_INFO, info);
        }
        // An order with at most one goods item and no service shop goes to the single evaluation
        // screen, and all others go to the list. For example, 1 goods and no shop opens
        // EvaluateActivity, while 2 goods, or a shop, opens EvaluateGoodsListActivity.
        if (mListOrder.get(position).getGoodsList().size() <= 1 && !mListOrder.get(position).hasServiceShop()) {
            switchActivityForResult(EvaluateActivity.class, RequestCode.FROM_ORDER_LIST, bundle);
        } else {
            switchActivityForResult(EvaluateGoodsListActivity.class, RequestCode.FROM_ORDER_LIST, bundle);
        }
    }

    /**
     * 确认收货
     */
    private void showDeliveryDialog() {
        // Confirming sets the action type and then sends the update for the mSelOrderId stored in
        // onButtonClick; that order of steps is what initParams relies on.
        showNewAlertDialog(getString(R.string.order_delivery_confirm),
                getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    // Cancelling sends nothing and leaves mSelOrderId as it is until the next
                    // button press.
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // The update's reply goes to disposeResult, which reloads the goods list
                        // on success.
                        mActionType = Order.ACTION_TYPE_ORDER_CONFIRM;
                        loadData(API.UPDATE_ORDER_STATUS, true);
                    }
                });
    }

    /**
     * 订单删除确认
     */
    private void showDeleteDialog() {
        showNewAlertDialog(getString(R.string.confirm_delete_order),
                getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // Same flow as receipt confirmation, with the delete action type.
                        mActionType = Order.ACTION_TYPE_ORDER_DELETE;
                        loadData(API.UPDATE_ORDER_STATUS, true);
                    }
                });
    }

    /**
     * 确认退货
     */
    private void showRefundOrderDialog() {
        showNewAlertDialog(getString(R.string.confirm_refund_order),
                getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // The refund action also makes initParams add an empty customer
                        // explanation, and makes disposeResult show the refund success toast.
                        mActionType = Order.ACTION_TYPE_ORDER_REFUND;
                        loadData(API.UPDATE_ORDER_STATUS, true);
                    }
                });
    }

    /**
     * 订单取消确认
     */
    private void showCancelDialog() {
        showNewAlertDialog(getString(R.string.confirm_cancel_order),
                getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // Same flow with the cancel action type; the list reloads from page one
                        // once the update succeeds.
                        mActionType = Order.ACTION_TYPE_ORDER_CANCEL;
                        loadData(API.UPDATE_ORDER_STATUS, true);
                    }
                });
    }

}
