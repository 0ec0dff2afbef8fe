/*
 * Pairs each inflated row with a holder stored in the row's tag. get either inflates a new row
 * with a new holder or recovers the holder from a recycled row. getView caches child lookups by
 * id, so findViewById runs once per id per row. The setters return the holder so calls can be
 * chained.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornedor.common.util.ImageLoaderUtil;

/**
 * Row of a CommonAdapter: keeps the row's views by id once they are looked up.
 */
public class ViewHolder {

    private Context mContext;
    private View mConvertView;
    private SparseArray<View> mViews = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A non-null convertView must have been made by this class; a row with any other tag
        // throws ClassCastException here.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // SparseArray.get returns null for an unknown id, which triggers the single findViewById
        // for that id.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ((ImageView) getView(viewId)).setImageResource(drawableId);
        return this;
    }

    /**
     * Shows the picture file at this local path.
     */
    public ViewHolder setImageByUrl(int viewId, String path) {
        ImageLoaderUtil.display(mContext, "file://" + path, (ImageView) getView(viewId));
        return this;
    }
}
