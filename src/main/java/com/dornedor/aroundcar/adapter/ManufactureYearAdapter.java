/*
 * Shows each ManufactureYear's display string in the shared item_car_type_text row, the same row
 * layout that OutputVolumeAdapter and SeriesAdapter use. A recycled row is reused and only its
 * text is set.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.ManufactureYear;

import java.util.List;

/**
 * Rows of manufacture years, e.g. "2015年生产".
 */
public class ManufactureYearAdapter extends ArrayAdapter<ManufactureYear> {

    public ManufactureYearAdapter(Context context, List<ManufactureYear> objects) {
        // Resource 0 is passed because getView inflates its own layout, so ArrayAdapter's default
        // one is never used.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_car_type_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_car_type_name)).setText(getItem(position).getManufactureYearStr());
        return convertView;
    }
}
