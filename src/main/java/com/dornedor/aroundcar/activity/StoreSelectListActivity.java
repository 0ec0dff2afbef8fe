/*
 * Lists stores of one type near the device so the user can pick one, returning the choice to the
 * caller through setResult. Extras give the store type, an optional car id and whether a store is
 * required; when one isn't required, a cancel control returns RESULT_OK without a store. init
 * requests GET_BIND_STORE; initParams adds coordinates, type, car id and distance ordering, and
 * disposeResult appends the stores, refreshes the adapter and toggles the empty view.
 * viewStoreDetail and selectStore take a position in the same list to open the detail page or
 * return the chosen Store.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.StoreSelectAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.result.ResultGetStoreList;
import com.dornedor.aroundcar.view.HeadView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.dialog.OnNewClickListener;

import java.util.ArrayList;
import java.util.List;

public class StoreSelectListActivity extends DataLoadActivity implements View.OnClickListener, AbOnListViewListener {

    private HeadView mHeader;
    private View mLayoutStoreNotNeed;
    private View mStoresContainer;
    private View mEmptyView;
    private String mStoreType;
    private String mCarId;
    private AbPullListView mAbPullListView;
    private StoreSelectAdapter mAdapter;
    private List<Store> mStoreList;
    /**
     * Set to 1 by onRefresh and raised by onLoadMore.
     */
    private int page = 1;
    private boolean mIsNeedStore;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_store_select;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.GET_BIND_STORE, true);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStoreType = bundle.getString(Key.STORE_TYPE);
            mIsNeedStore = bundle.getBoolean(Key.STORE_IS_NEED);
            mCarId = bundle.getString(Key.CAR_ID);
        }
    }

    private void initView() {
        mHeader = (HeadView) findViewById(R.id.store_select_header);
        // The list passed to the adapter is the one disposeResult appends to before calling
        // notifyDataSetChanged.
        mStoreList = new ArrayList<>();
        mAbPullListView = (AbPullListView) findViewById(R.id.store_select_list_view);
        // With both pull gestures disabled, the list normally shows the single batch requested in
        // init.
        mAbPullListView.setPullRefreshEnable(false);
        mAbPullListView.setPullLoadEnable(false);
        mAdapter = new StoreSelectAdapter(this, mStoreList);
        mAbPullListView.setAdapter(mAdapter);
        mStoresContainer = findViewById(R.id.store_select_stores_container);
        mEmptyView = findViewById(R.id.store_select_empty);
        mLayoutStoreNotNeed = findViewById(R.id.store_select_btn_cancel);
        // With no extras, mIsNeedStore is false and the cancel control is shown.
        mLayoutStoreNotNeed.setVisibility(mIsNeedStore ? View.GONE : View.VISIBLE);
        // Depends on mStoreType, which loadExtraData has already set.
        if (isNewCarShop()) {
            mHeader.setAbTitle(R.string.new_car_shop_name);
        }
    }

    private void setListener() {
        mHeader.setOnBackListener(this);
        mAbPullListView.setAbOnListViewListener(this);
        int[] resIds = {R.id.store_select_btn_cancel};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_btn_back:
                onBackPressed();
                break;
            case R.id.store_select_btn_cancel:
                // The returned intent has no SELECT_STORE extra, which distinguishes skipping from
                // picking a store.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(API.GET_BIND_STORE, false);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadData(API.GET_BIND_STORE, false);
    }

    public void viewStoreDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putString(Key.STORE_ID, mStoreList.get(position).getStoreId());
        // The STORE_TYPE extra is converted to its type value, the form StoreDetailWebActivity
        // compares with NEW_CAR_SHOP's getTypeValue.
        bundle.putString(Key.STORE_TY, StoreType.getTypeValueByType(mStoreType));
        bundle.putString(Key.STORE_SHORT_NAME, mStoreList.get(position).getShortName());
        bundle.putString(Key.STORE_IMAGE, mStoreList.get(position).getImages());
        switchActivity(StoreDetailWebActivity.class, bundle);
    }

    public void selectStore(int position) {
        Intent intent = new Intent();
        // Store is sent whole as a Parcelable extra, the same type StoreMapActivity receives
        // through putParcelableArrayList.
        intent.putExtra(Key.SELECT_STORE, mStoreList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_BIND_STORE:
                // Coordinates are sent as strings built from the values stored in F, so the
                // distance ordering depends on them.
                param.addParam("lng", F.longitude + "");
                param.addParam("lat", F.latitude + "");
                param.addParam("type", mStoreType);
                // car_id is sent only when the extra was present and non-empty.
                if (!TextUtils.isEmpty(mCarId)) {
                    param.addParam("car_id", mCarId);
                }
                param.addParam("order_type", "ORDER_BY_DISTANCE");
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result leaves the list and views unchanged.
        if (result == null)
            return;
        switch (api) {
            case GET_BIND_STORE:
                ResultGetStoreList resultGetStoreList = fromJson(result, ResultGetStoreList.class);
                // On failure the list, empty view and locate dialog are left untouched.
                if (resultGetStoreList.isSuccess()) {
                    List<Store> newList = resultGetStoreList.getData();
                    // Even an empty batch falls through to the layout refresh, so an empty first
                    // load shows the empty view.
                    if (newList.size() > 0) {
                        mStoreList.addAll(newList);
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout();
                    showLocateFailedDialog();
                }
                break;
        }
    }

    private void showLocateFailedDialog() {
        // Shown only when locating failed and the preference, which defaults to true, is still
        // set; the left button stores false so the tip never shows again, while the right button
        // leaves it to show after the next successful load.
        if (F.isLocatedFailed() && getBoolean(Key.NEED_LOCATE_TIP_SHOWN, true)) {
            showNewAlertDialogWithTitle(R.string.located_failed_title, R.string.located_failed_context, R.string.not_recommend_anymore, R.string.recommend_next_time, new OnNewClickListener() {
                @Override
                public void onLeftClick() {
                    putBoolean(Key.NEED_LOCATE_TIP_SHOWN, false);
                }

                @Override
                public void onRightClick() {

                }
            });
        }
    }

    private void refreshLayout() {
        // The empty view and the store container are always opposite: for example, 0 stores shows
        // only the empty view and 3 stores shows only the container.
        mEmptyView.setVisibility(mStoreList.size() > 0 ? View.GONE : View.VISIBLE);
        mStoresContainer.setVisibility(mStoreList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public boolean isNewCarShop(){
        // Compares against getType, the form of the STORE_TYPE extra; calling equals on the
        // constant gives false when mStoreType is null.
        return StoreType.NEW_CAR_SHOP.getType().equals(mStoreType);
    }
}
