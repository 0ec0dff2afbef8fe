/*
 * Builds a tab with a banner pager and its circle indicator, three fixed shortcut buttons and a
 * grid of travel category buttons. The banner images and the travel buttons are loaded in init and
 * again when the connection returns. Only the banner request shows a loading dialog. Each
 * successful reply clears its list, refills it and notifies the adapter that wraps it. Clicking a
 * grid item opens SelfTravelListActivity with that category's id and name.
 */
package com.dornedor.aroundcar.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.InfoListActivity;
import com.dornedor.aroundcar.activity.SelfTravelListActivity;
import com.dornedor.aroundcar.adapter.SelfTravelBannerAdapter;
import com.dornedor.aroundcar.adapter.TravelButtonAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Banner;
import com.dornedor.aroundcar.model.SelfTravelBanner;
import com.dornedor.aroundcar.model.TravelButton;
import com.dornedor.aroundcar.result.ResultBanner;
import com.dornedor.aroundcar.result.ResultGetTravelButton;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.common.view.NoScrollGridView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CarStationFragment extends DataLoadFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View bannerView;
    private CirclePageIndicator mIndicator;
    private List<SelfTravelBanner> mList;
    private CustomServiceView mServiceView;
    private SelfTravelBannerAdapter mAdapter;
    private ViewPager mViewPager;
    private TravelButtonAdapter mTravelButtonAdapter;
    private List<TravelButton> mTravelButtonList;
    private NoScrollGridView mTravelButtonGridView;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_car_station;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_CAR_STATION_IMAGES, true);
        loadData(API.GET_TRAVEL_BUTTON, false);
    }

    private void initView() {
        bannerView = findViewById(R.id.car_life_view_pager_container);
        // The banner is full width with a 16:9 height, but the integer division runs first: for a
        // width of 1080, 1080 / 16 = 67 and 67 * 9 = 603, not 607.5.
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(F.mDisplayWidth, F.mDisplayWidth / 16 * 9));

        // The adapters start with empty lists, which disposeResult fills when the replies arrive.
        mList = new ArrayList<SelfTravelBanner>();
        mViewPager = (ViewPager) findViewById(R.id.car_station_view_pager);
        mAdapter = new SelfTravelBannerAdapter(mContext, mList);
        mViewPager.setAdapter(mAdapter);
        mServiceView = (CustomServiceView) findViewById(R.id.car_station_service_view);
        mServiceView.setImServiceName(F.getImServiceName());
        mIndicator = (CirclePageIndicator) findViewById(R.id.car_station_indicator);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setExtraSpacing(18);

        mTravelButtonList = new ArrayList<>();
        mTravelButtonGridView = (NoScrollGridView) findViewById(R.id.car_station_travel_button);
        mTravelButtonAdapter = new TravelButtonAdapter(mContext, mTravelButtonList);
        mTravelButtonGridView.setAdapter(mTravelButtonAdapter);
    }

    private void setListener() {
        // These three buttons are wired to this fragment's onClick, and the grid items are handled
        // separately in onItemClick.
        int[] resIds = new int[]{
                R.id.car_station_btn_info, R.id.car_station_btn_self_travel, R.id.car_station_btn_other
        };
        for (int res : resIds) {
            findViewById(res).setOnClickListener(this);
        }
        mTravelButtonGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_station_btn_info:
                switchActivity(InfoListActivity.class, null);
                break;
            case R.id.car_station_btn_self_travel:
                switchActivity(SelfTravelListActivity.class, null);
                break;
            case R.id.car_station_btn_other:
                // This button shows a toast instead of opening a screen.
                showToast("更多精彩，敬请期待");
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case GET_CAR_STATION_IMAGES:
                    ResultBanner resultImages = fromJson(response, ResultBanner.class);
                    if (resultImages.isSuccess()) {
                        // Clearing first makes a reload replace the banners instead of adding to
                        // them.
                        mList.clear();
                        for (Banner banner : resultImages.getBannerList()) {
                            // Each image URL is rebuilt to request the display width by 1.2 times
                            // that width, truncated to int: a width of 1080 gives 1080 by 1296.
                            String newUrl = F.getQiniuImageUrl(banner.getUrl(), F.mDisplayWidth, (int) (F.mDisplayWidth * 1.2));
                            // The banner's type and jump URL are carried over unchanged next to
                            // the resized URL.
                            mList.add(new SelfTravelBanner(newUrl, banner.getType(), banner.getJumpUrl()));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case GET_TRAVEL_BUTTON:
                    ResultGetTravelButton resultGetTravelButton = fromJson(response, ResultGetTravelButton.class);
                    if (resultGetTravelButton.isSuccess()){
                        // The list is cleared before the size check, so an empty reply leaves the
                        // grid empty rather than keeping the old buttons.
                        mTravelButtonList.clear();
                        List<TravelButton> newList = resultGetTravelButton.getData();
                        if (newList.size() > 0){
                            mTravelButtonList.addAll(newList);
                        }
                        mTravelButtonAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The grid has no header, so the position indexes mTravelButtonList directly, and both the
        // id and the name come from that one entry.
        bundle.putString(Key.TRAVEL_CATE_ID, mTravelButtonList.get(position).getCateId());
        bundle.putString(Key.TRAVEL_CATE_NAME, mTravelButtonList.get(position).getCateName());
        switchActivity(SelfTravelListActivity.class, bundle);
    }

    @Override
    protected void onConnectRefresh() {
        // Repeats the requests from init, with the loading dialog again shown only for the
        // banners.
        loadData(API.GET_CAR_STATION_IMAGES, true);
        loadData(API.GET_TRAVEL_BUTTON, false);
    }
}
