/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's view is attached to the
 * container when the pager asks for it and detached when the page is dropped. The view itself
 * serves as the page key in isViewFromObject.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dornedor.aroundcar.R;

import java.util.List;

/**
 * Pages of the guide. The enter button on a page is wired to the context, which must be a
 * View.OnClickListener (the guide screen).
 */
public class GuideAdapter extends PagerAdapter {

    private List<View> mViews;
    private Context mContext;

    public GuideAdapter(List<View> views, Context context) {
        mViews = views;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        View enter = view.findViewById(R.id.guide_btn_enter_app);
        if (enter != null) {
            // The cast throws ClassCastException only on a page that has the enter button while
            // the context is not a View.OnClickListener.
            enter.setOnClickListener((View.OnClickListener) mContext);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
