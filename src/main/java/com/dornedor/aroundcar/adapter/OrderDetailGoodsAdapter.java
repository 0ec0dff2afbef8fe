/*
 * Binds the goods of one order into item_settlement_goods rows, each with image, name, quantity,
 * price, an optional gold-coin line and two refund-related buttons. When created from an
 * OrderDetailActivity, the adapter keeps it as mAct and asks it whether the order is finished to
 * decide which buttons show. Button taps go to its refundGoods and addDelivery methods with the
 * row position taken from the view tag. With any other context both buttons stay hidden and taps
 * do nothing.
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
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.OrderDetailActivity;
import com.dornedor.aroundcar.model.OrderDetailGoods;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.NumberParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Locale;

public class OrderDetailGoodsAdapter extends ArrayAdapter<OrderDetailGoods> implements View.OnClickListener {
	private Context mContext;
	private DisplayImageOptions options;
	/**
	 * Set only when the context is an OrderDetailActivity and null otherwise; every use checks for
	 * null first.
	 */
	private OrderDetailActivity mAct;
	public OrderDetailGoodsAdapter(final Context context, List<OrderDetailGoods> objects) {
		super(context, 0, objects);
		mContext = context;
		if (context instanceof OrderDetailActivity) {
			mAct = (OrderDetailActivity) context;
		}
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_empty_square) // resource or drawable
				.showImageForEmptyUri(R.mipmap.ic_empty_square) // resource or drawable
				.showImageOnFail(R.mipmap.ic_empty_square) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public void onClick(View view) {
		// Positions come from the tags set in getView on each bind, so they match the row
		// currently shown.
		switch (view.getId()) {
		case R.id.order_goods_btn_to_refund:
			if (mAct != null) {
				mAct.refundGoods((Integer)view.getTag());
			}
			break;
		case R.id.order_goods_btn_delivery:
			if (mAct != null) {
				mAct.addDelivery((Integer)view.getTag());
			}
			break;
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_settlement_goods, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderDetailGoods item = getItem(position);
		holder.setContent(item);
		// Tags are rewritten on every bind because recycled rows keep the previous position.
		holder.btnRefund.setTag(position);
		holder.btnRefund.setOnClickListener(this);
		holder.btnDelivery.setTag(position);
		holder.btnDelivery.setOnClickListener(this);
		return convertView;
	}

	private final class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvBuyCount;
		TextView tvTotalFee;
		Button btnRefund;
		Button btnDelivery;
		TextView tvGoldNum;
		
		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.item_settlement_goods_img);
			tvName = (TextView) v.findViewById(R.id.item_settlement_goods_name);
			tvBuyCount = (TextView) v.findViewById(R.id.item_settlement_goods_buy_count);
			tvTotalFee = (TextView) v.findViewById(R.id.item_settlement_goods_total_fee);
			btnRefund = (Button) v.findViewById(R.id.order_goods_btn_to_refund);
			btnDelivery = (Button) v.findViewById(R.id.order_goods_btn_delivery);
			tvGoldNum = (TextView) v.findViewById(R.id.item_settlement_goods_gold_num);
		}
		
		public void setContent(OrderDetailGoods item) {
			ImageLoaderUtil.display(mContext, item.getGoodsImage(), img, options);
			tvName.setText(item.getGoodsName());
			// Appending an empty string turns the quantity into text, so setText never treats it
			// as a resource id.
			tvBuyCount.setText(item.getGoodsQuantity() + "");
			tvTotalFee.setText("￥" + item.getGoodsPrice());
			// Refund and delivery buttons appear only for finished orders; refund status 0 shows
			// the refund button and hides the delivery one, and any other status swaps them.
			if (mAct != null && mAct.isOrderFinished()) {
				btnRefund.setVisibility((item.getRefundStatus() == 0 ? View.VISIBLE : View.GONE));
				// 显示配送状态
				int refundStatus = item.getRefundStatus();
				if (refundStatus == 0) {
					btnDelivery.setVisibility(View.GONE);
				} else {
					btnDelivery.setVisibility(View.VISIBLE);
					// Status 70 shows the delivery button enabled with the add-delivery text, 100
					// shows it disabled as finished, and every other non-zero status shows it
					// disabled as in progress.
					if (refundStatus == 70) {
						btnDelivery.setText(R.string.refund_btn_add_delivery);
						btnDelivery.setEnabled(true);
					} else if (refundStatus == 100) {
						btnDelivery.setText(R.string.refund_status_finished);
						btnDelivery.setEnabled(false);
					} else {
						btnDelivery.setText(R.string.refund_processing);
						btnDelivery.setEnabled(false);
					}
				}
			} else {
				btnRefund.setVisibility(View.GONE);
				btnDelivery.setVisibility(View.GONE);
			}
			// The gold line appears only when the parsed coin count is above zero, and the
			// unparsed string is what gets formatted into it.
			if (NumberParser.parseInt(item.getUseGoldNum()) > 0) {
				tvGoldNum.setVisibility(View.VISIBLE);
				tvGoldNum.setText(String.format(Locale.CHINESE, mContext.getString(R.string.gold_coin_goods_num), item.getUseGoldNum()));
			} else {
				tvGoldNum.setVisibility(View.GONE);
			}
		}
	}
}
