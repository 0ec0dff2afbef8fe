package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the ViewPagerIndicator library's CirclePageIndicator: one dot per page of a
 * ViewPager, the current page's dot filled white. It takes the pager's page-change listener and
 * redraws when the page or the number of pages changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private int mKnownCount;
    private int mExtraSpacing;
    private float mRadius;
    private Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        // Colours and radius are fixed and the attributes ignored; the library reads them from the
        // layout.
        mPaintPage.setColor(0x88ffffff);
        mPaintCurrent.setColor(0xffffffff);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        mKnownCount = getCount();
        // The served ViewPager tells no one outside its package of adapter changes, so the page
        // count is checked after each layout of the pager.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int count = getCount();
                        if (count != mKnownCount) {
                            mKnownCount = count;
                            requestLayout();
                            invalidate();
                        }
                    }
                });
        requestLayout();
        invalidate();
    }

    /** Pixels added to the gap between two dots. */
    public void setExtraSpacing(int extraSpacing) {
        mExtraSpacing = extraSpacing;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private float getStep() {
        return 4 * mRadius + mExtraSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight()
                + (count == 0 ? 0 : (int) Math.ceil((count - 1) * getStep() + 2 * mRadius));
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = getStep();
        float rowWidth = (count - 1) * step + 2 * mRadius;
        float x = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, mRadius,
                    i == mCurrentPage ? mPaintCurrent : mPaintPage);
        }
    }

    /**
     * Left empty, so the filled dot jumps when a page is selected; the library's dot follows the
     * scroll unless snap is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
