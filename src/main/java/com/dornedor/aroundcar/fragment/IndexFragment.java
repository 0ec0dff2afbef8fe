/*
 * Runs the home screen as a pull-to-refresh list whose visible content is an IndexView header
 * holding the banner, the car selector and the service shortcuts. The list body comes from
 * IndexLimitDummyAdapter. On init, pull-to-refresh and reconnect it loads INDEX_BANNER and HOME_2
 * without a loading dialog. A banner reply binds the header and may open a one-time hint dialog
 * that outlines the car selector. A HOME_2 reply stores the module list and sets the shared
 * F.param. The header's banner turning starts in onResume and stops in onStop.
 */
package com.dornedor.aroundcar.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.CarFilterActivity;
import com.dornedor.aroundcar.activity.CarInsuranceActivity;
import com.dornedor.aroundcar.activity.CarTypeSelectActivity;
import com.dornedor.aroundcar.activity.LimitBuyListWebActivity;
import com.dornedor.aroundcar.activity.MaintenanceActivity;
import com.dornedor.aroundcar.activity.OwnCarActivity;
import com.dornedor.aroundcar.activity.PeccancyQueryActivity;
import com.dornedor.aroundcar.activity.ReplaceTyreActivity;
import com.dornedor.aroundcar.activity.SelectCityActivity;
import com.dornedor.aroundcar.activity.ShowOrderListActivity;
import com.dornedor.aroundcar.adapter.IndexLimitDummyAdapter;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.dialog.IndexHintDialog;
import com.dornedor.aroundcar.model.Banner;
import com.dornedor.aroundcar.model.IndexModule;
import com.dornedor.aroundcar.model.TagAndParam;
import com.dornedor.aroundcar.result.ResultBanner;
import com.dornedor.aroundcar.result.ResultGetIndexModule;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.aroundcar.view.IndexView;
import com.dornedor.aroundcar.view.pullview.AbPullListView;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;
import com.dornedor.common.util.ScreenUtil;

import java.util.List;

public class IndexFragment extends DataLoadFragment implements View.OnClickListener, AbOnListViewListener {
    private AbPullListView mAbPullListView;
    private View mLayoutNetworkDisconnected;
    private ImageView mBtnReturnTop;
    private TextView mTvLocation;
    private CustomServiceView mServiceView;

    /**
     * This header gets the fragment as its click listener, so the shortcut ids in onClick arrive
     * through it.
     */
    private IndexView mHeaderView;

