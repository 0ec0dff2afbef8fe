/*
 * Binds each brand to a row with its logo and name. The sort letter is shown as a header only on
 * the first row of that letter, which needs the list ordered by letter. The logo loads
 * asynchronously through ImageLoaderUtil.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.common.util.ImageLoaderUtil;

import java.util.List;

/**
 * Brand rows (logo and name) sorted by letter; the first row of each letter shows the letter
 * above it.
 */
public class BrandAdapter extends ArrayAdapter<Brand> {

    public BrandAdapter(Context context, List<Brand> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_brand, parent, false);
        }
        Brand item = getItem(position);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.item_brand_letter);
        tvLetter.setText(item.getSortLetters());
        // Unlike getPositionForSection, this line reads the first character without a check, so
        // each brand bound here needs a non-empty sort letter string.
        tvLetter.setVisibility(position == getPositionForSection(item.getSortLetters().charAt(0)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.item_brand_name)).setText(item.getName());
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.item_brand_logo);
        // The placeholder is set before the load starts, so a recycled row doesn't keep showing
        // the previous brand's logo while the new one arrives.
        imgLogo.setImageResource(R.mipmap.ic_empty_corner);
        ImageLoaderUtil.display(getContext(), item.getBrandImg(), imgLogo);
        return convertView;
    }

    /**
     * Position of the first brand whose sort letter starts with section, or -1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = getItem(i).getSortLetters();
            // Null or empty sort letters are passed over rather than matched, so such a brand
            // never becomes the first row of a section.
            if (letters != null && letters.length() > 0 && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
