/*
 * Supplies a wheel with one row per colour. The superclass is given the row layout and the id of
 * the name view, and getItemText supplies the name text. getItem then paints the swatch on the row
 * the superclass returns.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.NewCar;
import com.dornedor.aroundcar.view.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel rows of a new car's colours: a swatch of the colour's RGB value ("#RRGGBB" or
 * "RRGGBB") and its name.
 */
public class NewCarColorAdapter extends AbstractWheelTextAdapter {

    private List<NewCar.NewCarColor> mList;

    public NewCarColorAdapter(Context context, List<NewCar.NewCarColor> list) {
        super(context, R.layout.item_new_car_color, R.id.item_new_car_color_name);
        mList = list;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        String rgb = mList.get(index).getColorRgb();
        // A null or empty RGB value leaves the swatch background untouched. A missing '#' is
        // added, so "FF8800" becomes "#FF8800". Color.parseColor throws IllegalArgumentException
        // on anything it cannot parse.
        if (view != null && rgb != null && rgb.length() > 0) {
            view.findViewById(R.id.item_new_car_color_swatch).setBackgroundColor(
                    Color.parseColor(rgb.startsWith("#") ? rgb : "#" + rgb));
        }
        return view;
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mList.get(index).getColorName();
    }
}
