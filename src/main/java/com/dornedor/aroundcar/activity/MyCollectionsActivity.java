/*
 * Lists the user's collected goods, stores or new cars, one type at a time, chosen with a radio
 * group and loaded in pages on pull-up. mCurrentType and mPage become the GET_COLLECT_LIST
 * parameters. disposeResult appends each page to mListCollection, which the adapter shares, and
 * refreshLayout then switches between the list and an empty message. Changing type, reconnecting
 * and coming back with RESULT_OK all go through reloadCollections, which clears the list and
 * starts again at page 1. Removing an item takes two steps: removeCollectionItem stores the
 * position, initParams reads it to build UPDATE_COLLECT, and a successful reply removes that
 * entry.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.CollectionAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.constants.RequestCode;
import com.dornedor.aroundcar.model.Collections;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.result.ResultCollection;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.pullview.PullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * My favorites (collections).
 *
 */
public class MyCollectionsActivity extends DataLoadActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AbOnListViewListener {

    private PullListView mListView;
    private RadioGroup mRadioGroup;
    private TextView mTvEmpty;
    private View mLayoutNetworkDisconnected;
    private CustomServiceView mServiceView;

    private View mEmptyView;
    private CollectionAdapter mAdapter;

    /**
     * Sent as collect_type and also used to pick the empty message and the detail screen.
     */
    private String mCurrentType = Collections.TYPE_GOODS; // 默认是收藏商品，还可以是店铺和新车
    /**
     * Raised by onLoadMore before each request and lowered again when a later page returns null or
     * fails.
     */
    private int mPage = 1;
    private List<Collections> mListCollection;
    /**
     * Set by removeCollectionItem and read by both initParams and disposeResult for
     * UPDATE_COLLECT. It must still point at the same item when the reply arrives.
     */
    private int mSelectedPosition;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_my_collections;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_COLLECT_LIST, true);
    }

    private void initView() {
        mListCollection = new ArrayList<>();
        mListView = (PullListView) findViewById(R.id.my_collections_list_view);
        // Only pull-up paging is enabled; a full reload goes through reloadCollections.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mAdapter = new CollectionAdapter(this, mListCollection);
        mListView.setAdapter(mAdapter);

        mEmptyView = findViewById(R.id.my_collections_layout_none);
        mTvEmpty = (TextView) findViewById(R.id.my_collections_tv_none);
        mRadioGroup = (RadioGroup) findViewById(R.id.my_collections_group);
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
        mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
        mServiceView.setImServiceName(F.getImServiceName());
    }

    private void setListener() {
        // set listener for objects
        int[] resIds = {R.id.my_collections_ab_btn_back};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mRadioGroup.setOnCheckedChangeListener(this);
        mListView.setAbOnListViewListener(this);
    }

    @Override
    protected void showNetworkConnection(boolean hasNetworkConnection) {
        // The disconnected layout is shown only while there is no connection.
        mLayoutNetworkDisconnected.setVisibility(hasNetworkConnection ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConnectRefresh() {
        // After reconnecting, the current type is loaded again from page 1 with an empty list.
        reloadCollections();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_collections_ab_btn_back: // go back
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // set current type
        switch (checkedId) {
            case R.id.my_collections_goods:
                mCurrentType = Collections.TYPE_GOODS;
                break;

            case R.id.my_collections_store:
                mCurrentType = Collections.TYPE_STORE;
                break;

            case R.id.my_collections_new_cars:
                mCurrentType = Collections.TYPE_NEW_CAR;
                break;

            // An unknown id leaves the type unchanged, but the list is still reloaded.
            default:
                break;
        }

        // reload data
        reloadCollections();
    }

    private void refreshLayout() {
        // The empty view appears only when page 1 is showing and nothing is loaded. The message is
        // chosen by type, and any other type keeps the previous text.
        if (mPage == 1 && mListCollection.size() == 0) {
            if (Collections.TYPE_GOODS.equals(mCurrentType)) {
                mTvEmpty.setText(R.string.collection_goods_empty);
            } else if (Collections.TYPE_STORE.equals(mCurrentType)) {
                mTvEmpty.setText(R.string.collection_store_empty);
            } else if (Collections.TYPE_NEW_CAR.equals(mCurrentType)) {
                mTvEmpty.setText(R.string.collection_car_empty);
            }

            mListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        loadData(API.GET_COLLECT_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request so initParams sends it. For example, a failed page
        // 3 drops back to 2, so the next pull-up asks for page 3 again.
        mPage++;
        loadData(API.GET_COLLECT_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_COLLECT_LIST:
                param.addParam("collect_type", mCurrentType);
                param.addParam("page", Integer.toString(mPage));
                break;

            case UPDATE_COLLECT:
                // Both values come from the selected item; the type sent is the item's own
                // getTypeParam, not mCurrentType.
                param.addParam("item_id", mListCollection.get(mSelectedPosition).getId());
                param.addParam("collect_type", mListCollection.get(mSelectedPosition).getTypeParam());
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Only onLoadMore raises mPage above 1, so the indicator is stopped only for replies to
        // later pages.
        if (mPage > 1) {
            mListView.stopLoadMore();
        }

        if (response != null) {
            switch (api) {
                case GET_COLLECT_LIST: // 处理收藏列表
                    ResultCollection resultCollection = fromJson(response, ResultCollection.class);
                    if (!resultCollection.isSuccess()) {
                        // A failed list fetch returns without a toast and without calling
                        // refreshLayout; a failed later page is asked for again next time.
                        if (mPage > 1) {
                            mPage--;
                        }
                        return;
                    }

                    // Results are appended. Because reloadCollections clears the list first, a
                    // fresh page 1 replaces the old content instead of adding to it.
                    mListCollection.addAll(resultCollection.getListCollections());
                    mAdapter.notifyDataSetChanged();
                    // Exactly 10 results keeps pull-up loading on; fewer turns it off.
                    mListView.setPullLoadEnable(resultCollection.getListCollections().size() == 10);

                    refreshLayout();
                    break;

                case UPDATE_COLLECT: // 删除收藏
                    com.dornedor.aroundcar.result.Result result = fromJson(response,
                            com.dornedor.aroundcar.result.Result.class);
                    // The server message is shown on success and on failure alike.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // Removal happens only after the server confirms. If the last item on page
                        // 1 is removed, refreshLayout then shows the empty view.
                        mListCollection.remove(mSelectedPosition);
                        mAdapter.notifyDataSetChanged();
                        refreshLayout();
                    }
                    break;
            }
        } else if (api == API.GET_COLLECT_LIST && mPage > 1) {
            mPage--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any child that returns RESULT_OK triggers a full
        // reload.
        if (resultCode == RESULT_OK) { // 重新查询一次
            reloadCollections();
        }
    }

    private void reloadCollections() {
        // The page is reset and the list cleared before the request, so initParams sends page 1
        // and the new results are not added after stale items.
        mPage = 1;
        mListCollection.clear();
        loadData(API.GET_COLLECT_LIST, true);
    }

    /**
     * 查看收藏详情
     *
     * @param position The position of item
     */
    public void showCollectionDetails(int position) {
        // position must be a valid index into mListCollection.
        String collectionId = mListCollection.get(position).getId();
        Bundle bundle = new Bundle();
        // The target screen is chosen by mCurrentType. Goods and stores open for a result so that
        // a RESULT_OK return reloads the list; new cars open without one.
        if (Collections.TYPE_GOODS.equals(mCurrentType)) {
            // 转至商品详情
            bundle.putString(Key.GOODS_ID, collectionId);
            bundle.putBoolean(Key.IS_VIEW_ONLY, true);
            switchActivityForResult(GoodsDetailActivity.class, RequestCode.CHECK_COLLECTION_DETAIL, bundle);
        } else if (Collections.TYPE_STORE.equals(mCurrentType)) {
            // 转至店铺详情
            bundle.putString(Key.STORE_ID, collectionId);
            // The store's type, name and images are taken from the collected item and passed to
            // the detail screen.
            bundle.putString(Key.STORE_TY, mListCollection.get(position).getType());
            bundle.putString(Key.STORE_SHORT_NAME, mListCollection.get(position).getName());
            bundle.putString(Key.STORE_IMAGE, mListCollection.get(position).getImages());
            switchActivityForResult(StoreDetailWebActivity.class, RequestCode.CHECK_COLLECTION_DETAIL, bundle);
        } else if (Collections.TYPE_NEW_CAR.equals(mCurrentType)) {
            // 转至新车订购
            bundle.putString(Key.NEW_CAR_ID, collectionId);
            switchActivity(OrderNewCarActivity.class, bundle);
        }
    }

    /**
     * Remove item.
     *
     * @param position The position of item
     */
    public void removeCollectionItem(int position) {
        // The position is only stored here; the item stays in the list until disposeResult gets a
        // successful UPDATE_COLLECT reply.
        this.mSelectedPosition = position;
        loadData(API.UPDATE_COLLECT, true);
    }

    /**
     * True only while the goods type is selected.
     */
    public boolean isGoodsCollection() {
        return Collections.TYPE_GOODS.equals(mCurrentType);
    }

    public boolean isCarCollection() {
        return Collections.TYPE_NEW_CAR.equals(mCurrentType);
    }

}
