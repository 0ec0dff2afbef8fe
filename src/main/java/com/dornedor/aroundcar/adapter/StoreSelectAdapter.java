/*
 * Binds each Store to a row in the store-picking list with its image, name, address, distance and
 * two buttons: one to view the store's details and one to select it. Each button click carries the
 * row position in the button's tag and is forwarded to the hosting StoreSelectListActivity through
 * viewStoreDetail or selectStore. That activity is kept only when the constructing context is one.
 * The holder constructor and onClick call it directly, so the adapter must be created with that
 * activity as its context.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.StoreSelectListActivity;
import com.dornedor.aroundcar.model.Store;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 选择附近门店时的list adapter
 * 
 */
public class StoreSelectAdapter extends ArrayAdapter<Store> implements View.OnClickListener {

	private Context mContext;
	private DisplayImageOptions options;
	private StoreSelectListActivity mAct;

	public StoreSelectAdapter(Context context, List<Store> objects) {
		super(context, 0, objects);
		mContext = context;
		// For any other context, mAct stays null.
		if (context instanceof StoreSelectListActivity) {
			mAct = (StoreSelectListActivity) context;
		}

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_corner)
				.showImageForEmptyUri(R.mipmap.ic_empty_corner).showImageOnFail(R.mipmap.ic_empty_corner)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_select, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StoreSelectAdapter.ViewHolder) convertView.getTag();
		}

		Store item = getItem(position);
		holder.setContent(item);

		// Tags are set on every bind, because a recycled row keeps the position of the item it
		// showed before.
		holder.btnViewDetail.setTag(position);
		holder.btnViewDetail.setOnClickListener(this);

		holder.btnSelect.setTag(position);
		holder.btnSelect.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Reads the position before checking the id; getView gives both buttons an Integer tag.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.item_store_select_btn_view_detail:
			mAct.viewStoreDetail(position);
			break;

		case R.id.item_store_select_btn_select_store:
			mAct.selectStore(position);
			break;

		default:
			break;
		}

	}

	private final class ViewHolder {

		SelectableRoundedImageView storeImage;
		TextView storeName;
		TextView storeDistance;
		RatingBar storeRating;
		TextView storeAddress;
		TextView storeRepairCount;

		Button btnViewDetail;
		Button btnSelect;

		public ViewHolder(View v) {
			storeImage = (SelectableRoundedImageView) v.findViewById(R.id.item_store_select_image);
			storeName = (TextView) v.findViewById(R.id.item_store_select_name);
			storeDistance = (TextView) v.findViewById(R.id.item_store_select_distance);
			storeRating = (RatingBar) v.findViewById(R.id.item_store_select_rating);
			storeAddress = (TextView) v.findViewById(R.id.item_store_select_address);
			storeRepairCount = (TextView) v.findViewById(R.id.item_store_select_repair_count);

			btnViewDetail = (Button) v.findViewById(R.id.item_store_select_btn_view_detail);
			btnSelect = (Button) v.findViewById(R.id.item_store_select_btn_select_store);

			// 如果是新车4s店，则在门店list页面，按钮显示为 选择
			if (mAct.isNewCarShop()) {
				btnSelect.setText(R.string.new_car_shop_select);
			}
		}

		public void setContent(Store item) {
			ImageLoaderUtil.display(mContext, item.getImage(), storeImage, options);
			storeName.setText(item.getShortName());
			storeAddress.setText(item.getAddress());

			// 如果定位失败 显示为未知
			if (F.isLocatedFailed()) {
				storeDistance.setText(R.string.location_unknown);
			} else {
				storeDistance.setText(item.getDistanceStr());
			}

		}
	}

}
