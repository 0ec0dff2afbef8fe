/*
 * The data list, the dot views and the dot drawables live in fields shared by the pager adapter,
 * the page-change listener and the auto-turn task. setPages puts a new adapter over the given list
 * and rebuilds the dots if dot drawables were set earlier. Calling setPages and setPageIndicator
 * in either order therefore ends with one dot per item. Auto-turning is a Runnable that posts
 * itself again on a main-looper Handler for as long as mTurning is set.
 */
package com.dornedor.common.view.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornedor.common.R;
import com.dornedor.common.util.ScreenUtil;
import com.dornedor.common.view.convenientbanner.holder.CBViewHolderCreator;
import com.dornedor.common.view.convenientbanner.holder.Holder;
import com.dornedor.common.view.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages: each page's view comes from a Holder, a row of dots under the pages marks the
 * current one, startTurning moves to the next page after each delay (back to the first after the
 * last), and a tap on a page reports its position.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private CBViewHolderCreator mHolderCreator;
    /**
     * Starts empty, so the adapter count and the turning task see zero items before setPages.
     */
    private List<T> mDatas = new ArrayList<T>();
    private List<ImageView> mIndicators = new ArrayList<ImageView>();
    /**
     * Null until setPageIndicator runs; while it is null, updateIndicators does nothing.
     */
    private int[] mIndicatorResIds;
    private OnItemClickListener mOnItemClickListener;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTurningDelay;
    private boolean mTurning;

    private Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // A run that still happens after stopTurning ends here without posting itself again.
            if (!mTurning) {
                return;
            }
            int count = mDatas.size();
            if (count > 1) {
                // Wraps back to the first page: with 3 items, page 2 goes to (2 + 1) % 3 = 0. With
                // one item or none, the task only posts itself again.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            // Posts itself again every time, so the loop keeps running until stopTurning, even
            // when there is nothing to turn.
            mHandler.postDelayed(this, mTurningDelay);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.convenient_banner, this);
        mViewPager = (ViewPager) findViewById(R.id.cb_view_pager);
        mIndicatorLayout = (LinearLayout) findViewById(R.id.cb_page_indicator);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        // The list is kept as given, not copied, and the adapter reads its items from it when
        // needed.
        mDatas = datas;
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (mIndicatorResIds != null) {
            // If setPageIndicator came first, it built zero dots from the empty list; this builds
            // them again for the new item count.
            setPageIndicator(mIndicatorResIds);
        }
        return this;
    }

    /**
     * resIds[0] is the dot of the other pages, resIds[1] that of the current page.
     */
    public ConvenientBanner setPageIndicator(int[] resIds) {
        mIndicatorResIds = resIds;
        mIndicatorLayout.removeAllViews();
        mIndicators.clear();
        // One dot for each current item. Before setPages this builds none, but the ids are still
        // kept.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            int padding = ScreenUtil.dip2px(getContext(), 3);
            dot.setPadding(padding, 0, padding, 0);
            mIndicators.add(dot);
            mIndicatorLayout.addView(dot);
        }
        updateIndicators(mViewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public void startTurning(long delay) {
        // Stopping first removes any pending run, so calling this again never leaves two loops
        // posted.
        stopTurning();
        mTurningDelay = delay;
        mTurning = true;
        mHandler.postDelayed(mTurningTask, delay);
    }

    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurningTask);
    }

    private void updateIndicators(int current) {
        if (mIndicatorResIds == null) {
            return;
        }
        for (int i = 0; i < mIndicators.size(); i++) {
            // Uses resIds[1] for the current page and resIds[0] for the rest; a position past the
            // last dot marks no dot as current.
            mIndicators.get(i).setImageResource(mIndicatorResIds[i == current ? 1 : 0]);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page gets a new holder from the creator; holders are not reused between pages.
            Holder<T> holder = mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mDatas.get(position));
            // position is final and captured for each page, so a tap reports the index of that
            // page.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
