/*
 * Shows new-car parameters in a WebAppActivity, supplying the NEW_CAR_HTML extra as web data
 * instead of a file URL.
 */
package com.dornedor.aroundcar.activity;

import android.os.Bundle;

import com.dornedor.aroundcar.R;
import com.dornedor.aroundcar.constants.Key;

public class NewCarParameterActivity extends WebAppActivity {

	private String parameterDetailUrl;

	@Override
	protected void init() {
		// Extras are read before super.init so the web data is already set when the base setup
		// runs.
		loadExtraData();
		super.init();
	}

	private void loadExtraData() {
		Bundle args = getIntent().getExtras();
		if (args != null) {
			parameterDetailUrl = args.getString(Key.NEW_CAR_HTML);
		}
	}

	@Override
	protected String initFileUrl() {
		return null;
	}

	@Override
	protected String initWebData() {
		return parameterDetailUrl;
	}

	@Override
	protected int getHeadTitle() {
		return R.string.title_activity_new_car_parameter;
	}
}
