/*
 * A twin of the claim-count dialog, using the same layout and view ids, that picks a number of
 * claim-free years instead. The wheel lists UnClaimTimesMode labels in declaration order, so on OK
 * the wheel index maps straight to UnClaimTimesMode.values() at that index, which goes to the
 * listener. The listener must not be null, and both buttons dismiss the dialog.
 */
package com.dornedor.aroundcar.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.view.wheel.ArrayWheelAdapter;
import com.dornedor.aroundcar.view.wheel.WheelView;
import com.dornedor.common.dialog.BaseDialog;
import com.dornedor.common.effects.EffectsType;

public class CarInsuranceUnClaimTimesDialog extends BaseDialog implements View.OnClickListener {

	private WheelView wv_claimTimes;
	private OnUnClaimTimesSelectListener mListener;
	
	public CarInsuranceUnClaimTimesDialog(Context context,
	        OnUnClaimTimesSelectListener listener) {
	    
		super(context, R.style.DialogTheme);
		mListener = listener;
		init();
	}
	
	/**
	 * Returns UNCLAIM_TIMES_ONE, the first constant and the item a new wheel starts on.
	 */
	public UnClaimTimesMode getDefaultClaimTime() {
		return UnClaimTimesMode.values()[0];
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.car_insurance_claim_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main_car_insurance_claim);
		wv_claimTimes = (WheelView) findViewById(R.id.wl_car_insurance_claim);
		// Labels follow the order of values(), which is the mapping onClick relies on.
		wv_claimTimes.setViewAdapter(
		        new UnCliamTimesArrayAdapter(mContext, UnClaimTimesMode.getNames()));
		
		getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		int resIds[] = {R.id.btn_car_insurance_claim_ok, R.id.btn_car_insurance_claim_cancel};
		for (int id : resIds) {
		    findViewById(id).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_car_insurance_claim_ok:
			// For example, wheel item 2 gives UNCLAIM_TIMES_THREE.
			mListener.onUnClaimTimesSelectListener(
			        UnClaimTimesMode.values()[wv_claimTimes.getCurrentItem()]);
			break;
		default:
		    break;
		}
		dismiss();
	}
	
	/**
	 * Shows the year labels at text size 20 in bold, with the bold set after the base
	 * configuration.
	 */
	private class UnCliamTimesArrayAdapter extends ArrayWheelAdapter<String> {

		public UnCliamTimesArrayAdapter(Context context, String[] items) {
			super(context, items);
			setTextSize(20);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(null, Typeface.BOLD);
		}
	}
	
	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	/**
	 * type is the number of years, from 1 to 3, and name is its wheel label. No constant stands
	 * for zero years.
	 */
	public static enum UnClaimTimesMode {
		UNCLAIM_TIMES_ONE("1年", 1),
		UNCLAIM_TIMES_TWO("2年", 2),
		UNCLAIM_TIMES_THREE("3年", 3);
		
		private String name;
		private int type;
		
		UnClaimTimesMode(String name, int type) {
			this.name = name;
			this.type = type;
		}
		
		public String getName() {
			return name;
		}
		
		public int getType() {
			return type;
		}
		
		/**
		 * Returns a new label array with one entry for each constant, in declaration order.
		 */
		public static String[] getNames() {
			String names[] = new String[values().length];
			for (int i = 0; i < values().length; i++) {
				names[i] = values()[i].getName();
			}
			return names;
		}

		
		/**
		 * A linear search by year count. A type outside 1 to 3, such as 0, gives null.
		 */
		public static String getNameByType(int type) {
			for (UnClaimTimesMode cm : UnClaimTimesMode.values()) {
				if (cm.getType() == type) {
					return cm.getName();
				}
			}
			return null;
		}
		
	}
	
	public interface OnUnClaimTimesSelectListener {
		public void onUnClaimTimesSelectListener(UnClaimTimesMode mode);
	}

}
