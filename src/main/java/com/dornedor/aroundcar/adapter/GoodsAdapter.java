/*
 * Shows goods in a list, each row with a rounded image, name, current price, struck-through
 * original price and sales count. getView recycles rows through a ViewHolder kept in the row's tag
 * and binds the item at that position. It also attaches a click handler that opens
 * GoodsDetailActivity for that item's id. Image display options are built once in the constructor
 * and shared by every row.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.GoodsDetailActivity;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.model.Goods;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GoodsAdapter extends ArrayAdapter<Goods> {

	private Context mContext;
	private DisplayImageOptions options;

	public GoodsAdapter(Context context, List<Goods> objects) {
		super(context, 0, objects);
		mContext = context;

		// The same placeholder is used while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565 to save bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_empty_corner)
				.showImageForEmptyUri(R.mipmap.ic_empty_corner)
				.showImageOnFail(R.mipmap.ic_empty_corner)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_goods, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods item = getItem(position);
		holder.setContent(item);
		
		// A fresh listener is attached on each bind so it captures the item now at this position.
		// Keeping an earlier listener on a recycled row would open the wrong goods.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				// REORDER_TO_FRONT brings an existing GoodsDetailActivity in the task to the front
				// instead of stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Only the goods id is passed, under Key.GOODS_ID, not the whole item.
				intent.putExtra(Key.GOODS_ID, item.getGoodsId());
				mContext.startActivity(intent);

			}
		});
		
		return convertView;
	}

	private final class ViewHolder {
		SelectableRoundedImageView imgGoods;
		TextView tvName;
		TextView tvPrice;
		TextView tvSoldCount;
		TextView tvOriginPrice;
		
		public ViewHolder(View v) {
			imgGoods = (SelectableRoundedImageView) v.findViewById(R.id.item_goods_image);
			tvName = (TextView) v.findViewById(R.id.item_goods_tv_name);
			tvPrice = (TextView) v.findViewById(R.id.item_goods_tv_price);
			tvSoldCount = (TextView) v.findViewById(R.id.item_goods_sold_num);
			tvOriginPrice = (TextView) v.findViewById(R.id.item_goods_original_price);
			// This runs only when a row is inflated, since holders are reused.
			tvOriginPrice.getPaint().setFlags(tvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

		public void setContent(Goods item) {
			ImageLoaderUtil.display(mContext, item.getGoodsImage(), imgGoods, options);
			tvName.setText(item.getGoodsName());
			tvPrice.setText(item.getPriceNow());
			// Only the original price gets the ￥ prefix here; the current price is shown exactly
			// as getPriceNow returns it.
			tvOriginPrice.setText("￥" + item.getOriginPrice());
			tvSoldCount.setText(item.getSales());
		}
	}
}
