/*
 * Shows price ranges as a single-choice list of checkboxes. The chosen position is kept in
 * mCurrentSelectedIndex, and per-position checked flags are kept in mItemSelected, which getView
 * fills lazily and uses to set each box. Tapping an unchosen box moves the choice, rebinds the
 * list and notifies PriceSelectorChanged.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.dornedor.aroundcar.R;

import java.util.HashMap;
import java.util.List;

/**
 * 车型筛选价格适配器
 */
public class CarFilterPriceAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private PriceSelectorChanged mSelectorChanged;
	private HashMap<Integer, Boolean> mItemSelected;
	private int mCurrentSelectedIndex = 0;

	public interface PriceSelectorChanged {
		void onPriceSelectorChanged();
	}

	public void setSelectorChanged(PriceSelectorChanged listener) {
		this.mSelectorChanged = listener;
	}

	public CarFilterPriceAdapter(Context context, List<String> modes) {
		super(context, 0, modes);
		this.mContext = context;
		mItemSelected = new HashMap<Integer, Boolean>();
	}

	public int getCurrentSelectedIndex() {
		return mCurrentSelectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_filter_price, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions not seen before default to unchecked, and the current index is forced true, so
		// the initial choice at 0 shows as checked without any tap.
		if (mItemSelected.get(position) == null) {
			mItemSelected.put(position, false);
		}
		mItemSelected.put(mCurrentSelectedIndex, true);

		String data = getItem(position);
		holder.setContent(data);
		holder.chbPrice.setChecked(mItemSelected.get(position));

		holder.chbPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 正常筛选价格
				if (mCurrentSelectedIndex == position) {
					mItemSelected.put(position, true);
					((CheckBox) v).setChecked(true);
					
				} else {
					// Clearing every flag before setting the new one leaves a single true entry;
					// e.g. moving from 0 to 2 leaves only box 2 checked after the rebind.
					for (int i = 0; i < getCount(); i++) {
						mItemSelected.put(i, false);
					}
					mItemSelected.put(position, true);
					mCurrentSelectedIndex = position;
					notifyDataSetChanged();
					
					if (null != mSelectorChanged) {
						mSelectorChanged.onPriceSelectorChanged();
					}
				}
			}
		});

		return convertView;
	}

	/** 减少findviewbyid */
	private final class ViewHolder {

		CheckBox chbPrice;

		public ViewHolder(View v) {
			this.chbPrice = (CheckBox) v.findViewById(R.id.item_car_filter_item);
		}

		public void setContent(String item) {
			chbPrice.setText(item);
		}
	}
}
