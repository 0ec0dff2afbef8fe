/*
 * Collects the car type and mileage, checks them, and sends a CAR_CARE request marked as either
 * 4S-store or repair-store maintenance. The returned item list, hourly wage and inputs are then
 * passed to MaintenanceSettlementActivity. The car comes from F.getOwnCar(), from
 * CarTypeSelectActivity's result under request code 2, or again from F on each resume when the
 * user is logged in and the car is set up. The 4S or store choice in mIsMaintenanceIn4s is read by
 * both initParams and switch2Next, so it must be set before loadData.
 */
package com.dornedor.aroundcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornedor.aroundcar.F;
import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.API;
import com.dornedor.aroundcar.constants.Key;
import com.dornedor.aroundcar.dialog.Invalid4sMileageDialog;
import com.dornedor.aroundcar.model.MParam;
import com.dornedor.aroundcar.model.MaintenanceNewP;
import com.dornedor.aroundcar.model.OwnCar;
import com.dornedor.aroundcar.model.StoreType;
import com.dornedor.aroundcar.result.ResultGetMaintenanceNewP;
import com.dornedor.aroundcar.view.CustomServiceView;
import com.dornedor.common.util.NumberParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆保养界面
 */
public class MaintenanceActivity extends DataLoadActivity implements View.OnClickListener, Invalid4sMileageDialog.OnInvalid4sMileageBtnClickListener {

	private TextView mTvCarType; // 车型
	private EditText mEtMileage; // 行驶里程
	private CustomServiceView mServiceView; // 客服标签

