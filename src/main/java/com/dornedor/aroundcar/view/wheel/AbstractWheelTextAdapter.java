package com.dornedor.aroundcar.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows a text per item. The item view is inflated from itemResource and its
 * text goes to the view with id itemTextResource (0: the item view itself). With
 * TEXT_VIEW_ITEM_RESOURCE a TextView is made in code and styled by configureTextView.
 */
public abstract class AbstractWheelTextAdapter {

    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

    protected Context mContext;
    private int mItemResourceId;
    private int mItemTextResourceId;
    private int mTextSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResourceId = itemResource;
        mItemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    /**
     * In sp; used for the TextView made in code.
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (mItemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                TextView view = new TextView(mContext);
                configureTextView(view);
                convertView = view;
            } else {
                convertView = LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
            }
        }
        TextView textView = (TextView) (mItemTextResourceId == 0
                ? convertView : convertView.findViewById(mItemTextResourceId));
        if (textView != null) {
            textView.setText(getItemText(index));
        }
        return convertView;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(mTextSize);
        view.setMaxLines(1);
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
    }
}
