/*
 * Pages through an array of image addresses in a ViewPager. A fresh ImageView is built for each
 * page on demand and removed when the pager drops the page, and the view itself is the page key.
 * Each image gets a placeholder drawable before its address is handed to ImageLoaderUtil.display,
 * and it is scaled to fit inside the page.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornedor.aroundcar.R;
import com.dornedor.common.util.ImageLoaderUtil;

/**
 * Full-screen pages of the photos to view. Every change of the data rebuilds the pages.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String[] mItems;

    public PhotoPagerAdapter(Context context, String[] items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String item = mItems[position];
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(R.mipmap.ic_empty_corner);
        ImageLoaderUtil.display(mContext, item, image);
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
        // Without this override, the default POSITION_UNCHANGED would keep pages showing stale
        // images after the array changes.
        return POSITION_NONE;
    }
}
