/*
 * Binds coupons to selectable list rows, drawing the face value as digit images and marking the
 * row that matches the activity's selected coupon. getView reuses a ViewHolder kept in the row
 * tag. ViewHolder.setContent clears the item's overdue flag so that every row uses the normal
 * images and colors. It then fills in the amount, validity period, minimum-spend text and
 * selection mark. The selection mark reads mAct, which the constructor sets only when the context
 * is a SelectRedEnvelopeActivity.
 */
package com.dornedor.aroundcar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.activity.SelectRedEnvelopeActivity;
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.common.util.TimeUtil;

import java.util.List;
import java.util.Locale;

public class SelectRedEnvelopeAdapter extends ArrayAdapter<RedEnvelope> {
	
	private Context mContext;
	private SelectRedEnvelopeActivity mAct;

	public SelectRedEnvelopeAdapter(Context context, List<RedEnvelope> objects) {
		super(context, 0, objects);
		mContext = context;
		// mAct is assigned only for this activity type, and setContent calls it on every bind, so
		// the adapter must be constructed with such an activity.
		if(context instanceof SelectRedEnvelopeActivity){
			mAct = (SelectRedEnvelopeActivity) context;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			// Inflation happens once per row; recycled rows take their ViewHolder from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_red_envelope, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RedEnvelope item = getItem(position);

		holder.setContent(item);

		return convertView;
	}

	private final class ViewHolder {

		LinearLayout moneyAmountContainer;
		ImageView unitImg;
		TextView tvUseExplain;
		LinearLayout statusContainer;
		TextView tvStatusExplain;
		ImageView imgSelected;

		public ViewHolder(View v) {
			moneyAmountContainer = (LinearLayout) v.findViewById(R.id.item_red_envelope_money_amount_container);
			unitImg = (ImageView) v.findViewById(R.id.item_red_envelope_unit);
			tvUseExplain = (TextView) v.findViewById(R.id.item_red_envelope_use_explain);
			statusContainer = (LinearLayout) v.findViewById(R.id.item_red_envelope_status_container);
			tvStatusExplain = (TextView) v.findViewById(R.id.item_red_envelope_status_explain);
			imgSelected = (ImageView) v.findViewById(R.id.item_red_envelope_select);
		}

		public void setContent(RedEnvelope item) {

			long startTime = item.getStartTime();  //开始时间
			long endTime = item.getEndTime();		//结束时间

			// Overdue is forced to false, so every isOverdue check below takes the normal branch
			// whatever the start and end times are. The cleared flag is also written back to the
			// item in the list.
			item.setIsOverdue(false);

			String money = item.getCouponValue();

			// Coupon value and minimum amount are read without null checks. Each keeps only its
			// integer part: "20.00" becomes "20", while a string with no point or a leading point
			// is kept whole.
			int pointPosition = money.indexOf(".");
			if (pointPosition > 0) {
				money = money.substring(0, pointPosition);	//卷的金额
			}

			String limitMoney = item.getMinAmount();		//最低消费金额
			pointPosition = limitMoney.indexOf(".");
            if (pointPosition > 0) {
				limitMoney = limitMoney.substring(0, pointPosition);
			}

            // Digits from the previous bind are cleared, then one image is added per character of
            // the truncated amount.
            moneyAmountContainer.removeAllViews();

            for (char c : money.toCharArray()) {
                moneyAmountContainer.addView(getNumView(c, item.isOverdue()));
            }

            unitImg.setImageResource((item.isOverdue() ? R.mipmap.img_unit_overdue : R.mipmap.img_unit));
			tvUseExplain.setTextColor(Color.parseColor(item.isOverdue() ? "#D5D5D5" : "#505050"));
            tvUseExplain.setText(mContext.getString(R.string.coupon_life_period) + TimeUtil.convertLong2Date(startTime) + "-" +
                    TimeUtil.convertLong2Date(endTime));
			statusContainer.setBackgroundResource(item.isOverdue() ? R.mipmap.coupon_status_overdue_bg : R.mipmap.coupon_status_bg);
            // The truncated minimum amount fills the select_coupon_min_consumption pattern,
            // formatted with Locale.CHINESE.
            tvStatusExplain.setText(String.format(Locale.CHINESE, mContext.getString(R.string.select_coupon_min_consumption), limitMoney));
			// The mark is selected when this coupon id equals the activity's selected id. equals
			// is called on getCouponId, so that id must not be null.
			imgSelected.setSelected(item.getCouponId().equals(mAct.getSelectedCouponId()));
		}

		private ImageView getNumView(char c, boolean isOverdue) {

			// Characters outside '1' to '9' keep this zero image. Each call inflates a new view
			// from num_image.
			int numResId = (isOverdue ? R.mipmap.img_num_overdue_zero : R.mipmap.img_num_zero);

			switch (c) {
				case '1':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_one : R.mipmap.img_num_one);
					break;
				case '2':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_two : R.mipmap.img_num_two);
					break;
				case '3':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_three : R.mipmap.img_num_three);
					break;
				case '4':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_four : R.mipmap.img_num_four);
					break;
				case '5':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_five : R.mipmap.img_num_five);
					break;
				case '6':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_six : R.mipmap.img_num_six);
					break;
				case '7':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_seven : R.mipmap.img_num_seven);
					break;
				case '8':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_eight : R.mipmap.img_num_eight);
					break;
				case '9':
					numResId = (isOverdue ? R.mipmap.img_num_overdue_nine : R.mipmap.img_num_nine);
					break;
			}

			ImageView numView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.num_image, null);
			numView.setImageResource(numResId);

			return numView;
		}
	}
}
