/*
 * Lets a nested ScrollView give the drag to its parent once it is at the bottom and the finger
 * moves up, so an outer container can take over the gesture. ACTION_DOWN records where the touch
 * started and whether the view is at its end; while needConsumeTouch stays true, the parent is
 * asked not to intercept.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 重写后的ScrollView
 *
 */
public class CustScrollView extends ScrollView {
	
	boolean allowDragBottom = true;
	float downY = 0;
	boolean needConsumeTouch = true;

	public CustScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustScrollView(Context context) {
		this(context,null,0);
	}

	public CustScrollView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if(ev.getAction() == MotionEvent.ACTION_DOWN) {//按下记住初始点，并且设置allowDragBottom为是否已经拖到最底端
			downY = ev.getRawY();
			needConsumeTouch = true;
			// Counts as bottom when the visible lower edge is within 2 pixels of the content
			// height.
			if ((getScrollY() + getMeasuredHeight()) >= (computeVerticalScrollRange() - 2)){
				allowDragBottom = true;
			} else {
				allowDragBottom = false;
			}
		} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {//已到底端且手指上滑时，事件交给父容器处理
			if(!needConsumeTouch) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
			if(allowDragBottom) {//如果已在最底端
				// Needs more than 2 pixels of upward travel since the down event; needConsumeTouch
				// then stays false for the rest of the gesture, until the next ACTION_DOWN.
				if(downY - ev.getRawY() > 2) {//move事件发现手指向上滑动了，就允许父容器拦截事件
					needConsumeTouch = false;
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			}
		}

		// Down events, moves the view keeps, and all other actions restate the current choice to
		// the parent before normal dispatch.
		getParent().requestDisallowInterceptTouchEvent(needConsumeTouch);
		return super.dispatchTouchEvent(ev);
	}
}
