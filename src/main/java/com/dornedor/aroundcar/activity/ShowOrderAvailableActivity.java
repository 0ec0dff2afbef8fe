/*
 * Lists the user's unshared orders one page at a time and opens either the share screen or the
 * order detail from a row's buttons. Pages start at 1. mPage is moved before each request and
 * stepped back when a request fails, and page 1 replaces the list while later pages are appended.
 * Both child screens use request code 19, and a successful return reloads page 1 and makes going
 * back finish with a result.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.OrderAvailableAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderDetailGoods;
import com.dornedor.aroundcar.result.ResultOrderList;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 可晒单订单列表
 */
public class ShowOrderAvailableActivity extends DataLoadActivity implements View.OnClickListener,
        AbOnListViewListener, OrderAvailableAdapter.ButtonClickListener {

    private HeadView mHeader;
    private PullListView mListView;

    // 未晒单的订单列表
    private OrderAvailableAdapter mAdapterOrder;
    private List<Order> mListOrder;

    /**
     * Current page, starting at 1; onLoadMore raises it before requesting, and disposeResult
     * lowers it again on failure.
     */
    private int mPage = 1;

    private View mEmptyView;
    /**
     * Set once a child screen returns success; onBackPressed then finishes with a result instead
     * of a plain finish.
     */
    private boolean mIsShowOrderAdd;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_show_available_order;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        // Initial load of page 1.
        loadData(API.GET_ORDER_LIST, true);
    }

    private void initView() {
        mListOrder = new ArrayList<>();
        mHeader = (HeadView) findViewById(R.id.publish_show_available_order_header);
        mEmptyView = findViewById(R.id.available_order_empty);
        mListView = (PullListView) findViewById(R.id.order_available_list_view);
        // Only load-more is enabled on the list itself; page 1 is reloaded when a child screen
        // returns success.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mAdapterOrder = new OrderAvailableAdapter(this, mListOrder);
        mListView.setAdapter(mAdapterOrder);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mAdapterOrder.setListener(this);
        mListView.setAbOnListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出
            case R.id.ab_btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 订单项按钮点击
     */
    @Override
    public void onButtonClick(int resId, int position) {
        Bundle extras = new Bundle();
        switch (resId) {
            // 去晒单按钮
            case R.id.item_order_btn_to_show_order:
                // The share screen gets the order id plus each goods item's thumbnail URL, in
                // goods order, for its read-only image row.
                extras.putString(Key.ORDER_ID, mAdapterOrder.getItem(position).getOrderId());
                ArrayList<String> listImages = new ArrayList<>();
                for (OrderDetailGoods goods : mAdapterOrder.getItem(position).getGoodsList()) {
                    listImages.add(goods.getGoodsImageThumb());
                }
                extras.putStringArrayList(Key.ORDER_IMAGES, listImages);
                // Code 19 is shared by both child screens, so onActivityResult handles either
                // return the same way.
                switchActivityForResult(ShowOrderAddActivity.class, 19, extras);
                break;
            // 跳转到订单详情页
            case R.id.item_order_multi_images:
                extras.putString(Key.ORDER_ID, mAdapterOrder.getItem(position).getOrderId());
                extras.putInt(Key.ORDER_STATUS, mAdapterOrder.getItem(position).getOrderStatus());
                extras.putInt(Key.ORDER_EVALUATE_STATUS, mAdapterOrder.getItem(position)
                        .getEvaluateStatus());
                switchActivityForResult(OrderDetailActivity.class, 19, extras);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从下级页面返回后标记需回传结果并刷新列表
                case 19:
                    mIsShowOrderAdd = true;
                    // Resetting to page 1 makes the reload replace the list rather than add to it.
                    mPage = 1;
                    loadData(API.GET_ORDER_LIST, true);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsShowOrderAdd) {
            finishActivityForResult();
        } else {
            finish();
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_ORDER_LIST:
                param.addParam("action_type", "ACTION_TYPE_UNSHARE");
                param.addParam("page", String.valueOf(mPage));
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Stops the indicator that matches the page being loaded: page 1 counts as a refresh and
        // later pages as load-more.
        if (mPage == 1) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }
        if (response != null) {
            switch (api) {
                case GET_ORDER_LIST:
                    ResultOrderList resultOrderList = fromJson(response, ResultOrderList.class);
                    if (!resultOrderList.isSuccess()) {
                        // Stepping back restores the last page that loaded, so the next load-more
                        // asks for the same page again; page 1 never drops to 0.
                        if (mPage > 1) {
                            mPage--;
                        }
                        showToast(resultOrderList.getMsg());
                    } else {
                        // The first page replaces the list contents; later pages are appended
                        // to them.
                        if (mPage == 1) {
                            mListOrder.clear();
                        }
                        mListOrder.addAll(resultOrderList.getOrderList());
                        mAdapterOrder.notifyDataSetChanged();
                        // Load-more stays on only when a full page of 10 arrives: 10 orders keep
                        // it on, and 7 turn it off.
                        mListView.setPullLoadEnable(
                                resultOrderList.getOrderList().size() == 10);
                        refreshLayout();
                    }
                    break;
            }
        } else if (mPage > 1) {
            // A null response also undoes the page increment.
            mPage--;
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.GET_ORDER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData(API.GET_ORDER_LIST, false);
    }

    /**
     * 列表加载完后，判断列表区域展示内容
     */
    private void refreshLayout() {
        // The empty view shows only when page 1 came back with no orders; an empty later page
        // keeps the orders already shown.
        if (mPage == 1 && mListOrder.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
