/*
 * Binds coupon records to list rows that draw the face value as a row of digit images. getView
 * reuses each row's ViewHolder kept in the view tag. ViewHolder.setContent decides whether the
 * coupon lies outside its valid window and writes that flag back onto the item. It then picks the
 * normal or overdue images, colors and background for each part of the row. getNumView turns one
 * character of the truncated amount into a freshly inflated image view.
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
import com.dornedor.aroundcar.model.RedEnvelope;
import com.dornedor.common.util.TimeUtil;

import java.util.List;
import java.util.Locale;

public class RedEnvelopeAdapter extends ArrayAdapter<RedEnvelope> {

	private Context mContext;

	public RedEnvelopeAdapter(Context context, List<RedEnvelope> objects) {
		super(context, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each row is inflated once and its ViewHolder is stored in the tag, so a recycled
		// convertView skips inflation and findViewById and is only rebound.
		ViewHolder holder = null;

		if (convertView == null) {
			// Inflating with a null parent means the root layout params in the XML are not
			// resolved against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_red_envelope, null);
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
		ImageView statusImg;
		TextView tvStatusExplain;

		public ViewHolder(View v) {
			moneyAmountContainer = (LinearLayout) v.findViewById(R.id.item_red_envelope_money_amount_container);
			unitImg = (ImageView) v.findViewById(R.id.item_red_envelope_unit);
			tvUseExplain = (TextView) v.findViewById(R.id.item_red_envelope_use_explain);
			statusContainer = (LinearLayout) v.findViewById(R.id.item_red_envelope_status_container);
			statusImg = (ImageView) v.findViewById(R.id.item_red_envelope_status_img);
			tvStatusExplain = (TextView) v.findViewById(R.id.item_red_envelope_status_explain);
		}

		public void setContent(RedEnvelope item) {

			// Start and end are compared with the clock divided by 1000, so they are treated as
			// seconds.
			long startTime = item.getStartTime();
			long endTime = item.getEndTime();
			long currentTime = System.currentTimeMillis() / 1000;

			// The coupon counts as overdue both before it starts and after it ends. For example,
			// start 1000 and end 2000 give overdue at now 2500 and valid at now 1500. The flag is
			// stored on the item and recomputed on every bind.
			item.setIsOverdue(currentTime < startTime || currentTime > endTime);

			String money = item.getCouponValue();
			// With a null coupon value nothing in the row is rebound, so a recycled row keeps what
			// it showed for its previous item.
			if (money != null) {

				// Only the integer part is shown: "12.50" has its point at index 2 and becomes
				// "12". A string with no point, or with a point at index 0, is kept whole.
				int pointPosition = money.indexOf(".");
				if (pointPosition > 0) {
					money = money.substring(0, pointPosition);
				}

				String limitMoney = item.getMinAmount();
				// The minimum amount is cut the same way but is read without a null check, so it
				// has to be present whenever the coupon value is.
				pointPosition = limitMoney.indexOf(".");
				if (pointPosition > 0) {
					limitMoney = limitMoney.substring(0, pointPosition);
				}

				// Digit images from a previous bind are cleared first, then one image is added per
				// character; "100" adds one, zero, zero.
				moneyAmountContainer.removeAllViews();

				for (char c : money.toCharArray()) {
					moneyAmountContainer.addView(getNumView(c, item.isOverdue()));
				}

				unitImg.setImageResource((item.isOverdue() ? R.mipmap.img_unit_overdue : R.mipmap.img_unit));
				tvUseExplain.setTextColor(Color.parseColor(item.isOverdue() ? "#D5D5D5" : "#505050"));
				tvUseExplain.setText(mContext.getString(R.string.coupon_life_period) + TimeUtil.convertLong2Date(startTime) + "-" +
						TimeUtil.convertLong2Date(endTime));
				statusContainer.setBackgroundResource(item.isOverdue() ? R.mipmap.coupon_status_overdue_bg : R.mipmap.coupon_status_bg);
				// The truncated minimum amount is the single argument for the
				// coupon_min_consumption pattern, which is formatted with Locale.CHINESE.
				tvStatusExplain.setText(String.format(Locale.CHINESE, mContext.getString(R.string.coupon_min_consumption), limitMoney));
				statusImg.setImageResource(item.isOverdue() ? R.mipmap.coupon_status_overdue : R.mipmap.coupon_status_can_use);
			}
		}

		private ImageView getNumView(char c, boolean isOverdue) {

			// Any character other than '1' to '9', including '0' and '.', keeps this zero image. A
			// new view is inflated on each call, so an amount with n characters inflates n views
			// per bind.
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
