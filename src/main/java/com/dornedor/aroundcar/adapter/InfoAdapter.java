/*
 * Lists information articles, each row showing a rounded image, a title and a summary. getView
 * inflates item_info only when no recycled row is given and keeps the looked-up views in a
 * ViewHolder stored as the row's tag. It then rebinds all three views from the item at that
 * position. These rows have no click handling.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Info;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class InfoAdapter extends ArrayAdapter<Info> {

	private Context mContext;
	private DisplayImageOptions options;

	public InfoAdapter(Context context, List<Info> objects) {
		super(context, 0, objects);
		mContext = context;

		// The placeholder for loading, an empty URI and failure is img_info_test, not the corner
		// placeholder used by the goods adapters. Images are cached in memory and on disk and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.img_info_test)
				.showImageForEmptyUri(R.mipmap.img_info_test)
				.showImageOnFail(R.mipmap.img_info_test)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Info item = getItem(position);
		holder.setContent(item);
		return convertView;
	}

	private final class ViewHolder {
		SelectableRoundedImageView infoImage;
		TextView infoTitle;
		TextView infoSummary;
		
		public ViewHolder(View v) {
			infoImage = (SelectableRoundedImageView) v.findViewById(R.id.item_info_image);
			infoTitle = (TextView) v.findViewById(R.id.item_info_title);
			infoSummary = (TextView) v.findViewById(R.id.item_info_summary);
		}

		public void setContent(Info item) {
			ImageLoaderUtil.display(mContext, item.getImg(), infoImage, options);
			infoTitle.setText(item.getTitle());
			// The summary view is filled from getContent(); no separate summary field is read.
			infoSummary.setText(item.getContent());
		}
	}
}
