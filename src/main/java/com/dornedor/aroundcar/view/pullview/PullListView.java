package com.dornedor.aroundcar.view.pullview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pull list; its owner may also pass in the item count that it sees in its own
 * scroll listener.
 */
public class PullListView extends AbPullListView {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalItemCount(int totalItemCount) {
        mTotalItemCount = totalItemCount;
    }
}
