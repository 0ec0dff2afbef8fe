package com.dornedor.aroundcar.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain vertical picker. It shows visibleItems rows of its adapter with the current item in the
 * middle between two lines. Dragging moves the current item one row per item height; a cyclic
 * wheel goes round from the last item to the first and back, a plain one stops at its ends.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelTextAdapter mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mItemHeight;
    private int mScrollOffset;
    private float mLastY;
    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private Paint mLinePaint;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#FFDDDDDD"));
        mLinePaint.setStrokeWidth(2);
    }

    /**
     * Keeps the current item, moved to the last item when the new adapter has fewer.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        int count = getItemsCount();
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored on a plain one.
     * A real change is reported to the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Rows from half + 1 above the current item to half + 1 below it; the extra row at each end
     * comes into sight while dragging.
     */
    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = getItemsCount();
        int half = mVisibleItems / 2;
        for (int i = -half - 1; i <= half + 1; i++) {
            int index = mCurrentItem + i;
            boolean valid = count > 0 && (mCyclic || index >= 0 && index < count);
            View view = count > 0 ? mAdapter.getItem(valid ? (index % count + count) % count : 0, null, this) : null;
            if (view == null) {
                view = new View(getContext());
            }
            if (!valid) {
                view.setVisibility(INVISIBLE);
            }
            addView(view);
        }
        applyScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mItemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyScroll();
    }

    /**
     * Centres the current row, shifted by the distance dragged.
     */
    private void applyScroll() {
        int half = mVisibleItems / 2;
        scrollTo(0, getPaddingTop() + (half + 1) * mItemHeight + mItemHeight / 2 - getHeight() / 2 - mScrollOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float center = getScrollY() + getHeight() / 2f;
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += (int) (event.getY() - mLastY);
                mLastY = event.getY();
                scrollItems();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer row.
                if (mScrollOffset > mItemHeight / 2) {
                    mScrollOffset = mItemHeight;
                } else if (mScrollOffset < -mItemHeight / 2) {
                    mScrollOffset = -mItemHeight;
                }
                scrollItems();
                mScrollOffset = 0;
                applyScroll();
                break;
        }
        return true;
    }

    /**
     * Dragging down by one item height shows the previous item, dragging up the next one.
     */
    private void scrollItems() {
        int count = getItemsCount();
        while (mItemHeight > 0 && mScrollOffset >= mItemHeight && (mCyclic || mCurrentItem > 0)) {
            mScrollOffset -= mItemHeight;
            setCurrentItem(mCurrentItem - 1);
        }
        while (mItemHeight > 0 && mScrollOffset <= -mItemHeight && (mCyclic || mCurrentItem < count - 1)) {
            mScrollOffset += mItemHeight;
            setCurrentItem(mCurrentItem + 1);
        }
        if (!mCyclic && (mCurrentItem == 0 && mScrollOffset > 0 || mCurrentItem == count - 1 && mScrollOffset < 0)) {
            mScrollOffset = 0;
        }
        applyScroll();
    }
}
