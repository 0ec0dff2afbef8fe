/*
 * Shows each OutputVolume's name in the item_car_type_text row. A row is inflated only when the
 * list has none to recycle, and the text is reset on every call so a reused row never keeps an old
 * name.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.OutputVolume;

import java.util.List;

/**
 * Rows of output volumes.
 */
public class OutputVolumeAdapter extends ArrayAdapter<OutputVolume> {

    public OutputVolumeAdapter(Context context, List<OutputVolume> objects) {
        // Resource 0 is passed because getView never uses ArrayAdapter's own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_car_type_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_car_type_name)).setText(getItem(position).getName());
        return convertView;
    }
}
