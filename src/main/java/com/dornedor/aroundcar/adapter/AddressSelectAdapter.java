/*
 * Binds DeliveryAddress items to rows that show the address, consignee, mobile number and a
 * default flag. The row whose address id equals the one returned by the hosting
 * DeliveryAddressSelectActivity is marked as selected. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, so setContent runs on every bind and must reset every field it
 * shows.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.DeliveryAddressSelectActivity;
import com.dornedor.aroundcar.model.DeliveryAddress;

import java.util.List;

/**
 * 订单提交选择收货地址
 */
public class AddressSelectAdapter extends ArrayAdapter<DeliveryAddress>
		implements View.OnClickListener {

	private Context mContext;
	private DeliveryAddressSelectActivity mAct;

	public AddressSelectAdapter(Context context,
			List<DeliveryAddress> objects) {
		super(context, 0, objects);
		this.mContext = context;
		// mAct is assigned only when the context is a DeliveryAddressSelectActivity, and
		// setContent reads it on every bind to decide the selection mark.
		if(context instanceof DeliveryAddressSelectActivity) {
			this.mAct = (DeliveryAddressSelectActivity) context;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder stored in its tag
		// lets later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_delivery_address_select, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DeliveryAddress item = getItem(position);
		holder.setContent(item);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		int id = v.getId();
	}

	/** 减少findviewbyid */
	private final class ViewHolder {

		TextView tvConsigneeAddress;
		TextView tvConsigneeName;
		TextView tvConsigneePhone;
		ImageView imgDefaultFlag;
		ImageView imgSelector;

		public ViewHolder(View v) {
			this.tvConsigneeAddress = (TextView) v
					.findViewById(R.id.item_delivery_address_consignee_address);
			this.tvConsigneeName = (TextView) v
					.findViewById(R.id.item_delivery_address_consignee_name);
			this.tvConsigneePhone = (TextView) v
					.findViewById(R.id.item_delivery_address_consignee_phone);
			this.imgDefaultFlag = (ImageView) v
					.findViewById(R.id.item_delivery_address_default_flag);
			this.imgSelector = (ImageView) v
					.findViewById(R.id.item_delivery_address_select);
		}

		public void setContent(DeliveryAddress item) {
			this.tvConsigneeAddress.setText(item.getAddress()); //地址
			this.tvConsigneeName.setText(item.getConsignee()); //收货人
			this.tvConsigneePhone.setText(item.getPhoneMob());	//手机
			// Visibility is set both ways because a recycled row keeps the previous item's state;
			// the selection mark below is likewise recomputed on each bind from the activity's
			// selected id.
			this.imgDefaultFlag.setVisibility(item.isDefault() ? View.VISIBLE : View.GONE);

			//设置选中标志位
			this.imgSelector.setSelected(mAct.getSelectedAddressId().equals(item.getAddressId()));
		}
	}

}
