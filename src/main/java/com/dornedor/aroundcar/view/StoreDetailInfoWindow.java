/*
 * Renders a store summary card with an image, short name, distance and address, plus a navigation
 * button. setContent fills the views and stores the start and end names and coordinates, which the
 * button click later reads to build the navigation request, so setContent has to run before the
 * button is used or the request carries null points. Navigation first tries the installed Baidu
 * Map app and falls back to its web navigation when that throws
 * BaiduMapAppNotSupportNaviException.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.common.util.ImageLoaderUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class StoreDetailInfoWindow extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private LatLng mStartLatLng;
    private LatLng mEndLatLng;
    private String mStartName;
    private String mEndName;

    private SelectableRoundedImageView mStoreImage;
    private TextView mStoreName;
    private TextView mStoreDistance;
    private TextView mStoreAddress;
    private DisplayImageOptions options;

    public StoreDetailInfoWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        setListener();

    }

    private void initView() {
        // The loading, empty-URI and failure cases all show the same placeholder; images are
        // cached in memory and on disk and decoded as RGB_565, which takes two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_corner).showImageForEmptyUri(R.mipmap.ic_empty_corner).showImageOnFail(R.mipmap.ic_empty_corner).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Inflation has to come before the findViewById calls below, which would otherwise return
        // null.
        inflate(mContext, R.layout.store_detail_info_window, this);
        mStoreImage = (SelectableRoundedImageView) findViewById(R.id.store_detail_info_window_image);
        mStoreName = (TextView) findViewById(R.id.store_detail_info_window_name);
        mStoreDistance = (TextView) findViewById(R.id.store_detail_info_window_distance);
        mStoreAddress = (TextView) findViewById(R.id.store_detail_info_window_address);
    }

    private void setListener() {
        findViewById(R.id.store_detail_info_window_btn_navi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_detail_info_window_btn_navi:
                navigate2Store();
                break;
        }
    }

    private void navigate2Store() {
        NaviParaOption para = new NaviParaOption();
        para.startPoint(mStartLatLng);
        para.startName(mStartName);
        para.endPoint(mEndLatLng);
        para.endName(mEndName);

        try {
            BaiduMapNavigation.openBaiduMapNavi(para, mContext);
        } catch (BaiduMapAppNotSupportNaviException e) {
            BaiduMapNavigation.openWebBaiduMapNavi(para, mContext);
        }
    }

    public void setContent(Store item, String startName, LatLng startLatLng, String endName, LatLng endLatLng) {
        mStartName = startName;
        mEndName = endName;
        mStartLatLng = startLatLng;
        mEndLatLng = endLatLng;

        ImageLoaderUtil.display(mContext, item.getImage(), mStoreImage, options);
        mStoreName.setText(item.getShortName());
        mStoreAddress.setText(item.getAddress());
        // When the global location lookup reports failure, a fixed unknown-location string
        // replaces the store's distance text.
        if (F.isLocatedFailed()) {
            mStoreDistance.setText(R.string.location_unknown);
        } else {
            mStoreDistance.setText(item.getDistanceStr());
        }
    }
}
