/*
 * Shows a list of stores filtered by region, store type and order type, where each filter is
 * picked from one shared drop-down popup, and opens a map or a store detail page from that list.
 * init builds the views, wires the listeners, then requests the region list and the store list.
 * initParams adds the current filters to every STORE_LIST request, and disposeResult replaces
 * mStoreList, which the adapter shares, with the returned stores. showSortPopup records which
 * header label and arrow are active so that onDismiss resets the same pair. Each select callback
 * updates its label and closes the popup, but reloads only when the filter value changed.
 */
package com.dornedor.aroundcar.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.StoreDetailWebActivity;
import com.dornedor.aroundcar.activity.StoreMapActivity;
import com.dornedor.aroundcar.adapter.StoreAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.model.StoreRegion;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.result.ResultGetStoreList;
import com.dornedor.aroundcar.result.ResultGetStoreRegion;
import com.dornedor.aroundcar.view.SortByOrderTypeView;
import com.dornedor.aroundcar.view.SortByRegionView;
import com.dornedor.aroundcar.view.SortByStoreTypeView;
import com.dornedor.aroundcar.view.StoreSortPopup;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.dialog.OnNewClickListener;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends DataLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbOnListViewListener, PopupWindow.OnDismissListener, SortByRegionView.OnStoreRegionSelectListener,
        SortByStoreTypeView.OnStoreTypeSelectListener, SortByOrderTypeView.OnOrderTypeSelectListener {
    /**
     * One value per header button; showSortPopup uses it to pick the popup content, the label and
     * the arrow.
     */
    enum SortType {
        SORT_BY_AREA, SORT_BY_STORE_TYPE, SORT_BT_SORT_TYPE,
    }

    private View mEmptyView,                             //无服务列表提示代码
            mLayoutNetworkDisconnected;             //网络提示布局的引用

    //以下为分类排序的相关变量
    private View mStoreSortContainer,        //排序布局
            mStorePopupBg,              //弹层背景
            mCurrentSortView;          //当前排序的View
    /**
     * Per-button arrow and label pairs; mImgCurrentSortArrow and mTvCurrentSortText point at
     * whichever pair showSortPopup chose last, and stay null until the first popup is shown.
     */
    private ImageView mImgSortByAreaArrow, mImgSortByStoreTypeArrow, mImgSortBySortTypeArrow, mImgCurrentSortArrow;
    private TextView mTvSortByRegionName, mTvSortByStoreTypeName, mTvSortBySortTypeName, mTvCurrentSortText;
    /**
     * One popup instance is reused for all three filters; only its content view changes.
     */
    private PopupWindow mStoreSortPopup;            //排序弹层

    private AbPullListView mAbPullListView;

    //分类排序的View
    private SortByRegionView mSortByArea;
    private SortByStoreTypeView mSortByStoreType;
    private SortByOrderTypeView mSortBySortType;

    private int page = 1;
    /**
     * 0 means no region filter: initParams sends region_id only when this is non-zero.
     */
    private long mRegionId;
    /**
     * Compared as a string with the chosen OrderType's getType() to decide whether to reload.
     */
    private String mOrderType = "ORDER_BY_DEFAULT";
    /**
     * Starts as MAINTENANCE_SHOP with mIsCarShop false; onStoreTypeSelect updates both together,
     * so mIsCarShop is true only for NEW_CAR_SHOP.
     */
    private StoreType mStoreType = StoreType.MAINTENANCE_SHOP;
    private boolean mIsCarShop;

    private StoreAdapter mAdapter;
    /**
     * Backs the adapter directly: disposeResult changes this same list and then notifies the
     * adapter, and the map button and item clicks read from it.
     */
    private ArrayList<Store> mStoreList;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_store_list;
    }

    @Override
    protected void init() {
        // initView must run first, since setListener uses the list view and the popup it creates;
        // the regions request is sent before the first store list request.
        initView();
        setListener();
        loadData(API.GET_STORE_REGIONS, false);
        loadData(API.STORE_LIST, true);
    }

    private void initView() {
        mStoreList = new ArrayList<>();

        mAbPullListView = (AbPullListView) findViewById(R.id.store_list_view);
        mAbPullListView.setPullRefreshEnable(false);
        mAbPullListView.setPullLoadEnable(false);
        mAdapter = new StoreAdapter(mContext, mStoreList);
        mAbPullListView.setAdapter(mAdapter);

        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
        mEmptyView = findViewById(R.id.store_empty);
        mStoreSortContainer = findViewById(R.id.store_sort_container);
        mStorePopupBg = findViewById(R.id.store_popup_bg);

        mTvSortByRegionName = (TextView) findViewById(R.id.store_sort_by_area_name);
        mTvSortByStoreTypeName = (TextView) findViewById(R.id.store_sort_by_store_type_name);
        mTvSortBySortTypeName = (TextView) findViewById(R.id.store_sort_by_sort_type_name);
        mImgSortByAreaArrow = (ImageView) findViewById(R.id.store_sort_by_area_arrow);
        mImgSortByStoreTypeArrow = (ImageView) findViewById(R.id.store_sort_by_store_type_arrow);
        mImgSortBySortTypeArrow = (ImageView) findViewById(R.id.store_sort_by_sort_type_arrow);

        //排序弹层
        mStoreSortPopup = new StoreSortPopup(mContext);

        // Each filter view gets this fragment as its listener, so a selection comes back through
        // onStoreRegionSelect, onStoreTypeSelect or onOrderTypeSelect.
        mSortByArea = new SortByRegionView(mContext, this);
        mSortByStoreType = new SortByStoreTypeView(mContext, this);
        mSortBySortType = new SortByOrderTypeView(mContext, this);
    }

    private void setListener() {
        // The map button and the three sort buttons all go to onClick, which switches on the view
        // id.
        int[] resIds = new int[]{
                R.id.store_btn_map,
                R.id.store_sort_by_area,
                R.id.store_sort_by_store_type,
                R.id.store_sort_by_sort_type
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mAbPullListView.setOnItemClickListener(this);
        mAbPullListView.setAbOnListViewListener(this);

        //弹层消失的回调
        mStoreSortPopup.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        //弹层消失后，排序文字及箭头恢复成未选中的样式
        mStorePopupBg.setVisibility(View.GONE);
        // Depends on showSortPopup having set the current label and arrow; only that pair is
        // restored, and the background view that showSortPopup made visible is hidden again.
        mTvCurrentSortText.setTextColor(Color.parseColor("#535353"));
        mImgCurrentSortArrow.setImageResource(R.mipmap.ic_down_arrow_unchecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_btn_map:
                //打开地图
                Bundle bundle = new Bundle();
                // Passes the stores as currently loaded, so the map gets the same filtered set as
                // the list; mIsCarShop reflects the selected store type.
                bundle.putParcelableArrayList(Key.STORE_LIST, mStoreList);
                bundle.putBoolean(Key.IS_CAR_SHOP, mIsCarShop);
                switchActivity(StoreMapActivity.class, bundle);
                break;

            case R.id.store_sort_by_area: //区域排序
                showSortPopup(SortType.SORT_BY_AREA);
                break;

            case R.id.store_sort_by_store_type: //按照门店类型排序
                showSortPopup(SortType.SORT_BY_STORE_TYPE);
                break;

            case R.id.store_sort_by_sort_type: //门店排序
                showSortPopup(SortType.SORT_BT_SORT_TYPE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnection) {
        // The disconnected layout is visible only while there is no connection.
        mLayoutNetworkDisconnected.setVisibility(isConnection ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onConnectRefresh() {
        //没网络的时候点击重新加载
        loadData(API.GET_STORE_REGIONS, false);
        // Sends the same pair of requests as init, so both the region choices and the list are
        // retried.
        loadData(API.STORE_LIST, true);
    }

    @Override
    public void onRefresh() {
        //加载第一页
        page = 1;
        loadData(API.STORE_LIST, false);
    }

    @Override
    public void onLoadMore() {
        //加载下一页
        page++;
        loadData(API.STORE_LIST, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();

        // Subtracts one from the row position before indexing mStoreList, so position 1 opens the
        // first store; this assumes the list view places one row ahead of the stores.
        Store selStore = mStoreList.get(position - 1);

        bundle.putString(Key.STORE_ID, selStore.getStoreId());
        // Sends the currently selected store type, not a type read from the store itself.
        bundle.putString(Key.STORE_TY, mStoreType.getTypeValue());
        bundle.putString(Key.STORE_SHORT_NAME, selStore.getShortName());
        bundle.putString(Key.STORE_IMAGE, selStore.getImages());

        switchActivity(StoreDetailWebActivity.class, bundle);
    }

    //显示分类排序的弹层
    private void showSortPopup(SortType sortType) {

        // The default branch leaves the previous label, arrow and view in place.
        switch (sortType) {
            case SORT_BY_AREA: //区域排序
                mCurrentSortView = mSortByArea;
                mTvCurrentSortText = mTvSortByRegionName;
                mImgCurrentSortArrow = mImgSortByAreaArrow;
                break;

            case SORT_BY_STORE_TYPE: //门店类型排序
                mCurrentSortView = mSortByStoreType;
                mTvCurrentSortText = mTvSortByStoreTypeName;
                mImgCurrentSortArrow = mImgSortByStoreTypeArrow;
                break;

            case SORT_BT_SORT_TYPE: //门店排序
                mCurrentSortView = mSortBySortType;
                mTvCurrentSortText = mTvSortBySortTypeName;
                mImgCurrentSortArrow = mImgSortBySortTypeArrow;
                break;

            default:
                break;
        }


        // The content is set before showAsDropDown so the popup opens with the chosen filter view,
        // anchored under the sort bar at offset 0,0.
        mStorePopupBg.setVisibility(View.VISIBLE);
        mStoreSortPopup.setContentView(mCurrentSortView);

        //点击的时候, 将字体及箭头高亮（橙色）
        mTvCurrentSortText.setTextColor(Color.parseColor("#F15A37"));
        mImgCurrentSortArrow.setImageResource(R.mipmap.ic_down_arrow_checked_up);

        mStoreSortPopup.showAsDropDown(mStoreSortContainer, 0, 0);
    }

    @Override
    public void onStoreRegionSelect(StoreRegion region) {
        // The label update and the dismiss happen on every pick, and the dismiss runs onDismiss to
        // reset the highlight.
        mTvSortByRegionName.setText(region.getRegionName());
        mStoreSortPopup.dismiss();

        // Reloads only on a real change, so picking the current region again loads nothing.
        // mRegionId starts at 0, so picking a region whose id is 0 from the initial state does not
        // load either.
        if (mRegionId != region.getRegionId()) {
            mRegionId = region.getRegionId();
            loadData(API.STORE_LIST, true);
        }
    }

    @Override
    public void onStoreTypeSelect(StoreType storeType) {
        mTvSortByStoreTypeName.setText(storeType.getTypeName());
        mStoreSortPopup.dismiss();

        // mIsCarShop is recomputed only when the type changes: switching to NEW_CAR_SHOP sets it
        // true, and switching to any other type sets it false.
        if (!mStoreType.equals(storeType)) {
            mStoreType = storeType;
            mIsCarShop = storeType == StoreType.NEW_CAR_SHOP;
            loadData(API.STORE_LIST, true);
        }
    }

    @Override
    public void onOrderTypeSelect(SortByOrderTypeView.OrderType orderType) {
        mTvSortBySortTypeName.setText(orderType.getTypeName());
        mStoreSortPopup.dismiss();

        // Compares the type strings; at start, choosing the order whose type is "ORDER_BY_DEFAULT"
        // does not reload.
        if (!mOrderType.equals(orderType.getType())) {
            mOrderType = orderType.getType();
            loadData(API.STORE_LIST, true);
        }
    }

    @Override
    protected void initParams(MParam param) {
        // Only STORE_LIST requests get parameters here; the regions request is sent with none
        // added.
        switch (param.getApi()) {
            case STORE_LIST:
                param.addParam("order_type", mOrderType);
                param.addParam("type", mStoreType.getType());
                // The coordinates are read from F when the request is built and turned into
                // strings by concatenation.
                param.addParam("lng", F.longitude + "");
                param.addParam("lat", F.latitude + "");

                if (mRegionId != 0) {
                    param.addParam("region_id", mRegionId + "");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored, leaving the list and the views as they were.
        if (response == null) {
            return;
        }

        switch (api) {
            case GET_STORE_REGIONS: {
                ResultGetStoreRegion resultGetStoreRegion = fromJson(response, ResultGetStoreRegion.class);
                if (resultGetStoreRegion.isSuccess()) {
                    List<StoreRegion> storeRegions = resultGetStoreRegion.getData();
                    // An empty region list leaves the area filter view with whatever content it
                    // already had.
                    if (storeRegions.size() > 0) {
                        mSortByArea.setContent(storeRegions);
                    }
                }
            }
            break;

            case STORE_LIST: {
                ResultGetStoreList resultGetStoreList = fromJson(response, ResultGetStoreList.class);
                if (resultGetStoreList.isSuccess()) {
                    // On success the reply replaces the whole list rather than being appended; on
                    // failure the previous stores stay shown.
                    mStoreList.clear();

                    List<Store> storeList = resultGetStoreList.getData();
                    if (storeList.size() > 0) {
                        mStoreList.addAll(storeList);
                    }
                    // The adapter holds mStoreList itself, so this notify after the clear and
                    // addAll is what redraws the rows.
                    mAdapter.notifyDataSetChanged();

                    // Visibility and the location tip are updated after every successful load,
                    // including an empty one.
                    refreshLayout();
                    showLocateFailedDialog();
                }
            }

            break;

            default:
                break;
        }
    }

    //切换的时候重新刷新页面布局
    private void refreshLayout() {
        // Exactly one of the empty view and the list is visible: zero stores shows the empty view
        // and hides the list.
        mEmptyView.setVisibility(mStoreList.size() > 0 ? View.GONE : View.VISIBLE);
        mAbPullListView.setVisibility(mStoreList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showLocateFailedDialog() {
        // The tip appears after each successful list load while F reports a failed location and
        // the stored flag, which defaults to true, is still set. The left button clears the flag
        // so the tip stops appearing; the right button changes nothing, so the tip shows again
        // next time.
        if (F.isLocatedFailed() && getBoolean(Key.NEED_LOCATE_TIP_SHOWN, true)) {
            showNewAlertDialogWithTitle(R.string.located_failed_title, R.string.located_failed_context,
                    R.string.not_recommend_anymore, R.string.recommend_next_time, new OnNewClickListener() {
                        @Override
                        public void onLeftClick() {
                            putBoolean(Key.NEED_LOCATE_TIP_SHOWN, false);
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }

            );
        }
    }
}
