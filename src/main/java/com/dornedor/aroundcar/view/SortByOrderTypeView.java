/*
 * Builds a sort-order picker from an inflated layout in which three clickable views each map, in
 * onClick, to one OrderType constant handed to the listener given at construction. The constructor
 * stores the context and listener before init runs, because init inflates the layout and
 * setListener then finds those views by id and registers this view as their click handler.
 */
package com.dornedor.aroundcar.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dornedor.aroundcar.R;

public class SortByOrderTypeView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private OnOrderTypeSelectListener listener;

    /**
     * Sort choices offered by the picker; each constant carries a label returned by getTypeName
     * and a second code string returned by getType.
     */
    public enum OrderType {
        DEFAULT("默认排序", "ORDER_BY_DEFAULT"),
        NEAREST("离我最近", "ORDER_BY_DISTANCE"),
        PRAISE("评分最高", "ORDER_BY_GRADE");

        private String typeName;
        private String type;

        OrderType(String typeName, String type) {
            this.typeName = typeName;
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getType() {
            return type;
        }
    }

    public interface OnOrderTypeSelectListener {
        void onOrderTypeSelect(OrderType type);
    }

    public SortByOrderTypeView(Context context, OnOrderTypeSelectListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.store_sort_by_order_type_popup, this);
        initView();
        setListener();
    }

    private void initView() {

    }

    private void setListener() {
        // All three ids have to exist in the inflated layout, since findViewById returns null for
        // a missing id and the setOnClickListener call would then throw.
        int[] resIds = new int[]{R.id.order_type_default, R.id.order_type_nearest, R.id.order_type_praise};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_type_default:
                listener.onOrderTypeSelect(OrderType.DEFAULT);
                break;
            case R.id.order_type_nearest:
                listener.onOrderTypeSelect(OrderType.NEAREST);
                break;
            case R.id.order_type_praise:
                listener.onOrderTypeSelect(OrderType.PRAISE);
                break;
        }
    }
}
