/*
 * Binds each Store to a recycled row with its image, short name, address, rating and distance. The
 * looked-up child views are kept in a ViewHolder stored as the row's tag. Images use
 * ic_empty_corner while loading, for an empty URI and on failure, and are decoded as RGB_565. The
 * distance text depends on F.isLocatedFailed() at bind time, not on the store alone.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class StoreAdapter extends ArrayAdapter<Store> {

	private Context mContext;
	private DisplayImageOptions options;

	public StoreAdapter(Context context, List<Store> objects) {
		super(context, 0, objects);
		mContext = context;

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_corner)
				.showImageForEmptyUri(R.mipmap.ic_empty_corner).showImageOnFail(R.mipmap.ic_empty_corner)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// The cast holds because every row this adapter inflates gets its holder set as the
			// tag right after inflation.
			holder = (StoreAdapter.ViewHolder) convertView.getTag();
		}

		Store item = getItem(position);
		holder.setContent(item);

		return convertView;
	}

	private final class ViewHolder {

		SelectableRoundedImageView storeImage;
		TextView storeName;
		TextView storeDistance;
		RatingBar storeRating;
		TextView storeAddress;
		TextView storeRepairCount;

		public ViewHolder(View v) {
			storeImage = (SelectableRoundedImageView) v.findViewById(R.id.item_store_image);
			storeName = (TextView) v.findViewById(R.id.item_store_name);
			storeDistance = (TextView) v.findViewById(R.id.item_store_distance);
			storeRating = (RatingBar) v.findViewById(R.id.item_store_rating);
			storeAddress = (TextView) v.findViewById(R.id.item_store_address);
			storeRepairCount = (TextView) v.findViewById(R.id.item_store_repair_count);
		}

		public void setContent(Store item) {
			ImageLoaderUtil.display(mContext, item.getImage(), storeImage, options);
			storeName.setText(item.getShortName());
			storeAddress.setText(item.getAddress());
			// The rating bar shows the store level as filled stars.
			storeRating.setRating(item.getLevel());

			// 如果定位失败 显示为未知
			if (F.isLocatedFailed()) {
				storeDistance.setText(R.string.location_unknown);
			} else {
				storeDistance.setText(item.getDistanceStr());
			}
		}
	}
}
