/*
 * Lists car insurance orders, each row showing order number, discounted price, car brand, order
 * time, a status label, the insurer logo, and cancel and pay buttons. getView binds the row and
 * tags both buttons with the current position, routing their clicks to this adapter's onClick.
 * onClick passes the button id and position to the ButtonClickListener registered through
 * setListener, so the caller decides what cancel and pay do. The status code picks the label and
 * whether the pay button is shown.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList.InsureOrderDetail;
import com.dornedor.common.util.ImageLoaderUtil;
import com.dornedor.common.util.NumberParser;
import com.dornedor.common.util.TimeUtil;

import java.util.List;

public class InsuranceFinishedOrderAdapter extends ArrayAdapter<ResultCarInsureOrderList.InsureOrderDetail> implements
		View.OnClickListener {

	private Context mContext;
	private ButtonClickListener mListener;
	
	/**
	 * buttonId is the view id of the pressed button (cancel or pay), and position is the order's
	 * index in the list.
	 */
	public interface ButtonClickListener {
		void onButtonClick(int buttonId, int position);
	}

	public void setListener(ButtonClickListener listener) {
		mListener = listener;
	}

	public InsuranceFinishedOrderAdapter(Context context, List<InsureOrderDetail> objects) {
		super(context, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_insurance_finished_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InsureOrderDetail item = getItem(position);
		holder.setContent(item);

		// Positions are re-tagged on every bind because recycled rows change position; onClick
		// reads the tag back.
		holder.btnCancel.setTag(position);
		holder.btnCancel.setOnClickListener(this);
		holder.btnGoPay.setTag(position);
		holder.btnGoPay.setOnClickListener(this);
		return convertView;
	}

	private final class ViewHolder {
		TextView tvMenuNum;
		TextView tvTotalPrice;
		TextView tvCarType;
		TextView tvMenuTime;
		TextView tvMenuStatus;
		ImageView imgLogo;
		Button btnCancel;
		Button btnGoPay;

		public ViewHolder(View v) {
			tvMenuNum = (TextView) v.findViewById(R.id.item_insurance_order_tv_order_num);
			tvTotalPrice = (TextView) v.findViewById(R.id.item_insurance_order_tv_order_price);
			tvCarType = (TextView) v.findViewById(R.id.item_insurance_order_tv_car_type);
			tvMenuTime = (TextView) v.findViewById(R.id.item_insurance_order_tv_time);
			tvMenuStatus = (TextView) v.findViewById(R.id.item_insurance_order_tv_status);
			imgLogo = (ImageView) v.findViewById(R.id.item_insurance_order_img_logo);
			btnCancel = (Button) v.findViewById(R.id.item_insurance_order_btn_cancel);
			btnGoPay = (Button) v.findViewById(R.id.item_insurance_order_btn_pay);

		}

		public void setContent(InsureOrderDetail item) {
			// Concatenating with an empty string makes the order number plain text, so a numeric
			// value is shown rather than passed to setText as a resource id.
			tvMenuNum.setText("" + item.getOrderNo());
			tvTotalPrice.setText("￥" + item.getInsDiscountPrice());
			tvCarType.setText("投保车型 : " + item.getCarBrand());
			String orderStatus = item.getStatus();
			// A null status becomes empty and, like any code not listed below, reaches the last
			// branch with the unknown-status label.
			if(orderStatus == null) orderStatus = "";
			// Only status 20 shows the pay button; every other branch hides it. The cancel
			// button's visibility is never changed here.
			if("10".equals(orderStatus)) {	// 核价中
				tvMenuStatus.setText("核价中...");
				btnGoPay.setVisibility(View.GONE);
			} else if("20".equals(orderStatus)) {	// 待支付
				tvMenuStatus.setText("等待支付");
				btnGoPay.setVisibility(View.VISIBLE);
			} else if("30".equals(orderStatus)
					|| "40".equals(orderStatus)) {	// 出单中
				tvMenuStatus.setText("出单中");
				btnGoPay.setVisibility(View.GONE);
			} else if("50".equals(orderStatus)) {	// 订单完成
				tvMenuStatus.setText("订单完成");
				btnGoPay.setVisibility(View.GONE);
			} else {
				tvMenuStatus.setText("状态未知");
				btnGoPay.setVisibility(View.GONE);
			}
			// The submit time string is parsed to a long before being formatted with
			// TimeUtil.DATE_FORMAT_YMD_HM.
			tvMenuTime.setText("下单时间 : " + TimeUtil.getTimeByFormat(NumberParser.parseLong(item.getSubTime()), TimeUtil.DATE_FORMAT_YMD_HM));
			// Uses the display overload without options, so unlike the other adapters no
			// placeholder or cache options are passed for the logo.
			ImageLoaderUtil.display(mContext, item.getComLogo(), imgLogo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_insurance_order_btn_cancel:
			case R.id.item_insurance_order_btn_pay:
				// Clicks are dropped while no listener is registered.
				if(mListener != null) {
					mListener.onButtonClick(v.getId(), (Integer) v.getTag());
				}
				break;
		}
	}
}
