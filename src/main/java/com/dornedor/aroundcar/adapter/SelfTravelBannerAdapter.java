/*
 * Pages a list of SelfTravelBanner items in a ViewPager. Each page is a new ImageView built on
 * demand and given a placeholder drawable, then passed the banner's URL through
 * ImageLoaderUtil.display, and removed again when the pager drops it. Unlike in PhotoPagerAdapter,
 * images are cropped to fill the page rather than fitted inside it. The view itself is the page
 * key in isViewFromObject.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.SelfTravelBanner;
import com.dornedor.common.util.ImageLoaderUtil;

import java.util.List;
/**
 * Banner pages of the car station. Every change of the data rebuilds the pages.
 */
public class SelfTravelBannerAdapter extends PagerAdapter {

    private Context mContext;
    private List<SelfTravelBanner> mItems;

    public SelfTravelBannerAdapter(Context context, List<SelfTravelBanner> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SelfTravelBanner item = mItems.get(position);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.mipmap.ic_empty_corner);
        ImageLoaderUtil.display(mContext, item.getUrl(), image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The default POSITION_UNCHANGED would leave old banners on screen after the list changes.
        return POSITION_NONE;
    }
}
