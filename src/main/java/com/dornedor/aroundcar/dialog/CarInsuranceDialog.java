/*
 * A dialog that slides up from the bottom with one wheel over a list of option strings that the
 * caller supplies. The group and child positions given to the constructor are not used to build
 * the wheel. They are passed back unchanged with the chosen string, so the caller knows which of
 * its entries the choice belongs to. Only OK calls the listener, and both buttons dismiss the
 * dialog.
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

public class CarInsuranceDialog extends BaseDialog implements View.OnClickListener {

	private WheelView wv_carInsurance;
	private OnInsuranceItemListener mListener;
	/**
	 * These two positions are only passed back to the listener, never read here.
	 */
	private int groupPosition = 0;
	private int childPosition = 0;
	/**
	 * The adapter and onClick both use this array, so a wheel index always points at the label the
	 * user saw.
	 */
	private String[] mItems; 
	
	public CarInsuranceDialog(Context context, int groupPosition, 
	        int childPosition , String[] items, OnInsuranceItemListener listenr) {
	    
		super(context, R.style.DialogTheme);
		mListener = listenr;
		mItems = items;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		init();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.car_insurance_item_dialog;
	}
	
	@Override
	protected void initView() {
		mainView = findViewById(R.id.main_car_insurance);
		
		wv_carInsurance = (WheelView) findViewById(R.id.wl_car_insurance);
		wv_carInsurance.setViewAdapter(new InsuranceArrayAdapter(mContext, mItems));
		getWindow().setWindowAnimations(R.style.DialogSlideBottomAnimation);
		
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		int resIds[] = {R.id.btn_car_insurance_ok, R.id.btn_car_insurance_cancel};
		for (int id : resIds) {
		    findViewById(id).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_car_insurance_ok:
		    // For example, if the wheel rests on item 1, the listener receives mItems[1] with the
		    // stored group and child positions.
		    int position = wv_carInsurance.getCurrentItem();
			mListener.onInsuranceItemListener(groupPosition, 
			        childPosition, mItems[position]);
			break;
		}
		dismiss();
	}
	
	/**
	 * Shows the caller's strings at text size 20 in bold.
	 */
	private class InsuranceArrayAdapter extends ArrayWheelAdapter<String> {

		public InsuranceArrayAdapter(Context context, String[] items) {
			super(context, items);
			setTextSize(20);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(null, Typeface.BOLD);
		}
	}

	/**
	 * parentPostion and childPosition are the values passed to the constructor. insuranceOption is
	 * one of the items it was given.
	 */
	public interface OnInsuranceItemListener {
		public void onInsuranceItemListener(int parentPostion, 
                int childPosition, String insuranceOption);
	}

}
