/*
 * Binds each ShowOrder to a recycled row that shows an avatar, a name, the publish time, the text,
 * a nested grid of thumbnails and a praise count with an icon. getView stores the row position in
 * the tags of the content container, the praise count and the image grid, and the adapter itself
 * handles clicks on all three. onClick and onItemClick both pass a view id and that stored
 * position to the single ButtonClickListener set through setListener. With no listener set, clicks
 * do nothing.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.ShowOrder;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;
import com.dornedor.common.view.NoScrollGridView;
import com.meg7.widget.CustomShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单圈的adapter
 * 
 */
public class ShowOrderAdapter extends ArrayAdapter<ShowOrder> implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Callback that receives the id of the clicked view and the list position of its row.
	 */
	public interface ButtonClickListener {
		public void onButtonClick(int viewId, int position);
	}

	private Context mContext;
	private DisplayImageOptions options;
	private ButtonClickListener mListener;

	public void setListener(ButtonClickListener listener) {
		mListener = listener;
	}

	public ShowOrderAdapter(Context context, List<ShowOrder> objects) {
		super(context, 0, objects);
		mContext = context;

		// The loading, empty-URI and failure states all show ic_empty_corner. RGB_565 drops alpha
		// and uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_empty_corner)
				.showImageForEmptyUri(R.mipmap.ic_empty_corner).showImageOnFail(R.mipmap.ic_empty_corner)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShowOrder item = getItem(position);
		holder.setContent(item);

		// Tags and listeners are set again on every bind, because a recycled row still carries the
		// position of the item it showed before.
		holder.container.setTag(position);
		holder.container.setOnClickListener(this);
		holder.tvPraiseCount.setTag(position);
		holder.tvPraiseCount.setOnClickListener(this);
		
		holder.gvImg.setTag(position);
		holder.gvImg.setOnItemClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_show_order_content_container:
		case R.id.item_show_order_praise_count:
			if (mListener != null) {
				// The tag is the Integer set in getView, so the callback gets the current row
				// position.
				mListener.onButtonClick(v.getId(), (Integer) v.getTag());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListener != null) {
			// Reports the grid's own id and the row position, not which image was tapped. Tapping
			// any thumbnail in row 3 calls onButtonClick with the item_show_order_img_grid_view id
			// and 3.
			mListener.onButtonClick(parent.getId(), (Integer) parent.getTag());
		}
	}

	private final class ViewHolder {
		LinearLayout container;
		CustomShapeImageView avatar;
		TextView tvUserName;
		TextView tvPublishTime;
		TextView tvContent;
		NoScrollGridView gvImg;
		TextView tvPraiseCount;

		// 赞的时候要用drawable
		Drawable drawablePraise;


		public ViewHolder(View v) {
			container = (LinearLayout) v.findViewById(R.id.item_show_order_content_container);
			avatar = (CustomShapeImageView) v.findViewById(R.id.item_show_order_avatar);
			tvUserName = (TextView) v.findViewById(R.id.item_show_order_username);
			tvPublishTime = (TextView) v.findViewById(R.id.item_show_order_publish_time);
			tvContent = (TextView) v.findViewById(R.id.item_show_order_content);
			gvImg = (NoScrollGridView) v.findViewById(R.id.item_show_order_img_grid_view);
			tvPraiseCount = (TextView) v.findViewById(R.id.item_show_order_praise_count);
		}

		public void setContent(ShowOrder item) {
			// Copies the thumbnail URLs into a new list, so the grid adapter built for this row
			// does not hold the model's own list.
			List<String> urls = new ArrayList<String>();
			urls.addAll(item.getImagesThumb());
			ShowOrderImgAdapter adapter = new ShowOrderImgAdapter(mContext, urls);
			gvImg.setAdapter(adapter);
			
			ImageLoaderUtil.display(mContext, item.getUserAvatar(), avatar, options);
			tvUserName.setText(item.getUserName());
			tvContent.setText(item.getDescription());
			tvPublishTime.setText(TimeUtil.convertLong2String(item.getCreateTime()));
			// Concatenating with "" passes a String, so setText does not treat the int count as a
			// resource id.
			tvPraiseCount.setText("" + item.getPraiseCount());

			drawablePraise = mContext.getResources().getDrawable(
					item.isPraised() ? R.mipmap.ic_show_order_praised : R.mipmap.ic_show_order_praise);
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to its minimum size first. Without this, the freshly loaded drawable would have
			// empty bounds.
			drawablePraise
					.setBounds(0, 0, drawablePraise.getMinimumWidth(), drawablePraise.getMinimumHeight());
			tvPraiseCount.setCompoundDrawables(drawablePraise, null, null, null);
		}
	}
	
}
