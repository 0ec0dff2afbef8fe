/*
 * Lays out every group of a BaseExpandableListAdapter, each followed by all of its children, as
 * plain rows of this LinearLayout, always expanded and without recycling. Each bind removes the
 * old rows and asks the adapter for fresh views. Taps on group and child rows are forwarded with
 * their positions to OnExpandableItemClickListener.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

/**
 * 用LinearLayout展开显示可展开列表的全部分组和子项
 */
public class LinearLayoutForExpandableListView extends LinearLayout {
	
	/**
	 * Only consulted while binding, so later data changes need dataNotifyChange to show up.
	 */
	private BaseExpandableListAdapter mAdapter;
	
	public interface OnExpandableItemClickListener{
		void onGroupItemClick(int groupPosition);
		void onChildItemClick(int groupPosition, int childPosition);
	}
	
	private OnExpandableItemClickListener mListener;
	
	public void setExpandableItemClickListener(OnExpandableItemClickListener listener) {
		this.mListener = listener;
	}
	
	public LinearLayoutForExpandableListView(Context context) {
		super(context);
	}
	
	public LinearLayoutForExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public void setAdapter(BaseExpandableListAdapter adapter) {
		this.mAdapter = adapter;
		bindLinearLayout();			
	}
	
	/***
	 * 刷新数据
	 */
	public void dataNotifyChange(BaseExpandableListAdapter adapter){
		// Same effect as setAdapter; call it after the adapter's data changes to rebuild all rows.
		this.mAdapter = adapter;
		bindLinearLayout();
	}
	
	/***
	 * 绘制视图
	 */
	private void bindLinearLayout(){
		if(mAdapter != null) {
			// Clearing first keeps a rebuild from appending a second copy of the rows.
			removeAllViews();
			View groupView, childView;
			final int iGroupCount = mAdapter.getGroupCount();
			for(int i = 0; i < iGroupCount; i ++) {
				// Every group is requested as expanded with no convertView, so the adapter creates
				// a new view on each bind.
				groupView = mAdapter.getGroupView(i, true, null, null);	
				// A null group view also skips all of that group's children.
				if(groupView != null) {
					final int groupPosition = i;
					groupView.setOnClickListener(new  OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The listener is read at click time, so it can be set before or after
							// binding.
							if(mListener != null) {
								mListener.onGroupItemClick(groupPosition);
							}							
						}
					});
					addView(groupView);					
					int iChildCount = mAdapter.getChildrenCount(i);
					for(int j = 0 ; j < iChildCount; j++) {
						// Every child is requested with isLastChild false, including the final
						// one.
						childView = mAdapter.getChildView(i, j, false, null, null);
						if(childView != null) {							
							final int childPosition = j;
							childView.setOnClickListener(new  OnClickListener() {							
								@Override
								public void onClick(View v) {
									if(mListener != null) {
										mListener.onChildItemClick(groupPosition, childPosition);
									}											
								}
							});		
							addView(childView);
						}						
					}
				}				
			}	
		}
	}

}
