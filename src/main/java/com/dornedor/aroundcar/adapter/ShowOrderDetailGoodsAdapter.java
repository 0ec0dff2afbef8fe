/*
 * Binds each ShowOrderGoods to a row with its image and name. A ViewHolder kept in the row view's
 * tag lets recycled rows skip the findViewById lookups. Images show ic_empty_square while loading,
 * for an empty URI and on failure.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.ShowOrderGoods;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ShowOrderDetailGoodsAdapter extends ArrayAdapter<ShowOrderGoods> {

	private Context mContext;
	private DisplayImageOptions options;

	public ShowOrderDetailGoodsAdapter(Context context, List<ShowOrderGoods> objects) {
		super(context, 0, objects);
		mContext = context;

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_square)
				.showImageForEmptyUri(R.mipmap.ic_empty_square).showImageOnFail(R.mipmap.ic_empty_square)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the list has none to recycle; otherwise the holder
		// stored in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_order_detail_goods, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowOrderGoods item = getItem(position);
		holder.setContent(item);
		return convertView;
	}

	private final class ViewHolder {
		ImageView img;
		TextView tvName;

		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.item_show_order_detail_goods_img);
			tvName = (TextView) v.findViewById(R.id.item_show_order_detail_goods_name);
		}

		public void setContent(ShowOrderGoods item) {
			// Every bind sets both the image and the name, so a recycled row keeps nothing from
			// its previous item.
			ImageLoaderUtil.display(mContext, item.getGoodsImage(), img, options);
			tvName.setText(item.getGoodsName());
		}
	}
	
}
