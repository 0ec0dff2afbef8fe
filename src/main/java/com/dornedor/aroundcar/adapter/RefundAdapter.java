/*
 * Binds refund orders to list rows that show refund time, number, amount and a status label. The
 * goods part is either one item with name and quantity or a strip of rounded thumbnails for
 * several items. getView reuses a ViewHolder from the row tag, stamps the row position on the
 * delivery button and routes its clicks through the adapter's own onClick to an optional
 * ButtonClickListener. setContent picks the goods layout through showMultiGoods. Both layouts load
 * pictures with display options built once in the constructor.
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
import com.dornedor.aroundcar.model.OrderDetailGoods;
import com.dornedor.aroundcar.model.RefundOrder;
import com.dornedor.aroundcar.view.SelectableRoundedImageView;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RefundAdapter extends ArrayAdapter<RefundOrder> implements View.OnClickListener {

	private Context mContext;
	/**
	 * Shared by every image request: one placeholder for loading, empty URI and failure, caching
	 * in memory and on disc, and RGB_565 bitmaps, which take two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	/**
	 * Optional; clicks are ignored while it is null.
	 */
	private ButtonClickListener mListener;

	public void setListener(ButtonClickListener listener) {
		mListener = listener;
	}

	public RefundAdapter(Context context, List<RefundOrder> objects) {
		super(context, 0, objects);
		mContext = context;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_empty_corner)
				.showImageForEmptyUri(R.mipmap.ic_empty_corner)
				.showImageOnFail(R.mipmap.ic_empty_corner)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_refund, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is rewritten on every bind because a recycled row can move to another
		// position. onClick reads it back as an Integer to report which row was pressed.
		holder.btnDelivery.setTag(position);
		holder.btnDelivery.setOnClickListener(this);

		RefundOrder item = getItem(position);

		holder.setContent(item);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the delivery button id is handled. The listener receives that view id and the row
		// position.
		switch (v.getId()) {
			case R.id.item_refund_add_delivery:
				if (mListener != null) {
					mListener.onButtonClick(v.getId(), (Integer) v.getTag());
				}
				break;
		}
	}

	private final class ViewHolder {

		View viewMultiGoods;
		View viewSingleGoods;
		LinearLayout layMultiImages;

		ImageView imgGoods;
		Button btnDelivery;
		TextView tvGoodsName;
		TextView tvGoodsQuantity;

		//公用
		TextView tvRefundTime;
		TextView tvRefundNo;
		TextView tvTotalFee;
		TextView tvRefundStatus;

		public ViewHolder(View v) {

			viewMultiGoods = v.findViewById(R.id.item_refund_multi_goods);
			viewSingleGoods = v.findViewById(R.id.item_refund_single_goods);
			layMultiImages = (LinearLayout) v.findViewById(R.id.item_refund_multi_images);

			imgGoods = (ImageView) v.findViewById(R.id.item_refund_goods_image);
			btnDelivery = (Button) v.findViewById(R.id.item_refund_add_delivery);
			tvGoodsName = (TextView) v.findViewById(R.id.item_refund_goods_name);
			tvGoodsQuantity = (TextView) v.findViewById(R.id.item_refund_goods_quantity);
			tvRefundTime = (TextView) v.findViewById(R.id.item_refund_time);
			tvRefundNo = (TextView) v.findViewById(R.id.item_refund_no);
			tvTotalFee = (TextView) v.findViewById(R.id.item_refund_total_fee);
			tvRefundStatus = (TextView) v.findViewById(R.id.item_refund_status);
		}

		public void setContent(RefundOrder item) {

			// More than one goods entry selects the thumbnail strip; zero or one entry is handled
			// inside showMultiGoods.
			showMultiGoods(item.getGoodsList().size() > 1, item);

			tvRefundTime.setText(TimeUtil.convertLong2String(item.getRefundTime()));
			tvRefundNo.setText(item.getRefundOrderSn());
			tvTotalFee.setText(item.getRefundAmount());
			// The delivery button appears only for status 70, which the switch below labels as
			// approved.
			btnDelivery.setVisibility((item.getRefundStatus() == 70) ? View.VISIBLE : View.GONE);

			String strHint = "";

			// Status codes map to labels: 60 awaits merchant review, 70 is approved, 80 and 90
			// both show refund in progress, and 100 shows the refund completed. Any other code
			// leaves the label empty.
			switch (item.getRefundStatus()){
				case 60:
					strHint = "待商家审核";
					break;
				case 70:
					strHint = "通过审核";
					break;
				case 80:
				case 90:
					strHint = "退款处理中";
					break;
				case 100:
					strHint = "退款已完成";
					break;
			}

			tvRefundStatus.setText(strHint);
		}

		private void showMultiGoods(boolean multi, RefundOrder item) {

			if (multi) {

				viewMultiGoods.setVisibility(View.VISIBLE);
				viewSingleGoods.setVisibility(View.GONE);
				// Thumbnails from a previous bind are removed so that a recycled row does not pile
				// up images.
				layMultiImages.removeAllViews();

				for (int i = 0; i < item.getGoodsList().size(); i++) {

					// A new rounded view is built for each goods item on every bind. It is y180
					// square with 5dp corners and a 2dp border, and setPadding adds 5px on each
					// side.
					SelectableRoundedImageView image = new SelectableRoundedImageView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.y180),
							mContext.getResources().getDimensionPixelSize(R.dimen.y180));
					image.setBorderColor(mContext.getResources().getColor(R.color.white_50));
					image.setBorderWidthDP(2);
					image.setOval(false);
					image.setCornerRadiiDP(5, 5, 5, 5);
					image.setLayoutParams(layoutParams);
					image.setPadding(5, 0, 5, 0);

					ImageLoaderUtil.display(mContext, item.getGoodsList().get(i).getGoodsImage(), image, options);

					layMultiImages.addView(image);
				}

				// The strip's minimum width is F.mDisplayWidth minus twice
				// item_order_images_padding and one item_order_images_margin. For example, 1080 −
				// (2×20 + 10) gives 1030 pixels.
				int padding = mContext.getResources().getDimensionPixelSize(R.dimen.item_order_images_padding) * 2 +
						mContext.getResources().getDimensionPixelSize(R.dimen.item_order_images_margin);

				layMultiImages.setMinimumWidth(F.mDisplayWidth - padding);

			} else if (item.getGoodsList().size() < 1) {

				viewMultiGoods.setVisibility(View.GONE);
				// With no goods the single-goods block is INVISIBLE rather than GONE, so it still
				// takes up its space in the row.
				viewSingleGoods.setVisibility(View.INVISIBLE);

			} else {

				OrderDetailGoods orderGoods = item.getGoodsList().get(0);

				viewMultiGoods.setVisibility(View.GONE);
				viewSingleGoods.setVisibility(View.VISIBLE);

				// A goods id of "0" marks a car order, whose name comes from getCarName instead of
				// getGoodsName.
				if (isCarOrder(orderGoods)) {
					tvGoodsName.setText(orderGoods.getCarName());
				} else {
					tvGoodsName.setText(orderGoods.getGoodsName());
				}

				tvGoodsQuantity.setText(orderGoods.getGoodsQuantity());

				ImageLoaderUtil.display(mContext, orderGoods.getGoodsImage(), imgGoods, options);
			}
		}
	}

	public boolean isCarOrder(OrderDetailGoods goods) {
		// The literal is compared first, so a null goods id returns false instead of throwing.
		return "0".equals(goods.getGoodsId());
	}

	/**
	 * Set through setListener. vid is the clicked view id, and position is the row index read from
	 * the button tag.
	 */
	public interface ButtonClickListener {
		void onButtonClick(int vid, int position);
	}
}
