/*
 * Builds its only child itself: a vertical LinearLayout holding a FrameLayout header and, below
 * it, the content views. Callers fill the header with setZoomView (placed behind) and
 * setHeaderView (on top) and add content with setScrollContentView. While the view is scrolled to
 * the top, a downward drag stretches the header by half the finger's travel from where the drag
 * began; lifting or cancelling puts it back to WRAP_CONTENT.
 */
package com.dornedor.aroundcar.view.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a header (the zoom view behind the header view) above the content. Pulling
 * down while at the top stretches the header; it goes back when the finger lifts.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private LinearLayout mRoot;
    private FrameLayout mHeaderContainer;
    /**
     * Header height when the pull began; the stretch is added to it.
     */
    private int mHeaderHeight;
    /**
     * -1 means no pull is running; the first move at the top sets it.
     */
    private float mStartY = -1;

    public PullToZoomScrollViewEx(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes one child, so every view goes through mRoot.
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        // Index 0 puts the zoom view behind the header view; matching the container's height makes
        // it grow as the header stretches.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View contentView) {
        // Each call adds below the previous content.
        mRoot.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    if (mStartY < 0) {
                        mStartY = ev.getY();
                        mHeaderHeight = mHeaderContainer.getHeight();
                    }
                    float pulled = ev.getY() - mStartY;
                    if (pulled > 0) {
                        // With a 300 px header, a 200 px pull gives 300 + 100 = 400 px.
                        setHeaderHeight(mHeaderHeight + (int) (pulled / 2));
                        // Taking the move keeps the ScrollView from scrolling while the header
                        // stretches; a move back above the start point falls through to normal
                        // scrolling and leaves the header at its last height.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStartY >= 0) {
                    mStartY = -1;
                    // The header snaps straight back to its content height.
                    setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        params.height = height;
        mHeaderContainer.setLayoutParams(params);
    }
}
