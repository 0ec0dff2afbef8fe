/*
 * onMeasure makes every child exactly as big as the layout, and onLayout stacks the children
 * vertically, so a scroll position of 0 shows page one and a scroll position of height shows page
 * two. onInterceptTouchEvent takes over a drag only when the current page can't scroll further
 * that way. onTouchEvent then moves the layout with the finger. On release it picks a page and
 * animates there with the Scroller, which computeScroll advances on each frame. mSecondPage is the
 * state all these methods share.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages, each as big as the layout: the first child on top, the second below it. Pulling up
 * past the end of the first page by a quarter of the height turns to the second page and tells
 * the ShowNextPageNotifier; pulling down at the top of the second page turns back.
 */
public class DragLayout extends ViewGroup {

    private Scroller mScroller;
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /**
     * True while page two is shown or being settled toward. onLayout reads it to restore the
     * scroll position.
     */
    private boolean mSecondPage;
    private ShowNextPageNotifier mNextPageListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        mNextPageListener = nextPageListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*height to (i+1)*height. With a height of 1000, page one covers 0 to
            // 1000 and page two covers 1000 to 2000.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // While the Scroller is still animating, a layout pass must not jump the scroll position,
        // or the animation would be cut off.
        if (!mScroller.isFinished()) {
            return;
        }
        scrollTo(0, mSecondPage ? height : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is nothing to turn to, so every touch goes to the
        // children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // On page one, the finger has moved up by more than the touch slop and the first
                // child can't scroll further down. On page two, the finger has moved down and the
                // second child is at its top. mLastY is reset so the drag starts from this point
                // without a jump.
                if (!mSecondPage && dy < -mTouchSlop && !getChildAt(0).canScrollVertically(1)
                        || mSecondPage && dy > mTouchSlop && !getChildAt(1).canScrollVertically(-1)) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down lowers the scroll position. The result is clamped to 0
                // through height so the view never scrolls beyond either page.
                int y = getScrollY() - (int) (ev.getY() - mLastY);
                mLastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(height, y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSecond = mSecondPage;
                // With a height of 800, page one turns when the scroll position passes 200. Page
                // two stays only while the scroll position is above 600, so a pull of a quarter
                // turns back either way.
                mSecondPage = mSecondPage ? getScrollY() > height * 3 / 4 : getScrollY() > height / 4;
                int target = mSecondPage ? height : 0;
                // Animates the remaining distance in 300 ms. invalidate leads to computeScroll,
                // which applies each step.
                mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
                invalidate();
                // The notifier fires only on a change from page one to page two, not when the
                // layout settles back on page two.
                if (mSecondPage && !wasSecond && mNextPageListener != null) {
                    mNextPageListener.onDragNext();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Requests another frame until the Scroller reports that it is finished.
            postInvalidate();
        }
    }

    public interface ShowNextPageNotifier {
        void onDragNext();
    }
}
