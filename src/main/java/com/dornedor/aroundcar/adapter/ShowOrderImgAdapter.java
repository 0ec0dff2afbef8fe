/*
 * Supplies square thumbnail cells for the image grid inside each show-order row, three per row,
 * and loads each URL through ImageLoaderUtil. The cell size is recomputed on every getView from
 * F.mDisplayWidth and two dimension resources.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 在晒单圈列表中的 图片GridView中使用的adapter
 * 
 */
public class ShowOrderImgAdapter extends ArrayAdapter<String> {

	private Context mContext;
	private DisplayImageOptions options;
	private List<String> mList;

	public ShowOrderImgAdapter(Context context, List<String> list) {
		super(context, 0, list);
		mContext = context;
		mList = list;

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_square)
				.showImageForEmptyUri(R.mipmap.ic_empty_square).showImageOnFail(R.mipmap.ic_empty_square)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Counts the same list that was handed to the superclass, so getCount and getItem see the
		// same entries.
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_order_img, null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_show_order_img);
		// 图片设置为方形，每行三张
		int margin = mContext.getResources().getDimensionPixelSize(R.dimen.show_order_image_grid_margin);
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.show_order_image_padding);

		// Two margins and two paddings are removed before the split into three, and integer
		// division drops the remainder. For example, (1080 - 2*30 - 2*15) / 3 = 330 pixels.
		int widthHeight = (F.mDisplayWidth - margin * 2 - padding * 2) / 3;
		// Equal width and height keep each cell square.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(widthHeight, widthHeight));
		
		String url = getItem(position);
		ImageLoaderUtil.display(mContext, url, imageView, options);

		return convertView;
	}

}
