/*
 * On construction the header is collapsed to zero height and the footer is hidden, and the list
 * registers itself as its own scroll listener, passing each call on to the owner's. A touch
 * records the finger's raw Y; moves at the top grow or shrink the header; the release either
 * starts a refresh or collapses it. Scrolling to rest at the end, or clicking the footer, starts a
 * load. mRefreshing and mLoading block a second start; the owner must call stopRefresh or
 * stopLoadMore when its work ends.
 */
package com.dornedor.aroundcar.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.pullview.listener.AbOnListViewListener;

/**
 * A ListView with a header (always list position 0) that is pulled down and released past its
 * height to refresh, and a footer (always the last position) that loads more when clicked or
 * when the list is scrolled to its end. Refresh is on and load-more off until set otherwise.
 */
public class AbPullListView extends ListView implements AbsListView.OnScrollListener {

    private View mHeaderContent;
    private View mHeaderProgress;
    private TextView mHeaderText;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterText;
    /** Height past which a released pull starts a refresh, and the header's height meanwhile. */
    private int mHeaderHeight;
    /**
     * -1 means no down event was seen, so the next move counts no travel.
     */
    private float mLastY = -1;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    /**
     * While set, pulling is ignored and the header stays at mHeaderHeight.
     */
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Set by onScroll; counts the header and footer rows too.
     */
    protected int mTotalItemCount;
    private AbOnListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    public AbPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.pull_list_header, null);
        mHeaderContent = header.findViewById(R.id.pull_list_header_content);
        mHeaderProgress = header.findViewById(R.id.pull_list_header_progress);
        mHeaderText = (TextView) header.findViewById(R.id.pull_list_header_text);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.pull_list_header_height);
        // The header is not selectable and carries no data.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.pull_list_footer, null);
        mFooterContent = footer.findViewById(R.id.pull_list_footer_content);
        mFooterProgress = footer.findViewById(R.id.pull_list_footer_progress);
        mFooterText = (TextView) footer.findViewById(R.id.pull_list_footer_text);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);

        // Collapsed only after mHeaderContent and mHeaderHeight are set, which the text choice
        // reads.
        setVisibleHeaderHeight(0);
        setPullLoadEnable(false);
        // The super call is needed, because this class's override only stores the owner's listener
        // and would never register the list itself.
        super.setOnScrollListener(this);
    }

    public void setAbOnListViewListener(AbOnListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            // Disabling also collapses the header and clears the refreshing state.
            stopRefresh();
        }
    }

    /** Also ends a running load, so the footer is ready for the next one. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
        stopLoadMore();
    }

    public void stopRefresh() {
        mRefreshing = false;
        setVisibleHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText(R.string.pull_list_footer_normal);
    }

    /** The owner's listener is kept beside the list's own, which finds the end of the list. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // The list may not see the down event when a row's child took it.
            float deltaY = mLastY < 0 ? 0 : ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            int height = mHeaderContent.getLayoutParams().height;
            // height > 0 lets a finger moving up shrink an open header; deltaY > 0 is what opens a
            // closed one.
            if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                    && (height > 0 || deltaY > 0)) {
                // Half the finger's travel, so the pull feels heavy.
                setVisibleHeaderHeight(height + (int) (deltaY / 2));
                // Keeps the header at the top, so the rows do not scroll while it grows.
                setSelection(0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLastY = -1;
            if (mPullRefreshEnable && !mRefreshing && mHeaderContent.getLayoutParams().height > 0) {
                // With a 60 px threshold, release at 80 px starts a refresh with the header held
                // at 60 px; release at 40 px collapses it.
                if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
                    startRefresh();
                } else {
                    setVisibleHeaderHeight(0);
                }
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when the list comes to rest with the footer position in sight and there is at
        // least one data row; 10 rows plus header and footer make 12 items, so last visible
        // position 11 triggers.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= mTotalItemCount - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept for onScrollStateChanged; PullListView's setter can also overwrite it.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        // The header holds at threshold height with the refreshing text until stopRefresh.
        setVisibleHeaderHeight(mHeaderHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Also guards the footer click, so a disabled or running load is not started twice.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterText.setText(R.string.pull_list_footer_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /** Sizes the header and shows the text that fits its state. */
    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Pulling up past zero collapses the header rather than giving it a negative height.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
        if (mRefreshing) {
            mHeaderText.setText(R.string.pull_list_header_refreshing);
        } else if (lp.height > mHeaderHeight) {
            mHeaderText.setText(R.string.pull_list_header_ready);
        } else {
            mHeaderText.setText(R.string.pull_list_header_normal);
        }
    }
}
