/*
 * Shows brands as fixed-height rows with a name and a logo, and keeps exactly one selected
 * position, drawn with the selected background and text colour. Tapping a row either asks
 * BrandExpandListener to expand, when the row's text equals the car_filter_brand_more string, or
 * moves the selection. Moving the selection refreshes the list and then notifies
 * BrandSelectorChanged. Callers read the result through getCurrentSelectedIndex, which starts at
 * 0.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Brand;
import com.dornedor.common.util.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 车型筛选品牌适配器
 */
public class CarFilterBrandAdapter extends ArrayAdapter<Brand> {

	private Context mContext;
	private BrandExpandListener mExpandListener;
	private BrandSelectorChanged mSelectorChanged;
	private HashMap<Integer, Boolean> mItemSelected;
	/**
	 * Holds the single selected row position; it starts at the first item and only a tap in
	 * getView's click listener changes it.
	 */
	private int mCurrentSelectedIndex = 0;
	private int mRowHeight;

	public interface BrandExpandListener {
		void onBrandExpanded();
	}

	public void setExpandListener(BrandExpandListener listener) {
		mExpandListener = listener;
	}

	public interface BrandSelectorChanged {
		void onBrandSelectorChanged();
	}

	public void setSelectorChanged(BrandSelectorChanged listener) {
		mSelectorChanged = listener;
	}

	public CarFilterBrandAdapter(Context context, List<Brand> modes) {
		super(context, 0, modes);
		mContext = context;
		mItemSelected = new HashMap<Integer, Boolean>();
		// Row height is a quarter of F.mDisplayWidth minus the y10 dimension, e.g. 1080 / 4 - 15 =
		// 255 px; integer division drops any remainder.
		mRowHeight = F.mDisplayWidth / 4 - mContext.getResources().getDimensionPixelSize(R.dimen.y10);  //item高度
	}

	public int getCurrentSelectedIndex() {
		return mCurrentSelectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_filter_brand, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// The height is set only on a fresh inflate, because inflating with no parent gives
			// the row no layout params; recycled rows keep the params they were given.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mRowHeight));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mItemSelected.get(position) == null) {
			mItemSelected.put(position, false);
		}
		mItemSelected.put(mCurrentSelectedIndex, true);

		// Both branches set the background and the colour, so a recycled row that was highlighted
		// is reset when it now shows another brand.
		if (position == mCurrentSelectedIndex) {
			holder.layoutBrand.setBackgroundResource(R.drawable.sel_car_filter_brand_bg_selected);
			holder.tvBrand.setTextColor(Color.parseColor("#EC482E"));
		} else {
			holder.layoutBrand.setBackgroundResource(R.drawable.sel_car_filter_brand_bg_normal);
			holder.tvBrand.setTextColor(Color.BLACK);
		}

		Brand brand = getItem(position);
		holder.setContent(brand);

		// A new listener is attached on every bind so that it captures the position this row shows
		// now, not the one from its first inflate.
		holder.layoutBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v.findViewById(R.id.item_car_filter_tv_brand);
				// The expand path needs a listener to be set; with no listener, the more row is
				// selected like any other brand.
				if (mContext.getResources().getString(R.string.car_filter_brand_more).equals(
						tv.getText()) && null != mExpandListener) {
					// 更多厂商
					mExpandListener.onBrandExpanded();
					
				} else {
					// 正常筛选品牌
					if (mCurrentSelectedIndex == position) {
						mItemSelected.put(position, true);
						
					} else {
						// Example: with 0 selected and a tap on position 3, every flag is cleared,
						// 3 is set true and becomes the current index, and only then is the
						// listener called, so it reads 3 from getCurrentSelectedIndex.
						for (int i = 0; i < getCount(); i++) {
							mItemSelected.put(i, false);
						}
						mItemSelected.put(position, true);
						mCurrentSelectedIndex = position;
						notifyDataSetChanged();
						
						if (null != mSelectorChanged) {
							mSelectorChanged.onBrandSelectorChanged();
						}
					}
				}
			}
		});

		return convertView;
	}


	/** 减少findviewbyid */
	private final class ViewHolder {

		View layoutBrand;
		TextView tvBrand;
		ImageView imgBrand;

		public ViewHolder(View v) {
			this.layoutBrand = v.findViewById(R.id.item_car_filter_layout);
			this.tvBrand = (TextView) v.findViewById(R.id.item_car_filter_tv_brand);
			this.imgBrand = (ImageView) v.findViewById(R.id.item_car_filter_img_brand);
		}

		public void setContent(Brand item) {
			tvBrand.setText(item.getName());
			
			// The all and more entries match resource strings and show no logo; every other brand
			// loads its logo through ImageLoaderUtil.
			if (mContext.getResources().getString(R.string.car_filter_all).equals(item.getName())
					|| mContext.getResources().getString(R.string.car_filter_brand_more).equals(
							item.getName())) {
				imgBrand.setVisibility(View.GONE);

			} else {
				imgBrand.setVisibility(View.VISIBLE);
				ImageLoaderUtil.display(mContext, item.getBrandImg(), imgBrand);
			}
		}
	}
}
