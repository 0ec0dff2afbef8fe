/*
 * Lists all shared orders page by page in a pull-to-refresh list, and shows an empty view when the
 * first page has no entries. mPage drives the paging: refresh resets it to 1, load-more increments
 * it before the request, and a failed or null list response rolls it back. initParams sends mPage
 * along with show_type ALL. A praise tap on a row stores that order in mSelectedShowOrder;
 * initParams reads its id for order_id, and disposeResult uses it to find the row to update.
 * Returning with an OK result from the detail screen or from ShowOrderAvailableActivity reloads
 * from page 1.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.ShowOrderAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.ShowOrder;
import com.dornedor.aroundcar.result.ResultShowOrderList;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

public class ShowOrderListActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener, AdapterView.OnItemClickListener, ShowOrderAdapter.ButtonClickListener {
    private AbPullListView mListView;
    private HeadView mHeader;
    private View mEmptyView;

    private ShowOrderAdapter mAdapter;
    private List<ShowOrder> mList;
    /**
     * Set by onButtonClick just before a praise or cancel request, and read by both initParams and
     * disposeResult for that request.
     */
    private ShowOrder mSelectedShowOrder;

    /**
     * Page number of the latest list request, starting at 1. disposeResult uses it to decide
     * whether to replace or append rows.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_show_order_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.SHARE_ORDER_LIST, true);
    }

    private void initView() {
        mList = new ArrayList<>();

        mHeader = (HeadView) findViewById(R.id.show_order_list_header);
        mListView = (AbPullListView) findViewById(R.id.show_order_list_view);
        mEmptyView = findViewById(R.id.show_order_empty);

        mListView.setPullRefreshEnable(true); // 设置下拉刷新
        mListView.setPullLoadEnable(true); // 设置载入更多

        mAdapter = new ShowOrderAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mHeader.setOnBackListener(this);

        mListView.setAbOnListViewListener(this);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.show_order_list_bottom).setOnClickListener(this);
        // Clicks on controls inside a row come back through onButtonClick, separate from whole-row
        // clicks in onItemClick.
        mAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.show_order_list_bottom:
                // Posting a new shared order requires login; a logged-out user goes to the login
                // screen instead.
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                    return;
                }
                switchActivityForResult(ShowOrderAvailableActivity.class, RequestCode.SHOW_ORDER_LIST_TO_AVAILABLE, null);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Setting page 1 makes disposeResult clear the old rows before adding the new result.
        mPage = 1;
        loadData(API.SHARE_ORDER_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. If the request fails it is lowered again; for
        // example, a failed load of page 3 puts mPage back to 2, so the next load-more asks for
        // page 3 again.
        mPage++;
        loadData(API.SHARE_ORDER_LIST, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull list's header, so row n is mList.get(n - 1).
        if (position - 1 < mList.size()) {
            // The guard above lets positions past the last order, such as size + 1, fall through
            // without opening anything.
            switch2DetailActivity(mList.get(position - 1).getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both request codes reload only the first page. After three pages were loaded,
                // returning here leaves only page 1, because disposeResult clears the list when
                // mPage is 1.
                case RequestCode.SHOW_ORDER_LIST_TO_DETAIL:
                    mPage = 1;
                    loadData(API.SHARE_ORDER_LIST, true);
                    break;
                case RequestCode.SHOW_ORDER_LIST_TO_AVAILABLE:
                    mPage = 1;
                    loadData(API.SHARE_ORDER_LIST, true);
                    break;
            }
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SHARE_ORDER_LIST:
                // ALL selects every user's shared orders, in contrast with the MINE value used by
                // the personal list.
                param.addParam("show_type", "ALL");
                param.addParam("page", String.valueOf(mPage));
                break;
            case SHARE_ORDER_PRAISE:
            case SHARE_ORDER_CANCEL_PRAISE:
                param.addParam("order_id", mSelectedShowOrder.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The refresh or load-more indicator is stopped before the response is checked, so it also
        // stops on failure or on a null response. Which one is stopped depends on mPage.
        if (mPage == 1) {
            mListView.stopRefresh();
        } else {
            mListView.stopLoadMore();
        }

        if (response != null) {
            switch (api) {
                case SHARE_ORDER_LIST:
                    ResultShowOrderList resultShowOrderList = fromJson(response, ResultShowOrderList.class);
                    if(!resultShowOrderList.isSuccess()){
                        // Undoes the increment made in onLoadMore so that the failed page can be
                        // requested again.
                        if (mPage > 1) {
                            mPage--;
                        }
                        showToast(resultShowOrderList.getMsg());
                        return;
                    }

                    // Page 1 replaces the rows, and later pages are appended after them.
                    if (mPage == 1) {
                        mList.clear();
                    }
                    mList.addAll(resultShowOrderList.getOrderList());
                    mAdapter.notifyDataSetChanged();
                    // Load-more stays enabled only when this page held exactly 10 orders. A page
                    // of 7 orders disables it, and a page of 10 leaves it on even if the next page
                    // turns out to be empty.
                    mListView.setPullLoadEnable(resultShowOrderList.getOrderList().size() == 10);

                    refreshLayout();
                    break;
                case SHARE_ORDER_PRAISE:
                    com.dornedor.aroundcar.result.Result resultAddPraise = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if(!resultAddPraise.isSuccess()){
                        showToast(resultAddPraise.getMsg());
                        return;
                    }
                    // indexOf returns -1 when the selected order is not in the current list, and
                    // then no row is changed.
                    int selectIndex = mList.indexOf(mSelectedShowOrder);
                    if (selectIndex > -1) {
                        mList.get(selectIndex).setPraiseStatus(true);
                        mList.get(selectIndex).setPraiseCount(mList.get(selectIndex).getPraiseCount() + 1);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case SHARE_ORDER_CANCEL_PRAISE:
                    com.dornedor.aroundcar.result.Result resultPraise = fromJson(response, com.dornedor.aroundcar.result.Result.class);
                    if(!resultPraise.isSuccess()){
                        showToast(resultPraise.getMsg());
                        return;
                    }
                    // The mirror of the praise case: the row is marked unpraised and its count
                    // drops by one, for example from 3 to 2.
                    int index = mList.indexOf(mSelectedShowOrder);
                    if (index > -1) {
                        mList.get(index).setPraiseStatus(false);
                        mList.get(index).setPraiseCount(mList.get(index).getPraiseCount() - 1);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else if (api == API.SHARE_ORDER_LIST && mPage > 1) {
            // A null list response also rolls back the load-more increment; null praise responses
            // change nothing.
            mPage--;
        }
    }

    private void refreshLayout() {
        // The empty view appears only when the first page is empty. An empty later page keeps the
        // rows already shown.
        if (mPage == 1 && mList.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onButtonClick(int resId, int position) {
        switch (resId) {
            case R.id.item_show_order_content_container:
            case R.id.item_show_order_img_grid_view:
                // Here position indexes the adapter directly, with no header offset as in
                // onItemClick.
                switch2DetailActivity(mAdapter.getItem(position).getId());
                break;
            case R.id.item_show_order_praise_count:
                if(!F.isLogin()){
                    switchActivity(LoginActivity.class, null);
                    return;
                }
                mSelectedShowOrder = mAdapter.getItem(position);
                // Toggles the praise state based on the row's current isPraised value. The row is
                // updated only after disposeResult sees a successful response.
                loadData(mSelectedShowOrder.isPraised() ? API.SHARE_ORDER_CANCEL_PRAISE : API.SHARE_ORDER_PRAISE, true);
                break;
        }
    }

    private void switch2DetailActivity(String showOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString(Key.SHOW_ORDER_ID, showOrderId);
        // Uses the detail request code so that a praise change made on the detail screen triggers
        // the page-1 reload in onActivityResult.
        switchActivityForResult(ShowOrderDetailActivity.class, RequestCode.SHOW_ORDER_LIST_TO_DETAIL, bundle);
    }
}
