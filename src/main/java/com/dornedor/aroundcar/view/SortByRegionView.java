/*
 * Shows store regions in a grid inside an inflated layout and reports the tapped region to the
 * listener passed in. initView creates an empty list that the grid adapter holds by reference, so
 * setContent refills that same list and calls notifyDataSetChanged instead of assigning a new one.
 * Grid positions index straight into this list.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.adapter.StoreRegionGridAdapter;
import com.dornedor.aroundcar.model.StoreRegion;

import java.util.ArrayList;
import java.util.List;

public class SortByRegionView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mStoreRegionGrid;
    private Context mContext;

    private List<StoreRegion> mList;
    private StoreRegionGridAdapter mAdapter;
    private OnStoreRegionSelectListener listener;

    public interface OnStoreRegionSelectListener {
        void onStoreRegionSelect(StoreRegion region);
    }

    public SortByRegionView(Context context, OnStoreRegionSelectListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        init();
    }


    private void init() {
        inflate(mContext, R.layout.store_sort_by_area_popup, this);
        initView();
        setListener();
    }

    private void initView() {
        mList = new ArrayList<>();
        mStoreRegionGrid = (GridView) findViewById(R.id.area_grid);
        mAdapter = new StoreRegionGridAdapter(mContext, mList);
        mStoreRegionGrid.setAdapter(mAdapter);
    }

    private void setListener() {
        mStoreRegionGrid.setOnItemClickListener(this);
        findViewById(R.id.area_btn_change_city).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_btn_change_city:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onStoreRegionSelect(mList.get(position));
    }

    public void setContent(List<StoreRegion> list) {
        mList.clear();
        // An extra entry with id 0 is put first, so grid position 0 is that entry and the region
        // at index i of the passed list appears at position i + 1; for 5 regions the grid shows 6
        // cells.
        mList.add(new StoreRegion(0L, "全部城区"));
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
