/*
 * Lists InsuranceCity rows and shows a letter header only on the first row of each sort letter.
 * That first row is found by scanning the list from the start with getPositionForSection. Rows
 * must already be grouped by letter for each letter to head one block.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.InsuranceCity;

import java.util.List;

/**
 * City rows sorted by letter; the first row of each letter shows the letter above it.
 */
public class InsuranceCityAdapter extends ArrayAdapter<InsuranceCity> {

    public InsuranceCityAdapter(Context context, List<InsuranceCity> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city, parent, false);
        }
        InsuranceCity item = getItem(position);
        String letter = item.getSortLetters();
        TextView tvLetter = (TextView) convertView.findViewById(R.id.item_city_letter);
        tvLetter.setText(letter);
        // Example: for rows with letters A, A, B, row 2 finds the first 'B' at 2 and shows its
        // header, while row 1 finds 'A' at 0 and hides its header. An empty sort letter throws
        // here.
        tvLetter.setVisibility(position == getPositionForSection(letter.charAt(0)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.item_city_name)).setText(item.getCityName());
        return convertView;
    }

    /**
     * Position of the first city whose sort letter is section, or -1.
     */
    public int getPositionForSection(int section) {
        // The scan is linear, so each lookup costs up to getCount() comparisons.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
