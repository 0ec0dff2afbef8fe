/*
 * Builds a store-type picker from an inflated layout: three clickable views are wired to this
 * view, and onClick maps the clicked view's id to one StoreType constant passed to the listener
 * given at construction. The listener has to be stored before init runs, because setListener
 * registers the clicks from inside the constructor.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.StoreType;

public class SortByStoreTypeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private OnStoreTypeSelectListener listener;

    public interface OnStoreTypeSelectListener {
        void onStoreTypeSelect(StoreType type);
    }

    public SortByStoreTypeView(Context context, OnStoreTypeSelectListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        init();
    }


    private void init() {
        inflate(mContext, R.layout.store_sort_by_store_type_popup, this);
        initView();
        setListener();
    }

    private void initView() {
    }

    private void setListener() {
        // This order only decides registration; which StoreType is sent depends solely on the id
        // matching in onClick.
        int[] resIds = new int[]{R.id.store_type_maintenance_shop, R.id.store_type_4s_maintenance_shop, R.id.store_type_car_shop};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A view id outside the three cases produces no callback.
        switch (v.getId()) {
            case R.id.store_type_maintenance_shop:
                listener.onStoreTypeSelect(StoreType.MAINTENANCE_SHOP);
                break;
            case R.id.store_type_4s_maintenance_shop:
                listener.onStoreTypeSelect(StoreType.SSSS_SHOP);
                break;
            case R.id.store_type_car_shop:
                listener.onStoreTypeSelect(StoreType.NEW_CAR_SHOP);
                break;
        }
    }
}
