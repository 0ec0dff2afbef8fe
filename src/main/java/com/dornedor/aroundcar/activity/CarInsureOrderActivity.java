/*
 * Lists insurance orders in a paged pull-to-refresh list with two tabs, unfinished and finished,
 * and lets the user cancel or pay an order or open its detail. Both adapters share the single
 * mOrderList, so a tab switch swaps the adapter, resets the page to 1 and reloads with the new
 * status. Every request goes through loadData: initParams builds the parameters from fields set
 * beforehand, and disposeResult parses the reply. mHandledPos remembers the row last acted on, so
 * a cancel, delete or payment success can update that row later. Payment success comes back
 * through EventBus, which this activity is registered with from onCreate until onDestroy.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.InsuranceFinishedOrderAdapter;
import com.dornedor.aroundcar.adapter.InsuranceOrderAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.CarInsurancePaySuccessEvent;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.dialog.OnNewClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CarInsureOrderActivity extends PayInsuranceActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AbOnListViewListener, AdapterView.OnItemClickListener, InsuranceOrderAdapter.ButtonClickListener {
    /**
     * Sent as actionType in an order update; disposeResult compares mOrderAction with these values
     * to decide how to change the list.
     */
    private static final String ACTION_CANCEL = "ACTION_CANCL_ORDER";
    private static final String ACTION_DELETE = "ACTION_DEL_ORDER";

    /**
     * One-based page index; onLoadMore raises it before the request, and disposeResult lowers it
     * again if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Also counts as a full page: a reply with exactly this many orders keeps load-more enabled.
     */
    private int mPageSize = 10;

    /**
     * Status filter sent as stat; it also decides which adapter is notified after a list reply.
     */
    private String mOrderStatus = "ORDER_STAT_UNFINISHED";
    private String mOrderId = "";
    private String mOrderAction = "";

    /**
     * Row index of the last order acted on through an item button; it is read when an update
     * succeeds and when the payment event arrives.
     */
    private int mHandledPos = 0;

    private CustomServiceView mServiceView;

    /**
     *
     *          头部导航栏
     * */
    private RadioGroup rgCarInsureReserve; //头部导航分类

    /**
     *
     *      视图控件
     * */
    private PullListView lvContent;

    /**
     * 适配器
     * */
    private InsuranceOrderAdapter mOrderAdapter;
    private InsuranceFinishedOrderAdapter mFinishedOrderAdapter;

    /**
     * 数据集合
     * */
    private List<ResultCarInsureOrderList.InsureOrderDetail> mOrderList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_car_insure_order;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.INSURANCE_ORDER_LIST, true);
    }

    private void initView() {
        mServiceView = (CustomServiceView) findViewById(R.id.car_insure_order_service);
        mServiceView.setImServiceName(F.getImServiceName());

        lvContent = (PullListView) findViewById(R.id.car_insure_order_list_view);
        lvContent.setPullRefreshEnable(true);
        lvContent.setPullLoadEnable(true);

        rgCarInsureReserve = (RadioGroup) findViewById(R.id.car_insure_order_rg);

        mOrderList = new ArrayList<>();
        // Both adapters wrap the same list object, so clearing or filling mOrderList feeds
        // whichever adapter is attached.
        mOrderAdapter = new InsuranceOrderAdapter(this, mOrderList);
        mOrderAdapter.setListener(this);
        mFinishedOrderAdapter = new InsuranceFinishedOrderAdapter(this, mOrderList);

        lvContent.setAdapter(mOrderAdapter);
        lvContent.setOnItemClickListener(this);
    }

    private void setListener() {
        lvContent.setAbOnListViewListener(this);
        rgCarInsureReserve.setOnCheckedChangeListener(this);
        int[] resIds = {
                R.id.car_insure_order_btn_back
        };
        for (int resId : resIds){
            findViewById(resId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.car_insure_order_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.order_list_uninsure:
                lvContent.setAdapter(mOrderAdapter);
                mOrderStatus = "ORDER_STAT_UNFINISHED";
                mCurrentPage = 1;
                loadData(API.INSURANCE_ORDER_LIST, true);
                break;
            case R.id.order_list_has_insure:
                lvContent.setAdapter(mFinishedOrderAdapter);
                mOrderStatus = "ORDER_STAT_FINISHED";
                mCurrentPage = 1;
                loadData(API.INSURANCE_ORDER_LIST, true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        loadData(API.INSURANCE_ORDER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mCurrentPage ++;
        loadData(API.INSURANCE_ORDER_LIST, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position from the list view is reduced by one before indexing mOrderList, whereas
        // onButtonClick uses its position unchanged.
        ResultCarInsureOrderList.InsureOrderDetail orderDetail = mOrderList.get(position -1);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Key.CAR_INSURANCE_ORDER_DETAIL, orderDetail);
        switchActivity(QuoteDetailActivity.class, bundle);
    }

    @Override
    public void onButtonClick(int resId, int position) {
        // Stored before any action so that the later server reply or payment event can find the
        // row again.
        mHandledPos = position;
        //当点击的 按钮或者是 item 外面的响应事件， 则取出 position 再次取出数据对象
        ResultCarInsureOrderList.InsureOrderDetail orderDetail = mOrderList.get(position);
        switch (resId){
            case R.id.item_insurance_order_ll_action://取消订单
                mOrderId = orderDetail.getId();
                showCancelDialog();
                break;
            case R.id.item_insurance_order_btn_cancel:
                mOrderId = orderDetail.getId();
                showCancelDialog();
                break;
            case R.id.item_insurance_order_btn_pay:
                // Payment uses the order's discounted price and order number; success comes back
                // through paySucceed.
                payByUnionPay(orderDetail.getInsDiscountPrice(), orderDetail.getOrderNo());
                break;
            case R.id.item_insurance_order_ll_content:
                //点击了 每个 item
                Bundle bundle = new Bundle();
                bundle.putSerializable(Key.CAR_INSURANCE_ORDER_DETAIL, orderDetail);
                switchActivity(QuoteDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * The left button clears the pending order id and action; the right button sets the cancel
     * action and sends the update for mOrderId.
     */
    private void showCancelDialog(){
        showNewAlertDialog(getString(R.string.confirm_cancel_order), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                mOrderId = "";
                mOrderAction = "";
            }

            @Override
            public void onRightClick() {
                mOrderAction = ACTION_CANCEL;
                loadData(API.CAR_INSURANCE_ORDER_UPDATE, true);
            }
        });
    }

    /**
     * Works like showCancelDialog but sends the delete action instead.
     */
    private void showDelDialog(){
        showNewAlertDialog(getString(R.string.car_insure_delete_order), getString(R.string.dialog_button_cancel), getString(R.string.dialog_button_sure), new OnNewClickListener() {
            @Override
            public void onLeftClick() {
                mOrderId = "";
                mOrderAction = "";
            }

            @Override
            public void onRightClick() {
                mOrderAction = ACTION_DELETE;
                loadData(API.CAR_INSURANCE_ORDER_UPDATE, true);
            }
        });
    }

    @Override
    protected void initParams(MParam param) {
        // The base parameters are added first, then the list or update parameters for the given
        // API.
        super.initParams(param);
        switch (param.getApi()){
            case INSURANCE_ORDER_LIST:
                param.addParam("page", "" + mCurrentPage);
                param.addParam("num", "" + mPageSize);
                param.addParam("stat", mOrderStatus);
                break;
            case CAR_INSURANCE_ORDER_UPDATE:
                param.addParam("orderId", mOrderId);
                param.addParam("actionType", mOrderAction);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Page 1 means a refresh or first load, so the refresh indicator stops; any later page was
        // a load-more.
        if (mCurrentPage == 1){
            lvContent.stopRefresh();
        } else {
            lvContent.stopLoadMore();
        }
        super.disposeResult(api, response);
        if (response != null){
            switch (api){
                case INSURANCE_ORDER_LIST:
                    ResultCarInsureOrderList resultCarInsureOrderList = fromJson(response, ResultCarInsureOrderList.class);
                    if (!resultCarInsureOrderList.isSuccess()){
                        // Undoes the increment from onLoadMore: if loading page 3 fails, the index
                        // returns to 2, so the next pull asks for page 3 again.
                        if (mCurrentPage > 1){
                            mCurrentPage--;
                        }
                        showToast(resultCarInsureOrderList.getMsg());
                        return;
                    }

                    // A successful first page replaces the list; later pages are appended.
                    if (mCurrentPage == 1){
                        mOrderList.clear();
                    }

                    List<ResultCarInsureOrderList.InsureOrderDetail> newList = resultCarInsureOrderList.getData();
                    if (newList.size() > 0){
                        mOrderList.addAll(newList);
                    }
                    if (mOrderStatus.equals("ORDER_STAT_UNFINISHED")){
                        mOrderAdapter.notifyDataSetChanged();
                    }else if (mOrderStatus.equals("ORDER_STAT_FINISHED")){
                        mFinishedOrderAdapter.notifyDataSetChanged();
                    }
                    // For example, with mPageSize 10, a page of 10 orders leaves load-more on,
                    // while a page of 7 turns it off as the last page.
                    lvContent.setPullLoadEnable(newList.size() == mPageSize);
                    break;
                case CAR_INSURANCE_ORDER_UPDATE:
                    com.dornedor.aroundcar.result.Result result = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if (!result.isSuccess()){
                        showToast(result.getMsg());
                        return;
                    }
                    // Both actions remove the handled row locally instead of reloading, then
                    // notify mOrderAdapter.
                    if (ACTION_DELETE.equals(mOrderAction)){
                       mOrderList.remove(mHandledPos);
                       mOrderAdapter.notifyDataSetChanged();
                    }else if (ACTION_CANCEL.equals(mOrderAction)){
                        mOrderList.remove(mHandledPos);
                        mOrderAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else if (api == API.INSURANCE_ORDER_LIST && mCurrentPage > 1){
            mCurrentPage--;
        }
    }

    @Override
    protected void paySucceed() {
        super.paySucceed();
        // Posting the event lets this activity, registered in onCreate, mark the paid row through
        // onEventMainThread.
        EventBus.getDefault().post(new CarInsurancePaySuccessEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CarInsurancePaySuccessEvent event){
        // Updates the row at mHandledPos, which onButtonClick set when the pay button was pressed,
        // and then refreshes the unfinished list.
        mOrderList.get(mHandledPos).setStatus("30");
        mOrderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onConnectRefresh() {
        super.onConnectRefresh();
    }
}
