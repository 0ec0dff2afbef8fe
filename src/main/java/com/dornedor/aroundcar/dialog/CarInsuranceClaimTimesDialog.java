/*
 * A dialog that slides up from the bottom with one wheel for choosing how many insurance claims
 * were made. The wheel labels come from ClaimTimesMode.getNames(), which lists the constants in
 * declaration order. Because of that, a wheel index i on OK maps straight to
 * ClaimTimesMode.values()[i], which is passed to the listener. The listener must not be null, and
 * both buttons dismiss the dialog.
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

public class CarInsuranceClaimTimesDialog extends BaseDialog implements View.OnClickListener {

	private WheelView wv_claimTimes;
	private OnClaimTimesSelectListener mListener;
	
	public CarInsuranceClaimTimesDialog(Context context, OnClaimTimesSelectListener listener) {
		super(context, R.style.DialogTheme);
		mListener = listener;
		init();
	}
	
	/**
	 * Returns the first declared constant, CLAIM_TIMES_ZERO, which is also the item a new wheel
	 * starts on.
	 */
	public ClaimTimesMode getDefaultClaimTime() {
		return ClaimTimesMode.values()[0];
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.car_insurance_claim_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main_car_insurance_claim);
		wv_claimTimes = (WheelView) findViewById(R.id.wl_car_insurance_claim);
		// The labels are built in the same order as values(), and onClick depends on this when it
		// turns an index back into a constant.
		wv_claimTimes.setViewAdapter(new CliamTimesArrayAdapter(mContext, ClaimTimesMode.getNames()));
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
			// For example, wheel item 4 gives CLAIM_TIMES_FOUR, the last constant, which covers
			// four claims or more.
			mListener.onClaimTimesSelectListener(ClaimTimesMode.values()[wv_claimTimes.getCurrentItem()]);
			break;
		default:
		    break;
		}
		dismiss();
	}
	
	/**
	 * Draws labels with text size 20 in bold. The bold is set on each TextView after the base
	 * class has configured it.
	 */
	private class CliamTimesArrayAdapter extends ArrayWheelAdapter<String> {

		public CliamTimesArrayAdapter(Context context, String[] items) {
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
	 * name is the label shown on the wheel and type is the numeric count. The last constant uses
	 * type 4 for four claims or more.
	 */
	public static enum ClaimTimesMode {

		CLAIM_TIMES_ZERO("0次", 0),
		CLAIM_TIMES_ONE("1次", 1),
		CLAIM_TIMES_TWO("2次", 2),
		CLAIM_TIMES_THREE("3次", 3),
		CLAIM_TIMES_FOUR("4次或更多", 4);
		
		private String name;
		private int type;
		
		ClaimTimesMode(String name, int type) {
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
		 * Returns a new array of labels in declaration order, with one entry for each constant.
		 */
		public static String[] getNames() {
			String names[] = new String[values().length];
			for (int i = 0; i < values().length; i++) {
				names[i] = values()[i].getName();
			}
			return names;
		}

		
		/**
		 * A linear search by type. It returns null for any type with no constant: 5, for example,
		 * gives null even though type 4 is labeled as covering more.
		 */
		public static String getNameByType(int type) {
			for (ClaimTimesMode cm : ClaimTimesMode.values()) {
				if (cm.getType() == type) {
					return cm.getName();
				}
			}
			return null;
		}
		
	}
	
	public interface OnClaimTimesSelectListener {
		public void onClaimTimesSelectListener(ClaimTimesMode mode);
	}
	
}
