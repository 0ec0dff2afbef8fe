/*
 * Fills grid cells with each TravelButton's category name, using the same item_grid_text cell as
 * HotCityAdapter and StoreRegionGridAdapter. A recycled cell is reused and only its text is reset.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.TravelButton;

import java.util.List;

/**
 * Grid cells of the car station's travel categories.
 */
public class TravelButtonAdapter extends ArrayAdapter<TravelButton> {

    public TravelButtonAdapter(Context context, List<TravelButton> objects) {
        // Resource 0 is never inflated, because getView supplies its own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_grid_text)).setText(getItem(position).getCateName());
        return convertView;
    }
}
