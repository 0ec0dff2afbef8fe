/*
 * Binds a list of Order objects into rows of the item_order_new layout and forwards row taps to
 * one ButtonClickListener. getView reuses each row's ViewHolder, fills it through setContent, then
 * tags each clickable child with the row position and points it at the adapter's own onClick.
 * setContent picks either an image strip or a single-goods block from the goods count.
 * showOrderStatusDetail hides every action button before revealing the ones that fit the order
 * status code. Taps are reported only after setListener has supplied a listener; until then they
 * are dropped.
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

public class OrderAdapter extends ArrayAdapter<Order> implements View.OnClickListener {
	/**
	 * Receives the view id and row position of handled taps; it may stay null.
	 */
	private ButtonClickListener mListener;
	public void setListener(ButtonClickListener listener) {
		mListener = listener;
	}
	private Context mContext;
	/**
	 * Shared by every image load in the rows: a corner placeholder while loading, for empty URIs
	 * and on failure, memory and disk caching, and RGB_565 bitmaps.
	 */
	private DisplayImageOptions options;
	public OrderAdapter(final Context context, List<Order> objects) {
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
		// A recycled row already carries its ViewHolder in its tag, so inflating and id lookups
		// happen only for new rows.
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
		// Tags and listeners are set again on every bind because a recycled row still holds the
		// position of the order it showed before.
		holder.btnDeliveryDetail.setTag(position);
		holder.btnDeliveryDetail.setOnClickListener(this);
		holder.btnSettlement.setTag(position);
		holder.btnSettlement.setOnClickListener(this);
		holder.btnConfirmReceipt.setTag(position);
		holder.btnConfirmReceipt.setOnClickListener(this);
		holder.btnEvaluate.setTag(position);
		holder.btnEvaluate.setOnClickListener(this);
		holder.btnCancel.setTag(position);
		holder.btnCancel.setOnClickListener(this);
		holder.btnDelete.setTag(position);
		holder.btnDelete.setOnClickListener(this);
		holder.btnRefund.setTag(position);
		holder.btnRefund.setOnClickListener(this);
		holder.layMultiImages.setTag(position);
		holder.layMultiImages.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Each handled view was tagged with its row position in getView, so the Integer cast
		// yields the position passed on; views with other ids fall through with no effect.
		switch (view.getId()) {
		case R.id.item_order_btn_to_delete:
		case R.id.item_order_btn_to_cancel:
		case R.id.item_order_btn_to_refund:
		case R.id.item_order_btn_to_settlement:
		case R.id.item_order_btn_to_confirm_receipt:
		case R.id.item_order_btn_to_evaluate:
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
	 * True only when the goods id equals the string "0"; such rows show the car name instead of
	 * the goods name.
	 */
	public boolean isCarOrder(OrderDetailGoods goods) {
		return "0".equals(goods.getGoodsId());
	}

	/**
	 * Caches the child views of one row so that rebinding only sets text, visibility and images.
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
		Button btnDeliveryDetail;
		Button btnCancel;
		Button btnRefund;
		Button btnSettlement;
		Button btnConfirmReceipt;
		Button btnEvaluate;
		Button btnDelete;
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
			btnDeliveryDetail = (Button) v.findViewById(R.id.item_order_btn_delivery_detail);
			btnCancel = (Button) v.findViewById(R.id.item_order_btn_to_cancel);
			btnRefund = (Button) v.findViewById(R.id.item_order_btn_to_refund);
			btnDelete = (Button) v.findViewById(R.id.item_order_btn_to_delete);
			btnSettlement = (Button) v.findViewById(R.id.item_order_btn_to_settlement);
			btnConfirmReceipt = (Button) v.findViewById(R.id.item_order_btn_to_confirm_receipt);
			btnEvaluate = (Button) v.findViewById(R.id.item_order_btn_to_evaluate);
			imgGoods = (ImageView) v.findViewById(R.id.item_order_goods_image);
		}
		
		public void setContent(Order item) {
			tvOrderNo.setText(item.getOrderNumber());
			tvTotalFee.setText(item.getOrderAmount());
			// More than one goods item selects the image strip, exactly one selects the
			// single-goods block, and an empty list hides both.
			showMultiGoods(item.getGoodsList().size() > 1, item);
			showOrderStatusDetail(item);
		}
		
		private void showOrderStatusDetail(Order order) {
			// Every action button starts hidden so a recycled row shows only the buttons of its
			// new status; a status code outside the cases below leaves all of them hidden and
			// keeps the previous status text.
			btnDeliveryDetail.setVisibility(View.GONE);
			btnSettlement.setVisibility(View.GONE);
			btnConfirmReceipt.setVisibility(View.GONE);
			btnEvaluate.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
			btnRefund.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
			switch (order.getOrderStatus()) {
			case 0: // 已取消
				btnDelete.setVisibility(View.VISIBLE);
				tvOrderStatus.setText(R.string.order_has_canceled);
				break;
			case 11: // 已下单待付款
				btnCancel.setVisibility(View.VISIBLE);
				btnSettlement.setVisibility(View.VISIBLE);
				tvOrderStatus.setText(R.string.order_has_submitted);
				break;
			case 20: // 已付款待发货
				btnRefund.setVisibility(View.VISIBLE);
				btnConfirmReceipt.setVisibility(View.VISIBLE);
				// Shown but disabled while waiting for shipment; status 30 enables it again, which
				// matters because the same Button object is reused across rows.
				btnConfirmReceipt.setEnabled(false);
				tvOrderStatus.setText(R.string.order_to_delivery);
				break;
			case 30: // 卖家已发货（送货）
				btnConfirmReceipt.setVisibility(View.VISIBLE);
				btnConfirmReceipt.setEnabled(true);
				tvOrderStatus.setText(R.string.order_has_delivery);
				break;
			case 40: // 已完成
				tvOrderStatus.setText(R.string.order_has_finished);
				// val stays 1 only if every goods item has an evaluate status with the low bit
				// set; for statuses 1, 0, 1 it goes 1 & 1 = 1, then 1 & 0 = 0, and the loop stops.
				// An empty list keeps it at 1.
				int val = 1;
				for (OrderDetailGoods goods : order.getGoodsList()) {
					val &= goods.getEvaluateStatus();
					if (val == 0) {
						break;
					}
				}
				// 当订单为汽车保养服务点时
				// 如果店铺未被点评，修改结果
				if (val == 1 && order.hasServiceShop()) {
					if (order.getStoreInfo().isStoreEvaluated() == false) {
						val = 0;
					}
				}
				// The evaluate button appears while any goods item or the service shop is still
				// unevaluated; finished orders show the delete button regardless.
				btnEvaluate.setVisibility(val != 1 ? View.VISIBLE : View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		private void showMultiGoods(boolean has, Order item) {
			if (has) {
				viewMultiGoods.setVisibility(View.VISIBLE);
				viewSingleGoods.setVisibility(View.GONE);
				// Clearing first stops images of a previously bound order from piling up in a
				// recycled row.
				layMultiImages.removeAllViews();
				for (int i = 0; i < item.getGoodsList().size(); i++) {
					SelectableRoundedImageView image = new SelectableRoundedImageView(mContext);
					// Each goods item gets a square thumbnail sized by R.dimen.y180, with a
					// white_50 border 2dp wide and 5dp corners, loaded through the shared options.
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
				// The minimum width is F.mDisplayWidth less twice the images padding and one
				// margin; with a 10px padding and a 20px margin it is F.mDisplayWidth - 40.
				int padding = mContext.getResources().getDimensionPixelSize(R.dimen.item_order_images_padding) * 2 + 
						mContext.getResources().getDimensionPixelSize(R.dimen.item_order_images_margin);
				layMultiImages.setMinimumWidth(F.mDisplayWidth - padding);
			} else {
				if (item.getGoodsList().size() < 1) {
					viewMultiGoods.setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the single-goods block's space in the row
					// when the order has no goods.
					viewSingleGoods.setVisibility(View.INVISIBLE);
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
