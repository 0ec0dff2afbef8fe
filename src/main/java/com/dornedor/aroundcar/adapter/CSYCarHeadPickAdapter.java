package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.PeccancyProvince;

import java.util.List;

/**
 * Grid of plate heads: each province shows the plate abbreviation of its cities (e.g. "苏"),
 * or its name when it lists no city.
 */
public class CSYCarHeadPickAdapter extends ArrayAdapter<PeccancyProvince> {

    public CSYCarHeadPickAdapter(Context context, List<PeccancyProvince> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_text, parent, false);
        }
        PeccancyProvince item = getItem(position);
        boolean hasCity = item.getCities() != null && item.getCities().size() > 0;
        ((TextView) convertView.findViewById(R.id.item_grid_text)).setText(
                hasCity ? item.getCities().get(0).getAbbr() : item.getProvince());
        return convertView;
    }
}
