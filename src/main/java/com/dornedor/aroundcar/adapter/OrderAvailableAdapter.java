/*
 * Binds Order objects into the item_order_new row layout as a list whose only actions are a
 * show-order button and the image strip. getView reuses the cached ViewHolder, fills it, then tags
 * both clickable views with the row position. onClick passes the view id and that position to the
 * listener given through setListener. setContent always renders orders in the multi-image form and
 * puts the order time into the status line.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.model.Order;
import com.dornedor.aroundcar.model.OrderDetailGoods;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class OrderAvailableAdapter extends ArrayAdapter<Order> implements View.OnClickListener {
	private ButtonClickListener mListener;
	public void setListener(ButtonClickListener listener) {
		mListener = listener;
	}
	private Context mContext;
	/**
	 * Image options shared by all rows: corner placeholder while loading, for empty URIs and on
	 * failure, with memory and disk caching and RGB_565 bitmaps.
	 */
	private DisplayImageOptions options;
	public OrderAvailableAdapter(final Context context, List<Order> objects) {
		super(context, 0, objects);
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_empty_corner) // resource or drawable
				.showImageForEmptyUri(R.mipmap.ic_empty_corner) // resource or drawable
				.showImageOnFail(R.mipmap.ic_empty_corner) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating and id lookups happen only for new rows; recycled rows bring their holder in
		// the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_new, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Order item = getItem(position);
		holder.setContent(item);
		// Tags are rewritten on each bind since a recycled row still holds the previous row's
		// position.
		holder.layMultiImages.setTag(position);
		holder.layMultiImages.setOnClickListener(this);
		holder.btnShowOrder.setTag(position);
		holder.btnShowOrder.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Only the two tagged views are forwarded; the Integer cast gives the row position set in
		// getView, and taps arriving before a listener is set are dropped.
		switch (view.getId()) {
		case R.id.item_order_btn_to_show_order:
		case R.id.item_order_multi_images:
            if (mListener != null) {
                mListener.onButtonClick(view.getId(), (Integer) view.getTag());
            }
			break;
		}
	}
	
	public interface ButtonClickListener {
		void onButtonClick(int viewId, int position);
	}

	/**
	 * True only when the goods id is exactly the string "0"; the row then shows the car name.
	 */
	public boolean isCarOrder(OrderDetailGoods goods) {
		return "0".equals(goods.getGoodsId());
	}

	/**
	 * Holds only the views this list fills; the layout's other buttons are never looked up or
	 * changed here.
	 */
	private final class ViewHolder {
		TextView tvOrderNo;
		TextView tvTotalFee;
		TextView tvOrderStatus;
		TextView tvOrderTime;
		TextView tvGoodsName;
		TextView tvGoodsQuantity;
		ImageView imgGoods;
		Button btnShowOrder;
		View viewMultiGoods, viewSingleGoods;
		LinearLayout layMultiImages;
		
		public ViewHolder(View v) {
			viewMultiGoods = v.findViewById(R.id.item_order_multi_goods);
			viewSingleGoods = v.findViewById(R.id.item_order_single_goods);
			layMultiImages = (LinearLayout) v.findViewById(R.id.item_order_multi_images);
			tvOrderNo = (TextView) v.findViewById(R.id.item_order_no);
			tvTotalFee = (TextView) v.findViewById(R.id.item_order_total_fee);
			tvOrderStatus = (TextView) v.findViewById(R.id.item_order_status);
			tvOrderTime = (TextView) v.findViewById(R.id.item_order_time);
			tvGoodsName = (TextView) v.findViewById(R.id.item_order_goods_name);
			tvGoodsQuantity = (TextView) v.findViewById(R.id.item_order_goods_quantity);
			btnShowOrder = (Button) v.findViewById(R.id.item_order_btn_to_show_order);
			imgGoods = (ImageView) v.findViewById(R.id.item_order_goods_image);
		}
		
		public void setContent(Order item) {
			tvOrderNo.setText(item.getOrderNumber());
			tvTotalFee.setText(item.getOrderAmount());
			// Clearing the compound drawables removes any icon set on the status line, which here
			// holds a label followed by the formatted order time instead of a status.
			tvOrderStatus.setCompoundDrawables(null, null, null, null);
			tvOrderStatus.setText("下单时间：" + TimeUtil.convertLong2String(item.getOrderTime()));
			// Set visible on every bind so each row shows the show-order button.
			btnShowOrder.setVisibility(View.VISIBLE);
			showMultiGoods(true, item);
		}
		
		private void showMultiGoods(boolean has, Order item) {
			if (has) {
				viewMultiGoods.setVisibility(View.VISIBLE);
				viewSingleGoods.setVisibility(View.GONE);
				// Removing old children first keeps a recycled row from showing the previous
				// order's images; a null goods list leaves the strip empty.
				layMultiImages.removeAllViews();
				if (item.getGoodsList() != null) {
					for (int i = 0; i < item.getGoodsList().size(); i++) {
						SelectableRoundedImageView image = new SelectableRoundedImageView(mContext);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								mContext.getResources().getDimensionPixelSize(R.dimen.y180),
								mContext.getResources().getDimensionPixelSize(R.dimen.y180));
						image.setBorderColor(mContext.getResources().getColor(R.color.white_50));
						image.setBorderWidthDP(2f);
						image.setOval(false);
						image.setCornerRadiiDP(5, 5, 5, 5);
						image.setLayoutParams(layoutParams);
						image.setPadding(5, 0, 5, 0);
						ImageLoaderUtil.display(mContext, item.getGoodsList().get(i).getGoodsImage(), image, options);
						layMultiImages.addView(image);
					}
				}
				// The minimum strip width is F.mDisplayWidth minus twice the padding dimension and
				// one margin; a 10px padding and a 20px margin subtract 40px.
				int padding = mContext.getResources().getDimensionPixelSize(R.dimen.item_order_images_padding) * 2 + 
						mContext.getResources().getDimensionPixelSize(R.dimen.item_order_images_margin);
				layMultiImages.setMinimumWidth(F.mDisplayWidth - padding);
			} else {
				if (item.getGoodsList().size() < 1) {
					return;
				}
				OrderDetailGoods goods = item.getGoodsList().get(0);
				viewMultiGoods.setVisibility(View.GONE);
				viewSingleGoods.setVisibility(View.VISIBLE);
				if (isCarOrder(goods)) {
					tvGoodsName.setText(goods.getCarName());
				} else {
					tvGoodsName.setText(goods.getGoodsName());
				}
				tvGoodsQuantity.setText(goods.getGoodsQuantity());
				tvOrderTime.setText(TimeUtil.convertLong2String(item.getOrderTime()));
				ImageLoaderUtil.display(mContext, goods.getGoodsImage(), imgGoods, options);
			}
		}
	}
}