	private OwnCar mOwnCar; // 车辆数据
	private String mMileage; // 用户输入行驶里程
	/**
	 * Set by which row was tapped. Forced to false when the low-mileage dialog's store button is
	 * chosen.
	 */
	private boolean mIsMaintenanceIn4s; // 车辆保养类型是否为4s店保养

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_maintenance;
	}

	@Override
	protected void init() {
		initView();
		setListener();
	}

	private void initView() {
		mTvCarType = (TextView) findViewById(R.id.maintenance_tv_car_type);
		mOwnCar = F.getOwnCar();
		updateTvCarType();
		mEtMileage = (EditText) findViewById(R.id.maintenance_et_mileage);
		mServiceView = (CustomServiceView) findViewById(R.id.my_custom_service_view);
		mServiceView.setImServiceName(F.getImServiceName());
	}

	private void setListener() {
		int[] resIds = {R.id.maintenance_ab_btn_back, R.id.maintenance_car_type_container, R.id.maintenance_ll_4s_maintenance,
                R.id.maintenance_ll_store_maintenance, R.id.maintenance_ll_replace_tyre};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}
		// Makes the field focusable only once it is touched. Returning false lets the EditText
		// still handle the touch and take focus.
		mEtMileage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {//在EditText被触屏时将其设置为可以编辑
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
            case R.id.maintenance_ab_btn_back:
                onBackPressed();
                break;
			case R.id.maintenance_car_type_container:
				Bundle bundle = new Bundle();
				// A logged-in user with a saved car goes to OwnCarActivity. Anyone else picks a
				// type in CarTypeSelectActivity, whose result comes back under request code 2 in
				// onActivityResult.
				if(F.getOwnCar().isSetUp() && F.isLogin()) {
					bundle.putBoolean(Key.BACK_DIRECTLY, true);
					switchActivity(OwnCarActivity.class, bundle);
				} else {
					bundle.putBoolean(Key.NEED_RETURN_CAR_TYPE_DATA, true);
					switchActivityForResult(CarTypeSelectActivity.class, 2, bundle);
				}
				break;
			case R.id.maintenance_ll_4s_maintenance:
			case R.id.maintenance_ll_store_maintenance:
				mIsMaintenanceIn4s = v.getId() == R.id.maintenance_ll_4s_maintenance;
				checkBeforeMaintenance();
				break;
			case R.id.maintenance_ll_replace_tyre:
				switchActivity(ReplaceTyreActivity.class, null);
				break;
		}
	}

	/**
	 * Checks run in order: login, car chosen, mileage entered, mileage nonzero, and, for 4S only,
	 * the minimum from F.param. For example, with a minimum of 5000, an input of 3000 opens the
	 * dialog and 6000 sends the request.
	 */
	private void checkBeforeMaintenance() {
		if(!F.isLogin()) {
			showToast(R.string.pls_login_first);
			switchActivity(LoginActivity.class, null);
		} else {
			mMileage = mEtMileage.getText().toString();
			// Parsed before the empty check, but the number is only used after the empty case has
			// been ruled out.
			int mileage = NumberParser.parseInt(mMileage);
			if(!mOwnCar.isSetUp()) {
				showToast(R.string.pls_select_car_type);
			} else if(TextUtils.isEmpty(mMileage)) {
				showToast(R.string.pls_input_mileage);
			} else if(mileage == 0) {
				showToast(R.string.pls_input_right_mileage);
			} else if(mIsMaintenanceIn4s && mileage < F.param.getMileage()) {
				showInvalid4sMileageDialog();
			} else {
				loadData(API.CAR_CARE, true);
			}
		}
	}

	private void showInvalid4sMileageDialog() {
		new Invalid4sMileageDialog(this, this).show();
	}

	@Override
	public void onStoreMaintenanceBtnClick() {
		// The user has chosen store maintenance instead, so the request is sent without going
		// through the mileage checks again.
		mIsMaintenanceIn4s = false;
		loadData(API.CAR_CARE, true);
	}

	@Override
	protected void initParams(MParam mParam) {
		switch(mParam.getApi()) {
			case CAR_CARE:
				mParam.addParam("car_id", mOwnCar.getCarId());
				// Mileage is sent as the raw text that was checked in checkBeforeMaintenance.
				mParam.addParam("mileage", mMileage);
				mParam.addParam("car_care_type", mIsMaintenanceIn4s ? "CAR_CARE_TYPE_4S_STORE" : "CAR_CARE_TYPE_REPAIRE_STORE");
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String result) {
		if(result == null) return;
		switch(api) {
			case CAR_CARE:
				ResultGetMaintenanceNewP resultGMNP = fromJson(result, ResultGetMaintenanceNewP.class);
				if(!resultGMNP.isSuccess()) {
					showToast(resultGMNP.getMsg());
					return;
				}
				List<MaintenanceNewP> newList = resultGMNP.getData().getMaintenance();
				// An empty list means the car type has no maintenance items, so the user stays on
				// this screen.
				if(newList.size() == 0) {
					showToast(R.string.your_car_type_not_support);
					return;
				}
				// Copied into an ArrayList because putParcelableArrayList accepts only that type.
				ArrayList<MaintenanceNewP> tList = new ArrayList<MaintenanceNewP>();
				tList.addAll(newList);
				switch2Next(tList, resultGMNP.getData().getHourlyWage());
				break;
		}
	}

	private void switch2Next(ArrayList<MaintenanceNewP> newList, String hourlyWage) {
		Bundle bundle = new Bundle();
		bundle.putString(Key.CAR_ID, mOwnCar.getCarId());
		bundle.putString(Key.MILEAGE, mMileage);
		bundle.putString(Key.HOURLY_WAGE, hourlyWage);
		// The store type matches the car_care_type that was sent, so the settlement screen sees
		// the same 4S or store choice.
		bundle.putString(Key.STORE_TYPE, mIsMaintenanceIn4s? StoreType.SSSS_SHOP.getType():StoreType.MAINTENANCE_SHOP.getType());
		bundle.putParcelableArrayList(Key.MAINTENANCE_NEW_P, newList);
		switchActivity(MaintenanceSettlementActivity.class, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
				case 2:
					// Only request code 2, from CarTypeSelectActivity, carries a CAR_TYPE extra.
					mOwnCar = (OwnCar) data.getParcelableExtra(Key.CAR_TYPE);
					updateTvCarType();
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the car after returning from OwnCarActivity, which may have changed the saved
		// car.
		if(F.getOwnCar().isSetUp() && F.isLogin()) {
			mOwnCar = F.getOwnCar();
			updateTvCarType();
		}
	}

	private void updateTvCarType() {
		mTvCarType.setText(mOwnCar.getCarTypeDesc());
	}
}
