/*
 * Lists the coverage items of a car insurance order. Each row shows the item name, the insured
 * amount in short form, the fee, and a marker that appears when isIop is "1". dataNotifyChange
 * swaps in a new list and asks the attached view to refresh. getCount and getItem treat a null
 * list as empty, and rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.result.ResultCarInsureOrderList.InsureOrderItem;
import com.dornedor.common.util.Arith;
import com.dornedor.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class InsuranceMenuAdapter extends BaseAdapter {
	private List<InsureOrderItem> mMenuList = new ArrayList<InsureOrderItem>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	
	public InsuranceMenuAdapter(Context context, List<InsureOrderItem> menuList) {
		mContext = context;
		mMenuList = menuList;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	
	public void dataNotifyChange( List<InsureOrderItem> menuList) {
		// The given list is kept by reference, so later changes to it appear on the next refresh.
		mMenuList = menuList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for any position.
		return mMenuList == null ? 0 : mMenuList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenuList == null ? null : mMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.item_car_insure_menu, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		InsureOrderItem model = mMenuList.get(position);
		viewHolder.setContent(model);
		
		return convertView;
	}
	
	
	
	
	private class ViewHolder {
		private final TextView tvInsureName;
		private final TextView tvInsureContent;
		private final TextView tvInsurePrice;
		private final TextView tvInsurance;

		public ViewHolder(View view) {
			tvInsureName = (TextView) view.findViewById(R.id.insurance_menu_tv_name);
			tvInsureContent = (TextView) view.findViewById(R.id.insurance_menu_tv_content);
			tvInsurePrice = (TextView) view.findViewById(R.id.insurance_menu_tv_price);
			tvInsurance = (TextView) view.findViewById(R.id.insurance_menu_tv_insurance);
		}

		public void setContent(InsureOrderItem model) {
			tvInsureName.setText(model.getInsItemMsg());
			int iInsAmount = NumberParser.parseInt(model.getInsAmount());
			// Amounts are shortened by integer division, which drops the remainder: 150000 becomes
			// 15万, 2500 becomes 2千, and 800 stays 800.
			if(iInsAmount > 0) {
				if(iInsAmount >= 10000) {
					iInsAmount = (iInsAmount /10000);
					tvInsureContent.setText(iInsAmount + "万");
				} else if(iInsAmount >= 1000) {
					iInsAmount = (iInsAmount /1000);
					tvInsureContent.setText(iInsAmount + "千");
				} else {
					tvInsureContent.setText(iInsAmount + "");
				}
			} else {
				// An amount of zero or less, including any value NumberParser turns into 0, shows
				// the 投保 text instead of a number.
				tvInsureContent.setText("投保");
			}
			double insItemFee = NumberParser.parseDouble(model.getInsItemFee());
			// The parsed fee is formatted by Arith.convert2Price and prefixed with ¥.
			tvInsurePrice.setText("¥" + Arith.convert2Price(insItemFee));
			// Only the exact string "1" shows the marker; null or any other value hides it, so
			// recycled rows are reset either way.
			if(model.getIsIop() != null && "1".equals(model.getIsIop())) {
				tvInsurance.setVisibility(View.VISIBLE);
			} else {
				tvInsurance.setVisibility(View.GONE);
			}
			
		}
	}
}