    private List<IndexModule> mIndexModules;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_index;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.INDEX_BANNER, false);

        loadData(API.HOME_2,false);
    }

    private void initView() {
        mTvLocation = (TextView) findViewById(R.id.index_tv_location);
        mAbPullListView = (AbPullListView) findViewById(R.id.index_limit_list_view);
        // Load-more is turned off, which is why onLoadMore is empty.
        mAbPullListView.setPullLoadEnable(false);

        mHeaderView = new IndexView(mContext, this);
        mAbPullListView.addHeaderView(mHeaderView);

        mAbPullListView.setAdapter(new IndexLimitDummyAdapter());

        mBtnReturnTop = (ImageView) findViewById(R.id.index_btn_return_to_top);
        // This layout is shown or hidden by showNetworkConnection when a request finds no network.
        mLayoutNetworkDisconnected = findViewById(R.id.layout_network_null);
        mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
    }

    private void setListener() {
        // The location row and the return-to-top button are registered here. The other ids in
        // onClick are not registered here; IndexView receives this fragment as its listener in
        // the constructor.
        int[] viewIds = new int[]{
                R.id.index_location, R.id.index_btn_return_to_top,
        };
        for (int viewId : viewIds) {
            findViewById(viewId).setOnClickListener(this);
        }
        mAbPullListView.setAbOnListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_location:
                //选择城市
                switchActivity(SelectCityActivity.class, null);
                break;
            case R.id.index_btn_return_to_top:
                // Scrolls the list back to the first position and hides the return button right
                // away.
                mAbPullListView.smoothScrollToPosition(0);
                mBtnReturnTop.setVisibility(View.GONE);
                break;
            case R.id.index_view_car_rl_type:
                Bundle extras = new Bundle();
                // The user's own car opens only when a car is set up and the user is logged in; if
                // either is missing, car type selection opens with NEED_RETURN_CAR_TYPE_DATA set
                // to false.
                if (F.getOwnCar().isSetUp() && F.isLogin()) {
                    extras.putBoolean(Key.BACK_DIRECTLY, true);
                    switchActivity(OwnCarActivity.class, extras);
                } else {
                    extras.putBoolean(Key.NEED_RETURN_CAR_TYPE_DATA, false);
                    switchActivity(CarTypeSelectActivity.class, extras);
                }

                break;
            case R.id.index_view_ll_new_car:
                switchActivity(CarFilterActivity.class, null);
                break;
            case R.id.index_view_ll_maintenance:
                switchActivity(MaintenanceActivity.class, null);
                break;
            case R.id.index_view_ll_insurance:
                switchActivity(CarInsuranceActivity.class, null);
                break;
            case R.id.index_view_ll_replace_tyre:
                switchActivity(ReplaceTyreActivity.class, null);
                break;
            case R.id.index_view_ll_peccancy:
                switchActivity(PeccancyQueryActivity.class, null);
                break;
            case R.id.index_view_ll_show_order:
                switchActivity(ShowOrderListActivity.class, null);
                break;
            case R.id.index_view_part_three:
                switchActivity(LimitBuyListWebActivity.class, null);
                break;


        }
    }

    @Override
    protected void showNetworkConnection(boolean isConnected) {
        // A disconnected network shows the layout, and a connected one hides it.
        mLayoutNetworkDisconnected.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // No loading dialog is shown here; the pull header gives the feedback and is stopped in
        // disposeResult.
        loadData(API.INDEX_BANNER, false);
        loadData(API.HOME_2,false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onConnectRefresh() {
        onRefresh();
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The refresh indicator stops before the null check, so it ends on offline, error and
        // success alike, once for each of the two requests.
        mAbPullListView.stopRefresh();
        if (response != null) {
            switch (api) {
                case INDEX_BANNER:
                    ResultBanner resultBanner = fromJson(response, ResultBanner.class);
                    if (resultBanner.isSuccess()) {
                        List<Banner> banners = resultBanner.getBannerList();
                        mHeaderView.bindBannerData(banners);
                        // The hint is checked only after a banner reply succeeds, so a failed
                        // request never opens it.
                        showHint();
                    }
                    break;
                case HOME_2:
                    ResultGetIndexModule resultGetIndexModule = fromJson(response, ResultGetIndexModule.class);
                    // On failure the server message is shown and nothing is stored, so
                    // mIndexModules and F.param keep their earlier values.
                    if (!resultGetIndexModule.isSuccess()){
                        showToast(resultGetIndexModule.getMsg());
                        return;
                    }
                    TagAndParam tagAndParam = resultGetIndexModule.getData();
                    mIndexModules = tagAndParam.getTag();
                    // F.param is static state shared across the app and is overwritten on each
                    // successful HOME_2 reply.
                    F.param = tagAndParam.getParam();
            }
        }
    }

    private void showHint() {
        // The flag defaults to false and is set only when the dialog is dismissed, so the hint
        // keeps appearing after successful banner loads until it has been dismissed once.
        boolean isHint = getBoolean(Key.IS_INDEX_HINT, false);
        if (!isHint) {
            showHintDialog();
        }
    }

    private void showHintDialog() {
        IndexHintDialog dialog = new IndexHintDialog(mContext);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog window is stretched to the full display size so its highlight can sit over
        // the whole screen.
        lp.width = display.getWidth();
        lp.height = display.getHeight();

        dialog.getWindow().setAttributes(lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                putBoolean(Key.IS_INDEX_HINT, true);
            }
        });
        // The highlight's top is the car selector's y minus the action bar's y, so with the
        // selector at 400 and the bar at 75 the rectangle starts at 325.
        dialog.setRectangleParams(mHeaderView.getCarSelectorHeight(), mHeaderView.getCarSelectorY() -
                ScreenUtil.getViewLocation(findViewById(R.id.index_action_bar))[1]);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner turning runs only between onResume and onStop.
        mHeaderView.startTurning();
        mHeaderView.setDefaultCarType();
        // The service name is refreshed only when a user is logged in.
        if (F.isLogin()) {
            mServiceView.setImServiceName(F.getImServiceName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHeaderView.stopTurning();
    }

    public void setCity(String city) {
        // Only the label changes; no data is reloaded for the new city.
        mTvLocation.setText(city);
    }
}
